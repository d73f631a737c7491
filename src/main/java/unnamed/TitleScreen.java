/*
 * Shows a plain full-screen overlay with a 25-pixel header. Its content area starts below the
 * header, and paint draws the header as three stacked colour bands. It closes itself by clearing
 * GameContext.screens[1] on actions 8, 99 and 98 and whenever it is hidden.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TitleScreen extends BaseScreen {

	public TitleScreen() {
		setLayout((byte) 1);
		areaX = screenX;
		// The offset of 25 matches the 12 + 11 + 2 pixels of header bands that paint draws at the
		// top.
		areaY = screenY + 25;
		areaWidth = screenWidth;
		areaHeight = screenHeight - 25;
	}

	public final void paint(Graphics g) {
		g.setFont(UiHelper.defaultFont);
		g.setClip(screenX, screenY, screenWidth, screenHeight);
		g.setColor(16777215);
		g.fillRect(screenX, screenY, screenWidth, screenHeight);
		g.setColor(0);
		g.drawRect(screenX, screenY, screenWidth - 1, screenHeight - 1);
		int y = screenY;
		g.setColor(5876190);
		g.fillRect(screenX, y, screenWidth, 12);
		y += 12;
		g.setColor(3315412);
		g.fillRect(screenX, y, screenWidth, 11);
		y += 11;
		g.setColor(4159242);
		g.fillRect(screenX, y, screenWidth, 2);
	}

	public final void update() {
		if (KeyState.currentAction == 8 || KeyState.currentAction == 99 || KeyState.currentAction == 98) {
			GameContext.screens[1] = null;
		}
	}

	public final void onHide() {
		GameContext.screens[1] = null;
	}

	public final void paintOverlay(Graphics g) {
		super.paintOverlay(g);
	}
}
