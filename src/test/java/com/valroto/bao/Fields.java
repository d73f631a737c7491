package com.valroto.bao;

import java.lang.reflect.Field;

/** Reads and writes private fields of the game for arranging a board. */
final class Fields {

    /**
     * getDeclaredField sees only fields of the object's own class. A field declared in a
     * superclass throws NoSuchFieldException.
     */
    static Object get(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * A primitive field takes its wrapper, such as Integer for int.
     */
    static void set(Object owner, String name, Object value) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }

    static Board board() throws Exception {
        return (Board) get(GameScreen.getGame(), "board");
    }

    /** Empties the board but for an incoming row of one colour. */
    static Board clearBoard() throws Exception {
        Board board = board();
        for (int row = 0; row < 15; row++) {
            for (int col = 0; col < 8; col++) {
                board.cells[row][col] = row == 14 ? new Block(5) : null;
            }
        }
        return board;
    }

    /** Fills the two top rows of a column and makes the next row due: it cannot rise. */
    static void fillTopAndRaise(Board board, int col) throws Exception {
        // Two different types, so the blocking gems never match away.
        board.cells[0][col] = new Block(1);
        board.cells[1][col] = new Block(2);
        set(board, "dropCounter", new Integer(10));
        set(board, "lastDropTime", new Long(0));
    }

    /** Puts gems of the given types into a column from row 13 upwards. */
    static void stack(Board board, int col, int[] types) {
        // Types go from row 13 upwards, so more than 14 types run past row 0 and throw.
        for (int i = 0; i < types.length; i++) {
            board.cells[13 - i][col] = new Block(types[i]);
        }
    }
}
