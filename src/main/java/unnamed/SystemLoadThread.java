/*
 * Loads the owner's system messages on its own thread, then swaps the old inbox and system lists
 * for a freshly rebuilt system list, focuses and refreshes it, and only then ends the loading
 * state.
 */
package unnamed;

// 加载系统消息或好友消息的一页
final class SystemLoadThread extends Thread {
    private MessageScreen owner;

    SystemLoadThread(final MessageScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        MessageScreen.loadSystemMessages(this.owner);
        // Both lists are dropped from containers before the rebuild; removeElement simply does
        // nothing for a list that is not there.
        this.owner.containers.removeElement(this.owner.inboxList);
        this.owner.containers.removeElement(this.owner.systemList);
        MessageScreen.rebuildSystemList(this.owner);
        this.owner.setContainer(this.owner.systemList);
        this.owner.systemList.focused = true;
        this.owner.systemList.refresh();
        GameContext.endLoad();
    }
}
