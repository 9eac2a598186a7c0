/*
 * Wraps a Sprite as a two-state item: frame 0 while inactive and frame 1 while active, with
 * centring, visibility and hit-test helpers that pass through to the sprite's own position and
 * size. Subclasses may override getFrameIndex to choose other frames, and setActive applies the
 * choice at once.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class FrameSprite {

    protected final Sprite sprite;
    /**
     * Volatile, so a change made on one thread is seen by threads that call isActive or setActive.
     */
    private volatile boolean active = false;

    public FrameSprite(Sprite sprite) {
        this.sprite = sprite;
    }

    public final void setActive(boolean active) {
        this.active = active;
        // Calls the overridable getFrameIndex so subclasses decide which frame each state shows.
        sprite.setFrame(getFrameIndex());
    }

    protected int getFrameIndex() {
        return active ? 1 : 0;
    }

    public final boolean isActive() {
        return active;
    }

    public final boolean isVisible() {
        return sprite.isVisible();
    }

    public final void setVisible(boolean visible) {
        sprite.setVisible(visible);
    }

    public final int getHeight() {
        return sprite.getHeight();
    }

    public final int getX() {
        return sprite.getX();
    }

    public final void setCenter(int centerX, int centerY) {
        // Centres by subtracting half the width and height; with odd sizes, integer division puts
        // the sprite half a pixel left and up.
        sprite.setPosition(centerX - sprite.getWidth() / 2, centerY - sprite.getHeight() / 2);
    }

    public final void setPosition(int x, int y) {
        sprite.setPosition(x, y);
    }

    public final void setCenterX(int centerX) {
        sprite.setPosition(centerX - sprite.getWidth() / 2, sprite.getY());
    }

    public final boolean contains(int x, int y) {
        final int sX = sprite.getX();
        final int eX = (sprite.getX() + sprite.getWidth());
        final int sY = sprite.getY();
        final int eY = sprite.getY() + sprite.getHeight();
        // Strict comparisons leave the edges out: a sprite at x 10 with width 20 accepts x 11 to
        // 29 only.
        return x > sX && x < eX && y > sY && y < eY;
    }

    public final void paint(Graphics g) {
        sprite.paint(g);
    }
}
