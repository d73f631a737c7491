package unnamed;

/**
 * One message opened from the inbox (source 0) or from the system and friend messages (source 1).
 */
public final class MessageViewScreen extends BaseScreen {

    /**
     * message and source must be set before state 16 builds this screen; the constructor reads
     * message directly.
     */
    public static MessageRecord message;

    public static int source;

    public MessageViewScreen() {
        title = "查看消息";
        ItemList text = new ItemList();
        text.setBounds(areaX, areaY + 2, areaWidth, areaHeight);
        // Only inbox times go through formatTime; other messages show the time as received.
        text.addItem(new TextItem2(0, message.sender + "  " + (source == 0 ? UiHelper.formatTime(message.time) : message.time), font));
        text.addItem(new TextItem2(0, UiHelper.wrapText(message.content, text.innerWidth, font), font));
        setContainer(text);
    }

    public final void onBack() {
        // Always returns to the inbox section, even for source 1.
        GameContext.game.state = 6;
    }
}
