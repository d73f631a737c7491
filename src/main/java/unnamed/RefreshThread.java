/*
 * Loads the page for the second tab off the UI thread, then rebuilds listB, installs it as the
 * focused container in place of either list and closes the loading indicator opened by
 * reloadOtherPage.
 */
package unnamed;

// 刷新查看战果列表
final class RefreshThread extends Thread {
    private ChallengeListScreen owner;

    RefreshThread(final ChallengeListScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ChallengeListScreen.loadOtherData(this.owner);
        this.owner.containers.removeElement(this.owner.listA);
        this.owner.containers.removeElement(this.owner.listB);
        this.owner.buildOtherList();
        this.owner.setContainer(this.owner.listB);
        this.owner.listB.focused = true;
        if (this.owner.listA != null) {
            this.owner.listA.focused = false;
        }
        this.owner.listB.refresh();
        GameContext.endLoad();
    }
}
