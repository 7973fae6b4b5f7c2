package unnamed;

import java.io.IOException;

import javax.microedition.media.Player;

/**
 * Handles audio playback using JSR 135 with MIDI/AMR support.
 * Supports play and stop functionality.
 */
public final class SoundPlayer {
    /** Whether audio is enabled at the preference level. */
    private static boolean enabled = true;
    private PlayerWrapper player;
    private String mimeType;
    private static SoundPlayer current;
    private int loopCount = 1;

    private SoundPlayer() {}

    /**
     * Creates a new sound player for the given AMR audio resource.
     *
     * @param resource AMR audio resource name
     * @return initialized SoundPlayer
     */
    public static SoundPlayer openAmr(String resource) throws IOException {
        SoundPlayer sound;

        sound = new SoundPlayer();
        sound.player = MediaPlayerFactory.createPlayer(
                         ImageCache.getInstance().openStream(resource),
                         "audio/amr");
        sound.player.prefetch();
        sound.mimeType = "audio/amr";
        return sound;
    }

    /**
     * Creates a new sound player for the given MIDI resource.
     *
     * @param resource MIDI resource name
     * @return initialized SoundPlayer
     */
    public static SoundPlayer openMidi(String resource) throws IOException {
        SoundPlayer sound;

        sound = new SoundPlayer();
        sound.player = MediaPlayerFactory.createPlayer(
                            ImageCache.getInstance().openStream(resource),
                            "audio/midi");
        sound.player.prefetch();
        sound.mimeType = "audio/midi";
        return sound;
    }

    /** Closes and releases this sound player's resources. */
    public final void close() {
        if (player == null) {
            return;
        }

        try {
            stop();
        } catch (Exception ignored) {}
        // Clear current so later play or setEnabled calls never reach a closed player.
        if (current == this) {
            current = null;
        }
        if (player != null) {
            player.close();
            player = null;
        }
    }

    /** Returns whether audio is enabled by user preference. */
    public static boolean isEnabled() {
        // Re-reads the stored flag each call; the in-memory value is the default when nothing is
        // stored.
        enabled = Storage.getInstance()
                         .readBoolean("EXTSOUND", enabled);
        return enabled;
    }

    /**
     * Enables or disables audio playback.
     *
     * @param value true to enable, false to disable
     */
    public static void setEnabled(boolean value) {
        if (current != null) {
            if (!value) {
                // This must run before enabled is updated, because stop() does nothing while
                // disabled.
                try {
                    current.stop();
                } catch (Exception ignored) {}
            } else {
                current.play();
            }
        }
        enabled = value;
        Storage.getInstance().writeBoolean(enabled, "EXTSOUND");
    }

    /** Starts playback of this sound. Stops any currently playing sound. */
    public final void play() {
        if (!enabled) {
            return;
        }
        try {
            if (current != null) {
                current.stop();
            }
            if (current == this) {
                if (player.getState() == Player.UNREALIZED) {
                    player.prefetch();
                }
                player.rewind();
            } else {

                if (mimeType.equals("audio/midi")) {
                    player.rewind();
                } else if (mimeType.equals("audio/amr")) {
                    player.rewind();
                }

                current = this;
                // JSR 135 only allows setLoopCount on a player that is not started, which is why
                // the stop comes first. A count of 1 plays once.
                player.setLoopCount(loopCount);
            }
            player.start();
        } catch (Exception ignored) {}
    }

    /** Stops audio playback. */
    private void stop() {
        if (!enabled) {
            return;
        }
        if (player == null) {
            return;
        }
        try {
            if (mimeType.equals("audio/midi")) {
                player.stop();
                player.prefetch();
            } else if (mimeType.equals("audio/amr")) {
                player.stop();
            }
            current = null;
        } catch (Exception ignored) {}
    }
}
