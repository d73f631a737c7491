package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The texts and actions inside a card: rows of texts, some of which are actions that left and right
 * step through; the selection indexes the actions.
 */
public final class ListPage extends Container {

    public int margin;

    public int paddingX;

    public int paddingY;

    public boolean showBorder = true;

    public Vector actions = new Vector();

    private int nextY;

    private TextItem2 last;

    /**
     * The selection moves only over actions, never over plain texts.
     */
    Vector selectable() {
        return actions;
    }

    /**
     * Empty: items keep the places they were given when added.
     */
    public final void layout() {
    }

    public final void setWidth(int cardWidth) {
        super.setWidth(cardWidth);
        // Margin and padding on both sides: a card 200 wide with margin 4 and padding 6 gives 180.
        // Call this before adding right or centred items, which read innerWidth.
        innerWidth = cardWidth - 2 * (margin + paddingX);
    }

    /** Replaces the page with one text, or with nothing. */
    public final void setText(String text) {
        items.removeAllElements();
        actions.removeAllElements();
        nextY = 0;
        last = null;
        // An empty text leaves an empty page, 2 * paddingY high.
        if (text.length() > 0) {
            addText(text, 0);
        }
    }

    /** A text on a row of its own. */
    public final TextItem2 addText(String text, int color) {
        TextItem2 item = new TextItem2(color, text, font);
        item.x = margin + paddingX;
        item.y = nextY + paddingY;
        return place(item);
    }

    /** A text at the right end of the last row. */
    public final TextItem2 addTextLine(String text, int color) {
        return addItemRight(new TextItem2(color, text, font));
    }

    /** Leaves 10 px at the right, as ChallengeListScreen moves its right-hand actions that far. */
    public final TextItem2 addItemRight(TextItem2 item) {
        // With margin 4, padding 6, innerWidth 180 and an item 30 wide, x = 4 + 6 + 180 - 30 - 10
        // = 160.
        item.x = margin + paddingX + innerWidth - item.width - 10;
        // It shares the last row; on an empty page it opens the first row.
        item.y = last == null ? nextY + paddingY : last.y;
        return place(item);
    }

    public final TextItem2 addCenteredText(String text, int color) {
        TextItem2 item = addText(text, color);
        item.x = margin + paddingX + (innerWidth - item.width) / 2;
        return item;
    }

    /** An item after the last one on its row. */
    public final TextItem2 append(TextItem2 item) {
        // A 4 px gap after the previous item.
        item.x = last == null ? margin + paddingX : last.x + last.width + 4;
        item.y = last == null ? nextY + paddingY : last.y;
        return place(item);
    }

    private TextItem2 place(TextItem2 item) {
        // The page's font replaces the item's own.
        item.font = font;
        add(item);
        last = item;
        // nextY is the lowest bottom so far, so items on the same row do not push it down.
        nextY = Math.max(nextY, item.y + item.height);
        return item;
    }

    public final int getHeight() {
        // Padding counts above and below the rows.
        return nextY + 2 * paddingY;
    }

    /** Paints the page at a card's place; the selected action is underlined while focused. */
    final void paintAt(Graphics g, int ox, int oy) {
        // The translation is undone at the end so the caller's origin is unchanged.
        g.translate(ox, oy);
        if (showBorder) {
            g.setColor(12703200);
            g.drawRect(margin, 0, width - 2 * margin - 1, getHeight() - 1);
        }
        TextItem2 selected = getSelectedItem();
        for (int i = 0; i < items.size(); i++) {
            TextItem2 item = (TextItem2) items.elementAt(i);
            if (focused && item == selected) {
                g.setColor(3315412);
                g.fillRect(item.x - 1, item.y, item.width + 2, item.height);
                // The selected item is painted white and its own colour is put back afterwards.
                int color = item.color;
                item.color = 0xffffff;
                item.paint(g);
                item.color = color;
            } else {
                item.paint(g);
            }
        }
        g.translate(-ox, -oy);
    }
}
