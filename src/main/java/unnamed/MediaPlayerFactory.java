package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

/**
 * Factory for creating JSR 135 media players.
 */
public final class MediaPlayerFactory {
    private MediaPlayerFactory() {}

    /**
     * Creates a new player from the given stream and MIME type.
     * @param stream  audio input stream
     * @param type    MIME type string
     * @return wrapped PlayerWrapper instance
     */
    public static PlayerWrapper createPlayer(InputStream stream, String type) {
        try {
            return new PlayerWrapper(Manager.createPlayer(stream, type));
        } catch (MediaException e) {
            throw new AudioException(e.getMessage());
        } catch (IOException e) {
            throw new AudioException(e.getMessage());
        }
    }
}
