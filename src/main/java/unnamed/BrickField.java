package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.game.LayerManager;

/**
 * The grid of bricks of one level. A level is one int a cell, row by row: the brick's frame, or
 * -1 for no brick.
 */
public final class BrickField {

    public static final int COLUMNS = 7;
    public static final int ROWS = 8;

    private final Brick[] bricks = new Brick[COLUMNS * ROWS];
    private final GameContext assets;
    private final int left;
    private final int top;
    private final int brickWidth;
    private final int brickHeight;

    public BrickField(int width, int height, GameContext assets) {
        this.assets = assets;
        brickWidth = assets.bricks.getWidth() / 2;
        brickHeight = assets.bricks.getHeight() / 4;
        left = (width - COLUMNS * brickWidth) / 2;
        top = 2 * brickHeight;
    }

    /**
     * Takes the bricks left from the layers and adds those of the level.
     */
    public final void loadLevel(LayerManager layers, int[] level) {
        for (int i = 0; i < bricks.length; i++) {
            if (bricks[i] != null) {
                layers.remove(bricks[i]);
                bricks[i] = null;
            }
            if (level[i] >= 0) {
                bricks[i] = new Brick(assets.bricks, brickWidth, brickHeight);
                bricks[i].setFrame(level[i]);
                bricks[i].setPosition(left + i % COLUMNS * brickWidth, top + i / COLUMNS * brickHeight);
                layers.append(bricks[i]);
            }
        }
    }

    /**
     * Returns the brick the ball hits, after moving it to its next frame; a brick whose frame
     * turns even is broken and leaves the field, so the caller removes it from the layers.
     */
    public final Brick collideBall(BouncingSprite ball) {
        for (int i = 0; i < bricks.length; i++) {
            Brick brick = bricks[i];
            if (brick != null && ball.collidesWith(brick, false)) {
                brick.nextFrame();
                if (brick.getFrame() % 2 == 0) {
                    bricks[i] = null;
                }
                return brick;
            }
        }
        return null;
    }

    public final boolean isCleared() {
        for (int i = 0; i < bricks.length; i++) {
            if (bricks[i] != null) {
                return false;
            }
        }
        return true;
    }

    public final void writeState(DataOutputStream out) throws IOException {
        for (int i = 0; i < bricks.length; i++) {
            out.writeInt(bricks[i] == null ? -1 : bricks[i].getFrame());
        }
    }

    public final int[] readState(DataInputStream in) throws IOException {
        int[] level = new int[bricks.length];
        for (int i = 0; i < level.length; i++) {
            level[i] = in.readInt();
        }
        return level;
    }
}
