/*
 * Shows a centred panel of nine buttons in a 3x3 grid as an overlay in GameContext.screens[1]. The
 * constructor sizes the panel from the screen, builds and places the buttons, and installs the
 * grid container. update moves the selection within the grid. Choosing an enabled button sets
 * GameContext.game.state. Each exit path in this class clears screens[1] and resets the soft keys
 * of screens[0].
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenuScreen extends BaseScreen {
	/**
	 * Indexed in step with GameContext.menuEnabled and with the index-to-state mapping in
	 * onSelect, so all three must keep the same order.
	 */
	private static String[] MENU_LABELS = { "排行", "成就", "挑战", "好友", "动态", "消息", "逛逛", "设置", "分享" };
	/**
	 * Static, so every construction replaces the array that all instances share.
	 */
	private static ButtonItem[] menuItems;
	private Container menu;

	private int panelX;
	private int panelY;
	private int panelWidth;
	private int panelHeight;
	private int headerHeight = 12;
	private int padding = 4;
	private int contentY = 0;

	private static Image backgroundImage = null;

	public MainMenuScreen() {
		// Sets the soft keys of the underlying screen and pauses 100 ms before building the
		// layout.
		GameContext.screens[0].softKeys = new String[] { "返回", "" };
		try {
			Thread.sleep(100L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		setLayout((byte) 5);
		areaX = screenX;
		areaY = screenY;
		areaWidth = screenWidth;
		areaHeight = screenHeight;

		contentY = panelY + headerHeight;
		// The panel is 115 pixels high and five sixths of the screen wide, centred in the area.
		// For example, a 240-wide screen gives panelWidth 200 and panelX = areaX + 20.
		panelHeight = 115;
		panelWidth = screenWidth * 5 / 6;
		panelX = areaX + (screenWidth - panelWidth) / 2;
		panelY = areaY + (areaHeight - panelHeight) / 2;

		menu = new Container();
		menu.vertical = false;

		menuItems = new ButtonItem[9];
		Font font = KeyState.displayWidth > 200 ? UiHelper.largeFont : UiHelper.smallFont;
		for (int i = 0; i < menuItems.length; i++) {
			menuItems[i] = new ButtonItem(MENU_LABELS[i], font, font.stringWidth(MENU_LABELS[i]));
			menuItems[i].style = 2;
			menuItems[i].height = 21;
			menuItems[i].enabled = GameContext.menuEnabled[i];
			menu.add(menuItems[i]);
		}

		// 3x3 grid: each row holds three buttons
		int itemWidth = (panelWidth - (padding << 1) - 9 - 9 - 12 - 12) / 3;
		for (int i = 0; i < menuItems.length; i++) {
			TextItem2 item = menuItems[i];
			item.x = 9 + 12 * (i % 3) + itemWidth * (i % 3);
			item.width = itemWidth;
			// contentY advances by padding plus one button height at i = 3 and i = 6. With height
			// 21 and padding 4, the rows sit at contentY, +25 and +50.
			if (i % 3 == 0 && i > 0) {
				contentY += padding + menuItems[i - 1].height;
			}
			item.y = contentY;
		}
		// Adds the last row's height so contentY ends as the total grid height, which is used for
		// both the container bounds and its contentHeight.
		contentY += padding + menuItems[2].height;

		menu.setBounds(panelX + padding, panelY + headerHeight, panelWidth - (padding << 1), contentY);
		menu.contentHeight = contentY;
		menu.setSelectedIndex(4);

		setContainer(menu);
	}

	public final void paint(Graphics g) {
		if (backgroundImage == null) {
			// Built once on first paint and kept in a static field, so later instances reuse it.
			backgroundImage = UiHelper.createBackground(0, 5000, screenWidth, screenHeight);
		}
		g.setClip(screenX, screenY, screenWidth, screenHeight);
		g.drawImage(backgroundImage, screenX, screenY, Graphics.TOP | Graphics.LEFT);

		g.setColor(12703200);
		g.fillRect(panelX, panelY, panelWidth, panelHeight);
		UiHelper.drawFrame(g, 3052756, panelX, panelY, panelWidth, panelHeight);

		g.setColor(0);
	}

	private static void updateSoftKeys() {
		// The right soft key depends on whether the screen under the overlay is a GameScreen.
		if (GameContext.screens[0] instanceof GameScreen) {
			GameContext.screens[0].softKeys = new String[] { "菜单", "返回游戏" };
		} else {
			GameContext.screens[0].softKeys = new String[] { "菜单", "上一级" };
		}
	}

	public final void update() {
		super.update();
		if (KeyState.currentAction == 99) {
			GameContext.screens[1] = null;
			updateSoftKeys();
		} else {
			switch (KeyState.currentAction) {
			// Navigation on indices 0 to 8. Action 1 moves up a row except from the top row.
			// Action 6 moves down except from the bottom row. Actions 2 and 5 step back or forward
			// within a row but stop at columns 0 and 2.
			case 1:
				if (menu.selectedIndex >= 3) {
					menu.setSelectedIndex(menu.selectedIndex - 3);
				}

				return;
			case 2:
				if (menu.selectedIndex != 0 && menu.selectedIndex != 3 && menu.selectedIndex != 6) {
					menu.setSelectedIndex(menu.selectedIndex - 1);
				}

				return;
			case 3:
			case 4:
			case 7:
			default:
				return;
			case 5:
				if (menu.selectedIndex != 2 && menu.selectedIndex != 5 && menu.selectedIndex != 8) {
					menu.setSelectedIndex(menu.selectedIndex + 1);
				}

				return;
			case 6:
				if (menu.selectedIndex < 6) {
					menu.setSelectedIndex(menu.selectedIndex + 3);
				}

				return;
			case 8:
				menu.moveSelection();
				return;
			}
		}
	}

	public final void onSelect(Object src, int id) {
		// Selections of disabled buttons are ignored. The cast holds because the constructor adds
		// only ButtonItems to menu.
		if (src == menu && ((ButtonItem) menu.getSelectedItem()).enabled) {
			GameContext.screens[1] = null;
			// The index to state mapping is not sequential. For example, index 3 gives state 5,
			// index 4 gives state 0 and index 8 gives state 10.
			switch (menu.selectedIndex + 1) {
			case 1:
				GameContext.game.state = 1;
				break;
			case 2:
				GameContext.game.state = 2;
				break;
			case 3:
				GameContext.game.state = 3;
				break;
			case 4:
				GameContext.game.state = 5;
				break;
			case 5:
				GameContext.game.state = 0;
				break;
			case 6:
				GameContext.game.state = 6;
				break;
			case 7:
				GameContext.game.state = 7;
				break;
			case 8:
				GameContext.game.state = 8;
				break;
			case 9:
				GameContext.game.state = 10;
				break;
			}
			updateSoftKeys();
		}
	}

	public final void paintOverlay(Graphics g) {
		super.paintOverlay(g);
	}

	public final void onShow() {
		super.onShow();
	}

	public final void onHide() {
		super.onHide();
	}

	public final void onPointerPressed() {
		// A tap in the bottom-left strip closes the overlay just like action 99. The strip is 25
		// pixels high and as wide as the "菜单" label plus 20.
		if (UiHelper.isInRect(KeyState.pointerX, KeyState.pointerY, 0, KeyState.displayHeight - 25,
				UiHelper.defaultFont.stringWidth("菜单") + 20, 25)) {
			GameContext.screens[1] = null;
			updateSoftKeys();
		}
	}
}
