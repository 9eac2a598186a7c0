/*
 * End-to-end checks of the ad flows, run in the emulator against an AdServer on a loopback port.
 * serve points the JVM's HTTP proxy at that port so the game's requests reach it. Each test starts
 * a Phone with the memory store, optionally on a copy of the jar with a chosen IOF manifest
 * attribute. It then waits on screens by reading fields such as ticks, loading, skippable and
 * adUrl, and fires commands as soft keys would. URLs the MIDlet asks the device to open are
 * captured from emulator messages into a shared list. stop ends both phone and server, so each
 * test sets up both.
 */
package MelnoVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

import adserver.AdServer;

/**
 * The ad flows with the ad server stand-in on a loopback port, which the JVM's HTTP proxy points
 * the game's own ad host at.
 */
public class AdsTest {

    /**
     * The emulator's message text when the MIDlet asks the device to handle a URL; the rest of the
     * text is the URL.
     */
    private static final String PREFIX = "MIDlet requests that the device handle the following URL: ";
    /**
     * A Vector, which is synchronized, since the listener adds URLs while tests read them. It is
     * static and never cleared, so a URL opened in an earlier test still counts.
     */
    private static final List<String> opened = new Vector<>();
    private AdServer server;
    private Phone phone;

    @BeforeClass
    public static void listenForOpenedUrls() {
        Message.addListener((level, title, text, thrown) -> {
            if (text.startsWith(PREFIX)) {
                opened.add(text.substring(PREFIX.length()));
            }
        });
    }

    @After
    public void stop() {
        phone.stop();
        server.stop();
    }

