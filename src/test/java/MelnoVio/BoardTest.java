/*
 * Drives one game per test through the real canvas, reading the board's and ball's fields by
 * reflection through Phone. Each test starts at the menu, fires New Game and waits for the canvas
 * to settle in state 3. Rule tests pause the game loop and call throwBall, which places the ball,
 * sets its speed and runs one updateState, so each assert sees a single step. Tests that need the
 * loop to move on, such as a level change or a new game, call resumeLoop first. Input tests send
 * keys and touches and wait for the loop to react.
 */
package MelnoVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The board as the canvas joins it, at 240x320: 240 by 288, the pad's top at y 260, level 1's
 * lowest bricks from y 140 to 160, seven columns 30 wide from x 15. Rules are stepped by the
 * canvas's own updateState with the game loop paused.
 */
public class BoardTest {

    private Phone phone;
    private Object board;
    private Object ball;

    @Before
    public void newGame() {
        // FIRE at the menu activates the selected item, which MenuTest shows is New Game at first.
        phone = Phone.atMenu("memory");
        phone.key(Phone.FIRE);
        phone.waitForState(3);
        board = phone.board();
        ball = phone.get(board, "ball");
    }

    @After
    public void stop() {
        phone.stop();
    }

    /**
     * Undoes pauseLoop on the same gameLoop object; it is needed before waiting on anything only
     * the running loop produces.
     */
    private void resumeLoop() {
        phone.call(phone.get(phone.canvas(), "gameLoop"), "resumeLoop");
    }

    private int dx() {
        return (Integer) phone.call(ball, "getDx");
    }

    private int dy() {
        return (Integer) phone.call(ball, "getDy");
    }

    /**
     * getSize counts the board's layers, so a broken brick shows as one fewer while a crack leaves
     * the count unchanged.
     */
    private int layers() {
        return (Integer) phone.call(board, "getSize");
    }

    private int padX() {
        return (Integer) phone.call(phone.get(board, "pad"), "getRefPixelX");
    }

    @Test
    public void aNewGameHasFiveLivesLevelOneAndTheBallOnThePad() {
        assertEquals(5, phone.lives());
        assertEquals(1, phone.get(board, "score"));
        // 28 counts the non-null entries in the brick field's array.
        assertEquals(28, phone.bricksLeft());
        assertTrue((Boolean) phone.get(board, "ballOnPad"));
    }

    @Test
    public void theBoardLeavesTheClipAsItFoundItForTheBackImage() {
        Graphics g = Image.createImage(240, 320).getGraphics();
        phone.call(phone.canvas(), "paint", g);
        // Painting onto a fresh 240x320 image must end with the clip still the full 320 rows, so
        // whatever is drawn after the board is not cut off.
        assertEquals(320, g.getClipHeight());
    }

    @Test
    public void leftAndRightHeldMoveThePad() {
        int start = padX();
        phone.hold(Phone.LEFT);
        // A 300 ms hold lets the running loop move the pad; only the direction of the change is
        // checked.
        Phone.pause(300);
        phone.letGo(Phone.LEFT);
        int left = padX();
        assertTrue(left < start);
        phone.hold(Phone.RIGHT);
        Phone.pause(300);
        phone.letGo(Phone.RIGHT);
        assertTrue(padX() > left);
    }

    @Test
    public void aFingerPullsThePadAndItsReleaseLaunchesTheBall() {
        phone.press(40, 200);
        // The pad follows the finger over loop ticks, so the test polls until its reference x is
        // within 1 pixel of 40.
        phone.waitFor("the pad under the finger", () -> Math.abs(padX() - 40) <= 1);
        phone.release(40, 200);
        assertFalse((Boolean) phone.get(board, "ballOnPad"));
    }

    @Test
    public void fireLaunchesTheBall() {
        phone.key(Phone.FIRE);
        assertFalse((Boolean) phone.get(board, "ballOnPad"));
    }

