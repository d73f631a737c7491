/*
 * Draws one frame of a nine-frame vertical sprite strip centred on a point, over a backing image;
 * frame -1 draws nothing.
 */
package com.valroto.bao;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Painter;

public final class SpriteDrawer
{
    public static void drawFrame(final Graphics graphics, final byte frame, final int x, final int y) {
        final Image image = Painter.loadImage("/bu.png");
        final int frameWidth = image.getWidth();
        // The strip holds 9 frames stacked vertically
        final int frameHeight = image.getHeight() / 9;
        if (frame != -1) {
            Painter.drawImage(graphics, Painter.loadImage("/bt.png"), x, y, Graphics.VCENTER | Graphics.HCENTER);
            // Frame n's source rectangle starts at y = n × frameHeight, so a 180-pixel strip gives
            // 20-pixel frames and frame 3 starts at y = 60.
            Painter.drawRegion(graphics, image, 0, frameHeight * frame, frameWidth, frameHeight, 0, x, y, Graphics.VCENTER | Graphics.HCENTER);
        }
    }
}
