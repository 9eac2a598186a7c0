package unnamed;

/**
 * Asks the loader for an ad, then moves the "Getting Add" dots while it loads; past the time
 * limit the fetch counts as failed, so the user goes on.
 */
final class CounterTask implements Runnable {

    private static final int MAX_TICKS = 20;
    private final AdScreen screen;

    CounterTask(AdScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        AdScreen.refreshLoader(screen);
        try {
            while (AdScreen.isLoading(screen)) {
                screen.repaint();
                if (AdScreen.incrementTicks(screen) >= MAX_TICKS) {
                    screen.onDataFailed();
                    return;
                }
                Thread.sleep(500);
            }
        } catch (InterruptedException e) {
        }
    }
}
