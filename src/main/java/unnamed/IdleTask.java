/*
 * A final TimerTask; each time a Timer fires it, nothing happens.
 */
package unnamed;

import java.util.TimerTask;

final class IdleTask extends TimerTask {

  public final void run() { }
  
}
