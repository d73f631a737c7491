/*
 * Draws a list entry whose text is centred in a fixed column of its owner screen. When it is its
 * parent's selected item, a background fill is drawn behind it, and the fill and text colours
 * depend on whether the parent has focus.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class TextItem extends TextItem2 {
	private BaseScreen owner;

	TextItem(BaseScreen scr, String str, Font fnt) {
		super(0, str, fnt);
		owner = scr;
	}

	public final void paint(Graphics g) {
		if (parent.getSelectedItem() == this) {
			if (parent.focused) {
				g.setColor(3315412);
				// With screenWidth 240, the fill starts at 240 / 50 + 2 = 6 and the text centre
				// lands at 6 + (120 - 6) / 2 = 63.
				g.fillRect(owner.screenWidth / 50 + 2, y + 1, width, height - 1);
				g.setColor(16777215);
				// The text is centred horizontally in the region from screenWidth/50+2 to
				// screenWidth/2 and vertically in the item.
				g.drawString(text, owner.screenWidth / 50 + 2 + (owner.screenWidth / 2 - owner.screenWidth / 50 - 2) / 2, y + (height - g.getFont().getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
				return;
			}

			// A selected item in an unfocused parent gets only the fill. It then falls through to
			// the normal text drawing below.
			g.setColor(16777215);
			g.fillRect(owner.screenWidth / 50 + 2, y + 1, width, height - 1);
		}

		g.setColor(0);
		g.drawString(text, owner.screenWidth / 50 + 2 + (owner.screenWidth / 2 - owner.screenWidth / 50 - 2) / 2, y + (height - g.getFont().getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
	}


	public final void paintNothing(Graphics g, int x) {
	}
}
