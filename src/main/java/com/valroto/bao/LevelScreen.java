package com.valroto.bao;

import javax.microedition.lcdui.Graphics;

/**
 * What GameScreen asks of the running level: loading commands, frame updates, keys and painting.
 */
public interface LevelScreen {

    void handleCommand(int command);

    void update();

    boolean isPaused();

    void handleKey(int key);

    void render(Graphics graphics);
}
