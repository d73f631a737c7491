package com.valroto.bao;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.CanvasHolder;
import unnamed.GameContext;

/**
 * The start: builds the one canvas and the game screen, shows them and runs the frame loop.
 */
public final class GameMidlet extends MIDlet {

    private static GameMidlet instance;

    public GameMidlet() {
        instance = this;
    }

    protected final void startApp() {
        // startApp runs again after a pause; an existing canvas means all is built, so nothing is
        // rebuilt.
        if (CanvasHolder.canvas != null) {
            return;
        }
        GameContext.midlet = this;
        GameContext.levelRunner = new ChallengeStarter();
        CanvasHolder.canvas = new CanvasHolder();
        GameContext.gameScreen = new GameScreen();
        // Slot 0 is painted first and takes keys while no overlay is set.
        GameContext.screens[0] = GameContext.gameScreen;
        Display.getDisplay(this).setCurrent(CanvasHolder.canvas);
        CanvasHolder.canvas.start();
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
        // The loop stops after its current frame.
        CanvasHolder.canvas.stop();
    }

    /** Ends the program: the game's exit state 18. */
    static void quit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}
