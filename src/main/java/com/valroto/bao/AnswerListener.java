package com.valroto.bao;

import unnamed.Navigator;

/**
 * Answers the locked-gate message: the selector stays open.
 */
final class AnswerListener implements Navigator {

    AnswerListener(GameScreen screen) {
    }

    /**
     * Does nothing, so closing the message leaves the selector open.
     */
    public final void run() {
    }
}
