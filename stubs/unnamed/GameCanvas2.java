/*
 * Stand-in for a part of the ad network's MIDP library, which is not to be had: fetches one ad,
 * an image and its click URL, over HTTP from the ad server (see stubs/adserver).
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas2 {

    static final String AD_URL = "http://www.adserver.example/ad";

    /**
     * One banner: Vector{Image, click URL}, or null when none could be had.
     */
    public static Vector launch(MIDlet midlet) {
        return fetch(AD_URL + "?zone=banner");
    }

    static Vector fetch(String url) {
        HttpConnection con = null;
        InputStream in = null;
        try {
            con = (HttpConnection) Connector.open(url);
            if (con.getResponseCode() != HttpConnection.HTTP_OK) {
                return null;
            }
            in = con.openInputStream();
            Vector ad = new Vector();
            ad.addElement(Image.createImage(in));
            ad.addElement(con.getHeaderField("Click-Url"));
            return ad;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