    /** Starts the ad server stand-in answering the ads switch with the given word. */
    private void serve(String adsEnabled) throws IOException {
        // Port 0 lets the system pick a free port; the server answers the ads switch with the
        // given word.
        server = new AdServer(0, adsEnabled);
        // These are JVM-wide properties, so each test sets them again through serve.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    /** A copy of the game's jar whose manifest gives IOF the value iof, or leaves it out for null. */
    private static String jar(String iof) throws IOException {
        // The copy sits next to the original jar, named after the value, so null gives
        // iof-null.jar.
        File copy = new File(new File(System.getProperty("midlet.jar")).getParentFile(), "iof-" + iof + ".jar");
        try (JarFile jar = new JarFile(System.getProperty("midlet.jar"))) {
            Manifest manifest = jar.getManifest();
            if (iof == null) {
                manifest.getMainAttributes().remove(new Attributes.Name("IOF"));
            } else {
                manifest.getMainAttributes().putValue("IOF", iof);
            }
            // JarOutputStream writes the edited manifest itself.
            try (JarOutputStream out = new JarOutputStream(new FileOutputStream(copy), manifest)) {
                for (JarEntry entry : Collections.list(jar.entries())) {
                    // META-INF entries are skipped, since the old manifest would be a second
                    // manifest entry.
                    if (!entry.getName().startsWith("META-INF/")) {
                        // A fresh entry carrying only the name, so size and compression are set
                        // again on write.
                        out.putNextEntry(new JarEntry(entry.getName()));
                        InputStream in = jar.getInputStream(entry);
                        for (int b; (b = in.read()) != -1;) {
                            out.write(b);
                        }
                    }
                }
            }
        }
        return copy.getPath();
    }

    /** Waits for the ad with its commands: AdScreen sets its command listener after adding them. */
    private Displayable shownAd() {
        phone.waitFor("an ad", () -> phone.isCurrent("unnamed.AdScreen") && phone.get(phone.current(), "listener") != null);
        return phone.current();
    }

    /**
     * Gives the screen's command of that label, as its soft key does; it waits for it, as the
     * ad's second delivery takes the commands off and adds them again.
     */
    private void command(Displayable screen, String label) {
        // The one-slot array lets the lambda hand the match out.
        Command[] found = {null};
        phone.waitFor("the command " + label, () -> {
            for (Object command : (Vector<?>) phone.call(screen, "getCommands")) {
                if (((Command) command).getLabel().equals(label)) {
                    found[0] = (Command) command;
                }
            }
            return found[0] != null;
        });
        // Calls the command action through the display, as a soft key press would.
        MIDletBridge.getMIDletAccess(phone.midlet).getDisplayAccess().commandAction(found[0], screen);
    }

    private String storedCheckAdd() throws Exception {
        // Reads the stored CheckADD value through reflection on the MIDlet's own class.
        return (String) phone.type("MelnoVio.RecordStorage").getMethod("getValue", String.class).invoke(null, "CheckADD");
    }

    private void waitForOpened(String url) {
        phone.waitFor(url + " to open", () -> opened.contains(url));
    }

    @Test
    public void withIofNoTheAdShowsAndClickOpensItsUrlAndSkipGoesOnThroughTheSplash() throws Exception {
        // With the switch saying No and IOF No, the ad shows. Click opens its URL, Skip reaches a
        // skippable splash, and the canvas's ad manager ends up disabled.
        serve("No");
        phone = Phone.start("memory", jar("No"));
        Displayable ad = shownAd();
        command(ad, "Click");
        waitForOpened((String) phone.get(ad, "adUrl"));
        command(ad, "Skip");
        phone.waitFor("the skippable splash", () -> phone.isCurrent("MelnoVio.SplashCanvas")
                && (Boolean) phone.get(phone.current(), "skippable"));
        phone.call(phone.midlet, "callMainCanvas");
        phone.waitForState(0);
        assertFalse("the ad flow turns the canvas's ads off", (Boolean) phone.get(phone.get(phone.canvas(), "adManager"), "enabled"));
    }

    @Test
    public void withIofNoAndNoServerTheAdScreenGoesStraightOn() throws Exception {
        // The server is stopped at once, so connections to the proxy port are refused and the ad
        // screen moves on.
        serve("Yes");
        server.stop();
        phone = Phone.start("memory", jar("No"));
        phone.waitFor("the skippable splash", () -> phone.isCurrent("MelnoVio.SplashCanvas")
                && (Boolean) phone.get(phone.current(), "skippable"));
    }

    @Test
    public void anAdThatNeverComesTimesOutAndGoesOn() throws Exception {
        serve("Yes");
        server.stop();
        // The silent socket accepts connections but never answers, so the ad keeps loading past
        // two ticks. CounterTask gives up after 20 ticks of 500 ms, after which the splash turns
        // skippable.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            phone = Phone.start("memory", jar("No"));
            phone.waitFor("Getting Add", () -> phone.isCurrent("unnamed.AdScreen") && (Integer) phone.get(phone.current(), "ticks") > 2);
            assertTrue((Boolean) phone.get(phone.current(), "loading"));
            phone.waitFor("the skippable splash", () -> phone.isCurrent("MelnoVio.SplashCanvas")
                    && (Boolean) phone.get(phone.current(), "skippable"));
        }
    }

