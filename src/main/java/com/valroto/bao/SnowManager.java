package com.valroto.bao;

import javax.microedition.lcdui.Graphics;

import unnamed.DisplayInfo;
import unnamed.Painter;

/**
 * The snow falling over the main menu: each flake drifts down and is replaced once it expires.
 */
final class SnowManager {

    private static SnowManager instance;

    /**
     * Empty until init, so draw paints nothing before then.
     */
    private Projectile[] flakes = new Projectile[0];

    static SnowManager getInstance() {
        if (instance == null) {
            instance = new SnowManager();
        }
        return instance;
    }

    final void init(int count) {
        flakes = new Projectile[count];
        for (int i = 0; i < count; i++) {
            flakes[i] = spawn();
        }
    }

    private Projectile spawn() {
        return new Projectile(this, Painter.randomInt(10, 40), Painter.randomInt(0, DisplayInfo.getInstance().getWidth()), 0,
                Painter.randomInt(1, 3), Painter.randomInt(-1, 1));
    }

    /** Moves every flake one frame, replaces the expired ones and paints them. */
    final void draw(Graphics g) {
        g.setColor(0xffffff);
        for (int i = 0; i < flakes.length; i++) {
            Projectile p = flakes[i];
            if (p.isExpired()) {
                // Replaced in place, so the flake count from init stays fixed.
                p = flakes[i] = spawn();
            }
            // Bigger flakes fall faster: size 2 falls 3 pixels a frame.
            p.y += p.size + 1;
            // kind is the sideways drift per frame.
            p.x += p.kind;
            // Diameter size + 2, so even size 0 shows.
            g.fillArc(p.x, p.y, p.size + 2, p.size + 2, 0, 360);
        }
    }
}
