/*
 * Draws text wrapped to its box's width and scrolls it one line at a time. setText wraps and
 * splits the text into lines and resets top, the index of the first line shown. visibleLines
 * derives from the box height and the line pitch, and it bounds both scrolling and paint. Color,
 * spacing and style can be set at any time and take effect at the next paint.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text wrapped to its box that scrolls by a line.
 */
public final class MenuPanel {

    private String[] lines = new String[0];

    private Font font = Painter.defaultFont;

    private int x;

    private int y;

    private int width;

    private int height;

    private int color;

    private int spacing;

    private byte style;

    private int top;

    /** The last argument is the panel's kind and does not change its layout. */
    public final void setText(String text, Font font, int x, int y, int width, int height, int kind) {
        this.font = font;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.lines = UiHelper.split(UiHelper.wrapText(text, width, font), '\n');
        this.top = 0;
    }

    public final void setColor(int color) {
        this.color = color;
    }

    public final void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    /** Style 1 centres each line. */
    public final void setStyle(byte style) {
        this.style = style;
    }

    private int visibleLines() {
        // For a height of 100, a 16 px font and spacing 4, 100 / 20 gives 5 lines. The minimum of
        // 1 keeps a box shorter than one line showing a line.
        return Math.max(1, height / (font.getHeight() + spacing));
    }

    public final boolean canScrollUp() {
        return top > 0;
    }

    public final boolean canScrollDown() {
        // With 8 lines and 5 visible, top can reach 3, where 3 + 5 == 8 stops scrolling down.
        return top + visibleLines() < lines.length;
    }

    public final void scrollUp() {
        if (canScrollUp()) {
            top--;
        }
    }

    public final void scrollDown() {
        if (canScrollDown()) {
            top++;
        }
    }

    public final void paint(Graphics g) {
        g.setFont(font);
        g.setColor(color);
        int lineY = y;
        for (int i = top; i < lines.length && i < top + visibleLines(); i++) {
            if (style == 1) {
                // Centering anchors each line at the middle of the box width.
                g.drawString(lines[i], x + width / 2, lineY, Graphics.TOP | Graphics.HCENTER);
            } else {
                g.drawString(lines[i], x, lineY, Graphics.TOP | Graphics.LEFT);
            }
            lineY += font.getHeight() + spacing;
        }
    }
}
