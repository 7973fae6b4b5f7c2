package unnamed;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Wraps a JSR 135 player; its MediaExceptions come out as AudioExceptions.
 */
public final class PlayerWrapper {

	private final Player player;

	public PlayerWrapper(Player aPlayer) {
		if(aPlayer == null) {
			// the host gives no player for this content type
			throw new AudioException("no player");
		}
		player = aPlayer;
	}

	public final void prefetch() {
		try {
			player.prefetch();
		} catch(MediaException e) {
			// MediaException is checked; AudioException is not, so callers need no try block
			// around playback.
			throw new AudioException(e.getMessage());
		}
	}

	public final void rewind() {
		try {
			// Media time is in microseconds; 0 is the start of the clip.
			player.setMediaTime(0);
		} catch(MediaException e) {
			throw new AudioException(e.getMessage());
		}
	}

	public final void setLoopCount(int aCount) {
		// In JSR 135, -1 loops forever and 0 is refused by the player.
		player.setLoopCount(aCount);
	}

	public final void start() {
		try {
			player.start();
		} catch(MediaException e) {
			throw new AudioException(e.getMessage());
		}
	}

	public final void stop() {
		try {
			player.stop();
		} catch(MediaException e) {
			throw new AudioException(e.getMessage());
		}
	}

	public final void close() {
		player.close();
	}

	/** Returns the player's state, Player.UNREALIZED to Player.CLOSED. */
	public final int getState() {
		return player.getState();
	}
}
