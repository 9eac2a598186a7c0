/*
 * Draws a growing ellipse one step per call and returns false after the last step.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Ripple  {

    private int size = 100;
    private int steps = 6;
    private int step = 1;
    private int centerX=0;
    private int centerY=0;
    
    public Ripple(int centerX,int centerY,int size, int steps) {
        this.centerX=centerX;
        this.centerY=centerY;
    	this.size = size;
        this.steps = steps;
    }


    public final boolean drawFrame(Graphics g) {
        // The width grows linearly up to size and the height is half of it: size 100 and 6 steps
        // give 16 by 8 at step 1.
        int maxWidth = (int) (step * size / steps + 0.5);
        int maxHeight = (int) (0.5 * step * size / steps + 0.5);
        // setColor ignores the top byte, so this draws white.
        g.setColor(0x88FFFFFF);
        g.drawArc(centerX - maxWidth / 2, centerY - maxHeight / 2, maxWidth, maxHeight, 0, 360);
        if (step < steps) {
            step += 1;
            return true;
        } else {
            return false;
        }
    }
}
