/*
 * Tests Board rules directly on a 15-row by 8-column grid, without driving the game. Each test
 * starts from an empty board whose bottom row 14 is filled with type 6 blocks. It stacks blocks
 * from row 13 upwards with Fields.stack and marks one with state 3 as just dropped. It then checks
 * the counts returned by removeGroups, dropPiece and update, and the block states they leave
 * behind. A taken block shows state 1 and an untouched one state 0.
 */
package com.valroto.bao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Emulator;

public class BoardRulesTest {

    private TimedLevelScreen level;

    private Board board;

    @BeforeClass
    public static void startHost() throws Exception {
        // The host is started with an unreachable localhost address, so no server is needed.
        Emulator.start("http://localhost:1/");
    }

    @Before
    public void emptyBoard() throws Exception {
        level = new TimedLevelScreen(null);
        board = new Board(level);
        for (int row = 0; row < 15; row++) {
            for (int col = 0; col < 8; col++) {
                // Clears every cell except the bottom row, so each test arranges only the rows
                // above it.
                board.cells[row][col] = row == 14 ? new Block(6) : null;
            }
        }
    }

    private void justDropped(int row, int col) {
        // State 3 marks the block from which the tests expect removeGroups to look for a match.
        board.cells[row][col].setState((byte) 3);
    }

    @Test
    public void groupsOfFourAreTakenOnceAndSmallerGroupsStay() {
        // A 2x2 square: every gem is reached twice, yet counted once.
        Fields.stack(board, 0, new int[] { 2, 2 });
        Fields.stack(board, 1, new int[] { 2, 2 });
        // A 2x2 square of type 2 at rows 12–13, columns 0–1, with the dropped block at (12,0).
        justDropped(12, 0);
        assertEquals(4, board.removeGroups());
        assertEquals(1, board.cells[13][1].getState());

        // Three of type 3 in column 5 are one short of a group, so nothing is removed and they
        // stay at state 0.
        Fields.stack(board, 5, new int[] { 3, 3, 3 });
        justDropped(11, 5);
        assertEquals(0, board.removeGroups());
        assertEquals(0, board.cells[11][5].getState());
    }

    @Test
    public void specialGemJoinsTheColourItTouches() {
        // Three type 4 blocks in rows 13 to 11 and a type 11 block on top in row 10; the special
        // block counts as the fourth.
        Fields.stack(board, 2, new int[] { 4, 4, 4, 11 });
        justDropped(10, 2);
        assertEquals(4, board.removeGroups());
    }

    @Test
    public void stoneBreaksOnlyBesideAMatch() {
        Fields.stack(board, 0, new int[] { 1, 1, 1, 1 });
        Fields.stack(board, 1, new int[] { 10 });
        Fields.stack(board, 3, new int[] { 10 });
        justDropped(10, 0);
        assertEquals(4, board.removeGroups());
        // The type 10 block at (13,1) touches the match in column 0 and breaks to state 1; the one
        // at (13,3) touches nothing matched and stays at 0.
        board.triggerBombs();
        assertEquals(1, board.cells[13][1].getState());
        assertEquals(0, board.cells[13][3].getState());
    }

    @Test
    public void specialDropsClearRowColumnOrRefill() {
        Fields.stack(board, 0, new int[] { 1, 2 });
        Fields.stack(board, 5, new int[] { 3, 4 });
        level.tray.reset();
        level.tray.moveBy(-4);
        level.tray.hold(new Block(11), 1);
        // Each special drop in this test is expected to return 10.
        assertEquals(10, board.dropPiece(level.tray));
        assertEquals(1, board.cells[11][0].getState());
        assertEquals(0, board.cells[12][5].getState());
        assertNull(level.tray.getHeldBlock());

        level.tray.moveBy(5);
        level.tray.hold(new Block(12), 1);
        assertEquals(10, board.dropPiece(level.tray));
        assertEquals(1, board.cells[12][5].getState());
        assertEquals(1, board.cells[13][5].getState());

        level.tray.moveBy(2);
        Fields.stack(board, 7, new int[] { 1, 2, 3 });
        level.tray.hold(new Block(13), 1);
        assertEquals(10, board.dropPiece(level.tray));
        // After the type 13 drop, every block from row 10 down to the bottom row in column 7
        // shares row 10's type.
        byte colour = board.cells[10][7].getType();
        for (int row = 10; row < 15; row++) {
            assertEquals(colour, board.cells[row][7].getType());
        }
    }

    @Test
    public void dropFailsWhenTheStackDoesNotFitAndRowsStopRising() throws Exception {
        // Twelve blocks alternating types 0 and 1 fill rows 13 to 2 of column 4, leaving only rows
        // 0 and 1 free.
        int[] column = new int[12];
        for (int i = 0; i < column.length; i++) {
            column[i] = i % 2;
        }
        Fields.stack(board, 4, column);
        level.tray.reset();
        level.tray.hold(new Block(3), 2);
        // dropPiece returns -1 when the held stack does not fit, and 0 for a drop that fits and
        // matches nothing.
        assertEquals(-1, board.dropPiece(level.tray));
        level.tray.hold(new Block(3), 1);
        assertEquals(0, board.dropPiece(level.tray));

        // Column 4 now fills both top rows, so the next row cannot rise.
        Fields.fillTopAndRaise(board, 4);
        // update(true) returns false once the due row cannot rise.
        assertEquals(false, board.update(true));
    }
}
