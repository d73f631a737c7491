/*
 * Shows an image as a card item: a TextItem2 with empty text, sized to the image and painted at
 * the item's place, 3 px below its top.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image among a card's items.
 */
public final class ImageItem extends TextItem2 {

    private Image image;

    public ImageItem(Image image) {
        super(0, "", UiHelper.defaultFont);
        this.image = image;
        this.width = image.getWidth();
        this.height = image.getHeight();
    }

    public final void paint(Graphics g) {
        g.drawImage(image, x, y + 3, Graphics.TOP | Graphics.LEFT);
    }
}
