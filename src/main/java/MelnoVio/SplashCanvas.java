/*
 * Shows the start-up splash image stretched to the screen. Once it has been painted more than five
 * times, any key or touch can hand over to the main canvas. The first paint schedules a
 * TimerTickTask at once and then every second. paintCount rises with each paint, and refresh
 * forces a paint on demand. Each input handler that hands over first calls cancelTimer, which
 * stops the ticks and clears skippable, before calling callMainCanvas.
 */
package MelnoVio;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas {

    private int screenHeight;
    private int screenWidth;
    private Font font = Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private ApplicationMidlet midlet;
    private Image splashImage;
    private Timer splashTimer;
    /**
     * Counts paints: the first starts the timer, and more than five show the prompt and allow
     * skipping.
     */
    private int paintCount = 0;
    public boolean skippable = false;

    public SplashCanvas(ApplicationMidlet midlet, boolean skippable) {
        setFullScreenMode(true);
        this.skippable = skippable;
        this.midlet = midlet;
        screenHeight = getHeight();
        screenWidth = getWidth();
        try {
            splashImage = Image.createImage("/main.png");

            // The image is scaled only when the screen differs from 240 by 320; a load error
            // leaves splashImage null, so paint draws only the white background.
            if (screenHeight != 320 || screenWidth != 240) {
                System.out.println("scale image");
                splashImage = ImageTools.resizeImage(splashImage, screenWidth, screenHeight);
            }
        } catch (Exception e) {
        }
    }

    protected final void sizeChanged(int w, int h) {
        this.screenHeight = h;
        this.screenWidth = w;
        splashImage = ImageTools.resizeImage(splashImage, screenWidth, screenHeight);
    }

    private void cancelTimer() {
        System.out.println("call logo");
        // The splash hands over once: the release or drag of the same tap finds it unskippable.
        skippable = false;
        if (splashTimer != null) {
            splashTimer.cancel();
            splashTimer = null;
        }
    }

    public final void paint(Graphics g) {
        g.setFont(font);
        paintCount++;
        if (paintCount == 1) {
            if (splashTimer == null) {
                splashTimer = new Timer();
                splashTimer.schedule(
                        new TimerTickTask(this), 0, 1000);
            }
        }
        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth, screenHeight);
        if (splashImage != null) {
            g.drawImage(splashImage, screenWidth / 2, screenHeight / 2,
                    Graphics.VCENTER | Graphics.HCENTER);
        }
        // For example, with a 12-pixel font on a wide screen, the black bar is 32 pixels tall and
        // the text starts 22 pixels above the bottom edge. Screens 128 pixels wide or narrower get
        // a shorter text and a 17-pixel bar.
        if (skippable && paintCount > 5) {
            if (screenWidth > 128) {
                g.setColor(0);
                g.fillRect(0, screenHeight - (font.getHeight() + 10 + 10), screenWidth, font.getHeight() + 10 + 10);
                g.setColor(0xffffff);
                g.drawString("Press Any Key/Touch Screen",
                        screenWidth / 2, screenHeight - (font.getHeight() + 10), Graphics.HCENTER
                        | Graphics.TOP);
            } else {
                g.setColor(0);
                g.fillRect(0, screenHeight - (font.getHeight() + 5), screenWidth, font.getHeight() + 5);
                g.setColor(0xffffff);
                g.drawString("Press Any Key",
                        screenWidth / 2, screenHeight - (font.getHeight() + 8), Graphics.HCENTER
                        | Graphics.TOP);
            }
        }
    }

    protected final void pointerPressed(int x, int y) {
        // Input before the sixth paint, or while skippable is false, is ignored.
        if (paintCount > 5 && skippable) {
            cancelTimer();
            midlet.callMainCanvas();
        }
    }

    protected final void pointerReleased(int x, int y) {
        if (paintCount > 5 && skippable) {
            cancelTimer();
            midlet.callMainCanvas();
        }
    }

    protected final void pointerDragged(int x, int y) {
        if (paintCount > 5 && skippable) {
            cancelTimer();
            midlet.callMainCanvas();
        }
    }

    protected final void keyPressed(int keyCode) {
        if (paintCount > 5 && skippable) {
            cancelTimer();
            midlet.callMainCanvas();
        }
    }

    /**
     * While the canvas is shown, serviceRepaints returns only after the queued paint has run, so
     * paintCount has already advanced.
     */
    public final void refresh() {
        repaint();
        serviceRepaints();

    }
}