    /**
     * Started on the default jar; the splash must keep painting while the switch has no answer.
     * Once the try block closes the socket, the splash turns skippable.
     */
    @Test(timeout = 30000)
    public void theSplashTicksWhileTheSwitchIsSlowToAnswer() throws Exception {
        serve("No");
        server.stop();
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            phone = Phone.start("memory");
            phone.waitFor("the splash", () -> phone.isCurrent("MelnoVio.SplashCanvas") && (Integer) phone.get(phone.current(), "paintCount") > 2);
        }
        phone.waitFor("the skippable splash", () -> (Boolean) phone.get(phone.current(), "skippable"));
    }

    @Test
    public void aYesFromTheSwitchIsStoredAndTheAdLeadsStraightToTheGame() throws Exception {
        // A Yes is stored under CheckADD, and skipping the ad goes straight to the game in state
        // 0.
        serve("Yes");
        phone = Phone.start("memory");
        Displayable ad = shownAd();
        assertEquals("Yes", storedCheckAdd());
        command(ad, "Skip");
        phone.waitForState(0);
    }

    @Test
    public void aNoFromTheSwitchMakesTheSplashSkippable() throws Exception {
        serve("No");
        phone = Phone.start("memory");
        phone.waitFor("the skippable splash", () -> phone.isCurrent("MelnoVio.SplashCanvas")
                && (Boolean) phone.get(phone.current(), "skippable"));
        assertEquals("", storedCheckAdd());
    }

    @Test
    public void withoutIofTheSwitchIsAskedAsWithIofYes() throws Exception {
        serve("No");
        // With no IOF attribute, the switch is asked; its No leads to the skippable splash.
        phone = Phone.start("memory", jar(null));
        phone.waitFor("the skippable splash", () -> phone.isCurrent("MelnoVio.SplashCanvas")
                && (Boolean) phone.get(phone.current(), "skippable"));
    }

    /**
     * Reaches the game with the ad flow on, then presses UP to move the selection that callers
     * fire.
     */
    private void toExitWithTheAdFlowOn() throws Exception {
        phone = Phone.start("memory", jar("No"));
        command(shownAd(), "Skip");
        phone.waitFor("the splash", () -> phone.isCurrent("MelnoVio.SplashCanvas"));
        phone.call(phone.midlet, "callMainCanvas");
        phone.waitForState(0);
        phone.key(Phone.UP);
    }

    @Test
    public void exitWithTheAdFlowOnShowsTheExitAdWhoseExitLeaves() throws Exception {
        serve("No");
        toExitWithTheAdFlowOn();
        phone.key(Phone.FIRE);
        Displayable exitAd = shownAd();
        assertFalse(phone.destroyed());
        command(exitAd, "Exit");
        phone.waitFor("the MIDlet to end", () -> phone.destroyed());
    }

    @Test
    public void exitWithTheAdFlowOnLeavesWhenTheExitAdFails() throws Exception {
        serve("No");
        toExitWithTheAdFlowOn();
        // The server stops before FIRE, so the exit ad cannot load and the MIDlet ends anyway.
        server.stop();
        phone.key(Phone.FIRE);
        phone.waitFor("the MIDlet to end", () -> phone.destroyed());
    }

    private void toBannersFromTheServer() throws Exception {
        serve("No");
        phone = Phone.atMenu("memory");
        // Waits until both banner URLs carry the server's click prefix.
        phone.waitFor("both banners from the server", () -> ((String) phone.getStatic("MelnoVio.GameScreen", "topAdUrl")).startsWith("http://www.adserver.example/click/")
                && ((String) phone.getStatic("MelnoVio.GameScreen", "bottomAdUrl")).startsWith("http://www.adserver.example/click/"));
    }

    @Test
    public void withTheAdFlowOffUpAndDownMarkABannerAndFireOpensIt() throws Exception {
        toBannersFromTheServer();
        // Two UPs and FIRE reach state 1. There, UP with FIRE opens the top banner and DOWN with
        // FIRE the bottom one.
        phone.key(Phone.UP);
        phone.key(Phone.UP);
        phone.key(Phone.FIRE);
        phone.waitForState(1);
        phone.key(Phone.UP);
        phone.key(Phone.FIRE);
        waitForOpened((String) phone.getStatic("MelnoVio.GameScreen", "topAdUrl"));
        phone.key(Phone.DOWN);
        phone.key(Phone.FIRE);
        waitForOpened((String) phone.getStatic("MelnoVio.GameScreen", "bottomAdUrl"));
    }

    @Test
    public void withTheAdFlowOffATapOnABannerOpensIt() throws Exception {
        toBannersFromTheServer();
        // A tap near the screen's top hits the top banner; GameScreen must stay current
        // afterwards.
        phone.tap(120, 10);
        waitForOpened((String) phone.getStatic("MelnoVio.GameScreen", "topAdUrl"));
        assertTrue(phone.isCurrent("MelnoVio.GameScreen"));
    }
}
