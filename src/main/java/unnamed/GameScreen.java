package unnamed;

/**
 * The community's home (state 0): the player and the latest news; the right soft key goes back to
 * the game.
 */
public final class GameScreen extends SectionScreen {

    public GameScreen() {
        super(0);
    }

    /**
     * State -1 makes showState put the game's screen back.
     */
    public final void onBack() {
        GameContext.game.state = -1;
    }
}
