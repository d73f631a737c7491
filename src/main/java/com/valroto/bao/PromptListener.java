package com.valroto.bao;

import unnamed.GameContext;
import unnamed.Navigator;

/**
 * Answers the network prompt (dialog 95): signs in to the community.
 */
final class PromptListener implements Navigator {

    PromptListener(GameScreen screen) {
    }

    public final void run() {
        GameContext.login();
    }
}
