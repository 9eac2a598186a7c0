/*
 * A one-item menu screen for credits. draw paints a resized message-box image in the screen
 * centre, then either four centred text lines (state 0) or the shared ScrollableText shifted by
 * (10, 40) (states 1 and 2). The single back button starts at rightLimit, a full screen width to
 * the right of the centre, and scrollForward and scrollBack ease it toward leftLimit or back,
 * reporting whether it is still moving. state and the ScrollableText are static, so other code
 * selects the mode and reaches the text through the class.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import MelnoVio.GameScreen;
import MelnoVio.ImageTools;
import MelnoVio.ScrollableText;

public final class CreditsPanel extends MenuBase implements MenuControl {
    private int rightLimit;
    private int leftLimit;
    private int currentX;
    private int currentY;
    private Font font;
    private Image panelImage;
    public static int state = 0;

    /**
     * Screens from 129 up to this width use the fixed compact text layout in draw.
     */
    private int maxWidth = 176;

    private int lineSpacing = 5;
    public static ScrollableText text = null;
    private int offset = 40;

    public CreditsPanel(int screenX, int screenY, int screenWidth, int screenHeight, MenuHost menuHost, double scale) {
        super(1, menuHost);
        leftLimit = screenX + screenWidth / 2;
        // leftLimit is the screen centre and rightLimit lies one screen width past it, so at
        // rightLimit the back button is off screen.
        rightLimit = leftLimit + screenWidth;
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);//setting the font for text/String
        text = new ScrollableText();
        text.setSize(screenWidth - offset, GameScreen.screenHeight - 4 * 20);
        try {
            panelImage = Image.createImage("/templateRes/messageBox.png");

            int height = 0;

            // Short screens (208 or less) keep 9 pixels of margin top and bottom; taller ones lose
            // 2 * (40 + 10) = 100 pixels, for example 320 becomes 220.
            if (GameScreen.screenHeight <= 208) {
                height = GameScreen.screenHeight - 18;
            } else {
                height = GameScreen.screenHeight - 2 * (offset + 10);
            }
            panelImage = ImageTools.resizeImage(panelImage, ImageTools.percentOf(GameScreen.screenWidth, 90), height);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Places the text 10 pixels in from the panel's top-left corner, based on the panel's
        // resized size.
        text.setOrigin(GameScreen.screenWidth / 2 - panelImage.getWidth() / 2 + 10, GameScreen.screenHeight / 2 - panelImage.getHeight() / 2 + 10);
        currentX = rightLimit;
        // The button's y position is 80 percent down the area plus 85; with screenY 0 and height
        // 320 that is 256 + 85 = 341.
        currentY = screenY + (int) (((double) screenHeight) * .8);
        currentY = currentY + 85;

        FrameSprite sprite = new FrameSprite(loadImage("/back.png", 2, scale));
        setItem(0, sprite);
        FrameSprite back = getItem(0);
        // The back item starts hidden.
        back.setVisible(false);
        sprite.setCenter(currentX, currentY);
        setSelectedIndex(0);
    }

    public final void draw(Graphics g) {
        super.draw(g);
        //Draw the Panel Image in the middle of the canvas
        g.drawImage(panelImage, GameScreen.screenWidth / 2, GameScreen.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        g.setFont(font);
        if (state == 0) {
            g.setColor(0xffffff); // Set the color
            // Defaults to two font heights above the vertical centre; narrower screens switch to a
            // fixed top and line spacing 1, and the field keeps that spacing for later calls.
            int textLocation = GameScreen.screenHeight / 2 - (font.getHeight() << 1);
            // Smaller screens use a fixed text position and tighter spacing
            if ((GameScreen.screenWidth > 128) && (GameScreen.screenWidth <= maxWidth)) {
                textLocation = 40;
                lineSpacing = 1;
            }
            else if (GameScreen.screenWidth <= 128) {
                textLocation = 30;
                lineSpacing = 1;
            }
            g.drawString(AppInfo.name, GameScreen.screenWidth / 2, textLocation, Graphics.HCENTER | Graphics.TOP);
            g.drawString(AppInfo.version, GameScreen.screenWidth / 2, textLocation + font.getHeight() + lineSpacing, Graphics.HCENTER | Graphics.TOP);
            g.drawString("Developed By", GameScreen.screenWidth / 2, textLocation + 2 * (font.getHeight() + lineSpacing), Graphics.HCENTER | Graphics.TOP);
            g.drawString(AppInfo.vendor, GameScreen.screenWidth / 2, textLocation + 3 * (font.getHeight() + lineSpacing), Graphics.HCENTER | Graphics.TOP);
        } else if (state == 1) {
            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            g.translate(10, 40);
            text.paint(g);
            g.translate(-10, -40);
            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        } else if (state == 2) {
            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            g.translate(10, 40);
            text.paint(g);
            g.translate(-10, -40);
            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        }
    }

    public final boolean scrollForward() { // Moves the back button towards the left limit
        final int dx = currentX - leftLimit;
        // Keeps 80 percent of the remaining distance per call: with leftLimit 120 and currentX
        // 360, the button moves to 312, then 273, and so on. Once the gap is 1 pixel the product
        // truncates to 0, the button snaps onto the limit and false is returned.
        int inertia = (int) (dx * 0.8);
        currentX = leftLimit + inertia;
        updatePosition();
        return inertia != 0;
    }

    public final boolean scrollBack() { // Moves the back button towards the right limit
        final int dx = currentX - rightLimit;
        // Same easing toward rightLimit; dx is negative here and the int cast truncates toward
        // zero, so the button also snaps once it is within 1 pixel.
        int inertia = (int) (dx * 0.8);
        currentX = rightLimit + inertia;
        updatePosition();
        return inertia != 0;
    }

    private void updatePosition() {
        FrameSprite back = getItem(0);
        back.setCenterX(currentX);
    }
}
