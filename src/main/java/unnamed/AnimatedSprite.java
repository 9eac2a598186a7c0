/*
 * A sprite strip of 20 equal frames laid out side by side, driven by a timer that runs an
 * AnimationTask every 50 ms from construction onward. playAt places it, stores the step it moves
 * by on each tick, rewinds to frame 0 and shows it, and the static accessors expose that step to
 * other classes in the package.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class AnimatedSprite extends Sprite {

    private Timer timer;
    private int stepX;
    private int stepY;

    public AnimatedSprite(Image image) {
        // Frame width is one twentieth of the strip width, so the image width should be a multiple
        // of 20.
        super(image, image.getWidth() / 20, image.getHeight());
        stepX = 0;
        stepY = 0;
        final int i = image.getHeight() / 2;
        // The reference point is half the image height on both axes, which is the frame centre
        // when frames are square.
        defineReferencePixel(i, i);
        timer = new Timer();
        timer.schedule(new AnimationTask(this), 0, 50);
    }

    public final void playAt(int x, int y, int stepX, int stepY) {

        setPosition(x, y);
        this.stepX = stepX;
        this.stepY = stepY;
        setFrame(0);
        setVisible(true);
    }

    static int getStepX(AnimatedSprite sprite) {
        return sprite.stepX;
    }

    static int getStepY(AnimatedSprite sprite) {
        return sprite.stepY;
    }
}
