/*
 * Static helpers shared by the community screens: device fonts, splitting and wrapping text,
 * turning the server's millisecond strings into MM-dd HH:mm, read marks kept as one RMS record per
 * message id, notice and pager cards built from ListPage and CardWidget, and drawing backgrounds,
 * frames and the soft-key bar. loadReadMarks maps each marked id to its record id, which is the
 * key deleteReadMark later needs. Store failures are only logged, so callers get an empty or
 * partial table instead of an exception.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Fonts, text wrapping, time format, the read marks kept in RMS, list helpers and drawing of the
 * community.
 */
public final class UiHelper {

    public static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    public static final Font buttonFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    public static final Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);

    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /** The RMS store of read marks: one record a message id. */
    private static final String MARKS = "readmarks";

    public static void log(String text) {
        System.out.println(text);
    }

    /**
     * Splits on every separator and keeps empty pieces: "a\n\nb" gives "a", "", "b". A text with
     * no separator gives one piece, and a trailing separator gives an empty last piece. A null
     * text throws.
     */
    public static String[] split(String text, char separator) {
        Vector parts = new Vector();
        int start = 0;
        // Each search starts at start, just past the last separator found, and the loop ends when
        // none is left.
        for (int i = text.indexOf(separator); i >= 0; i = text.indexOf(separator, start)) {
            parts.addElement(text.substring(start, i));
            start = i + 1;
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /** Breaks a text into lines no wider than width; existing line breaks stay. */
    public static String wrapText(String text, int width, Font font) {
        // Adds up char widths along the current line and may break between any two chars, not only
        // at spaces. A break is inserted before a char only if it would overflow a line that
        // already holds something, so a char wider than width still gets a line of its own. For
        // example, with width 20 and chars 8 wide, the line reaches 16 after two chars; the third
        // would make 24, so a break goes before it and the line restarts at 8.
        StringBuffer out = new StringBuffer();
        int lineWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int w = font.charWidth(c);
            // A newline already in the text resets the count and is copied through, so existing
            // breaks stay.
            if (c == '\n') {
                lineWidth = 0;
            } else if (lineWidth + w > width && lineWidth > 0) {
                out.append('\n');
                lineWidth = w;
            } else {
                lineWidth += w;
            }
            out.append(c);
        }
        return out.toString();
    }

    /** Milliseconds since 1970, as sent by the server, shown as MM-dd HH:mm. */
    public static String formatTime(String millis) {
        // Calendar.getInstance uses the device's default time zone. A string that is not a number
        // makes Long.parseLong throw NumberFormatException.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(Long.parseLong(millis)));
        return two(c.get(Calendar.MONTH) + 1) + "-" + two(c.get(Calendar.DAY_OF_MONTH)) + " " + two(c.get(Calendar.HOUR_OF_DAY))
                + ":" + two(c.get(Calendar.MINUTE));
    }

    /**
     * Pads 0 to 9 with a leading zero, so 7 becomes "07".
     */
    private static String two(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    /** Message id to the record id of its mark. */
    public static Hashtable loadReadMarks() {
        Hashtable marks = new Hashtable();
        try {
            // Passing true creates the store on first use, so a fresh install gives an empty
            // table.
            RecordStore store = RecordStore.openRecordStore(MARKS, true);
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            while (records.hasNextElement()) {
                int recordId = records.nextRecordId();
                // The key is the record decoded as UTF-8 and the value is its record id. If two
                // records hold the same id, the one enumerated later wins.
                marks.put(new String(store.getRecord(recordId), "UTF-8"), new Integer(recordId));
            }
            records.destroy();
            store.closeRecordStore();
        } catch (Exception e) {
            log("read marks: " + e);
        }
        return marks;
    }

    /**
     * Each call appends a new record without looking for an existing one, so saving the same id
     * twice stores two records.
     */
    public static void saveReadMark(String id) {
        try {
            RecordStore store = RecordStore.openRecordStore(MARKS, true);
            byte[] data = id.getBytes("UTF-8");
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {
            log("save mark: " + e);
        }
    }

    public static void deleteReadMark(int recordId) {
        try {
            RecordStore store = RecordStore.openRecordStore(MARKS, true);
            store.deleteRecord(recordId);
            store.closeRecordStore();
        } catch (Exception e) {
            log("delete mark: " + e);
        }
    }

    /** A card that only shows a notice (type 2). */
    public static CardWidget createNoticeItem(int width, byte margin, String text) {
        // The page is set on the card both before and after the text is added. The wrap uses
        // page.innerWidth as it stands after the first setList, and the text is drawn in grey.
        CardWidget card = new CardWidget();
        card.type = 2;
        card.width = width;
        ListPage page = new ListPage();
        page.margin = margin;
        page.showBorder = false;
        card.setList(page);
        page.addText(wrapText(text, page.innerWidth, page.font), 0x808080);
        card.setList(page);
        return card;
    }

    public static CardWidget createEmptyItem(int width, byte margin) {
        return createNoticeItem(width, margin, "暂无内容");
    }

    /** The pager card (type 1): page index of count, with "上一页" and "下一页". */
    public static void addPager(Container list, int screenWidth, int pageCount, int pageIndex) {
        // The borderless page puts "上一页" first and "下一页" second in page.actions, so back is action
        // 0 and forward is action 1. The centred label reads pageIndex/pageCount, e.g. "2/5". The
        // margin is screenWidth/40, which is 6 on a 240-pixel screen.
        CardWidget card = new CardWidget();
        card.type = 1;
        card.width = list.innerWidth;
        ListPage page = new ListPage();
        page.margin = screenWidth / 40;
        page.paddingY = 2;
        page.showBorder = false;
        card.setList(page);
        page.addText("上一页", 5876190);
        // lastElement is the text item that addText has just made, so it becomes the back action.
        page.actions.addElement(page.items.lastElement());
        page.addItemRight(new TextItem2(5876190, "下一页", page.font));
        page.actions.addElement(page.items.lastElement());
        page.addCenteredText(pageIndex + "/" + pageCount, 0).y = 2;
        page.setSelectedIndex(0);
        card.setList(page);
        list.addItem(card);
    }

    public static void addLabel(ListPage page, String text, int width, int color) {
        page.addText(wrapText(text, width, page.font), color);
    }

    /** A screen-sized image of one colour; alpha is in ten-thousandths. */
    public static Image createBackground(int color, int alpha, int width, int height) {
        int[] argb = new int[width * height];
        // Alpha is scaled from 0–10000 to 0–255 and moved into the top byte, while the colour's
        // own top byte is masked off. For example, 5000 gives 5000*255/10000 = 127, i.e. 0x7F.
        int pixel = (alpha * 255 / 10000) << 24 | color & 0xffffff;
        for (int i = 0; i < argb.length; i++) {
            argb[i] = pixel;
        }
        return Image.createRGBImage(argb, width, height, true);
    }

    public static void drawFrame(Graphics g, int color, int x, int y, int width, int height) {
        g.setColor(color);
        // drawRect covers width+1 pixels, hence the -1 and -3. The two nested rectangles make a
        // 2-pixel border that stays inside width by height.
        g.drawRect(x, y, width - 1, height - 1);
        g.drawRect(x + 1, y + 1, width - 3, height - 3);
    }

    public static boolean isInRect(int px, int py, int x, int y, int width, int height) {
        // The rectangle is half-open: x=10 with width 5 covers 10 to 14, and the right and bottom
        // edges are excluded.
        return px >= x && px < x + width && py >= y && py < y + height;
    }

    /** The labels of the soft keys on the bottom bar. */
    public static void drawSoftKeyText(Graphics g, String left, String right) {
        int width = KeyState.displayWidth;
        int height = KeyState.displayHeight;
        g.setFont(defaultFont);
        g.setColor(3315412);
        // A 22-pixel bar along the bottom; the labels sit 2 pixels above the bottom edge and 4
        // pixels in from each side.
        g.fillRect(0, height - 22, width, 22);
        g.setColor(0xffffff);
        g.drawString(left, 4, height - 2, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(right, width - 4, height - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }
}
