/*
 * Tests the menu on the running game canvas, reaching its fields and the static fields of the
 * jar's classes by reflection through Phone. Each test starts a fresh phone already at the menu in
 * state 0, moves with keys or touches, and waits for the state a choice leads to: 1 for a panel, 3
 * for a game. Panels are checked through CreditsPanel's static state and text, and sound through
 * AudioPlayer's static enabled flag.
 */
package MelnoVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The menu on the real canvas at 240x320: with Resume hidden the items stand 27 pixels apart from
 * y 48, from x 60 to 180; with Resume shown, from y 64.
 */
public class MenuTest {

    private Phone phone;

    @Before
    public void start() {
        phone = Phone.atMenu("memory");
    }

    @After
    public void stop() {
        phone.stop();
    }

    private int selected() {
        return (Integer) phone.get(phone.menu(), "selected");
    }

    private String panelText() {
        // The panel keeps its text split into lines; joining them with spaces must give back the
        // whole constant.
        String[] lines = (String[]) phone.get(phone.getStatic("unnamed.CreditsPanel", "text"), "lines");
        return String.join(" ", lines);
    }

    private void open(int item) {
        // DOWN wraps past the last item and skips the hidden Resume, as the next test shows.
        while (selected() != item) {
            phone.key(Phone.DOWN);
        }
        phone.key(Phone.FIRE);
    }

    @Test
    public void upAndDownMoveTheSelectionPastTheHiddenResume() {
        // New Game, item 1, is selected first; UP wraps to item 6, and two DOWNs go 6, 1, 2, never
        // landing on 0.
        assertEquals(1, selected());
        phone.key(Phone.UP);
        assertEquals(6, selected());
        phone.key(Phone.DOWN);
        phone.key(Phone.DOWN);
        assertEquals(2, selected());
    }

    @Test
    public void descriptionShowsTheGameDescriptionInThePanel() {
        open(2);
        phone.waitForState(1);
        // Each panel kind sets its own value of CreditsPanel's static state.
        assertEquals(2, phone.getStatic("unnamed.CreditsPanel", "state"));
        assertEquals(GameConstants.description, panelText());
    }

    @Test
    public void helpShowsTheInstructionsInThePanel() {
        open(3);
        phone.waitForState(1);
        assertEquals(1, phone.getStatic("unnamed.CreditsPanel", "state"));
        assertEquals(GameConstants.instructions, panelText());
    }

    @Test
    public void aTapOnInfoShowsTheManifestsNameVersionAndVendor() {
        // (195 - 48) / 27 rounds down to 5, the Info item, and x 120 lies within 60 to 180.
        phone.tap(120, 195);
        phone.waitForState(1);
        assertEquals(0, phone.getStatic("unnamed.CreditsPanel", "state"));
        assertEquals("Bricks", phone.getStatic("unnamed.AppInfo", "name"));
        assertEquals("Version 1.0", phone.getStatic("unnamed.AppInfo", "version"));
        assertEquals("Northwind Games", phone.getStatic("unnamed.AppInfo", "vendor"));
    }

    @Test
    public void aDragSelectsTheItemUnderTheFingerAndAReleaseOffItActivatesNothing() {
        // By the same spacing, y 140 gives (140 - 48) / 27 = 3 and y 195 gives 5.
        phone.press(120, 140);
        assertEquals(3, selected());
        phone.drag(120, 195);
        assertEquals(5, selected());
        // x 10 is left of the items' 60, so the release activates nothing and the menu stays in
        // state 0.
        phone.release(10, 195);
        Phone.pause(300);
        assertEquals(0, phone.state());
    }

    @Test
    public void theRightSoftKeyOrTheBackImageLeaveAPanel() {
        open(5);
        phone.waitForState(1);
        phone.key(Phone.RIGHT_SOFT);
        phone.waitForState(0);
        open(5);
        phone.waitForState(1);
        // (230, 310) falls on the back image in the bottom right corner.
        phone.tap(230, 310);
        phone.waitForState(0);
    }

    @Test
    public void theSoundItemTurnsSoundOffAndOnAgain() {
        Object item = phone.call(phone.menu(), "getItem", 4);
        Object sprite = phone.get(item, "sprite");
        // Sound starts on, so this activation turns it off: the static flag, isSoundOn and sprite
        // frame 3 change together, and FIRE again brings back frame 1.
        open(4);
        assertEquals(false, phone.getStatic("unnamed.AudioPlayer", "enabled"));
        assertEquals(false, phone.call(phone.menu(), "isSoundOn"));
        assertEquals(3, phone.call(sprite, "getFrame"));
        phone.key(Phone.FIRE);
        assertEquals(true, phone.getStatic("unnamed.AudioPlayer", "enabled"));
        assertEquals(1, phone.call(sprite, "getFrame"));
    }

    @Test
    public void newGameSlidesInAFreshGame() {
        phone.key(Phone.FIRE);
        phone.waitForState(3);
        Object board = phone.board();
        assertEquals(5, phone.call(phone.get(board, "lifeIcons"), "size"));
        assertEquals(1, phone.get(board, "score"));
        assertTrue((Boolean) phone.get(board, "ballOnPad"));
    }

    @Test
    public void resumeIsShownAfterAGameAndBringsItBackAsItWasLeft() {
        phone.key(Phone.FIRE);
        phone.waitForState(3);
        phone.key(Phone.FIRE);
        // The ball is launched before RIGHT_SOFT leaves for the menu with the game kept.
        phone.key(Phone.RIGHT_SOFT);
        phone.waitForState(0);
        assertTrue((Boolean) phone.call(phone.call(phone.menu(), "getItem", 0), "isVisible"));
        // Resume, item 0, is now shown and selected, so FIRE resumes instead of starting anew.
        assertEquals(0, selected());
        Object board = phone.board();
        phone.key(Phone.FIRE);
        phone.waitForState(3);
        assertSame(board, phone.board());
        assertFalse("the ball launched before stays in play", (Boolean) phone.get(board, "ballOnPad"));
    }

    @Test
    public void exitWithTheAdFlowOffEndsTheMidletAtOnce() {
        // Exit is item 6; the test waits for the MIDlet's destroyed flag, then checks the emulator
        // no longer reports it as current.
        open(6);
        phone.waitFor("the MIDlet to end", () -> phone.destroyed());
        assertNotSame(phone.midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
    }
}
