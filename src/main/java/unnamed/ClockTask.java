/*
 * A TimerTask whose scheduled runs do no work, since run is empty.
 */
package unnamed;

import java.util.TimerTask;

final class ClockTask extends TimerTask {

  public final void run() { }
  
}
