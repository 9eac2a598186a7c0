/*
 * Provides a nearest-neighbour image scaler and a percentage helper; commandAction is empty.
 */
package MelnoVio;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * This Class is Used for resizing Images.
 */
final public class ImageTools implements CommandListener {

    public static int percentOf(final int size, final int perc) {
        // Integer division truncates, so percentOf(45, 10) is 4.
        return (size * perc) / 100;
    }

    public static Image resizeImage(final Image source, final int width, final int height) {

        try {

            final int srcWidth = source.getWidth();
            final int srcHeight = source.getHeight();
            final int[] srcPixels = new int[srcWidth * srcHeight];
            source.getRGB(srcPixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);
            final int[] destPixels = new int[width * height];

            for (int i = 0; i < height; i++) {
                final int iw = i * width;
                // Offset of the source row for destination row i, for example i=5, srcHeight=20,
                // height=10 gives row 10 times srcWidth.
                final int jw = i * srcHeight / height * srcWidth;
                for (int j = 0; j < width; j++) {
                    // Picks the source column by truncation; for example, j=3, srcWidth 20, width
                    // 10 takes column 6.
                    final int x = j * srcWidth / width;
                    destPixels[iw + j] = srcPixels[jw + x];
                }
            }

            return Image.createRGBImage(destPixels, width, height, true);

        } catch (final Exception ex) {
            // On any exception or Error, such as running out of memory for the pixel arrays, the
            // original image is returned unscaled.
            return source;
        } catch (final Error ex) {
            return source;
        }

    }

    public final void commandAction(final Command cmd, final Displayable dsip) {

    }
}
