package unnamed;

import javax.microedition.media.Manager;

/**
 * Short tones for board events, played only while sound is on.
 */
public final class SoundFx {

    public static void play(int n) {
        if (AudioPlayer.enabled) {
            try {
                Manager.playTone(60 + 4 * n, 100, 80);
            } catch (Exception e) {
            }
        }
    }
}
