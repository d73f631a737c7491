/*
 * Adds the current game score to the saved ranking, then puts the owning screen in state 3 and
 * stops it running.
 */
package com.valroto.bao;

import unnamed.Navigator;

final class SaveAndResetAction implements Navigator
{
    public final void run()
    {
        SaveStore.getInstance().addScore(GameScreen.getGame().getScore());
        owner.setState((byte)3);
        owner.setRunning(false);
    }

    SaveAndResetAction(GameScreen gamecanvas){
        owner = gamecanvas;
    }

    private GameScreen owner;
}
