/*
 * Plays short sound effects through SoundPlayer and keeps only one clip open. Playing a different
 * id closes the current clip and loads the new resource, while repeating the same id replays the
 * loaded clip.
 */
package unnamed;

import java.io.IOException;

public final class SoundEffects
{
    private static SoundEffects instance = null;
    private static SoundPlayer currentClip = null;
    private byte currentSound = -1;

    public static SoundEffects getInstance()
    {
        if (instance == null) instance = new SoundEffects();

        return instance;
    }

    private SoundEffects()
    {
    }

    /**
     * Ids 0 to 4 map to resources; any other id leaves no clip, so nothing plays. currentSound is
     * updated even when loading fails, so a failed clip is not retried until a different id has
     * been played in between.
     */
    public final void play(byte soundId)
    {
        if (soundId != currentSound)
        {
            if (currentClip != null)
            {
                currentClip.close();
                currentClip = null;
            }

            switch (soundId)
            {
                case 0:
                    currentClip = createPlayer("/sign1.amr", "audio/amr");
                    break;
                case 1:
                    currentClip = createPlayer("/flip.amr", "audio/amr");
                    break;
                case 2:
                    currentClip = createPlayer("/shuffle.amr", "audio/amr");
                    break;
                case 3:
                    currentClip = createPlayer("/endround.mid", "audio/midi");
                    break;
                case 4:
                    currentClip = createPlayer("/click.amr", "audio/amr");
                    break;
            }

            currentSound = soundId;
        }

        if (currentClip != null)
            currentClip.play();
    }

    public static void setEnabled(boolean enabled)
    {
        SoundPlayer.setEnabled(enabled);
    }

    public static boolean isEnabled()
    {
        return SoundPlayer.isEnabled();
    }

    /**
     * Picks the AMR or MIDI loader by MIME type; a load error is printed and null is returned.
     */
    private static SoundPlayer createPlayer(String name, String type)
    {
        SoundPlayer s = null;

        try
        {
            if ("audio/amr".equals(type))
            {
                s = SoundPlayer.openAmr(name);
            }
            else if ("audio/midi".equals(type))
            {
                s = SoundPlayer.openMidi(name);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (AudioException e)
        {
            e.printStackTrace();
        }

        return s;
    }
}
