package com.valroto.bao;

import javax.microedition.lcdui.Graphics;

/**
 * One gem of the board. Types 0 to 6 are colours, 10 a stone broken by matched neighbours, 11
 * clears a row, 12 a column and 13 refills a column. States: 0 idle, 1 matched and flashing, 2 to
 * remove, 3 just dropped.
 */
public final class Block {

    /**
     * Indexed by colour types 0 to 6; paint reads it only for types below 10.
     */
    private static final int[] COLORS = { 0xe03030, 0x30c030, 0x3060e0, 0xe0d020, 0xc040c0, 0x30c0c0, 0xf08020 };

    /** Frames a matched gem flashes before it is removed. */
    private static final int FLASH_FRAMES = 6;

    private byte type;

    private byte state;

    private int frame;

    public Block(int type) {
        this.type = (byte) type;
    }

    public final byte getType() {
        return type;
    }

    public final byte getState() {
        return state;
    }

    public final void setState(byte state) {
        this.state = state;
        // Every state change restarts the frame count that advance uses.
        frame = 0;
    }

    /** Counts a flashing frame; the last one marks the gem for removal. */
    public final void advance() {
        // Six calls after setState(1) reach frame 6 and mark the gem for removal.
        if (++frame >= FLASH_FRAMES) {
            state = 2;
        }
    }

    /**
     * @return 1 when the gem has the colour and the search spreads from it, 0 when a special gem
     *         is taken along without spreading, -1 when it is not taken (another colour, a stone,
     *         or a gem already taken).
     */
    public final int checkMatch(int color) {
        // Stones never join by colour; a matched neighbour breaks them through onHit.
        if (state == 1 || state == 2 || type == 10) {
            return -1;
        }
        // A search colour above 9, started from a special gem, takes every colour gem.
        if (type == color || (color > 9 && type < 10)) {
            return 1;
        }
        // Type 10 has already left above, so only 11 to 13 return 0.
        return type > 10 ? 0 : -1;
    }

    /** A matched neighbour breaks the stone. */
    public final void onHit() {
        // A gem already flashing or marked keeps its frame count.
        if (state != 1 && state != 2) {
            setState((byte) 1);
        }
    }

    /** Paints the gem centred on x, y. */
    public final void paint(Graphics g, int x, int y) {
        // Odd frames of a matched gem show white, which makes the flash.
        if (state == 1 && (frame & 1) == 1) {
            g.setColor(0xffffff);
        } else if (type < 10) {
            g.setColor(COLORS[type]);
        } else {
            g.setColor(type == 10 ? 0x808080 : 0xffffff);
        }
        // A 26 by 14 box centred on x, y.
        g.fillRect(x - 13, y - 7, 26, 14);
        if (type > 10) {
            g.setColor(0);
            g.drawString(type == 11 ? "-" : type == 12 ? "|" : "+", x, y - 7, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /** Paints the incoming row, offset pixels below its place while it slides in. */
    public final void paintSlide(Graphics g, int x, int y, int offset) {
        paint(g, x, y - offset);
    }
}
