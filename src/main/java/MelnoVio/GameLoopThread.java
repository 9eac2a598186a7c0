package MelnoVio;

/**
 * Game loop, which works on getting events, updating the state, drawing and saving the CPU resources (with sleep)
 */

final class GameLoopThread extends Thread {

    private final GameScreen game;
    private volatile boolean paused;
    private boolean ready;
    private boolean started;

    GameLoopThread(final GameScreen game) {
        super();
        this.game = game;
        this.paused = true;
        this.ready = false;
        this.started = false;
    }

    public final void resumeLoop() {
        this.paused = false;
        // A Thread can be started only once, so later resumes wake the waiting loop instead.
        if (!this.started) {
            this.start();
            this.started = true;
        } else {
            synchronized (this) {
                this.notify();
            }
        }
    }

    public final void pause() {
        this.paused = true;
    }

    /* GAME LOOP */
    public final void run() {
        while (true) {
            try {
                while (true) {
                    if (!this.paused) {
                        final long ct = System.currentTimeMillis();
                        GameScreen.handleKeyStates(this.game);
                        this.game.updateState();
                        this.game.redraw();
                        // Pads each frame to about 30 ms; a frame that took longer sleeps 0.
                        final long diff = (30L - (System.currentTimeMillis() - ct));
                        Thread.sleep((diff < 0L) ? 0L : diff);
                    } else {
                        // Checked again under the lock, so a resume between the check above and
                        // the wait is not lost.
                        synchronized (this) {
                            if (this.paused) {
                                this.wait();
                            }
                        }
                    }
                }
            } catch (final Exception ex) {
            }
        }
    }
}
