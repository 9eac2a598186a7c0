/*
 * Timer task that calls refresh on its SplashCanvas each time the timer fires.
 */
package MelnoVio;

import java.util.TimerTask;

final class TimerTickTask extends TimerTask {

	private SplashCanvas owner;

	public TimerTickTask(SplashCanvas owner) {
		this.owner = owner;
	}

	public final void run() {
		this.owner.refresh();
	}
}
