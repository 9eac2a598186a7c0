package MelnoVio;

/**
 * This class is used for refresh ads every 15 seconds.
 */
final class RefreshTask implements Runnable {

	private final GameScreen game;

	RefreshTask(GameScreen game) {
		this.game = game;
	}

	public final void run() {
		try {
			while (true) {
				// Ads reload every 15 seconds until the thread is interrupted, which ends the
				// loop.
				Thread.sleep(15000L);
				GameScreen.requestAds(game);
				GameScreen.requestAds(game);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
