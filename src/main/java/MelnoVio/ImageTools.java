package MelnoVio;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * This Class is Used for resizing Images.
 */
final public class ImageTools implements CommandListener {

    /**
     * Integer percent, truncated, for example percentOf(250, 30) is 75.
     */
    public static int percentOf(final int size, final int perc) {
        final int distance = (size * perc) / 100;
        return distance;
    }

    /**
     * Nearest-neighbour resize; on any failure, out-of-memory included, the source image is
     * returned unchanged.
     */
    public static Image resizeImage(final Image src_i, final int size_w, final int size_h) {

        try {

            final int w = src_i.getWidth();
            final int[] im1D_src = new int[src_i.getWidth() * src_i.getHeight()];
            src_i.getRGB(im1D_src, 0, w, 0, 0, src_i.getWidth(), src_i.getHeight());
            final int[] im1D_dest = new int[size_w * size_h];
            final int w_src = src_i.getWidth();
            final int h_src = src_i.getHeight();
            final int w_dest = size_w;
            final int h_dest = size_h;

            for (int i = 0; i < h_dest; i++) {
                final int iw = i * w_dest;
                // Offset of the source row for destination row i, for example i=5, h_src=20,
                // h_dest=10 gives row 10 times w_src.
                final int jw = i * h_src / h_dest * w_src;
                for (int j = 0; j < w_dest; j++) {
                    final int x = j * w_src / w_dest;
                    im1D_dest[iw + j] = im1D_src[jw + x];
                }
            }

            final Image resizedImage = Image.createRGBImage(im1D_dest, w_dest, h_dest, true);
            return resizedImage;

        } catch (final Exception ex) {
            return src_i;
        } catch (final Error ex) {
            return src_i;
        }

    }

    public final void commandAction(final Command cmd, final Displayable dsip) {

    }
}
