/*
 * Holds one short-lived object's position, lifetime, size and kind, and tells the caller when it
 * has run out.
 */
package com.valroto.bao;

import unnamed.DisplayInfo;

final class Projectile
{
    int x;

    int y;

    int life;

    int size;

    int kind;

    private int ticks;

    Projectile(final SnowManager snowManager, final int life, final int x, final int y, final int size, final int kind) {
        this.x = 0;
        this.y = 0;
        this.life = 0;
        this.size = 0;
        this.kind = 0;
        this.ticks = 0;
        this.x = x;
        this.y = 0;
        this.life = life;
        this.size = size;
        this.kind = kind;
    }

    final boolean isExpired() {
        // Each call advances the tick count, so the object expires once more than 30 + 3 × life
        // calls have been made (life 2: on the 37th), or once it is more than 20 pixels off either
        // side or below the screen.
        return ++this.ticks > 30 + this.life * 3 || this.x < -20 || this.x > DisplayInfo.getInstance().getWidth() + 20 || this.y > DisplayInfo.getInstance().getHeight() + 20;
    }
}
