package com.valroto.bao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import unnamed.Emulator;
import unnamed.GameContext;

public class GateModeTest {

    private static GameScreen screen() {
        return (GameScreen) GameContext.gameScreen;
    }

    private static void loadGate() {
        Emulator.press(Emulator.FIRE);
        assertEquals(13, Emulator.state());
        Emulator.frames(12);
        assertEquals(14, Emulator.state());
        Emulator.frames(20);
    }

    @Test
    public void playsGateToPassAndLossAndKeepsProgress() throws Exception {
        // This test starts its own game, so it depends on no other setup.
        Emulator.start("http://localhost:1/");
        Emulator.toMenu(false);
        Emulator.press(Emulator.FIRE);
        // Item 0 opens the gate selector, state 16.
        assertEquals(16, Emulator.state());
        // Gate 2 is locked: a message, and the selector stays.
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.FIRE);
        // Dialog 1 is the message about the locked gate.
        assertEquals(1, screen().getDialogType());
        Emulator.press(Emulator.SOFT_LEFT);
        assertEquals(-1, screen().getDialogType());
        assertEquals(16, Emulator.state());
        // LEFT goes back to gate 1, which is open.
        Emulator.press(Emulator.LEFT);
        loadGate();

        // Pick up the lone gem of column 4 and drop it on the three of column 3: four match.
        Board board = Fields.clearBoard();
        Fields.stack(board, 4, new int[] { 0 });
        Fields.stack(board, 3, new int[] { 0, 0, 0 });
        // Three short of the target. The four gems add 4, which ends 1 above it.
        Fields.set(GameScreen.getGame(), "score", new Integer(LevelConfig.levelScores[0] - 3));
        Emulator.press(Emulator.FIRE);
        assertNull(board.cells[13][4]);
        Emulator.press(Emulator.LEFT);
        Emulator.press(Emulator.FIRE);
        Emulator.frames(15);
        assertNull(board.cells[10][3]);
        assertNull(board.cells[13][3]);
        assertEquals(21, Emulator.state());
        // Result row 0 is a pass.
        assertEquals(0, Fields.get(screen(), "resultLevel"));
        assertEquals(LevelConfig.levelScores[0] + 1, GameScreen.getGame().getScore());

        // Continue plays gate 2.
        Emulator.press(Emulator.SOFT_LEFT);
        // Gate index 1 is gate 2.
        assertEquals(1, GameScreen.getGame().getGate());
        Emulator.frames(12);
        Emulator.frames(20);
        // A row that cannot rise ends the gate: result row 3.
        Fields.fillTopAndRaise(Fields.board(), 2);
        Emulator.frames(1);
        assertEquals(21, Emulator.state());
        assertEquals(3, Fields.get(screen(), "resultLevel"));

        // The opened gate is read back from the record store as after a restart.
        Fields.set(SaveStore.getInstance(), "flags", new int[16]);
        java.lang.reflect.Field instance = SaveStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertEquals(1, SaveStore.getInstance().getFlags()[1]);
    }
}
