/*
 * Paints a button as a filled, bordered box and reports fire to its screen through onSelect with
 * id 0.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A button; fire on a focused button reports it to its screen. A disabled button is greyed.
 */
public final class ButtonItem extends TextItem2 {

    public boolean enabled = true;

    public boolean focused;

    public ButtonItem(String text, Font font, int width) {
        super(0, text, font);
        this.width = width + 8;
        this.style = 1;
    }

    /** Fire presses the button. */
    public final void handleKey() {
        // Action 8 is the MIDP fire game action, which CanvasHolder.step stores in pressedAction
        // for one frame; a button with no screen (BaseScreen.addItem sets it) ignores the press.
        if (KeyState.pressedAction == 8 && screen != null) {
            screen.onSelect(this, 0);
        }
    }

    public final void paint(Graphics g) {
        g.setColor(enabled ? 0xe8f0ff : 0xd0d0d0);
        g.fillRect(x, y, width, height);
        g.setColor(3052756);
        g.drawRect(x, y, width - 1, height - 1);
        // The text colour is set before super.paint so the inherited painter draws the label
        // black, or grey when disabled.
        color = enabled ? 0 : 0x808080;
        super.paint(g);
    }

    public final void paintHighlighted(Graphics g) {
        g.setColor(3315412);
        g.fillRect(x, y, width, height);
        // White label on the blue highlight; the next plain paint sets color again, so the
        // highlight colour does not carry over.
        color = 0xffffff;
        super.paint(g);
    }

    public final void paintGridHighlighted(Graphics g) {
        paintHighlighted(g);
    }
}
