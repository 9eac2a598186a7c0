/*
 * Callbacks AdScreen uses to hand control back: continue into the app, or exit.
 */
package unnamed;

public interface GameListener {

	 
	    public abstract void startMainApp();
	    public abstract void exitMainApp();
	}
