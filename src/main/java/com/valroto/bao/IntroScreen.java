/*
 * Holds the story text and paints a translucent dark layer over the whole display. The layer image
 * is built once, on the first drawMask call, sized from the display at that moment, and reused on
 * every later call.
 */
package com.valroto.bao;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.DisplayInfo;

/**
 * The story pages (state 101, one /jqN.png each) and the dark mask drawn under overlays.
 */
final class IntroScreen {

    static final String[] storyLines = { "古老的魔法阵里沉睡着宝石，把同色的宝石连成四颗以上就能唤醒它们。" };

    private static Image mask;

    static void drawMask(Graphics g) {
        if (mask == null) {
            int width = DisplayInfo.getInstance().getWidth();
            int height = DisplayInfo.getInstance().getHeight();
            int[] argb = new int[width * height];
            for (int i = 0; i < argb.length; i++) {
                // Each pixel is black with alpha 0x80, so about half of what lies underneath shows
                // through; createRGBImage keeps that alpha because its last argument is true.
                argb[i] = 0x80000000;
            }
            mask = Image.createRGBImage(argb, width, height, true);
        }
        g.drawImage(mask, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
}
