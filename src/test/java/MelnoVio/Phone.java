package MelnoVio;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game's jar under MicroEmulator's headless device, as a phone runs it, and drives it
 * with keys and touches. The game's classes come from the jar's own class loader, so the tests
 * reach them by name.
 */
final class Phone {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    final MIDlet midlet;

    private Phone(MIDlet midlet) {
        this.midlet = midlet;
    }

    static Phone start(String rms) {
        return start(rms, System.getProperty("midlet.jar"));
    }

    /**
     * rms is "memory" for a fresh phone or "file" for record stores kept under user.home; app is
     * the jar, or a JAD beside it.
     */
    static Phone start(String rms, String app) {
        return start(rms, app, 240, 320);
    }

    /** Starts the app on a screen width by height pixels. */
    static Phone start(String rms, String app, int width, int height) {
        Headless.main(new String[] {"--quiet", "--rms", rms, "--resizableDevice", "" + width, "" + height, app});
        return new Phone(MIDletBridge.getCurrentMIDlet());
    }

    /** Starts a phone and goes on to the menu as a key on the splash does, its slide done. */
    static Phone atMenu(String rms) {
        return toMenu(start(rms));
    }

    /** Waits for the splash to take a key, once the ads switch has answered, then gives it one. */
    static Phone toMenu(Phone phone) {
        phone.waitFor("the skippable splash", () -> phone.isCurrent("MelnoVio.SplashCanvas")
                && (Boolean) phone.get(phone.current(), "skippable"));
        phone.call(phone.midlet, "callMainCanvas");
        phone.waitForState(0);
        return phone;
    }

    boolean destroyed() {
        return (Boolean) get(midlet, "destroyed");
    }

    void stop() {
        if (destroyed()) {
            return;
        }
        try {
            MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    boolean isCurrent(String className) {
        Displayable d = current();
        return d != null && d.getClass().getName().equals(className);
    }

    Object canvas() {
        return get(midlet, "mainCanvas");
    }

    Object board() {
        return get(canvas(), "board");
    }

    Object menu() {
        return get(canvas(), "menuScreen");
    }

    int lives() {
        return (Integer) call(get(board(), "lifeIcons"), "size");
    }

    int bricksLeft() {
        int n = 0;
        for (Object brick : (Object[]) get(get(board(), "brickField"), "bricks")) {
            n += brick == null ? 0 : 1;
        }
        return n;
    }

    /** Stops the game loop, so the board's rules are stepped by the canvas's own updateState. */
    void pauseLoop() {
        call(get(canvas(), "gameLoop"), "pause");
        pause(100);
    }

    /** Puts the ball in play at (x, y) with the speed (dx, dy) and runs one update. */
    void throwBall(int x, int y, int dx, int dy) {
        Object board = board();
        Object ball = get(board, "ball");
        set(board, "ballOnPad", false);
        call(ball, "setPosition", x, y);
        call(ball, "setDx", dx);
        call(ball, "setDy", dy);
        call(canvas(), "updateState");
    }

    /** Leaves one cracked brick on the field, the one a ball thrown up at (108, 162) breaks. */
    void leaveOneBrick() {
        int[] lastBrick = new int[56];
        java.util.Arrays.fill(lastBrick, -1);
        lastBrick[38] = 3;
        call(get(board(), "brickField"), "loadLevel", board(), lastBrick);
    }

    int state() {
        return (Integer) get(canvas(), "state");
    }

    /** Waits for the canvas to be shown in the given state with no transition going on. */
    void waitForState(int state) {
        waitFor("the canvas in state " + state, () -> isCurrent("MelnoVio.GameScreen") && state() == state
                && get(canvas(), "currentPanel") != null && get(canvas(), "pendingPanel") == null);
    }

    private DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    void key(int code) {
        DisplayAccess display = display();
        display.keyPressed(code);
        display.keyReleased(code);
        settle(display);
    }

    void hold(int code) {
        display().keyPressed(code);
    }

    void letGo(int code) {
        DisplayAccess display = display();
        display.keyReleased(code);
        settle(display);
    }

    void press(int x, int y) {
        DisplayAccess display = display();
        display.pointerPressed(x, y);
        settle(display);
    }

    void drag(int x, int y) {
        DisplayAccess display = display();
        display.pointerDragged(x, y);
        settle(display);
    }

    void release(int x, int y) {
        DisplayAccess display = display();
        display.pointerReleased(x, y);
        settle(display);
    }

    /** Waits for the event queue to handle the input, then a little for the game loop. */
    private static void settle(DisplayAccess display) {
        onEventThread(display, () -> { });
        pause(100);
    }

    private static void onEventThread(DisplayAccess display, Runnable step) {
        CountDownLatch handled = new CountDownLatch(1);
        display.getDisplay().callSerially(() -> {
            step.run();
            handled.countDown();
        });
        try {
            handled.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A quick tap: the release is queued before the press is handled. */
    void tap(int x, int y) {
        DisplayAccess display = display();
        onEventThread(display, () -> {
            display.pointerPressed(x, y);
            display.pointerReleased(x, y);
        });
        settle(display);
    }

    void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            try {
                if (condition.holds()) {
                    return;
                }
            } catch (RuntimeException e) {
                // not there yet
            }
            pause(50);
        }
        fail("timed out waiting for " + what + ", showing " + current());
    }

    interface Condition {
        boolean holds();
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    Class<?> type(String name) {
        try {
            return Class.forName(name, true, midlet.getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    Object get(Object target, String name) {
        try {
            return field(target.getClass(), name).get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    void set(Object target, String name, Object value) {
        try {
            field(target.getClass(), name).set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    Object getStatic(String className, String name) {
        try {
            return field(type(className), name).get(null);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    void setStatic(String className, String name, Object value) {
        try {
            field(type(className), name).set(null, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls the method of that name and number of arguments, declared on the object's class or above. */
    Object call(Object target, String name, Object... args) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    try {
                        m.setAccessible(true);
                        return m.invoke(target, args);
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        throw new IllegalArgumentException("no method " + name);
    }

    private static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look further up
            }
        }
        throw new IllegalArgumentException("no field " + name);
    }
}
