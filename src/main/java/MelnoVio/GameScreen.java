/*
 * Runs the game's single full-screen canvas as a small state machine with four states: the menu
 * (0), an info panel (1), a panel transition (2) and the game board (3). showNotify builds the
 * menu, info panel and board on the first show, restores a saved board from the GameSnapshot
 * record store and resumes a GameLoopThread; hideNotify saves the board and pauses the thread.
 * Each change of screen goes through showPanel, after which updateState scrolls the old panel out
 * and the new one in before switching to nextState. Key and pointer input is routed by state. Two
 * ad banners, filled through onDataReceived, are drawn, highlighted and opened from shared static
 * fields.
 */
package MelnoVio;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.AdsManager;
import unnamed.AppSettings;
import unnamed.AudioPlayer;
import unnamed.Config;
import unnamed.DataListener;
import unnamed.DisplayState;
import unnamed.GameBoard;
import unnamed.GameContext;
import unnamed.CreditsPanel;
import unnamed.MenuControl;
import unnamed.MenuScreen;

/**
 * Main game canvas. state 0 is the menu, 1 the credits, help or description panel, 2 a panel
 * transition and 3 the game board; it also draws and handles the top and bottom ad banners.
 */
public final class GameScreen extends GameCanvas implements DataListener {

    private boolean touching = false;
    /**
     * Factor from the 240 by 320 design size to this screen, set once in the constructor.
     */
    private float scale;
    private int state;
    /**
     * State entered when the transition in state 2 ends; callers set it before calling showPanel.
     */
    private int nextState;
    /**
     * Top-left corner of the scaled game area, which is centred horizontally and aligned to the
     * bottom of the screen.
     */
    private int originX;
    private int originY;
    public static int screenWidth;
    public static int screenHeight;
    private int gameWidth;
    private int gameHeight;
    private int pointerX = 0;
    private int pointerY = 0;
    private GameLoopThread gameLoop;
    private ApplicationMidlet midlet;
    private MenuScreen menuScreen;
    private CreditsPanel creditsPanel;
    private GameBoard board;
    /**
     * Panel scrolling out during a transition, and the panel shown once the transition is over.
     */
    private MenuControl currentPanel;
    /**
     * Panel scrolling in during a transition; it becomes currentPanel when it has finished.
     */
    private MenuControl pendingPanel;
    /**
     * Looping sound started by a press on the menu, stopped and cleared on release.
     */
    private Player player;
    private GameContext assets;
    private Random random = new Random();
    private AudioPlayer soundManager;
    public static int canvasHeight = 0;
    public static int lastPointerY;
    /**
     * Set by keys -1 and -2 and cleared by pad moves; openAdUrl opens the top banner first when
     * both flags are set.
     */
    public static boolean topAdSelected;
    public static boolean bottomAdSelected;
    public static Image topAdImage;
    public static Image bottomAdImage;
    private static Image backImage;
    public static String topAdUrl = "";
    public static String bottomAdUrl = "";
    /**
     * Banner height, capped at 40 in the constructor and then replaced by the height of each top
     * ad that arrives.
     */
    public static int adHeight = 50;
    private int minScreenWidth = 176;
    private AdsManager adManager = null;
    /**
     * Counts ad deliveries from 1, so odd deliveries fill the top banner and even ones the bottom
     * banner.
     */
    private int adCount = 1;
    /**
     * Offset last used by drawBottomAd, so pointerPressed tests taps against where the bottom
     * banner was actually drawn.
     */
    private static int bottomAdOffset;

