/*
 * Checks the community pages reached from the game through the 3x3 menu. One emulator and one
 * local community server are started for the whole class, so every test sees the server data and
 * settings the others leave behind. Before each test the game screen is put in state 4 and its
 * online extras are opened, which lands on the home titled 动态. openSection then walks the menu
 * cursor from its centre to a grid cell and fires it. Keys and frames are fed by hand, so each
 * check reads the screens array right after the frame that should have changed it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class CommunityFrameTest {

    /**
     * Runs once for the class, so the signed-in game and its server persist across all tests
     * instead of restarting for each one.
     */
    @BeforeClass
    public static void startServerAndGame() throws Exception {
        Emulator.startOnline();
    }

    /** Each job starts on the community's home, opened from the game's help page. */
    @Before
    public void openCommunity() {
        GameContext.gameScreen.setState((byte) 4);
        GameContext.gameScreen.showOnlineExtras();
        // One frame lets the screen switch take effect before the title is read.
        Emulator.frames(1);
        assertEquals("动态", GameContext.screens[0].title);
    }

    /** Opens the 3x3 menu with the left soft key and fires the button at a grid position. */
    private static void openSection(int position) {
        Emulator.press(Emulator.SOFT_LEFT);
        assertTrue(GameContext.screens[1] instanceof MainMenuScreen);
        // The cursor is taken to start on the centre cell 4 (row 1, column 1), with row = index /
        // 3 and column = index % 3. Position 0 gets one UP and one LEFT, position 8 one DOWN and
        // one RIGHT, and position 4 no key at all.
        for (int i = 4; i / 3 > position / 3; i -= 3) {
            Emulator.press(Emulator.UP);
        }
        for (int i = 4; i / 3 < position / 3; i += 3) {
            Emulator.press(Emulator.DOWN);
        }
        for (int i = 1; i > position % 3; i--) {
            Emulator.press(Emulator.LEFT);
        }
        for (int i = 1; i < position % 3; i++) {
            Emulator.press(Emulator.RIGHT);
        }
        Emulator.press(Emulator.FIRE);
        Emulator.frames(1);
    }

    @Test
    public void nineButtonsOpenTheirSectionsAndLeadBack() throws Exception {
        // Entry i gives the game state and the title that grid cell i opens; cell 4, the centre,
        // is the home in state 0.
        int[] states = { 1, 2, 3, 5, 0, 6, 7, 8, 10 };
        String[] titles = { "排行", "成就", "挑战", "好友", "动态", "消息", "逛逛", "设置", "分享" };
        for (int i = 0; i < states.length; i++) {
            openSection(i);
            assertNull(GameContext.screens[1]);
            assertEquals(states[i], GameContext.game.state);
            assertEquals(titles[i], GameContext.screens[0].title);
            // Only the home's right soft key leaves for the game; every other section goes up one
            // level, back to state 0.
            assertEquals(states[i] == 0 ? "返回游戏" : "上一级", GameContext.screens[0].softKeys[1]);
            // Sections load on loader threads, and waiting here keeps the loading overlay from
            // taking the next key.
            Emulator.waitLoaded();
            if (states[i] != 0) {
                Emulator.press(Emulator.SOFT_RIGHT);
                Emulator.frames(1);
                assertEquals(0, GameContext.game.state);
            }
        }
        // The menu closes again with its own left soft key.
        GameContext.gameScreen.showOnlineExtras();
        Emulator.frames(1);
        // The first left soft key opens the menu and the second closes it again.
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.press(Emulator.SOFT_LEFT);
        assertNull(GameContext.screens[1]);
        assertEquals("返回游戏", GameContext.screens[0].softKeys[1]);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.frames(1);
        // Leaving returns to the game screen in the state 4 set before the test.
        assertSame(GameContext.gameScreen, GameContext.screens[0]);
        assertEquals(4, Emulator.state());
    }

    @Test
    public void friendGetsTheMessageWritten() throws Exception {
        openSection(3);
        SectionScreen friends = (SectionScreen) GameContext.screens[0];
        TextItem2 row = (TextItem2) friends.list.items.elementAt(0);
        assertEquals("小明", row.text);
        // The selected friend's white name stands on the blue fill.
        Emulator.frames(1);
        // getRGB fills this one-element array with the pixel at x 100, two rows below the top of
        // the selected row. The mask drops the alpha byte, so only the colour is compared.
        int[] pixel = new int[1];
        Emulator.screen.getRGB(pixel, 0, 1, 100, row.y + 2, 1, 1);
        assertEquals(3315412, pixel[0] & 0xffffff);
        Emulator.press(Emulator.FIRE);
        javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(GameContext.midlet);
        // The text box reaches the display asynchronously, so this polls up to 40 times at 50 ms,
        // two seconds in all, before casting.
        for (int i = 0; i < 40 && !(display.getCurrent() instanceof javax.microedition.lcdui.TextBox); i++) {
            Thread.sleep(50);
        }
        javax.microedition.lcdui.TextBox box = (javax.microedition.lcdui.TextBox) display.getCurrent();
        box.setString("一起玩吧");
        // commandAction is called directly with an OK command, as if send had been chosen on the
        // box.
        friends.commandAction(new javax.microedition.lcdui.Command("发送", javax.microedition.lcdui.Command.OK, 1), box);
        // uid 2 has no seeded messages and the server lists messages in the order they were added,
        // so the last line is the one just sent. Its last two fields are the unread flag 1 and the
        // text.
        String[] sent = GameContext.request("messages?uid=2&page=1&size=20");
        assertTrue(sent[sent.length - 1].endsWith("\t1\t一起玩吧"));
    }

    @Test
    public void settingsTurnTheGameMusicOff() {
        // Cell 7 opens the settings section, state 8.
        openSection(7);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.FIRE);
        assertEquals(false, DisplayInfo.getAudio().isEnabled());
        // Opened again, the row stands on 关: fire keeps the music off.
        Emulator.openSection(8);
        Emulator.press(Emulator.FIRE);
        assertEquals(false, DisplayInfo.getAudio().isEnabled());
        // LEFT moves the choice back and fire turns the music on again, which leaves audio enabled
        // for the class's other tests.
        Emulator.press(Emulator.LEFT);
        Emulator.press(Emulator.FIRE);
        assertEquals(true, DisplayInfo.getAudio().isEnabled());
    }
}
