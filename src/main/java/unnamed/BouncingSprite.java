package unnamed;

import javax.microedition.lcdui.game.Sprite;

/**
 * The ball. It moves by (dx, dy) each update, y growing downward. bounceX turns it away from
 * something on side X: bounceDown sends it up, bounceLeft sends it right.
 */
public final class BouncingSprite extends Sprite {

    private int dx;
    private int dy;

    public BouncingSprite(GameContext context) {
        super(context.ball);
        defineReferencePixel(getWidth() / 2, getHeight() / 2);
    }

    public final void update() {
        move(dx, dy);
    }

    public final void bounceUp() {
        dy = Math.abs(dy);
    }

    public final void bounceDown() {
        dy = -Math.abs(dy);
    }

    public final void bounceLeft() {
        dx = Math.abs(dx);
    }

    public final void bounceRight() {
        dx = -Math.abs(dx);
    }

    /**
     * Adds to the horizontal speed in the direction it already has.
     */
    public final void accelerateX(int amount) {
        dx += dx < 0 ? -amount : amount;
    }

    public final void setDx(int dx) {
        this.dx = dx;
    }

    public final void setDy(int dy) {
        this.dy = dy;
    }

    public final int getDx() {
        return dx;
    }

    public final int getDy() {
        return dy;
    }
}
