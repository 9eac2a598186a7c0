/*
 * Checks that a game in progress survives in MicroEmulator's file record stores across a stop and
 * a fresh start. Before each test, the @Before hook deletes the emulator's directory under
 * user.home, so every test begins with no stores. Each test then has a first Phone play or write a
 * record and stop, and a second Phone, started at the menu, checks what the menu and the resumed
 * board show. The records helper counts the records in a named store, and resumeShown reads
 * whether the first menu item is visible.
 */
package MelnoVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

/**
 * The saved game, through the file record stores that MicroEmulator keeps under user.home.
 */
public class SaveTest {

    @Before
    public void forgetSavedGames() {
        // Without this, a snapshot left by an earlier test would make the resume entry appear.
        delete(new File(System.getProperty("user.home"), ".microemulator"));
    }

    private static void delete(File file) {
        // listFiles gives null for a plain file or a missing path, which ends the recursion;
        // children go first because a directory must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    private static boolean resumeShown(Phone phone) {
        return (Boolean) phone.call(phone.call(phone.menu(), "getItem", 0), "isVisible");
    }

    /** Drops the ball past the bottom once, then breaks one brick with two hits. */
    private static void loseALifeAndABrick(Phone phone) {
        phone.pauseLoop();
        phone.throwBall(100, 300, 0, 5);
        // The same upward throw twice, because the brick needs two hits to break.
        phone.throwBall(108, 162, 0, -5);
        phone.throwBall(108, 162, 0, -5);
    }

    @Test
    public void hidingTheCanvasKeepsTheGameInPlayAsOneRecord() {
        Phone phone = Phone.atMenu("file");
        // Putting another displayable on the screen hides the canvas; the wait then passes only
        // once the store holds exactly one record.
        Display.getDisplay(phone.midlet).setCurrent(new Form("elsewhere"));
        phone.waitFor("the snapshot", () -> records("GameSnapshot") == 1);
        phone.stop();
    }

    private static int records(String name) {
        try {
            // Passing false makes a missing store throw rather than be created; the exception is
            // rethrown unchecked so it can leave the lambda.
            RecordStore store = RecordStore.openRecordStore(name, false);
            int n = store.getNumRecords();
            store.closeRecordStore();
            return n;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void afterARestartResumeBringsBackTheSavedLivesLevelAndBricks() {
        Phone first = Phone.atMenu("file");
        first.key(Phone.FIRE);
        first.waitForState(3);
        loseALifeAndABrick(first);
        // A new game starts with 5 lives and 28 bricks, as the unreadable-snapshot test shows, so
        // one lost ball and one broken brick give 4 and 27.
        assertEquals(4, first.lives());
        assertEquals(27, first.bricksLeft());
        first.stop();

        Phone again = Phone.atMenu("file");
        assertTrue(resumeShown(again));
        // The resume entry is the one preselected, at index 0.
        assertEquals(0, again.get(again.menu(), "selected"));
        again.key(Phone.FIRE);
        again.waitForState(3);
        assertEquals(4, again.lives());
        assertEquals(1, again.get(again.board(), "score"));
        assertEquals(27, again.bricksLeft());
        again.stop();
    }

    @Test
    public void aGameLeftWhileTheNextLevelSlidesInResumesOnTheNextLevel() {
        Phone first = Phone.atMenu("file");
        first.key(Phone.FIRE);
        first.waitForState(3);
        first.pauseLoop();
        first.leaveOneBrick();
        first.throwBall(108, 162, 0, -5);
        // With the loop paused, calling updateState directly applies the cleared board, so the
        // snapshot is taken with 0 bricks left.
        first.call(first.canvas(), "updateState");
        assertEquals(0, first.bricksLeft());
        first.stop();

        Phone again = Phone.atMenu("file");
        again.key(Phone.FIRE);
        again.waitForState(3);
        assertEquals(2, again.get(again.board(), "score"));
        // The resumed game is on the next level, which has 35 bricks, with the ball resting on the
        // pad.
        assertEquals(35, again.bricksLeft());
        assertTrue((Boolean) again.get(again.board(), "ballOnPad"));
        again.stop();
    }

    @Test
    public void anUnreadableSnapshotStartsANewGame() throws Exception {
        Phone first = Phone.start("file");
        first.waitFor("the splash", () -> first.isCurrent("MelnoVio.SplashCanvas"));
        RecordStore store = RecordStore.openRecordStore("GameSnapshot", true);
        // A five-byte record that the game cannot read back as a snapshot.
        store.addRecord(new byte[] {0, 0, 0, 3, 0}, 0, 5);
        store.closeRecordStore();
        first.stop();

        Phone again = Phone.atMenu("file");
        assertFalse(resumeShown(again));
        // A fresh game: 5 lives, 28 bricks, and no resume entry.
        assertEquals(5, again.lives());
        assertEquals(28, again.bricksLeft());
        again.stop();
    }
}
