/*
 * Starts the game against port 1 on this machine, where no community server is started, and walks
 * through logo, cover and main menu without signing in.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void startsThroughLogoCoverAndMenu() throws Exception {
        Emulator.start("http://localhost:1/");
        assertNotNull(GameContext.screens[0]);
        assertEquals(1, Emulator.state());
        Emulator.frames(1);
        Emulator.press(Emulator.FIRE);
        assertEquals(2, Emulator.state());
        // Dialog 95 is the network prompt. The right soft key declines it, as toMenu(false) does,
        // and -1 means no dialog is open.
        assertEquals(95, GameContext.gameScreen.getDialogType());
        Emulator.press(Emulator.SOFT_RIGHT);
        assertEquals(-1, GameContext.gameScreen.getDialogType());
        Emulator.press(Emulator.FIRE);
        assertEquals(3, Emulator.state());
        // Nine RIGHT presses must not leave menu state 3, and the canvas keeps the 240-pixel width
        // given by --resizableDevice.
        for (int i = 0; i < 9; i++) {
            Emulator.press(Emulator.RIGHT);
        }
        assertEquals(3, Emulator.state());
        assertTrue(CanvasHolder.canvas.getWidth() == 240);
    }
}
