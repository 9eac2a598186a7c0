package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The view's shake: an impulse sets the offsets, which its own timer swings back and forth and
 * damps to 0.
 */
public final class MotionDamper extends TimerTask {

    public int offsetX;
    public int offsetY;

    public MotionDamper() {
        new Timer().schedule(this, 0, 50);
    }

    public final void applyImpulse(int dx, int dy) {
        offsetX = dx;
        offsetY = dy;
    }

    public final void run() {
        offsetX = -offsetX * 3 / 4;
        offsetY = -offsetY * 3 / 4;
    }
}
