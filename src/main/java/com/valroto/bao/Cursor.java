/*
 * Tracks the column the player is in and the block and count being held, and draws the held stack
 * over a character sprite. Board.dropPiece reads the column, count and block, then clears the hold
 * through hold(null, -1). The column is kept between 0 and 7 to match the eight board columns.
 */
package com.valroto.bao;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Painter;

public final class Cursor implements LevelConfig
{

    private int column;
    private int row;
    private int frameWidth;
    private int frameHeight;
    private Block heldBlock;
    private int heldCount;
    private Image sprite;

    public Cursor()
    {
        column = 0;
        row = 0;
        frameWidth = 0;
        frameHeight = 0;
        heldBlock = null;
        heldCount = -1;
        // The sprite sheet holds four frames side by side, so one frame is a quarter of its width.
        sprite = Painter.loadImage("/ren.png");
        frameWidth = sprite.getWidth() / 4;
        frameHeight = sprite.getHeight();
    }

    public final void paint(Graphics g)
    {
        int x = 23 + column * 28;
        if(heldBlock != null)
        {
            // Held blocks are drawn from 10 pixels above the cursor row downward, 15 pixels apart,
            // the board's row spacing.
            int y = row - 10;
            for(int k = 0; k < heldCount; k++)
            {
                heldBlock.paint(g, x, y);
                y += 15;
            }

        }
        // Frame 1 is used while holding; otherwise frame 3, or frame 0 when randomInt(0, 10)
        // returns 0.
        int frameX = heldBlock == null ? Painter.randomInt(0, 10) != 0 ? 3 * frameWidth : 0 : frameWidth;
        Painter.drawRegion(g, sprite, frameX, 0, frameWidth, frameHeight, 0, x, row, Graphics.BOTTOM | Graphics.HCENTER);
    }

    public final void moveBy(int i)
    {
        column += i;
        if(column < 0)
            column = 0;
        else if(column >= 8)
            column = 7;
    }

    /**
     * Checks whether column + i stays within 0 to 7, without moving.
     */
    public final boolean canMove(int i)
    {
        int j = column + i;
        if(j < 0)
            return false;
        return j < 8;
    }

    public final void reset()
    {
        column = 4;
        // Row 75 is 10 pixels below the board's top row of cells at 65.
        row = 65 + 0 * 15 + 10;
        heldBlock = null;
    }

    public final Block getHeldBlock()
    {
        return heldBlock;
    }

    /**
     * 设置游标持有的宝石及数量
     */
    public final void hold(Block block, int count)
    {
        heldBlock = block;
        heldCount = count;
        // A null block always sets the count to -1, whatever count was passed.
        if(block == null)
            heldCount = -1;
    }

    public final int getColumn()
    {
        return column;
    }

    public final int getHeldCount()
    {
        return heldCount;
    }

}
