package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The view's shake: an impulse sets the offsets, which its own timer swings back and forth and
 * damps to 0.
 */
public final class MotionDamper extends TimerTask {

    public int velocityX;
    public int velocityY;

    public MotionDamper() {
        new Timer().schedule(this, 0, 50);
    }

    public final void applyImpulse(int dx, int dy) {
        velocityX = dx;
        velocityY = dy;
    }

    public final void run() {
        velocityX = -velocityX * 3 / 4;
        velocityY = -velocityY * 3 / 4;
    }
}
