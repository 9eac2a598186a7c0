package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * One brick: frames 2n and 2n + 1 of the sheet are a brick of colour n, whole and cracked.
 */
public final class Brick extends Sprite {

    public Brick(Image sheet, int width, int height) {
        super(sheet, width, height);
        defineReferencePixel(width / 2, height / 2);
    }
}
