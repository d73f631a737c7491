package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A row of a list: a label on the left and a small list of actions after it.
 */
public final class ListRow extends TextItem2 {

    public ListPage rowList = new ListPage();

    public ListRow(String label, String[] actions) {
        super(0, label, UiHelper.defaultFont);
        // The label is added as an item but not as an action, so it is never selected.
        rowList.append(new TextItem2(0, label, font));
        for (int i = 0; i < actions.length; i++) {
            TextItem2 action = new TextItem2(5876190, actions[i], font);
            rowList.append(action);
            // Shifted after append, so the next action follows this shifted x: consecutive items
            // sit 14 px apart.
            action.x += 10;
            rowList.actions.addElement(action);
        }
        // The row is as high as its page, padding included.
        height = rowList.getHeight();
    }

    public final void paint(Graphics g) {
        rowList.paintAt(g, x, y);
    }
}
