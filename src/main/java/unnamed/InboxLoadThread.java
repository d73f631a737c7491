package unnamed;

// 加载收件箱的一页
final class InboxLoadThread extends Thread {
    private MessageScreen owner;

    InboxLoadThread(final MessageScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        // Loads the page, rebuilds the inbox and focuses it, then ends the loading state.
        MessageScreen.reloadMessages();
        // The old list is taken out before rebuilding, so it is not left in containers beside the
        // new one.
        this.owner.containers.removeElement(this.owner.inboxList);
        this.owner.buildInboxList();
        this.owner.setContainer(this.owner.inboxList);
        this.owner.inboxList.focused = true;
        this.owner.inboxList.refresh();
        // The loading overlay goes only once the list is ready.
        GameContext.endLoad();
    }
}
