package unnamed;

import javax.microedition.lcdui.game.Sprite;

/**
 * The sound item: four frames, the first two while flipped (sound on) and the last two while not,
 * each pair inactive then active.
 */
public final class FlippableSprite extends FrameSprite {

    private boolean flipped = false;

    public FlippableSprite(Sprite sprite) {
        super(sprite);
    }

    protected int getFrameIndex() {
        return (flipped ? 0 : 2) + super.getFrameIndex();
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
        setActive(isActive());
    }

    public boolean isFlipped() {
        return flipped;
    }
}
