/*
 * Menu callback for the back prompt: index 0 returns the game to its menu, and index 1 or any
 * other index does nothing.
 */
package MelnoVio;

import unnamed.MenuHost;

final class BackActionListener implements MenuHost {

    private final GameScreen game;

    BackActionListener(final GameScreen game) {
        this.game = game;
    }

    public final void onMenuAction(final int i) {
        switch (i) {
            case 0: // go back to menu
                this.game.showMenu();
                return;
            case 1: // do nothing
        }
    }
}
