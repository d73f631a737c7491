/*
 * Runs as the overlay in GameContext.screens[1], so CanvasHolder gives it every frame in place of
 * the message screen; either soft key removes it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The delete confirmation over the messages: the left soft key deletes the selected message, the
 * right one keeps it.
 */
public final class ConfirmDialog extends BaseScreen {

    private MessageScreen owner;

    private String message = "";

    public ConfirmDialog(MessageScreen owner) {
        this.owner = owner;
        softKeys = new String[] { "确定", "取消" };
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void update() {
        if (KeyState.currentAction == 99) {
            // The overlay is cleared first so the message screen is back on top when the deletion
            // runs.
            GameContext.screens[1] = null;
            MessageScreen.deleteSelectedMessage(owner);
        } else if (KeyState.currentAction == 98) {
            GameContext.screens[1] = null;
        }
    }

    public final void paint(Graphics g) {
        // The box is 60 pixels tall around the screen's middle: on a 320 pixel high screen it
        // spans 130 to 190.
        int top = screenHeight / 2 - 30;
        g.setColor(0xffffff);
        g.fillRect(20, top, screenWidth - 40, 60);
        UiHelper.drawFrame(g, 3052756, 20, top, screenWidth - 40, 60);
        g.setColor(0);
        g.setFont(font);
        g.drawString(message, screenWidth / 2, top + 20, Graphics.TOP | Graphics.HCENTER);
    }
}
