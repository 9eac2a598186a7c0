/*
 * Plays MP3 resources through MIDP Players. Every started player goes into a shared static list,
 * and the ones to repeat also go into a second list. startPlayer releases the oldest players
 * before it creates a new one, and the single shared instance is registered as the listener on
 * each player. When a player reaches the end of media, playerUpdate rewinds and restarts it if it
 * is looped; otherwise it stops the player and drops it from both lists. Every exception is
 * swallowed, so a caller may get null or a player that is not playing.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class AudioPlayer implements PlayerListener {
	/**
	 * When false, startPlayer loads nothing and returns null.
	 */
	public static boolean enabled ;
	private static Vector activePlayers;
	private static Vector loopedPlayers;
	private static AudioPlayer instance;
	
	static {
		enabled = true;
		activePlayers = new Vector();
		loopedPlayers = new Vector();
	}
	
	 public static AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public final Player playLoop(String path) {
        Player player = startPlayer(path);
        loopedPlayers.addElement(player);
        return player;
    }

    public final Player startPlayer(String path) {
        // Stays null if createPlayer throws; if a later step throws, the player that is already
        // tracked is still returned.
        Player player = null;
        if (enabled) {
            InputStream stream = AudioPlayer.class.getResourceAsStream(path);

            try {
                trimPlayers();
                player = Manager.createPlayer(stream, "audio/mp3");
                activePlayers.addElement(player);
                player.realize();
                player.prefetch();
                player.addPlayerListener(this);
                player.start();
            } catch (Exception exception) {
                ;
            }
        }
        return player;
    }

    // Keeps at most four players alive, releasing the oldest ones first.
    private static synchronized void trimPlayers() {
        try {
            // With five active players the oldest is released, which leaves four before the new
            // one is added.
            while (activePlayers.size() > 4) {
                Player player = (Player)activePlayers.firstElement();
                activePlayers.removeElementAt(0);
                releasePlayer(player);
            }
        } catch (Exception e) {
            ;
        }
    }

    public static void stopPlayer(Player player) {
        releasePlayer(player);
        loopedPlayers.removeElement(player);
        activePlayers.removeElement(player);
    }

    private static synchronized void releasePlayer(Player player) {
        try {
            // Stops only a started player before releasing it.
            if (player.getState() == Player.STARTED) {
                try {
                    player.stop();
                } catch (Exception e) {
                	;
                }
            }

            player.deallocate();
            player.close();
        } catch (Exception e) {
            ;
        }
    }

    public void playerUpdate(Player player, String event, Object eventData) {
        if (event.equals(END_OF_MEDIA)) {
            if (loopedPlayers.contains(player)) {
                try {
                    player.setMediaTime(0L);
                    player.start();
                } catch (Exception e) {
                    ;
                }
            } else {
                stopPlayer(player);
            }
        }
    }

    public static void releaseAll() {
        for (int i = 0; i < activePlayers.size(); i++) {
            releasePlayer((Player)activePlayers.elementAt(i));
        }

        // New lists replace the old ones once every tracked player has been released.
        activePlayers = new Vector();
        loopedPlayers = new Vector();
    }
}