    public GameScreen(ApplicationMidlet midlet) {
        super(false);
        setFullScreenMode(true);
        this.midlet = midlet;
        canvasHeight = getHeight();
        Graphics g = getGraphics();
        screenWidth = g.getClipWidth();
        screenHeight = g.getClipHeight();
        // The screen passes itself as the DataListener, so delivered ads arrive in onDataReceived.
        adManager = new AdsManager(ApplicationMidlet.midlet, AppSettings.adsKey, screenWidth, screenHeight, AppSettings.adsZone, GameScreen.this);
        // Screens narrower than 3:4 are fitted by width, the others by height. For example,
        // 360x640 has a ratio of 0.5625, which gives scale 1.5 and a 360x480 game area at originY
        // 160. 480x640 is exactly 0.75, which gives scale 2.0 and a 480x640 area.
        if ((float) screenWidth / screenHeight < 0.75) {
            scale = (float) (screenWidth / 240.0);
        } else {
            scale = (float) (screenHeight / 320.0);
        }
        assets = new GameContext(scale);
        gameWidth = (int) (scale * 240.0 + 0.5);
        gameHeight = (int) (scale * 320.0 + 0.5);

        originX = (int) (screenWidth / 2 - gameWidth / 2 + 0.5);
        // Bottom-aligning leaves any spare height above the game area.
        originY = screenHeight - gameHeight;

        try {
            backImage = Image.createImage("/templateRes/back.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Placeholder banners load only on screens wider than 176 pixels. On narrower screens both
        // stay null until ads arrive, and the drawing and hit-test code skips null banners.
        if (screenWidth > minScreenWidth) {
            try {
                // Banner height is derived from the screen height but never exceeds 40, and each
                // placeholder is resized to the screen width minus 40.
                int h = ImageTools.percentOf(screenHeight, 10);
                if (h > 40) {
                    h = 40;
                }
                adHeight = h;
                topAdImage = Image.createImage("/templateRes/topadd.png");
                topAdImage = ImageTools.resizeImage(topAdImage, screenWidth - 40, h);

                bottomAdImage = Image.createImage("/templateRes/bottomad.png");
                bottomAdImage = ImageTools.resizeImage(bottomAdImage, screenWidth - 40, h);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        System.out.println("gameHeight " + gameHeight + " scaling " + scale + " DEFAULT_HEIGHT " + 320.0 + " cornerY  " + originY);
        soundManager = AudioPlayer.getInstance();
        loadAds();
        new Thread(new RefreshTask(this)).start();
    }

    private void loadAds() {
        // With the ad flow on, the ad manager is turned off and no banner loader thread starts.
        if (ApplicationMidlet.adsEnabled.equalsIgnoreCase(ApplicationMidlet.yes)) {
            adManager.setEnabled(false);
        } else {
            new Thread(new AdLoaderTask(this)).start();
        }
    }

    // Received ads alternate between the top and the bottom banner.
    public final void onDataReceived(Vector adsReceived) {
        // Needs at least two elements: the image at index 0 and its link at index 1. adCount still
        // advances when the vector is null or short, so such a call shifts which banner the next
        // delivery fills. Only a top delivery updates adHeight. Any exception, such as a wrong
        // element type, is ignored and also skips the increment.
        try {
            System.out.println("adsReceived " + adsReceived);
            if (adsReceived != null && adsReceived.size() >= 2) {
                if (adCount % 2 != 0) {
                    topAdImage = (Image) adsReceived.elementAt(0);
                    adHeight = topAdImage.getHeight();
                    topAdUrl = (String) adsReceived.elementAt(1);
                    System.out.println("topAddURL recive " + topAdUrl);
                } else {
                    bottomAdImage = (Image) adsReceived.elementAt(0);
                    bottomAdUrl = (String) adsReceived.elementAt(1);
                    System.out.println("bottomAddURL recive " + bottomAdUrl);
                }
            }
            repaint();
            adCount++;
        } catch (Exception e) {
        }

    }

    public final void onDataFailed() {
    }

    public final String pickCollisionSound() {
        String soundName;
        // nextInt(3) yields 0 to 2, so each of the three sounds has equal odds.
        switch (random.nextInt(3)) {
            case 0:
                soundName = "/collision.mp3";
                break;
            case 1:
                soundName = "/collision2.mp3";
                break;
            case 2:
                soundName = "/collision3.mp3";
                break;
            default:
                soundName = "/collision.mp3";
                break;
        }
        return soundName;
    }

    /**
     * Returns the id that the unordered enumeration yields first; in the GameSnapshot store kept
     * by saveGame, that is its only record. The enumeration is destroyed even when nextRecordId
     * throws, which it does on an empty store, so callers check the record count first.
     */
    private static int lastRecordId(RecordStore rs) throws RecordStoreException {
        RecordEnumeration re = rs.enumerateRecords(null, null, false);
        try {
            return re.nextRecordId();
        } finally {
            re.destroy();
        }
    }

    protected final void keyPressed(int key) {
        // The menu reads game actions, while the info panel and the board read raw key codes;
        // state 2 ignores keys.
        switch (state) {
            case 0: {
                switch (getGameAction(key)) {
                    case UP:
                        menuScreen.selectPrevious();
                        break;
                    case DOWN:
                        menuScreen.selectNext();
                        break;
                    case FIRE:
                        // FIRE first opens any selected banner and then still activates the menu
                        // item.
                        openAdUrl();
                        menuScreen.activateSelected();
                        break;
                    default:
                        break;
                }
                return;
            }
            case 1: {
                switch (key) {
                    case -7:
                        showMenu();
                        break;
                    case -5:
                        openAdUrl();
                        break;
                    case -2:
                        topAdSelected = false;
                        bottomAdSelected = true;
                        break;
                    case -1:
                        topAdSelected = true;
                        bottomAdSelected = false;
                        break;
                    default:
                        break;
                }
                return;
            }
            case 3: {
                switch (key) {
                    case -7:
                        board.onMenuButton();
                        break;
                    case -2:
                        topAdSelected = false;
                        bottomAdSelected = true;
                        break;
                    case -1:
                        topAdSelected = true;
                        bottomAdSelected = false;
                        break;
                    case -6:
                        board.onNewGameButton();
                        break;
                    default:
                        break;
                }
                // Checked apart from the switch, so a key mapped to FIRE launches the ball in
                // addition to any raw-code action above.
                if (getGameAction(key) == FIRE) {
                    board.launchBall();
                }
                break;
            }
            default:
                break;
        }
    }

    public static void openAdUrl() {
        if (topAdSelected) {
            ApplicationMidlet.midlet.openUrl(topAdUrl);
        } else if (bottomAdSelected) {
            ApplicationMidlet.midlet.openUrl(bottomAdUrl);
        }
    }

    public final void updateState() {
        switch (state) {
            // The outgoing panel scrolls back one step per call until scrollBack returns false;
            // only then is it dropped. After that, the incoming panel scrolls forward once per
            // call, and when that also returns false it becomes current and state takes nextState.
            // A null panel skips its half of the transition, as on the first showMenu, when no
            // panel is current.
            case 2:
                if (currentPanel == null || !currentPanel.scrollBack()) {
                    currentPanel = null;
                    if (pendingPanel == null || !pendingPanel.scrollForward()) {
                        currentPanel = pendingPanel;
                        pendingPanel = null;
                        state = nextState;
                    }
                }
                break;
            case 3:
                board.update();
                break;
            default:
                break;
        }
    }

    public final void redraw() {
        // Paints straight into the off-screen buffer and flushes it, outside the usual repaint
        // cycle.
        paint(getGraphics());
        flushGraphics();
    }

    public final void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(assets.background, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        if (state != 3) {
            drawTopAd(g);
            drawBottomAd(g, 0);
        } else {
            g.setClip(0, 0, screenWidth, screenHeight);
            drawTopAd(g);
            drawBottomAd(g, 1);
        }
        if (state == 2) {
            // During a transition, panel drawing is clipped to the game area, so panels moving in
            // or out are cut off at its edges.
            g.setClip(originX, originY, gameWidth, gameHeight);
        } else {
            g.setClip(0, 0, screenWidth, screenHeight);
        }
        // A NullPointerException from either panel's draw is swallowed, so the rest of that
        // frame's panel drawing is skipped instead of ending paint with an error.
        try {
            if (currentPanel != null) {
                currentPanel.draw(g);
            }
            if (pendingPanel != null) {
                pendingPanel.draw(g);
            }
        } catch (NullPointerException e) {
        }
        if ((state == 0 || state == 1) && touching) {
            Config sparkle = new Config();
            // While the pointer is held on the menu or the panel, 2 to 5 sparkles are drawn at
            // it.
            int numLines = 2 + random.nextInt(4);
            for (int i = numLines; i > 0; i--) {
                g.setColor(random.nextInt(255), 255, 255);
                sparkle.drawZigzag(g, pointerX, pointerY,
                        (int) (scale * 10), (int) (scale * 10));
            }
        }
        // The back image sits in the bottom-right corner on every screen except the menu;
        // pointerPressed in state 1 tests taps against the same corner.
        if (state != 0) {
            g.drawImage(backImage, screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }

    private static void drawTopAd(Graphics g) {
        if (topAdImage != null) {
            // The selected top banner gets a full-width highlight strip 5 pixels taller than the
            // image.
            if (topAdSelected) {
                g.setColor(GameConstants.markedAdColor);
                g.fillRect(0, 0, screenWidth, topAdImage.getHeight() + 5);
            }

            g.drawImage(topAdImage, screenWidth / 2, 1, Graphics.TOP | Graphics.HCENTER);
        }
    }

    private static void drawBottomAd(Graphics g, int offset) {
        bottomAdOffset = offset;
        if (bottomAdImage != null) {
            // The highlight runs from 2 pixels above the image to 2 pixels below it. For example,
            // a 40-pixel image with offset 1 on a 400-pixel screen is drawn from y 359 to 399 and
            // highlighted from 357 to 401.
            if (bottomAdSelected) {
                g.setColor(0x96, 0xC8, 0x00);
                g.fillRect(0, screenHeight - (bottomAdImage.getHeight() + offset + 2), screenWidth, bottomAdImage.getHeight() + 4);
            }
            g.drawImage(bottomAdImage, screenWidth / 2, screenHeight - offset, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    /**
     * The order matters: menuScreen must exist before the board is restored, because a restored
     * game calls showResume on it. The board is built only on the first show; later shows just
     * reload assets and resume the loop.
     */
    protected final void showNotify() {
        assets.load();
        if (menuScreen == null) {
            menuScreen = new MenuScreen(originX, originY, gameWidth, new MenuActionListener(GameScreen.this), scale);
            menuScreen.hideResume();
        }
        if (creditsPanel == null) {
            creditsPanel = new CreditsPanel(originX, originY, gameWidth, gameHeight, new BackActionListener(GameScreen.this), scale);
        }
        if (board == null) {
            // On screens at most 320 pixels high, the board is built shorter, and the transition
            // clip in paint keeps using the reduced gameHeight.
            if (getHeight() <= 320) {
                gameHeight -= ImageTools.percentOf(getHeight(), 10);
            }
            board = new GameBoard(originX, originY, gameWidth, gameHeight, assets, new GameEventListener(GameScreen.this));
            try {
                // Restore a saved game if one exists, otherwise start fresh.
                RecordStore rs = RecordStore.openRecordStore("GameSnapshot", true);
                // An empty store or a snapshot that cannot be loaded starts a new game; a restored
                // game shows Resume in the menu and selects it.
                try {
                    if (rs.getNumRecords() == 0
                            || !board.restoreState(rs.getRecord(lastRecordId(rs)))) {
                        board.startGame();
                    } else {
                        menuScreen.showResume();
                    }
                } finally {
                    rs.closeRecordStore();
                }

            } catch (RecordStoreException e) {
                board.startGame();
            } catch (NumberFormatException e) {
                // A NumberFormatException while restoring is only printed, so startGame is not
                // called and the board stays as constructed.
                e.printStackTrace();
            }
            // Sound is turned on and the menu scrolls in only after the first board set-up.
            menuScreen.enableSound(true);
            showMenu();
        }
        // The loop thread is created once and resumed on every show; hideNotify pauses it.
        if (gameLoop == null) {
            gameLoop = new GameLoopThread(GameScreen.this);
        }
        gameLoop.resumeLoop();
        DisplayState.onShow();
    }

    /**
     * Keeps the game in play as the one record of the GameSnapshot store, which showNotify reads.
     */
    final void saveGame() {
        // There is nothing to save before the first showNotify builds the board.
        if (board == null) {
            return;
        }
        try {
            byte[] data = board.saveState();
            RecordStore rs = RecordStore.openRecordStore("GameSnapshot", true);
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(lastRecordId(rs), data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected final void hideNotify() {
        // Saves before pausing and releasing resources, and needs showNotify to have run first
        // because gameLoop is created there; the next showNotify reloads the assets.
        saveGame();
        gameLoop.pause();
        DisplayState.onHide();
        assets.release();
        AudioPlayer.releaseAll();
    }

    public final void pointerPressed(int x, int y) {
        lastPointerY = y;
        System.out.println("pointerPressed " + lastPointerY);
        pointerX = x;
        pointerY = y;
        touching = true;
        if (state == 0) {
            player = this.soundManager.playLoop("/electricity.mp3");
        }
        // Banner hit tests run before the state dispatch, so a tap on a banner opens its link and
        // is still handled by the current screen. The bottom test uses the offset from the last
        // paint and leaves out the strip on the right where the back image sits.
        if (topAdImage != null && y > 1 && y < topAdImage.getHeight()
                && x > screenWidth / 2 - topAdImage.getWidth() / 2 && x < screenWidth / 2 + topAdImage.getWidth() / 2) {
            ApplicationMidlet.midlet.openUrl(topAdUrl);
        }
        if (bottomAdImage != null && y > screenHeight - (bottomAdImage.getHeight() + bottomAdOffset) && y < screenHeight - bottomAdOffset
                && x < screenWidth - backImage.getWidth()) {
            ApplicationMidlet.midlet.openUrl(bottomAdUrl);
        }
        switch (state) {
            case 0:
                menuScreen.handlePointer(0, x, y);
                soundManager.startPlayer("/button.mp3");
                break;
            case 1:
                if (x >= screenWidth - backImage.getWidth()
                        && y >= screenHeight - backImage.getHeight()) {
                    showMenu();
                } else {
                    creditsPanel.handlePointer(0, x, y);
                    soundManager.startPlayer("/button.mp3");
                }
                break;
            case 3:
                // Board coordinates are relative to the game area's top-left corner.
                board.onPress(x - originX, y - originY);
                break;
            default:
                break;
        }
    }

    public final void pointerReleased(int x, int y) {
        // Release also ends the sparkles drawn while the pointer is held.
        touching = false;
        if (player != null) {
            AudioPlayer.stopPlayer(player);
            player = null;
        }
        switch (state) {
            case 0:
                menuScreen.handlePointer(2, x, y);
                break;
            case 1:
                creditsPanel.handlePointer(2, x, y);
                break;
            case 3:
                board.onRelease(x - originX, y - originY);
                break;
            default:
                break;
        }
    }

    public final void pointerDragged(int x, int y) {
        // Drags move the sparkle position, and on the board only the x offset moves the pad.
        pointerX = x;
        pointerY = y;
        switch (state) {
            case 0:
                menuScreen.handlePointer(1, x, y);
                break;
            case 1:
                // Drags on the panel are passed on as press events (0), not drag events (1).
                creditsPanel.handlePointer(0, x, y);
                break;
            case 3:
                board.movePad(x - originX);
                break;
            default:
                break;
        }
    }

    private void showPanel(MenuControl panel) {
        // currentPanel is left in place so updateState can scroll it out before pendingPanel
        // scrolls in.
        pendingPanel = panel;
        state = 2;
        soundManager.startPlayer("/transition.mp3");
    }

    public final void showMenu() {
        nextState = 0;
        showPanel(menuScreen);
    }

    public final void showCreditsPanel(int state) {
        nextState = 1;
        // The int is stored in the static CreditsPanel.state before the transition starts.
        CreditsPanel.state = state;
        showPanel(creditsPanel);
    }

    public final void showGame() {
        nextState = 3;
        showPanel(board);
    }

    /**
     * Static hooks that take the screen as an argument give other classes of the package access to
     * private members and steps.
     */
    static void requestAds(GameScreen screen) {
        screen.loadAds();
    }

    static GameContext getAssets(GameScreen screen) {
        return screen.assets;
    }

    static AudioPlayer getSoundManager(GameScreen screen) {
        return screen.soundManager;
    }

    static MenuScreen getMenuScreen(GameScreen screen) {
        return screen.menuScreen;
    }

    // Moves the game board with the held direction keys; any move deselects both ads.
    static void handleKeyStates(GameScreen screen) {
        int keyStates = screen.getKeyStates();
        // LEFT wins when both directions are held, since the method returns right after handling
        // it.
        if (screen.state == 3) {
            if ((keyStates & LEFT_PRESSED) != 0) {
                screen.board.movePadLeft();
                bottomAdSelected = false;
                topAdSelected = false;
                return;
            }
            if ((keyStates & RIGHT_PRESSED) != 0) {
                screen.board.movePadRight();
                bottomAdSelected = false;
                topAdSelected = false;
            }
        }
    }

    /**
     * Enters the game without resetting the board; restartGame resets it first.
     */
    static void startGame(GameScreen screen) {
        screen.nextState = 3;
        screen.showPanel(screen.board);
    }

    static void restartGame(GameScreen screen) {
        screen.board.startGame();
        screen.nextState = 3;
        screen.showPanel(screen.board);
    }

    static ApplicationMidlet getMidlet(GameScreen screen) {
        return screen.midlet;
    }
}
