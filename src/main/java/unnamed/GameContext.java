/*
 * Loads and scales every game image once, using the scale passed to the constructor. A static flag
 * makes load do nothing until release clears it, whichever instance calls it. Sprite sheets are
 * resized per cell and then multiplied back up, so each sheet stays an exact multiple of its frame
 * count after rounding. release drops the references so the images can be collected, and the next
 * load reloads them.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import MelnoVio.GameScreen;
import MelnoVio.ImageLoader;
import MelnoVio.ImageTools;

public final class GameContext {
    /**
     * Static, so it is shared by every instance: the image fields are filled only by the instance
     * whose load runs while the flag is clear.
     */
    private static boolean initialized = false;

    public Image background;
    public Image ball;
    public Image ballHalf;
    public Image dashboard;
    public Image menuButton;
    public Image newGameButton;
    public Image gameOver;
    public Image plate;
    public Image bricks;
    public Image spark;
    public Image verticalWall;
    public Image horizontalWall;
    public String brickSound = "/brick.mp3";
    public String wallSound = "/wall.mp3";
    public String levelSound = "/level.mp3";
    public String buttonSound = "/button.mp3";
    public String deathSound = "/death.mp3";
    public String bonusLostSound = "/bonus_lost.mp3";
    private float scale = 1f;

    public GameContext(float scale) {

        this.scale = scale;
        load();
    }

    public final void release() {
        initialized = false;

        background = null;
        ball = null;
        ballHalf = null;
        dashboard = null;
        menuButton = null;
        newGameButton = null;
        gameOver = null;
        plate = null;
        bricks = null;
        spark = null;
        verticalWall = null;
        horizontalWall = null;
    }

    public final void load() {

        if (!initialized) {
            final ImageLoader loader = ImageLoader.getInstance();


            background = loader.loadScaledImage("/background.png", scale);
            System.out.println(" MainGameCanvas.displayWidth  " + GameScreen.screenWidth);
            System.out.println(" MainGameCanvas.displayHeight  " + GameScreen.screenHeight);
            System.out.println("Full Heiht is" + GameScreen.canvasHeight);
            // The background is then stretched to the full screen width and canvas height,
            // whatever the scale.
            background = ImageTools.resizeImage(background, GameScreen.screenWidth, GameScreen.canvasHeight);


            ball = loader.loadScaledImage("/ball.png", scale);
            ballHalf = ImageLoader.scaleImage(ball, 0.5f);
            dashboard = loader.loadScaledImage("/dashboard.png", scale);
            menuButton = loader.loadScaledImage("/menu_button.png", scale);
            newGameButton = loader.loadScaledImage("/new_game_button.png", scale);
            gameOver = loader.loadScaledImage("/game_over.png", scale);

            plate = loader.loadImage("/plate.png");
            // The plate sheet holds 10 rows: one row's height is scaled and multiplied by 10, so
            // every row stays the same whole number of pixels.
            plate = ImageLoader.resample(plate, scale(plate.getWidth()), scale(plate.getHeight() / 10) * 10);

            bricks = loader.loadImage("/bricks.png");
            // Two columns and four rows: with scale 1.5 and a 60 by 80 sheet, a cell of 30 by 20
            // becomes 45 by 30, giving 90 by 120.
            bricks = ImageLoader.resample(bricks, scale(bricks.getWidth() / 2) << 1, scale(bricks.getHeight() / 4) << 2);

            spark = loader.loadImage("/spark.png");
            // Twenty frames across, matching the division by 20 in AnimatedSprite; with scale 1.5
            // and width 400, each 20-pixel frame becomes 30, giving 600.
            spark = ImageLoader.resample(spark, scale(spark.getWidth() / 20) * 20, scale(spark.getHeight()));

            verticalWall = loader.loadImage("/vertical_wall.png");
            verticalWall = ImageLoader.resample(verticalWall, scale(verticalWall.getWidth() / 2) << 1, scale(verticalWall.getHeight()));

            horizontalWall = loader.loadImage("/horizontal_wall.png");
            horizontalWall = ImageLoader.resample(horizontalWall, scale(horizontalWall.getWidth()), scale(horizontalWall.getHeight() / 2) << 1);

            initialized = true;
        }
    }

    /**
     * Rounds half away from zero: with scale 1.5, 3 gives 4.5 and then 5, while -3 gives -4.5 and
     * then -5.
     */
    public final int scale(double value) {

        final double scaled = scale * value;

        if (scaled < 0) {
            return (int) (scaled - 0.5);
        } else {
            return (int) (scaled + 0.5);
        }
    }
}
