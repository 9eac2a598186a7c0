/*
 * Tests the path from the splash to the menu using in-memory storage. It covers key and tap input,
 * the prompt's timing, which is read from the splash's paintCount, and closing the credits panel
 * on a 176 by 208 screen.
 */
package MelnoVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class StartTest {

    @Test
    public void theSplashGivesWayToTheMenuOnAKey() {
        Phone phone = Phone.start("memory");
        phone.waitFor("the splash", () -> phone.isCurrent("MelnoVio.SplashCanvas"));
        phone.key(Phone.FIRE);
        // The key arrives before the prompt is drawn, so the game screen must not appear yet.
        assertFalse("a key before the prompt does nothing", phone.isCurrent("MelnoVio.GameScreen"));
        // More than five repaints of the splash is taken as the sign that the prompt is showing.
        phone.waitFor("the prompt", () -> (Integer) phone.get(phone.current(), "paintCount") > 5);
        phone.key(Phone.FIRE);
        phone.waitForState(0);
        assertEquals("Bricks", phone.getStatic("unnamed.AppInfo", "name"));
        phone.stop();
    }

    @Test
    public void aTapOnTheSplashBringsTheMenu() {
        Phone phone = Phone.start("memory");
        phone.waitFor("the prompt", () -> phone.isCurrent("MelnoVio.SplashCanvas")
                && (Integer) phone.get(phone.current(), "paintCount") > 5);
        phone.tap(120, 160);
        phone.waitForState(0);
        // Gives the game loop time to start before its paused flag is read.
        Phone.pause(300);
        assertFalse("the game loop runs", (Boolean) phone.get(phone.get(phone.canvas(), "gameLoop"), "paused"));
        int selected = (Integer) phone.get(phone.menu(), "selected");
        phone.key(Phone.DOWN);
        // DOWN moves the menu selection by exactly one.
        assertEquals(selected + 1, phone.get(phone.menu(), "selected"));
        phone.stop();
    }

    @Test
    public void onANarrowScreenTheBackImageLeavesAPanel() {
        Phone phone = Phone.toMenu(Phone.start("memory", System.getProperty("midlet.jar"), 176, 208));
        phone.call(phone.canvas(), "showCreditsPanel", 0);
        phone.waitForState(1);
        // A tap near the bottom-right corner of the narrow screen closes the panel and returns to
        // state 0.
        phone.tap(170, 200);
        phone.waitForState(0);
        phone.stop();
    }
}
