/*
 * Drives challenge mode through the Emulator, reached as the second main-menu item, and checks the
 * local top-ten ranking in SaveStore. One run passes a gate with a match and is then lost to a
 * blocked row; a second run is left from the pause menu. Both scores must appear in descending
 * order and still be there after the SaveStore singleton is dropped and rebuilt. A separate test
 * checks that addScore inserts each score in order and drops the lowest of ten.
 */
package com.valroto.bao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Emulator;
import unnamed.GameContext;

public class ChallengeModeTest {

    @BeforeClass
    public static void startGame() throws Exception {
        Emulator.start("http://localhost:1/");
        Emulator.toMenu(false);
    }

    /** Main menu item 1, the local ranking, the challenge text, then loading and play. */
    private static void startRun() {
        // Each press is checked against the state it must reach: 15 for the ranking, 38 for the
        // challenge text, then 14 for play after 12 loading frames.
        Emulator.press(Emulator.FIRE);
        assertEquals(15, Emulator.state());
        Emulator.press(Emulator.SOFT_LEFT);
        assertEquals(38, Emulator.state());
        Emulator.press(Emulator.FIRE);
        Emulator.frames(12);
        assertEquals(14, Emulator.state());
        Emulator.frames(20);
    }

    private static int[] best(int count) {
        int[] scores = new int[count];
        // Copies just the first count entries of the ranking.
        System.arraycopy(SaveStore.getInstance().getScores(), 0, scores, 0, count);
        return scores;
    }

    @Test
    public void lostAndLeftRunsEnterTheLocalRanking() throws Exception {
        // Zeroes all ten scores so that runs from other tests do not show up in the ranking.
        Fields.set(SaveStore.getInstance(), "scores", new int[10]);
        Emulator.press(Emulator.RIGHT);
        startRun();
        TimedLevelScreen run = GameScreen.getGame();
        // A challenge run starts at gate 5.
        assertEquals(5, run.getGate());

        // A match worth more than a quarter of the gate's target raises the gate.
        Board board = Fields.clearBoard();
        Fields.stack(board, 4, new int[] { 2 });
        Fields.stack(board, 5, new int[] { 2, 2, 2 });
        // pendingScore is set just under a quarter of gate 5's target, so the four-gem match
        // pushes it past and raises the gate to 6.
        Fields.set(run, "pendingScore", new Integer(LevelConfig.levelScores[5] / 4 - 2));
        // FIRE picks up the gem in column 4, RIGHT moves to column 5, and FIRE drops it onto the
        // three there to make four.
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.FIRE);
        Emulator.frames(15);
        assertEquals(6, run.getGate());
        int lost = run.getScore();
        // The score is four gems times levelSizes[5].
        assertEquals(4 * LevelConfig.levelSizes[5], lost);

        // The blocked row ends the run at state 21 with result row 2, and SOFT_RIGHT returns to
        // the menu.
        Fields.fillTopAndRaise(board, 1);
        Emulator.frames(1);
        assertEquals(21, Emulator.state());
        assertEquals(2, Fields.get(GameContext.gameScreen, "resultLevel"));
        Emulator.press(Emulator.SOFT_RIGHT);
        assertEquals(3, Emulator.state());

        // The second run is left from the pause menu, item "返回主菜单", confirmed.
        startRun();
        // The second run's score is set 30 above the first, so it must rank first.
        Fields.set(run, "score", new Integer(lost + 30));
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.FIRE);
        assertEquals(0, GameContext.gameScreen.getDialogType());
        Emulator.press(Emulator.SOFT_LEFT);
        assertEquals(3, Emulator.state());
        // The ranking reads lost+30, then lost, then one of the zeroed entries.
        assertArrayEquals(new int[] { lost + 30, lost, 0 }, best(3));

        // The menu still starts a run, and the ranking is read back as after a restart.
        startRun();
        java.lang.reflect.Field instance = SaveStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static instance makes the next getInstance build a new store, which must
        // read back the same scores.
        instance.set(null, null);
        assertArrayEquals(new int[] { lost + 30, lost, 0 }, best(3));
    }

    @Test
    public void scoresKeepDescendingOrderAndDropTheLowest() throws Exception {
        int[] scores = { 90, 50, 30, 20, 10, 9, 8, 7, 6, 5 };
        Fields.set(SaveStore.getInstance(), "scores", scores);
        // 40 goes between 50 and 30, and 5 falls off the end.
        SaveStore.getInstance().addScore(40);
        assertArrayEquals(new int[] { 90, 50, 40, 30, 20, 10, 9, 8, 7, 6 }, SaveStore.getInstance().getScores());
        SaveStore.getInstance().addScore(6);
        assertEquals(6, SaveStore.getInstance().getScores()[9]);
        SaveStore.getInstance().addScore(100);
        assertEquals(100, SaveStore.getInstance().getScores()[0]);
        // 100 goes to the front, and the remaining 6 falls off, leaving 7 last.
        assertEquals(7, SaveStore.getInstance().getScores()[9]);
    }
}
