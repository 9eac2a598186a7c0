/*
 * Asks a remote server whether in-app ads are on and returns its answer as a string. The single
 * lazily created instance POSTs a request carrying the application id and a "get" request code,
 * then reads the response body to its end. It returns the value of one response header, or null
 * when that header is absent. Streams and the connection are closed in the finally block on every
 * path, and any failure, checked or not, reaches the caller as the original throwable.
 */
package MelnoVio;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import unnamed.AppSettings;

public final class AdConfigFetcher {

    private static AdConfigFetcher instance;
    private String url = "http://www.adserver.example/vAppAdsController";

    public static AdConfigFetcher getInstance() {
        if (instance == null) {
            instance = new AdConfigFetcher();
        }
        return instance;
    }

    public final String fetchAdsEnabled() {
        try {
            HttpConnection con = null;
            InputStream is = null;
            OutputStream os = null;
            try {
                con = (HttpConnection) Connector.open(url);
                con.setRequestMethod(HttpConnection.POST);
                con.setRequestProperty("smAppId", AppSettings.appId);
                con.setRequestProperty("RequestCode", "get");
                os = con.openOutputStream();
                int ch;
                StringBuffer b = new StringBuffer();
                is = con.openDataInputStream();
                while ((ch = is.read()) != -1) {
                    b.append((char) ch);
                }
                return con.getHeaderField("VservAppAdsEnabled");
            } finally {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
                if (con != null) {
                    con.close();
                }
            }
        } catch (Throwable t) {
            // rethrowUnchecked always throws, so this throw only gives the method a path that ends
            // without a return value.
            throw rethrowUnchecked(t);
        }
    }

    // Passes checked exceptions on to the caller without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
