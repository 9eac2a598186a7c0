/*
 * A TimerTask whose run method is empty, so executions have no effect.
 */
package unnamed;

import java.util.TimerTask;

final class PulseTask extends TimerTask {

  public final void run() { }
  
}
