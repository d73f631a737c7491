/*
 * Key presses arrive on the MIDP event thread and are queued, then drained one per frame by the
 * loop thread. When an overlay screen exists it alone updates; otherwise the base screen gets the
 * key bits and its update. Both step and paint catch runtime exceptions so one failing frame does
 * not end the loop or the display.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The one canvas: runs the frame loop, paints GameContext.screens[0] and then the overlay
 * screens[1], and turns MIDP keys into the game's key bits and into KeyState actions.
 */
public final class CanvasHolder extends Canvas implements Runnable {

    public static CanvasHolder canvas;

    /** Milliseconds of one frame. */
    private static final int FRAME = 60;

    /**
     * Filled by keyPressed on the event thread and emptied by step on the loop thread.
     */
    private final Vector keys = new Vector();

    /**
     * Volatile so that stop, called from destroyApp on another thread, is seen by the loop.
     */
    private volatile boolean running;

    public CanvasHolder() {
        setFullScreenMode(true);
        KeyState.displayWidth = getWidth();
        KeyState.displayHeight = getHeight();
    }

    public final void start() {
        running = true;
        new Thread(this).start();
    }

    public final void stop() {
        running = false;
    }

    public final void run() {
        while (running) {
            long begin = System.currentTimeMillis();
            step();
            repaint();
            serviceRepaints();
            // Sleeps what is left of the 60 ms frame, but at least 5 ms: a 52 ms frame sleeps 8, a
            // 70 ms frame sleeps 5.
            long rest = FRAME - (System.currentTimeMillis() - begin);
            try {
                Thread.sleep(rest > 5 ? rest : 5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** One frame: at most one key, then the update of the top screen. */
    final void step() {
        try {
            int keyCode = 0;
            if (!keys.isEmpty()) {
                keyCode = ((Integer) keys.elementAt(0)).intValue();
                keys.removeElementAt(0);
            }
            // Only one key per frame; extra presses wait in the queue for later frames instead of
            // being lost.
            KeyState.currentAction = KeyState.pressedAction = keyCode == 0 ? 0 : toAction(keyCode);
            GameContext.showState();
            // An overlay such as a dialog takes the whole frame; the base screen neither updates
            // nor sees the key until screens[1] is cleared.
            if (GameContext.screens[1] != null) {
                GameContext.screens[1].update();
            } else {
                if (keyCode != 0) {
                    GameContext.screens[0].keyPressed(toBits(keyCode));
                }
                GameContext.screens[0].update();
            }
            // Cleared so that an action is seen by a single frame's update only.
            KeyState.currentAction = KeyState.pressedAction = 0;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    protected final void keyPressed(int keyCode) {
        keys.addElement(new Integer(keyCode));
    }

    protected final void pointerPressed(int x, int y) {
        KeyState.pointerX = x;
        KeyState.pointerY = y;
        // Taps skip the key queue and reach the top screen at once, on the event thread.
        BaseScreen top = GameContext.screens[1] != null ? GameContext.screens[1] : GameContext.screens[0];
        top.onPointerPressed();
    }

    protected final void paint(Graphics g) {
        try {
            for (int i = 0; i < GameContext.screens.length; i++) {
                BaseScreen screen = GameContext.screens[i];
                if (screen != null) {
                    // The clip is reset before each call because screens and containers narrow it.
                    g.setClip(0, 0, getWidth(), getHeight());
                    screen.paint(g);
                    g.setClip(0, 0, getWidth(), getHeight());
                    screen.paintOverlay(g);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private boolean isLeftSoft(int keyCode) {
        return keyCode == -6;
    }

    private boolean isRightSoft(int keyCode) {
        return keyCode == -7;
    }

    /** Digit n is 1 << n; up 1024, down 2048, left 4096, right 8192, fire 16384; soft keys 32768, 65536. */
    final int toBits(int keyCode) {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            return 1 << (keyCode - KEY_NUM0);
        }
        if (isLeftSoft(keyCode)) {
            return 32768;
        }
        if (isRightSoft(keyCode)) {
            return 65536;
        }
        switch (toAction(keyCode)) {
        case UP:
            return 1024;
        case DOWN:
            return 2048;
        case LEFT:
            return 4096;
        case RIGHT:
            return 8192;
        case FIRE:
            return 16384;
        default:
            return 0;
        }
    }

    final int toAction(int keyCode) {
        if (isLeftSoft(keyCode)) {
            return 99;
        }
        if (isRightSoft(keyCode)) {
            return 98;
        }
        try {
            return getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
