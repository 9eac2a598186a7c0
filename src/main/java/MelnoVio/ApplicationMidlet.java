/*
 * Entry point of the MIDlet. startApp copies JAD properties into AppInfo, then either starts the
 * ad flow at once when the stored switch is Yes, or shows a splash while a background thread asks
 * AdConfigFetcher whether ads are on. startMainApp, a GameListener callback, then opens the
 * GameScreen directly or through another splash. midpStop and exitMainApp end in destroyApp, which
 * saves the game first. The static midlet and display fields let other classes reach this instance
 * and its Display.
 */
package MelnoVio;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AdScreen;
import unnamed.AppInfo;
import unnamed.GameListener;

/**
 * This Class is Entry point of midlet/game, Manage Game Screen And Advertisement
 *
 */
public class ApplicationMidlet extends MIDlet implements GameListener {

    public static String yes = "Yes";
    /**
     * Record-store key under which the Yes switch is kept between launches.
     */
    private String checkKey = "CheckADD";
    public static String adsEnabled = "";
    private String storeUrl = "http://store.example/publisher/Demo%20Publisher";
    public static Display display;
    private GameScreen mainCanvas;
    /**
     * Set only when the server turns ads on during this launch, so startMainApp skips the second
     * splash.
     */
    private boolean switchedOnThisLaunch = false;
    public static ApplicationMidlet midlet;
    private AdScreen adScreen;

    /**
     * Extract data of midlet from JAD/Manifest and store it into AppInfo Class
     */
    public void startApp() {
        display = Display.getDisplay(this);
        final ApplicationMidlet self = this;
        try {
            AppInfo.version = "Version " + self.getAppProperty("MIDlet-Version");
            AppInfo.vendor = self.getAppProperty("MIDlet-Vendor");
            AppInfo.name = self.getAppProperty("MIDlet-Name");

            AppInfo.smid = self.getAppProperty("SMID");
            AppInfo.stats = self.getAppProperty("STATS");
            AppInfo.iof = self.getAppProperty("IOF");
            self.getAppProperty("ZID");
            self.getAppProperty("IA-X-appID");
            self.getAppProperty("WWWD");

            // Runs last in the block, so a missing or non-numeric SMID throws here after the other
            // AppInfo fields are set, leaving appId unchanged.
            AppInfo.appId = Integer.parseInt(AppInfo.smid);
        } catch (final Exception ignored) {

        }

        new ImageTools();

        // Set before the ad flow starts, because AdLoaderTask reads it to launch ads.
        ApplicationMidlet.midlet = this;
        try {

            // With IOF set to "No" the ad option is switched on and stored
            if ("No".equalsIgnoreCase(AppInfo.iof)) {
                adsEnabled = yes;
                RecordStorage.setValue(checkKey, yes);
            }

            // The stored value decides, so a Yes saved on an earlier launch keeps ads on even when
            // IOF is not No.
            adsEnabled = RecordStorage.getValue(checkKey);

            if (adsEnabled.equalsIgnoreCase(yes)) {
                if (this.mainCanvas == null) {
                    this.mainCanvas = new GameScreen(this);
                }
                this.startAdFlow();
            } else {
                final SplashCanvas splashCanvas = new SplashCanvas(this, false);
                display.setCurrent(splashCanvas);

                // The switch is asked on a thread of its own, so startApp returns and the splash
                // shows while the server answers.
                new Thread() {
                    public void run() {
                        String answer = "";
                        try {
                            // A failed fetch leaves answer empty, and the flow then falls through
                            // to the skippable splash.
                            answer = AdConfigFetcher.getInstance().fetchAdsEnabled();
                        } catch (final Exception e) {
                        }

                        if (answer == null) {
                            answer = "";
                        }

                        if (self.mainCanvas == null) {
                            self.mainCanvas = new GameScreen(self);
                        }

                        // switchedOnThisLaunch makes startMainApp go straight to the game canvas
                        // instead of showing a second splash.
                        if (answer.equalsIgnoreCase(yes)) {
                            self.switchedOnThisLaunch = true;
                            adsEnabled = yes;
                            RecordStorage.setValue(self.checkKey, yes);
                            self.startAdFlow();
                        } else {
                            splashCanvas.skippable = true;
                        }
                    }
                }.start();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the game, if a GameScreen exists, before telling the platform the MIDlet has finished.
     */
    protected void destroyApp(final boolean unconditional) {
        if (this.mainCanvas != null) {
            this.mainCanvas.saveGame();
        }
        this.notifyDestroyed();
    }

    public void openUrl(String url) {

        // An empty link, or one not starting with http, is replaced by the store page, so an ad
        // without a link opens the store.
        if (url.length() == 0 || !url.startsWith("http")) {
            url = this.storeUrl;
        }

        try {
            System.out.println("iOpenUrl " + url);

            // Any failure of platformRequest is dropped without notice.
            this.platformRequest(url);
        } catch (final Exception e) {

        }
    }

    public void callMainCanvas() {
        display.setCurrent(this.mainCanvas);
    }

    public void callQuestionAnswerScreen() {

    }

    public void midpStop() {
        // With ads off the app closes at once; otherwise a fresh AdScreen shows only its exit ad.
        if (!adsEnabled.equalsIgnoreCase(yes)) {
            this.destroyApp(true);
            return;
        }

        this.adScreen = new AdScreen(this, AppInfo.appId, AppInfo.stats, this);
        this.adScreen.showExitOnly();
    }

    protected void pauseApp() {

    }

    private void startAdFlow() {
        // Each call builds a new AdScreen and shows its skippable form.
        this.adScreen = new AdScreen(this, AppInfo.appId, AppInfo.stats, this);
        this.adScreen.showSkippable();
    }

    public void startMainApp() {
        System.out.println("startMainApp");

        // Opens the game when ads are off or were switched on during this launch; otherwise it
        // first shows a splash built with true.
        if (!adsEnabled.equalsIgnoreCase(yes) || this.switchedOnThisLaunch) {
            this.callMainCanvas();
        } else {
            final SplashCanvas splashCanvas = new SplashCanvas(this, true);
            display.setCurrent(splashCanvas);
        }
    }

    public void constructorMainApp() {

    }

    public void exitMainApp() {
        this.destroyApp(true);
    }
}
