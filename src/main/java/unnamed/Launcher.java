package unnamed;

/**
 * Leaves the program through the game's exit state 18.
 */
public final class Launcher {

    public static void launch() {
        // Leaving goes through the game screen's own state 18.
        GameContext.gameScreen.setState((byte) 18);
    }
}
