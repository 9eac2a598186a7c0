/*
 * Stand-in for the ad network's server, which is not to be had. It answers the ads switch that
 * AdConfigFetcher posts with the VservAppAdsEnabled header, Yes or No as started, and serves ads:
 * each GET /ad gives a new banner image and its click URL in the Click-Url header. The game
 * names the host www.adserver.example: run it with http.proxyHost/http.proxyPort set to this
 * server. Usage: java -cp target/classes adserver.AdServer PORT Yes|No
 */
package adserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class AdServer implements HttpHandler {

    private final HttpServer server;
    private final String adsEnabled;
    private int adsServed = 0;

    public AdServer(int port, String adsEnabled) throws IOException {
        this.adsEnabled = adsEnabled;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        while (in.read() != -1) {
        }
        byte[] body;
        if ("POST".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("VservAppAdsEnabled", adsEnabled);
            body = "OK".getBytes("UTF-8");
        } else if (exchange.getRequestURI().getPath().equals("/ad")) {
            int n = nextAd();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.getResponseHeaders().set("Click-Url", "http://www.adserver.example/click/" + n);
            body = banner(n);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private synchronized int nextAd() {
        return ++adsServed;
    }

    // A 200 by 40 banner, its colour changing with each ad.
    private static byte[] banner(int n) throws IOException {
        BufferedImage image = new BufferedImage(200, 40, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((n % 12) / 12f, 0.6f, 0.9f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        AdServer server = new AdServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "Yes");
        System.out.println("Ad server on 127.0.0.1:" + server.getPort() + ", ads enabled: " + server.adsEnabled);
    }
}
