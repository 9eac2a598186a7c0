/*
 * A menu that can draw itself and step a scroll animation in either direction.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface MenuControl {

	boolean scrollBack();
	void draw(Graphics g);
	boolean scrollForward();
}
