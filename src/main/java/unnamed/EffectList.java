package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The ripples in play: each draw steps every ripple and drops the finished ones.
 */
public final class EffectList {

    private final Vector ripples = new Vector();

    public final void addEffect(int x, int y, int size, int steps) {
        ripples.addElement(new Ripple(x, y, size, steps));
    }

    public final void drawEffects(Graphics g) {
        for (int i = ripples.size() - 1; i >= 0; i--) {
            if (!((Ripple) ripples.elementAt(i)).drawFrame(g)) {
                ripples.removeElementAt(i);
            }
        }
    }
}
