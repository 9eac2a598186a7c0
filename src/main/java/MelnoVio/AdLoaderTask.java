/*
 * Fetches two ads in turn through GameCanvas2.launch, storing the first as the top banner and the
 * second as the bottom banner, then repaints the game. In each result, element 0 is the image and
 * element 1 the link.
 */
package MelnoVio;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import unnamed.GameCanvas2;

/**
 * This class loads the top and bottom ads and repaints the game screen; errors are ignored.
 */
final class AdLoaderTask implements Runnable {

	private final GameScreen game;

	AdLoaderTask(GameScreen game) {
		this.game = game;
	}

	public final void run() {
		try {
			Vector info = GameCanvas2.launch(ApplicationMidlet.midlet);
			if (info != null) {
				// adHeight changes only when a top ad arrives, so a null result keeps the earlier
				// height.
				GameScreen.adHeight = (GameScreen.topAdImage = (Image) info.elementAt(0)).getHeight();
				System.out.println("topAdd  " + GameScreen.topAdImage.getHeight());
				GameScreen.topAdUrl = ((String) info.elementAt(1));
			}
			info = GameCanvas2.launch(ApplicationMidlet.midlet);
			if (info != null) {
				GameScreen.bottomAdImage = (Image) info.elementAt(0);
				GameScreen.bottomAdUrl = ((String) info.elementAt(1));
			}
			// Reached even when both fetches return null, but skipped if either one throws.
			game.repaint();
		} catch (Exception ex) {
		}
	}
}
