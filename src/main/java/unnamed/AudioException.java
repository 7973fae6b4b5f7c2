package unnamed;

/**
 * Unchecked failure of a media player: the host cannot create or run it.
 */
public final class AudioException extends RuntimeException {

	public AudioException(String aMessage) {
		super(aMessage);
	}
}
