package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An entry of a list that holds a small page of texts and actions; left and right pick the action.
 */
public final class CardWidget extends TextItem2 {

    public ListPage list;

    public CardWidget() {
        super(0, "", UiHelper.defaultFont);
    }

    public final void setList(ListPage list) {
        this.list = list;
        // The list takes the card's width, so width must be set first; the card's height follows
        // the list.
        list.setWidth(width);
        height = list.getHeight();
    }

    public final void paint(Graphics g) {
        list.paintAt(g, x, y);
    }

    public final void paintHighlighted(Graphics g) {
        // Background fill under the list marks the selected card.
        g.setColor(0xe8f0ff);
        g.fillRect(x, y, width, height);
        list.paintAt(g, x, y);
    }
}
