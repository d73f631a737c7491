/*
 * Items point back through parent, set by add, and screens become the listener through
 * setContainer. Selection changes go through setSelectedIndex, which clamps and lays out again;
 * layout moves items only in a vertical container, and paint highlights the selected item when
 * focused, or always in a grid, whose drawing is translated to the box's origin.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Items in a box with one selected. A vertical container stacks its items and scrolls to the
 * selected one; a grid (vertical false) keeps the positions given, relative to its box. Fire
 * reports the selection to the listener, and so does a step of a grid (tabs switch at once).
 */
public class Container {

    public Vector items = new Vector();

    public boolean focused;

    public boolean vertical = true;

    public boolean scrollable;

    public int selectedIndex = -1;

    public int x;

    public int y;

    public int width;

    public int height;

    public int innerWidth;

    public int contentHeight;

    public Font font = UiHelper.defaultFont;

    public BaseScreen listener;

    protected TextItem2 focusedItem;

    protected int lineStartX;

    protected int lineEndX;

    /**
     * How far the content is scrolled up; layout keeps the selected item in view and sets 0 when
     * everything fits.
     */
    private int scrollY;

    /** The items that can be selected. */
    Vector selectable() {
        return items;
    }

    public final void add(TextItem2 item) {
        item.parent = this;
        items.addElement(item);
    }

    public final void addItem(TextItem2 item) {
        add(item);
        layout();
    }

    public final void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.height = height;
        setWidth(width);
        layout();
    }

    public void setWidth(int width) {
        this.width = width;
        this.innerWidth = width - 4;
    }

    public final TextItem2 getSelectedItem() {
        Vector v = selectable();
        return selectedIndex >= 0 && selectedIndex < v.size() ? (TextItem2) v.elementAt(selectedIndex) : null;
    }

    public final void setSelectedIndex(int index) {
        // With 3 items, 7 becomes 2 and -5 becomes -1; an empty container always gives -1.
        selectedIndex = Math.max(-1, Math.min(index, selectable().size() - 1));
        layout();
    }

    public final void selectFirst() {
        setSelectedIndex(0);
    }

    /** Keeps the selection inside the selectable items. */
    public final void refreshSelection() {
        setSelectedIndex(Math.max(0, selectedIndex));
    }

    public void moveSelection() {
        int action = KeyState.currentAction;
        if (action == 8) {
            if (listener != null && getSelectedItem() != null) {
                listener.onSelect(this, selectedIndex);
            }
            return;
        }
        // Actions 1 and 6 are the MIDP up and down, 2 and 5 left and right; a vertical list
        // ignores left and right, a grid ignores up and down.
        int step = vertical ? (action == 6 ? 1 : action == 1 ? -1 : 0) : (action == 5 ? 1 : action == 2 ? -1 : 0);
        int old = selectedIndex;
        if (step != 0) {
            setSelectedIndex(Math.max(0, selectedIndex + step));
        }
        // A grid reports each change of selection at once, which is how tabs switch; a step
        // stopped at an edge changes nothing and reports nothing.
        if (!vertical && old != selectedIndex && listener != null) {
            listener.onSelect(this, selectedIndex);
        }
    }

    /** Lays the items out again, keeping the selection inside them; a focused list selects its first item. */
    public final void refresh() {
        if (selectedIndex >= selectable().size()) {
            selectedIndex = selectable().size() - 1;
        }
        if (focused && selectedIndex < 0) {
            selectedIndex = selectable().size() > 0 ? 0 : -1;
        }
        layout();
    }

    /** Stacks a vertical container's items below each other and scrolls the selected one into view. */
    public void layout() {
        if (!vertical) {
            return;
        }
        int top = 0;
        int selectedTop = -1;
        int selectedHeight = 0;
        for (int i = 0; i < items.size(); i++) {
            TextItem2 item = (TextItem2) items.elementAt(i);
            if (i == selectedIndex) {
                selectedTop = top;
                selectedHeight = item.height;
            }
            // Items sit 1 pixel apart, so contentHeight counts each height plus 1.
            top += item.height + 1;
        }
        contentHeight = top;
        // Selected item below the view: scroll so its bottom meets the box's bottom; top 90 and
        // height 20 in a 100 high box holding more gives scrollY 10.
        if (selectedTop >= 0 && selectedTop + selectedHeight - scrollY > height) {
            scrollY = selectedTop + selectedHeight - height;
        }
        // Selected item above the view: scroll its top to the box's top; when everything fits,
        // scrolling returns to 0.
        if (selectedTop >= 0 && selectedTop < scrollY || contentHeight <= height) {
            scrollY = contentHeight <= height ? 0 : selectedTop;
        }
        top = y - scrollY;
        for (int i = 0; i < items.size(); i++) {
            TextItem2 item = (TextItem2) items.elementAt(i);
            item.x = x + 2;
            item.y = top;
            top += item.height + 1;
        }
        lineStartX = x + 2;
        lineEndX = x + width - 2;
    }

    public void paint(Graphics g) {
        g.setClip(x, y, width, height);
        focusedItem = focused || !vertical ? getSelectedItem() : null;
        if (!vertical) {
            g.translate(x, y);
        }
        for (int i = 0; i < items.size(); i++) {
            TextItem2 item = (TextItem2) items.elementAt(i);
            // In a list, items wholly outside the box are skipped; a grid draws every item and
            // relies on the clip.
            if (!vertical || item.y + item.height >= y && item.y <= y + height) {
                paintItem(item, g);
            }
        }
        if (!vertical) {
            g.translate(-x, -y);
        }
    }

    public void paintItem(TextItem2 item, Graphics g) {
        if (vertical) {
            if (focusedItem == item) {
                item.paintHighlighted(g);
            } else {
                item.paint(g);
            }
        } else if (focusedItem == item) {
            item.paintGridHighlighted(g);
        } else {
            item.paintGrid(g);
        }
    }

    public void onShow() {
    }

    public void onHide() {
    }
}
