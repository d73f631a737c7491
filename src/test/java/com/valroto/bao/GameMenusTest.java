/*
 * Drives the main menu and the in-game pause overlay through the Emulator, without a server.
 * Before each test the screen is forced to menu state 3 with menuIndex 0, so the number of RIGHT
 * presses in openMenuItem picks the item. The tests cover the sound prompt and where it returns
 * to, the scrolling help and about texts, moving through and resuming the pause overlay, the
 * community browse entry, falling snow, and the exit dialog with its cancel and confirm keys.
 */
package com.valroto.bao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.DisplayInfo;
import unnamed.Emulator;
import unnamed.GameContext;
import unnamed.MenuPanel;

public class GameMenusTest {

    private static GameScreen screen;

    @BeforeClass
    public static void startGame() throws Exception {
        Emulator.start("http://localhost:1/");
        Emulator.toMenu(false);
        screen = (GameScreen) GameContext.gameScreen;
    }

    /** Every job starts on the main menu at the given item position. */
    @Before
    public void onMenu() throws Exception {
        // Tests leave the screen in other states and on other items, so both are reset here.
        screen.setState((byte) 3);
        Fields.set(screen, "menuIndex", new Integer(0));
    }

    private static void openMenuItem(int position) {
        for (int i = 0; i < position; i++) {
            Emulator.press(Emulator.RIGHT);
        }
        Emulator.press(Emulator.FIRE);
    }

    /** Opens the pause overlay and fires the item that many steps down. */
    private static void choosePauseItem(int steps) {
        // SOFT_LEFT opens the pause overlay during play; each DOWN moves one item down from the
        // first.
        Emulator.press(Emulator.SOFT_LEFT);
        for (int i = 0; i < steps; i++) {
            Emulator.press(Emulator.DOWN);
        }
        Emulator.press(Emulator.FIRE);
    }

    private static void play() {
        // The first FIRE opens item 0's gate selector, the second starts gate 1, and 32 frames
        // take it through loading into play.
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
        Emulator.frames(32);
        assertEquals(14, Emulator.state());
    }

    @Test
    public void soundPromptTurnsMusicOnOrOffAndReturns() throws Exception {
        // Item 5 opens the sound prompt in state 7. SOFT_RIGHT turns audio off and returns to the
        // menu; SOFT_LEFT turns it on.
        openMenuItem(5);
        assertEquals(7, Emulator.state());
        Emulator.press(Emulator.SOFT_RIGHT);
        assertFalse(DisplayInfo.getAudio().isEnabled());
        assertEquals(3, Emulator.state());

        // From the pause overlay the prompt returns to it.
        Fields.set(screen, "menuIndex", new Integer(0));
        play();
        // Pause item 3 opens the same prompt, which returns to play (state 14) with the overlay
        // still shown.
        choosePauseItem(3);
        assertEquals(7, Emulator.state());
        Emulator.press(Emulator.SOFT_LEFT);
        assertTrue(DisplayInfo.getAudio().isEnabled());
        assertEquals(14, Emulator.state());
        assertTrue(screen.isPauseShown());
    }

    @Test
    public void helpAndAboutShowScrollingTexts() throws Exception {
        openMenuItem(6);
        assertEquals(4, Emulator.state());
        MenuPanel help = (MenuPanel) Fields.get(screen, "helpPanel");
        // The help text is longer than its panel and starts scrolled to the top; the about text at
        // item 7 fits without scrolling.
        assertTrue(help.canScrollDown());
        assertFalse(help.canScrollUp());
        Emulator.press(Emulator.DOWN);
        assertTrue(help.canScrollUp());
        Emulator.press(Emulator.SOFT_RIGHT);
        assertEquals(3, Emulator.state());

        // Reset again because SOFT_RIGHT returns to the menu with the index still on help.
        Fields.set(screen, "menuIndex", new Integer(0));
        openMenuItem(7);
        assertEquals(5, Emulator.state());
        assertFalse(((MenuPanel) Fields.get(screen, "aboutPanel")).canScrollDown());
        Emulator.press(Emulator.SOFT_RIGHT);
        assertEquals(3, Emulator.state());
    }

    @Test
    public void pauseOverlayStepsResumesAndOpensHelp() throws Exception {
        play();
        Emulator.press(Emulator.SOFT_LEFT);
        assertTrue(screen.isPauseShown());
        // UP from the first pause item wraps round to the last, index 5.
        Emulator.press(Emulator.UP);
        assertEquals(5, Fields.get(screen, "pauseIndex"));
        // DOWN wraps back to item 0, and FIRE there resumes play.
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        assertFalse(screen.isPauseShown());

        // Pause item 4 opens help in state 4; SOFT_RIGHT goes back to play with the overlay shown.
        choosePauseItem(4);
        assertEquals(4, Emulator.state());
        Emulator.press(Emulator.SOFT_RIGHT);
        assertEquals(14, Emulator.state());
        assertTrue(screen.isPauseShown());
    }

    @Test
    public void moreGamesOpensTheCommunityBrowse() {
        openMenuItem(4);
        Emulator.frames(1);
        assertEquals(7, GameContext.game.state);
        assertEquals("逛逛", GameContext.screens[0].title);
        // The community state is set to -1 and one frame run before the next test starts from the
        // menu.
        GameContext.game.state = -1;
        Emulator.frames(1);
    }

    @Test
    public void snowFallsOnTheMenu() throws Exception {
        Projectile flake = ((Projectile[]) Fields.get(SnowManager.getInstance(), "flakes"))[0];
        int y = flake.y;
        Emulator.frames(1);
        // The flake has moved down, or its slot now holds a different flake.
        assertTrue(flake.y > y || flake != ((Projectile[]) Fields.get(SnowManager.getInstance(), "flakes"))[0]);
    }

    @Test
    public void exitAsksAndEndsTheProgram() {
        // Item 8 opens exit dialog 0. SOFT_RIGHT cancels it; then FIRE on the same item reopens it
        // and SOFT_LEFT confirms, reaching state 18.
        openMenuItem(8);
        assertEquals(0, screen.getDialogType());
        Emulator.press(Emulator.SOFT_RIGHT);
        assertEquals(-1, screen.getDialogType());
        assertEquals(3, Emulator.state());
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.SOFT_LEFT);
        assertEquals(18, Emulator.state());
    }
}
