/*
 * Checks sign-in and score submission against a local server from Emulator.startServer, with tests
 * run in name order. Test a signs in from the network prompt. Test b loses a run with 777 while
 * signed out, submits it after the prompt, and then finds it at the top of the community ranking
 * before returning to the game. Test c stops the server and expects submission to fail.
 * getSubmitState is 2 while sending, 0 on success, 1 on failure and -1 once the panel is closed.
 */
package com.valroto.bao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Container;
import unnamed.Emulator;
import unnamed.GameContext;
import unnamed.TextItem2;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OnlineScoreTest {

    /**
     * 53 is the key code of the digit 5 key.
     */
    private static final int KEY_5 = 53;

    private static GameScreen screen;

    @BeforeClass
    public static void startServerAndGame() throws Exception {
        Emulator.start(Emulator.startServer());
        screen = (GameScreen) GameContext.gameScreen;
    }

    /** Plays gate 1 from the menu and loses it with the given score: the result screen. */
    private static void loseWith(int score) throws Exception {
        // Forces the menu on item 0, so the two FIREs start gate 1 and 32 frames bring it into
        // play.
        screen.setState((byte) 3);
        Fields.set(screen, "menuIndex", new Integer(0));
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
        Emulator.frames(32);
        Fields.set(GameScreen.getGame(), "score", new Integer(score));
        // A blocked row in column 0 ends the run on the result screen, state 21.
        Fields.fillTopAndRaise(Fields.board(), 0);
        Emulator.frames(1);
        assertEquals(21, Emulator.state());
    }

    private static void waitSubmitted() throws InterruptedException {
        // Waits up to 100 times 50 ms, about five seconds, while submission is still in progress.
        for (int i = 0; i < 100 && screen.getSubmitState() == 2; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void a_networkPromptSignsIn() {
        Emulator.frames(1);
        // FIRE on the menu raises network prompt 95, and SOFT_LEFT accepts it and signs in.
        Emulator.press(Emulator.FIRE);
        assertEquals(95, screen.getDialogType());
        Emulator.press(Emulator.SOFT_LEFT);
        assertEquals(-1, screen.getDialogType());
        assertNotNull(GameContext.currentUser);
        assertTrue(screen.isNetworkReady());
    }

    @Test
    public void b_submittedScoreShowsInTheOnlineRanking() throws Exception {
        loseWith(777);
        // Signed out, key 5 asks to go online first, then submits.
        GameContext.currentUser = null;
        Emulator.press(KEY_5);
        assertEquals(95, screen.getDialogType());
        Emulator.press(Emulator.SOFT_LEFT);
        waitSubmitted();
        assertEquals(0, screen.getSubmitState());
        // Two SOFT_RIGHT presses close the submit panel (-1), and a third leaves the result screen
        // for the menu.
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.press(Emulator.SOFT_RIGHT);
        assertEquals(-1, screen.getSubmitState());
        Emulator.press(Emulator.SOFT_RIGHT);
        assertEquals(3, Emulator.state());

        // Main menu item "online ranking": the community's ranking lists the server's scores.
        for (int i = 0; i < 2; i++) {
            Emulator.press(Emulator.RIGHT);
        }
        Emulator.press(Emulator.FIRE);
        Emulator.frames(1);
        assertEquals("排行", GameContext.screens[0].title);
        Vector rows = ((Container) GameContext.screens[0].containers.elementAt(0)).items;
        assertEquals("1  玩家  777", ((TextItem2) rows.elementAt(0)).text);
        // Each row reads rank, name and score separated by two spaces, and the list holds four
        // rows.
        assertEquals(4, rows.size());

        // Back to the community's home, then back to the game where it was.
        Emulator.press(Emulator.SOFT_RIGHT);
        assertEquals(0, GameContext.game.state);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.frames(1);
        assertSame(screen, GameContext.screens[0]);
        assertEquals(3, Emulator.state());
    }

    @Test
    public void c_submissionFailsWithoutTheServer() throws Exception {
        Emulator.stopServer();
        loseWith(5);
        Emulator.press(KEY_5);
        waitSubmitted();
        // With the server stopped, the submission ends in the failure state 1.
        assertEquals(1, screen.getSubmitState());
    }
}
