package unnamed;

/**
 * The game side that plays a challenge's level, named by its page code.
 */
public interface LevelRunner {

    /**
     * Set as GameContext.levelRunner.
     */
    void startLevel(String levelId);
}
