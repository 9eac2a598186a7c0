/*
 * Builds a vertical menu of seven sprite items that slides sideways between an off-screen left
 * position and the center. Each scroll call moves the shared center x part of the way there and
 * repositions every item, so callers repeat it until it returns false. The vertical layout stacks
 * the items below the ad area and is redone whenever the first item is shown or hidden.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import MelnoVio.GameScreen;

/**
 * Menu screen with game options.
 * Scrolls in from left to right.
 */
public final class MenuScreen extends MenuBase implements MenuControl {

    private int leftX;
    private int centerX;
    private int currentX;
    private int startY;

    private final FlippableSprite soundToggle;

    public MenuScreen(int x, int y, int width, MenuHost host, double scale) {
        super(7, host);

        setItem(0, new FrameSprite(loadImage("/resume.png", 2, scale)));
        setItem(1, new FrameSprite(loadImage("/new_game.png", 2, scale)));
        setItem(2, new FrameSprite(loadImage("/disc.png", 2, scale)));
        setItem(3, new FrameSprite(loadImage("/help.png", 2, scale)));
        // Loaded with four frames, unlike the other items; its flipped state holds the sound
        // setting.
        soundToggle = new FlippableSprite(loadImage("/sounds.png", 4, scale));
        setItem(4, soundToggle);
        setItem(5, new FrameSprite(loadImage("/info.png", 2, scale)));
        setItem(6, new FrameSprite(loadImage("/exit.png", 2, scale)));

        centerX = x + width / 2;
        // One full width left of center: with x 0 and width 240, the center is 120 and the left is
        // -120.
        leftX = centerX - width;
        currentX = leftX;

        FrameSprite first = getItem(0);
        startY = GameScreen.adHeight + first.getHeight();
        updateItemPositions();
        layoutItems();

        setSelectedIndex(1);
    }

    public void draw(Graphics g) {
        super.draw(g);
    }

    public void enableSound(boolean enabled) {
        soundToggle.setFlipped(enabled);
    }

    public boolean isSoundOn() {
        return soundToggle.isFlipped();
    }

    public boolean scrollForward() {
        int distance = currentX - centerX;
        // Keeps 80 percent of the remaining gap, truncated to an int. From -240 the gap goes to
        // -192, and a small gap reaches 0 after a few calls.
        distance *= 0.8;
        currentX = centerX + distance;
        updateItemPositions();
        return (distance != 0);
    }

    public boolean scrollBack() {
        int distance = currentX - leftX;
        distance *= 0.8;
        currentX = leftX + distance;
        updateItemPositions();
        return (distance != 0);
    }

    private void updateItemPositions() {
        for (int i = 0; i < 7; i++) {
            FrameSprite item = getItem(i);
            item.setCenterX(currentX);
        }
    }

    private void layoutItems() {
        int y = startY;

        FrameSprite first = getItem(0);
        if (!first.isVisible()) {
            // When the first item is hidden, the stack starts half its height higher, and the
            // hidden item still takes a slot in the loop.
            y -= first.getHeight() / 2;
        }

        for (int i = 0; i < 7; i++) {
            FrameSprite item = getItem(i);
            item.setPosition(item.getX(), y);
            // Each item overlaps the one above by 5 pixels.
            y += item.getHeight() - 5;
        }
    }

    public void hideResume() {
        getItem(0).setVisible(false);
        layoutItems();
    }

    public void showResume() {
        getItem(0).setVisible(true);
        setSelectedIndex(0);
        layoutItems();
    }
}
