package com.valroto.bao;

import unnamed.GameContext;
import unnamed.LevelRunner;

/**
 * Plays a community challenge: the game screen comes back and loads the gate whose page code is
 * the challenge's level id.
 */
final class ChallengeStarter implements LevelRunner {

    public final void startLevel(String levelId) {
        GameScreen screen = (GameScreen) GameContext.gameScreen;
        String[] codes = GameScreen.getPageCodes(screen);
        for (int i = 0; i < codes.length; i++) {
            // The loop does not stop at a match, and no match leaves mode and gate unchanged.
            if (codes[i].equals(levelId)) {
                GameScreen.getGame().setMode(0);
                GameScreen.getGame().setGate(i);
            }
        }
        GameContext.game.state = -1;
        // State 13 loads the gate chosen above.
        screen.setState((byte) 13);
    }
}
