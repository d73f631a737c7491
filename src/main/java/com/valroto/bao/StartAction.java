/*
 * Runs Launcher.launch when triggered; the constructor ignores its screen argument.
 */
package com.valroto.bao;

import unnamed.Launcher;
import unnamed.Navigator;

final class StartAction implements Navigator
{
    StartAction(GameScreen screen) {}

    public final void run()
    {
        Launcher.launch();
    }
}
