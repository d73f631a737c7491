/*
 * Manages a list whose rows may each hold an inner list (ListRow or CardWidget) and hands focus
 * and selection between the outer list and the selected row's inner list. moveSelection takes
 * focus away from the old row's inner list, lets the Container move the outer selection, then
 * gives focus to the new row's inner list and nudges its index on actions 2 and 5. onShow and
 * onHide clear the inner selection of the selected row. paintItem draws vertical lists with a
 * separator between items and grid lists with the grid painters.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ItemList extends Container {
	/**
	 * The type of the selected item picks the path. ListRow and CardWidget rows follow the same
	 * steps; any other item only steps the outer index by one on actions 6 and 1.
	 */
	public final void moveSelection() {
		ListRow nextRow;
		Object obj = getSelectedItem();
		if (obj instanceof ListRow) {
			ListRow row;
			if ((row = (ListRow) getSelectedItem()) != null) {
				// The row being left loses focus. If it has no inner selection, it gets its first
				// entry selected so it still shows a valid choice.
				row.rowList.focused = false;
				if (row.rowList.selectedIndex < 0) {
					row.rowList.selectFirst();
				}
			}
			super.moveSelection();
			if ((obj = getSelectedItem()) instanceof ListRow && (nextRow = (ListRow) obj) != null) {
				nextRow.rowList.focused = true;
				// After the outer move, action 2 lowers and action 5 raises the new row's inner
				// index by one, and refreshSelection applies the new value.
				if (KeyState.currentAction == 2) {
					nextRow.rowList.selectedIndex -= 1;
					nextRow.rowList.refreshSelection();
				} else if (KeyState.currentAction == 5) {
					nextRow.rowList.selectedIndex += 1;
					nextRow.rowList.refreshSelection();
				}
			}
		} else if (obj instanceof CardWidget) {
			CardWidget card;
			if ((card = (CardWidget) getSelectedItem()) != null) {
				card.list.focused = false;
				if (card.list.selectedIndex < 0) {
					card.list.selectFirst();
				}
			}
			super.moveSelection();
			// Re-reading the selection after super.moveSelection matters, because the move may
			// land on a row of another type, which is then left unfocused.
			if ((obj = getSelectedItem()) instanceof CardWidget && (card = (CardWidget) obj) != null) {
				card.list.focused = true;
				if (KeyState.currentAction == 2) {
					card.list.selectedIndex -= 1;
					card.list.refreshSelection();
				} else if (KeyState.currentAction == 5) {
					card.list.selectedIndex += 1;
					card.list.refreshSelection();
				}
			}
		} else {
			if (KeyState.currentAction == 6) {
				setSelectedIndex(selectedIndex + 1);
			} else if (KeyState.currentAction == 1) {
				setSelectedIndex(selectedIndex - 1);
			}
		}
	}

	public final void onShow() {
		updateSelection();
		super.onShow();
	}

	public final void onHide() {
		updateSelection();
		super.onHide();
	}

	/**
	 * Setting the inner index to -1 leaves no inner entry highlighted while the screen is shown or
	 * hidden. The next moveSelection then calls selectFirst for that row.
	 */
	private void updateSelection() {
		TextItem2 item = getSelectedItem();
		if (item == null) {
			return;
		}

		if (item instanceof CardWidget) {
			CardWidget card = (CardWidget) item;
			card.list.setSelectedIndex(-1);
		} else if (item instanceof ListRow) {
			ListRow row = (ListRow) item;
			row.rowList.setSelectedIndex(-1);
		}
	}

	public final void paintItem(TextItem2 item, Graphics g) {
		g.setFont(font);
		if (vertical) {
			if (focusedItem == item) {
				item.paintHighlighted(g);
			} else {
				item.paint(g);
			}

			// Finds the item's position by identity. An item not found in items keeps index -1, is
			// not treated as last, and so still gets a separator.
			boolean isLast = false;
			int len = items.size();
			if (len != 0) {
				int index = -1;
				for (int i = 0; i < len; i++) {
					if (item == items.elementAt(i)) {
						index = i;
						break;
					}
				}
				isLast = index == len - 1;
			}

			// separator line below every item except the last one
			if (!isLast) {
				int color = g.getColor();
				g.setColor(12703200);
				g.drawLine(lineStartX, item.y + item.height, lineEndX, item.y + item.height);
				g.setColor(color);
			}
		} else if (focusedItem == item) {
			item.paintGridHighlighted(g);
		} else {
			item.paintGrid(g);
		}
	}
}
