/*
 * Stand-in for the ad network's MIDP ad manager, which is not to be had: when created and on each
 * refresh it fetches one ad from the ad server in a thread of its own and hands
 * Vector{Image, click URL, zone} to its listener, or reports the failure; disabled, it hands
 * nothing on.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public final class AdsManager implements Runnable {

    private final String url;
    private final String zone;
    private final DataListener listener;
    private volatile boolean enabled = true;

    public AdsManager(MIDlet midlet, int placementId, int width, int height, String zone, DataListener listener) {
        this.url = GameCanvas2.AD_URL + "?placement=" + placementId;
        this.zone = zone;
        this.listener = listener;
        refresh(true);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void refresh(boolean now) {
        new Thread(this).start();
    }

    public void run() {
        Vector ad = GameCanvas2.fetch(url);
        if (!enabled) {
            return;
        }
        if (ad == null) {
            listener.onDataFailed();
        } else {
            ad.addElement(zone);
            listener.onDataReceived(ad);
        }
    }
}
