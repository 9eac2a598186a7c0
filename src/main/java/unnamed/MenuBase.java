package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import MelnoVio.ImageLoader;

/**
 * A list of FrameSprite items with one selected item, which shows active. Keys move the selection
 * over the visible items; a press or drag selects the item under the point and a release on the
 * selected item activates it.
 */
public class MenuBase {

    private final FrameSprite[] items;
    private final MenuHost host;
    private int selected = 0;

    public MenuBase(int count, MenuHost host) {
        this.items = new FrameSprite[count];
        this.host = host;
    }

    public final void setItem(int index, FrameSprite item) {
        items[index] = item;
    }

    public final FrameSprite getItem(int index) {
        return items[index];
    }

    public final void setSelectedIndex(int index) {
        items[selected].setActive(false);
        selected = index;
        items[selected].setActive(true);
    }

    /**
     * A sprite of the given number of equal frames, stacked from top to bottom in the image; each
     * frame is scaled on its own so the sheet stays a whole multiple of the frame height.
     */
    public final Sprite loadImage(String path, int frames, double scale) {
        Image image = ImageLoader.getInstance().loadImage(path);
        int frameHeight = (int) (scale * (image.getHeight() / frames) + 0.5);
        image = ImageLoader.resample(image, (int) (scale * image.getWidth() + 0.5), frameHeight * frames);
        return new Sprite(image, image.getWidth(), frameHeight);
    }

    public void draw(Graphics g) {
        for (int i = 0; i < items.length; i++) {
            items[i].paint(g);
        }
    }

    public final void selectPrevious() {
        moveSelection(items.length - 1);
    }

    public final void selectNext() {
        moveSelection(1);
    }

    // Steps through the items, wrapping around, to the next visible one.
    private void moveSelection(int step) {
        int index = selected;
        do {
            index = (index + step) % items.length;
        } while (!items[index].isVisible() && index != selected);
        setSelectedIndex(index);
    }

    public final void activateSelected() {
        host.onMenuAction(selected);
    }

    /**
     * Type 0 is a press and 1 a drag, which select the visible item under the point; 2 is a
     * release, which activates the selected item when it is under the point.
     */
    public final void handlePointer(int type, int x, int y) {
        if (type == 2) {
            if (items[selected].contains(x, y)) {
                activateSelected();
            }
            return;
        }
        for (int i = 0; i < items.length; i++) {
            if (items[i].isVisible() && items[i].contains(x, y)) {
                setSelectedIndex(i);
                return;
            }
        }
    }
}
