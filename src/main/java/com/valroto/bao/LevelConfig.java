package com.valroto.bao;

/**
 * Level tables indexed by gate. The gate mode plays gates 0 to 15; the challenge mode climbs up to
 * gate 16, so the delay and size tables hold one entry more than the target scores.
 */
public interface LevelConfig {

    /** Milliseconds between the ticks that raise a new row. */
    int[] levelDelays = { 1000, 950, 900, 850, 800, 760, 720, 680, 640, 600, 560, 520, 480, 450, 420, 400, 380 };

    /** Point multiplier of a match. */
    int[] levelSizes = { 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 5, 5, 5 };

    /** Score that passes the gate. */
    int[] levelScores = { 40, 60, 80, 100, 130, 160, 200, 240, 280, 320, 370, 420, 480, 540, 600, 700 };
}
