package com.valroto.bao;

import unnamed.GameContext;
import unnamed.Navigator;

/**
 * Answers the network prompt (dialog 95): signs in to the community, then goes on with the key
 * that asked for it (key 5 on the result screen submits the score).
 */
final class PromptListener implements Navigator {

    private GameScreen screen;

    PromptListener(GameScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        // Bit 32 is key 5, so the score goes out only when a submit asked for sign-in; other keys
        // just sign in.
        if (GameContext.login() && screen.getPromptKey() == 32) {
            screen.submitScore(GameScreen.getGame().getScore(),
                    GameScreen.getPageCodes(screen)[GameScreen.getGateIndex(screen)]);
        }
    }
}
