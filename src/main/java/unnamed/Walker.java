/*
 * A sprite cut from the plate image as ten stacked frames, with a scaled hit box narrower than the
 * frame and a reference pixel at its center. The horizontal moves step it at once, and the
 * accessors give the hit box in screen coordinates.
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

public final class Walker extends Sprite {

    private int speed;
    private int hitWidth;
    private int index;
    private GameContext context;

    public Walker(int index, GameContext context) {
        super(context.plate, context.plate.getWidth(), context.plate.getHeight() / 10);
        this.index = index;
        this.context = context;

        hitWidth = context.scale(59.0);

        updateCollisionRect();
        defineReferencePixel((int) (0.5 * getWidth() + 0.5), (int) (getHeight() * 0.5 + 0.5));
        speed = 0;
    }

    private void updateCollisionRect() {
        // Centers the hit width in the frame, then shifts it right by a scaled 7: a frame width of
        // 80, a hit width of 59 and a scale of 1 give 11 + 7 = 18.
        int collisionLeft = (int) (((getWidth() - hitWidth) * 0.5) + 0.5);
        collisionLeft += context.scale(7.0);
        final int collisionTop = context.scale(6.0);
        final int collisionWidth = hitWidth - context.scale(7.0);
        final int collisionHeight = getHeight();
        defineCollisionRectangle(collisionLeft, collisionTop, collisionWidth, collisionHeight);
    }

    public void moveLeft() {
        speed = -context.scale(4.0);
        move(speed, 0);
    }

    public void moveRight() {
        speed = context.scale(4.0);
        move(speed, 0);
    }

    public int getCollisionLeft() {
        return getX() + (int) (((getWidth() - hitWidth) * 0.5) + context.scale(7.0) + 0.5);
    }

    public int getCollisionRight() {
        // Inset by a scaled 7 on the left only, as in updateCollisionRect.
        return getCollisionLeft() + hitWidth - context.scale(7.0);
    }

    public int getCollisionTop() {
        return getY() + context.scale(6.0);
    }

    public int getHitWidth() {
        return hitWidth;
    }

    public void faceToward(int x) {
        // Sets an unscaled speed of 4 and does not move the sprite.
        speed = x < getRefPixelX() ? -4 : 4;
    }

    public void stopMoving() {
        speed = 0;
    }
}
