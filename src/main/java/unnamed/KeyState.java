package unnamed;

/**
 * The key action of the current frame (Canvas game actions 1 up, 2 left, 5 right, 6 down, 8 fire;
 * 99 left soft key, 98 right soft key; 0 none), the last pointer tap and the display size.
 */
public final class KeyState {

    public static int currentAction;

    public static int pressedAction;

    public static int pointerX;

    public static int pointerY;

    /**
     * The size used until a canvas exists; setScreenInfo overwrites it.
     */
    public static int displayWidth = 240;

    public static int displayHeight = 320;
}
