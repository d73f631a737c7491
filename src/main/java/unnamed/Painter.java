package unnamed;

import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image cache and drawing helpers of the game.
 */
public final class Painter {

    public static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    private static final Hashtable cache = new Hashtable();

    private static final Random random = new Random();

    /** Loads an image once; a missing resource gives a 1x1 image so painting goes on. */
    public static Image loadImage(String path) {
        // Keyed by the path as given, so "a.png" and "/a.png" are cached apart though they load
        // the same resource.
        Image image = (Image) cache.get(path);
        if (image == null) {
            try {
                image = Image.createImage(path.startsWith("/") ? path : "/" + path);
            } catch (Exception e) {
                UiHelper.log("no image " + path);
                image = Image.createImage(1, 1);
            }
            cache.put(path, image);
        }
        return image;
    }

    public static void clearCache() {
        cache.clear();
    }

    public static void drawImage(Graphics g, Image image, int x, int y, int anchor) {
        // Anchor 0 stands for top-left, since 0 is not a valid Graphics anchor.
        g.drawImage(image, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }

    public static void drawRegion(Graphics g, Image image, int sx, int sy, int width, int height, int transform, int x,
            int y, int anchor) {
        if (width > 0 && height > 0) {
            // The region is clipped to the image, as drawRegion rejects a source area outside it.
            g.drawRegion(image, sx, sy, Math.min(width, image.getWidth() - sx), Math.min(height, image.getHeight() - sy),
                    transform, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
        }
    }

    public static void drawBackground(Graphics g, String path) {
        drawImage(g, loadImage(path), 0, 0, 0);
    }

    public static void fillScreen(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(0, 0, DisplayInfo.getInstance().getWidth(), DisplayInfo.getInstance().getHeight());
    }

    /**
     * Draws a number from a strip of digit glyphs 0 to 9; with signed set the strip holds an 11th
     * glyph drawn before a negative number.
     */
    public static void drawNumber(Graphics g, Image strip, boolean signed, int value, int x, int y, int anchor) {
        int glyphs = signed ? 11 : 10;
        // A strip 110 px wide gives 11 px glyphs unsigned and 10 px glyphs signed.
        int width = strip.getWidth() / glyphs;
        int height = strip.getHeight();
        String digits = String.valueOf(Math.abs(value));
        if (signed && value < 0) {
            digits = "-" + digits;
        }
        int total = width * digits.length();
        if ((anchor & Graphics.HCENTER) != 0) {
            // Three 11 px digits are 33 px wide, so a centred number starts 16 px left of x.
            x -= total / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= total;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= height / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= height;
        }
        for (int i = 0; i < digits.length(); i++) {
            char c = digits.charAt(i);
            int glyph = c == '-' ? 10 : c - '0';
            drawRegion(g, strip, glyph * width, 0, width, height, 0, x + i * width, y, 0);
        }
    }

    /** True when the key bits hold any key of the mask. */
    public static boolean hasKey(int keyCode, int mask) {
        return (keyCode & mask) != 0;
    }

    /** A random number from min to max, both included. */
    public static int randomInt(int min, int max) {
        // The remainder can be negative; abs maps it to 0..max-min. With min 1 and max 6 the
        // result is 1 to 6.
        return min + Math.abs(random.nextInt() % (max - min + 1));
    }
}
