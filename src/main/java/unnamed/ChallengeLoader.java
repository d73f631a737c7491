/*
 * Loads a page of challenges on a background thread, then swaps the screen's list container for a
 * rebuilt, focused one and calls GameContext.endLoad.
 */
package unnamed;

// 加载挑战中心的一页
final class ChallengeLoader extends Thread {
    private ChallengeListScreen owner;

    ChallengeLoader(final ChallengeListScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        ChallengeListScreen.refreshData(this.owner);
        this.owner.containers.removeElement(this.owner.listA);
        this.owner.buildChallengeList();
        this.owner.setContainer(this.owner.listA);
        this.owner.listA.focused = true;
        this.owner.listA.refresh();
        GameContext.endLoad();
    }
}
