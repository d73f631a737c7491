package unnamed;

/**
 * A message of the inbox, or a system or friend message; unreadFlag 1 carries a read mark.
 */
public final class MessageRecord {

    public String id;

    public String sender;

    public String time;

    public String content;

    /**
     * Parsed from the fourth field of a message line.
     */
    public int unreadFlag;
}
