/*
 * Drives the message section (state 6) against a community server seeded for uid 1 with 12 inbox,
 * 2 system and 3 friend messages. One game and one server serve the whole class, and the methods
 * run in name order, so each test counts on what the earlier ones changed. Test a deletes one
 * inbox message, b deletes another, and c expects the device's read marks left after a. Counts are
 * checked both on the screen's lists and, through inboxCount, on the server itself.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MessagesTest {

    @BeforeClass
    public static void startServerAndGame() throws Exception {
        Emulator.startOnline();
    }

    private static MessageScreen openMessages() {
        // Emulator.openSection passes through state 0 first, so each call gets a freshly built
        // messages screen.
        return (MessageScreen) Emulator.openSection(6);
    }

    private static int inboxCount() {
        // Asks the server directly with a page size of 100, so all of uid 1's inbox fits on one
        // page; minus one drops the leading page-count line. With the seed this gives 12 at first.
        return GameContext.request("messages?uid=1&page=1&size=100").length - 1;
    }

    @Test
    public void a_inboxViewsAndDeletesMessages() {
        MessageScreen screen = openMessages();
        // The 12 seeded messages come in pages of ten, as test b shows, and the list holds one
        // item more than the messages on its page.
        assertEquals(11, screen.inboxList.items.size());
        MessageRecord first = (MessageRecord) MessageScreen.messages.elementAt(0);
        // The first three seeded messages are unread, and the device keeps a read mark for such a
        // message until it is viewed.
        assertEquals(1, first.unreadFlag);
        assertTrue(UiHelper.loadReadMarks().containsKey(first.id));

        // View: the mark is cleared.
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        Emulator.frames(1);
        // State 16 is the single-message view.
        assertEquals(16, GameContext.game.state);
        assertEquals(first, MessageViewScreen.message);
        assertFalse(UiHelper.loadReadMarks().containsKey(first.id));
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.frames(1);
        assertEquals(6, GameContext.game.state);

        // Delete the second message: "no" keeps it, "yes" deletes it on the server and in the list.
        screen = (MessageScreen) GameContext.screens[0];
        // After returning, the first message of the reloaded list no longer carries the unread
        // flag either.
        assertEquals(0, ((MessageRecord) MessageScreen.messages.elementAt(0)).unreadFlag);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.RIGHT);
        // RIGHT moves to the row's delete action, and fire puts a confirmation in the overlay slot
        // screens[1].
        Emulator.press(Emulator.FIRE);
        assertTrue(GameContext.screens[1] instanceof ConfirmDialog);
        // The right soft key answers no: the dialog closes and the server still holds all 12.
        Emulator.press(Emulator.SOFT_RIGHT);
        assertNull(GameContext.screens[1]);
        assertEquals(12, inboxCount());
        MessageRecord second = (MessageRecord) MessageScreen.messages.elementAt(1);
        Emulator.press(Emulator.FIRE);
        // Fire reopens the dialog and the left soft key confirms.
        Emulator.press(Emulator.SOFT_LEFT);
        assertEquals(11, inboxCount());
        assertEquals(10, screen.inboxList.items.size());
        assertFalse(MessageScreen.messages.contains(second));
        // The deleted message was one of the unread seeds, so its read mark has to go with it.
        assertFalse(UiHelper.loadReadMarks().containsKey(second.id));
    }

    @Test
    public void b_inboxPagesAndReloadsAnEmptiedPage() throws Exception {
        MessageScreen screen = openMessages();
        Emulator.press(Emulator.DOWN);
        // After the first DOWN, ten more move past the ten message rows to an item of type 1;
        // RIGHT and fire on it ask for the next page.
        for (int i = 0; i < 10; i++) {
            Emulator.press(Emulator.DOWN);
        }
        assertEquals(1, ((CardWidget) screen.inboxList.getSelectedItem()).type);
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.FIRE);
        Emulator.waitLoaded();
        assertEquals(2, GameContext.lastPageIndex);
        // 11 messages remain after test a, so page 2, at ten per page, holds one.
        assertEquals(1, MessageScreen.messages.size());

        // Deleting the only message of page 2 reloads, and the server answers with page 1.
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.FIRE);
        // The reload comes back as page 1. With ten messages left, the server counts (10 + 9) / 10
        // = 1 page and clamps any higher index to 1.
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitLoaded();
        assertEquals(1, GameContext.lastPageIndex);
        assertEquals(1, GameContext.lastPageCount);
        assertEquals(10, MessageScreen.messages.size());
    }

    @Test
    public void c_systemTabThenFriendMessages() throws Exception {
        MessageScreen screen = openMessages();
        // RIGHT on the tab row switches to the system tab, which loads on its own.
        Emulator.press(Emulator.RIGHT);
        Emulator.waitLoaded();
        assertEquals(2, MessageScreen.systemMessages.size());
        // As in the inbox, the list holds one item more than its two messages.
        assertEquals(3, screen.systemList.items.size());
        assertTrue(screen.systemList.focused);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.RIGHT);
        // Three DOWNs pass the two system messages to the extra item. RIGHT and fire on it load
        // the 3 friend messages into the same list, which then has 4 items.
        Emulator.press(Emulator.FIRE);
        Emulator.waitLoaded();
        assertEquals(3, MessageScreen.friendMessages.size());
        assertEquals(4, screen.systemList.items.size());
        Emulator.press(Emulator.FIRE);
        Emulator.frames(1);
        assertEquals(16, GameContext.game.state);
        // Source 1 marks a message opened from the friend list.
        assertEquals(1, MessageViewScreen.source);

        // A marked inbox message opened after it is shown as an inbox message.
        openMessages();
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        // The server cleared its own flag for this message when it first listed it, so the 1 here
        // comes from the read mark the device still keeps for the third seeded message.
        assertEquals(1, ((MessageRecord) MessageScreen.messages.elementAt(1)).unreadFlag);
        Emulator.press(Emulator.FIRE);
        Emulator.frames(1);
        // Source goes back to 0 for an inbox message, even though a friend message was viewed just
        // before.
        assertEquals(0, MessageViewScreen.source);
    }

    @Test
    public void d_sendButtonLeadsToFriends() {
        openMessages();
        // UP from the starting focus reaches the send button, which opens the friends section,
        // state 5.
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.FIRE);
        Emulator.frames(1);
        assertEquals(5, GameContext.game.state);
        assertEquals("好友", GameContext.screens[0].title);
    }

    @Test
    public void e_readMarksMapMessageIdsToRecords() {
        UiHelper.saveReadMark("m-1");
        UiHelper.saveReadMark("m-2");
        Hashtable marks = UiHelper.loadReadMarks();
        // Each id maps to the record number it is stored under, and deleteReadMark takes that
        // number, not the id.
        int record = ((Integer) marks.get("m-1")).intValue();
        UiHelper.deleteReadMark(record);
        marks = UiHelper.loadReadMarks();
        assertFalse(marks.containsKey("m-1"));
        assertTrue(marks.containsKey("m-2"));
        // Hashtable.contains searches values, so this checks that no id still points at the
        // deleted record.
        assertFalse(marks.contains(new Integer(record)));
    }
}
