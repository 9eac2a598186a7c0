package unnamed;

import java.util.TimerTask;

/**
 * Moves a shown particle by the two offsets playAt stored and steps its frame, hiding it after
 * the last one.
 */
final class AnimationTask extends TimerTask {

    private final AnimatedSprite sprite;

    AnimationTask(AnimatedSprite sprite) {
        this.sprite = sprite;
    }

    public final void run() {
        if (sprite.isVisible()) {
            sprite.move(AnimatedSprite.getStepX(sprite), AnimatedSprite.getStepY(sprite));
            if (sprite.getFrame() == sprite.getFrameSequenceLength() - 1) {
                sprite.setVisible(false);
            } else {
                sprite.nextFrame();
            }
        }
    }
}
