package MelnoVio;

import unnamed.AudioPlayer;
import unnamed.MenuHost;
import unnamed.Narrator;

/**
 * This Class is used for selected menu item work done.
 */
final class MenuActionListener implements MenuHost {

    private final GameScreen game;

    MenuActionListener(final GameScreen game) {
        this.game = game;
    }

    /**
     * Menu index to action: 0 resume, 1 new game, 2 and 3 put the description or help in the panel
     * and show it, 4 toggles sound and follows it for audio, 5 shows the credits, 6 exits through
     * midpStop.
     */
    public final void onMenuAction(final int i) {
        switch (i) {
            case 0:
                GameScreen.startGame(this.game);
                return;
            case 1:
                GameScreen.restartGame(this.game);
                return;
            case 2:
                Narrator.instance.speak(GameConstants.description);
                this.game.showCreditsPanel(2);
                return;
            case 3:
                Narrator.instance.speak(GameConstants.instructions);
                this.game.showCreditsPanel(1);
                return;
            case 4:
                GameScreen.getMenuScreen(this.game).enableSound(!GameScreen.getMenuScreen(this.game).isSoundOn());
                AudioPlayer.enabled = GameScreen.getMenuScreen(this.game).isSoundOn();
                return;
            case 5:
                this.game.showCreditsPanel(0);
                return;
            case 6:
                GameScreen.getMidlet(this.game).midpStop();
                return;
        }
    }
}