    @Test
    public void theBallBouncesOffTheCeilingTheWallsAndThePad() {
        phone.pauseLoop();
        // y 4 moving up 5 meets the ceiling within one update; the bounce flips dy to 5 and the
        // ceiling sprite shows frame 1.
        phone.throwBall(100, 4, 0, -5);
        assertEquals(5, dy());
        assertEquals(1, phone.call(phone.get(board, "ceiling"), "getFrame"));
        // x 4 moving left and x 226 moving right meet the walls of the 240-wide board, each
        // flipping dx and setting that wall's frame to 1.
        phone.throwBall(4, 220, -5, 5);
        assertEquals(5, dx());
        assertEquals(1, phone.call(phone.get(board, "leftWall"), "getFrame"));
        phone.throwBall(226, 220, 5, 5);
        assertEquals(-5, dx());
        assertEquals(1, phone.call(phone.get(board, "rightWall"), "getFrame"));
        // the ball's centre 20 pixels right of the pad's sends it up and to the right
        phone.throwBall(padX() + 14, 252, 0, 5);
        // The pad turns the fall into dy -5, and the off-centre hit gives dx 2 where the ball came
        // in with dx 0.
        assertEquals(-5, dy());
        assertEquals(2, dx());
    }

    @Test
    public void aBrickCracksOnItsFirstHitAndBreaksOnItsSecond() {
        phone.pauseLoop();
        int layers = layers();
        // x 108 lies in the column from 105 to 135, and y 162 moving up 5 enters the lowest
        // bricks, which end at y 160.
        phone.throwBall(108, 162, 0, -5);
        assertEquals(5, dy());
        // A first hit only cracks the brick: the ball bounces, yet no layer or brick goes.
        assertEquals(layers, layers());
        assertEquals(28, phone.bricksLeft());
        phone.throwBall(108, 162, 0, -5);
        assertEquals(layers - 1, layers());
        assertEquals(27, phone.bricksLeft());
    }

    @Test
    public void clearingTheLastBrickLoadsTheNextLevelAndAfterTheTwentySecondTheFirst() {
        phone.pauseLoop();
        // The field now holds only the cracked brick this throw breaks, so one hit clears the
        // level.
        phone.leaveOneBrick();
        // From score 22 the clear must bring score to 23, refill 28 bricks and put the ball back
        // on the pad.
        phone.set(board, "score", 22);
        phone.throwBall(108, 162, 0, -5);
        resumeLoop();
        phone.waitFor("the next level", () -> (Integer) phone.get(board, "score") == 23);
        // Waiting for state 3 again lets the level transition finish before the field is counted.
        phone.waitForState(3);
        assertEquals(28, phone.bricksLeft());
        assertTrue((Boolean) phone.get(board, "ballOnPad"));
    }

    @Test
    public void aFallenBallCostsALifeAndTheLastEndsTheGameUntilTheLeftSoftKey() {
        phone.pauseLoop();
        // y 300 is below the pad's top at 260, so the update counts the ball as fallen.
        phone.throwBall(100, 300, 0, 5);
        assertEquals(4, phone.lives());
        assertTrue((Boolean) phone.get(board, "ballOnPad"));
        for (int i = 0; i < 3; i++) {
            phone.throwBall(100, 300, 0, 5);
        }
        assertEquals(1, phone.lives());
        phone.throwBall(100, 300, 0, 5);
        assertEquals(0, phone.lives());
        phone.key(Phone.FIRE);
        // With no lives left, a throw from y 100 with dy 5 must leave the ball at y 100, even
        // after FIRE.
        phone.throwBall(100, 100, 0, 5);
        assertEquals("a game over holds the ball", 100, phone.call(ball, "getY"));
        resumeLoop();
        // The left soft key starts a new game on the same board object with five lives again.
        phone.key(Phone.LEFT_SOFT);
        phone.waitForState(3);
        assertEquals(5, phone.lives());
        assertSame(board, phone.board());
    }

    @Test
    public void aTapOnTheNewGameButtonAfterTheGameIsOverStartsANewGame() {
        // Emptying the life icons makes lives() read 0, ending the game without a fall, before the
        // tap on the new game button at the bottom left.
        phone.call(phone.get(board, "lifeIcons"), "removeAllElements");
        phone.tap(20, 315);
        phone.waitFor("a new game", () -> phone.lives() == 5);
        phone.waitForState(3);
    }

    @Test
    public void theRightSoftKeyOrATapOnTheMenuButtonGoBackToTheMenu() {
        phone.key(Phone.RIGHT_SOFT);
        phone.waitForState(0);
        phone.key(Phone.FIRE);
        phone.waitForState(3);
        // After RIGHT_SOFT and FIRE brought the game back, a tap at (200, 280) must return to the
        // menu as well.
        phone.tap(200, 280);
        phone.waitForState(0);
    }
}
