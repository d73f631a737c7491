package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text of a community screen; type tells cards apart (0 entry, 1 pager, 2 notice). Text with
 * line breaks takes one line a row.
 */
public class TextItem2 {

    public int type;

    public String text;

    public Font font;

    public int color;

    public int x;

    public int y;

    public int width;

    public int height;

    public int style;

    public Container parent;

    /** The screen that holds the item, for items outside containers. */
    BaseScreen screen;

    public TextItem2(int color, String text, Font font) {
        this.color = color;
        this.font = font;
        setText(text);
    }

    /**
     * Width is the widest line and height one font height a line plus 2. For example, two lines at
     * font height 16 give 34, and paint starts one pixel below y.
     */
    public void setText(String text) {
        this.text = text;
        String[] lines = UiHelper.split(text, '\n');
        width = 0;
        for (int i = 0; i < lines.length; i++) {
            width = Math.max(width, font.stringWidth(lines[i]));
        }
        height = lines.length * font.getHeight() + 2;
    }

    public void paint(Graphics g) {
        g.setFont(font);
        g.setColor(color);
        String[] lines = UiHelper.split(text, '\n');
        // Style 1 anchors each line at the middle of width with HCENTER. Any other style draws
        // from x.
        int lineX = style == 1 ? x + width / 2 : x;
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], lineX, y + 1 + i * font.getHeight(), Graphics.TOP | (style == 1 ? Graphics.HCENTER : Graphics.LEFT));
        }
    }

    public void paintHighlighted(Graphics g) {
        // The fixed light background covers the whole item before the text is drawn over it.
        g.setColor(0xc8d8f0);
        g.fillRect(x, y, width, height);
        paint(g);
    }

    public void paintGrid(Graphics g) {
        paint(g);
    }

    public void paintGridHighlighted(Graphics g) {
        paintHighlighted(g);
    }
}
