package MelnoVio;

import unnamed.StepListener;

/**
 * This Class Works as call back methods, whenever some event occur it update the status
 */
final class GameEventListener implements StepListener {

    private final GameScreen game;

    GameEventListener(final GameScreen game) {
        this.game = game;
    }

    /**
     * Only codes 0, menu, and 3, game, do anything; other values are ignored.
     */
    public final void onScreenChange(final int screen) {
        switch (screen) {
            case 0:
                this.game.showMenu();
                return;
            case 3:
                this.game.showGame();
                return;
        }
    }

    /**
     * Each event code plays one sound; 0 and 2 share the collision sound picked by the game, 8
     * (the board has slid in) shows Resume in the menu, and 9 and unknown codes do nothing.
     */
    public final void onGameEvent(final int event) {

        switch (event) {
            case 0:
                GameScreen.getSoundManager(this.game).startPlayer(this.game.pickCollisionSound());
                return;
            case 1:
                GameScreen.getSoundManager(this.game).startPlayer(GameScreen.getAssets(this.game).brickSound);
                return;
            case 2:
                GameScreen.getSoundManager(this.game).startPlayer(this.game.pickCollisionSound());
                return;
            case 3:
                GameScreen.getSoundManager(this.game).startPlayer(GameScreen.getAssets(this.game).wallSound);
                return;
            case 4:
                GameScreen.getSoundManager(this.game).startPlayer(GameScreen.getAssets(this.game).levelSound);
                return;
            case 5:
                GameScreen.getSoundManager(this.game).startPlayer(GameScreen.getAssets(this.game).buttonSound);
                return;
            case 6:
                GameScreen.getSoundManager(this.game).startPlayer(GameScreen.getAssets(this.game).deathSound);
                return;
            case 7:
                GameScreen.getSoundManager(this.game).startPlayer(GameScreen.getAssets(this.game).bonusLostSound);
                return;
            case 8:
                GameScreen.getMenuScreen(this.game).showResume();
                return;
            case 9:
        }

    }
}
