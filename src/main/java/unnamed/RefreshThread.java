package unnamed;

// 刷新查看战果列表
final class RefreshThread extends Thread {
    private GameSession owner;

    RefreshThread(final GameSession owner) {
        this.owner = null;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Reloads data, rebuilds both lists and shows the second one focused, then ends the
        // loading state.
        GameSession.refreshSession(this.owner);
        this.owner.widgets.removeElement(this.owner.listA);
        this.owner.widgets.removeElement(this.owner.listB);
        this.owner.resetLists();
        this.owner.showPage(this.owner.listB);
        this.owner.listB.active = true;
        if (this.owner.listA != null) {
            this.owner.listA.active = false;
        }
        this.owner.listB.refresh();
        GameContext.endLoad();
    }
}
