/*
 * Holds one animation image together with its delay value.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class ImageFrame {

	public Image image;
    public int delay;

    public ImageFrame(Image image, int delay) {
        this.image = image;
        this.delay = delay;
    }
 }
