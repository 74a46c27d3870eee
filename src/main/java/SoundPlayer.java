/*
 * Wraps one MMAPI Player for a SoundManager, which sets player and type before calling start.
 * start brings types 0 to 2 up to PREFETCHED, applies the loop count, rewinds and starts playback,
 * and records an end time when SoundManager.durations is set. isPlaying judges by that time when
 * durations is set and by the player's state otherwise. stop followed by release frees the player.
 */
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

final class SoundPlayer
{
    int priority;
    int type;  // index into the MIME content types
    int index;  // sound resource index
    private boolean playing;
    /**
     * Passed to Player.setLoopCount; -1 means loop until stopped.
     */
    private int loopCount;
    Player player;
    private long endTime;
    private final SoundManager owner;

    SoundPlayer(SoundManager owner, int index, int loopCount)
    {
        this.owner = owner;
        priority = 1;
        this.index = index;
        this.loopCount = loopCount;
        // A requested count of 0 becomes -1, which MMAPI takes as endless looping.
        if(this.loopCount == 0)
        {
            this.loopCount = -1;
        }
    }

    final void setPlayerVolume(int level)
    {
        if(player != null)
        {
            try
            {
                ((VolumeControl)player.getControl("VolumeControl")).setLevel(level);
                Thread.yield();
                return;
            }
            catch(Exception e)
            {
                return;
            }
        }
    }

    final boolean start()
    {
        int state;

        // If player is null, getState throws and state stays 0, which matches no case, so realize
        // and prefetch are skipped.
        state = 0;

        try
        {
            state = player.getState();
        }
        catch(Exception e)
        {
        }

        switch(type)
        {
        case 0:
        case 1:
        case 2:

            switch(state)
            {
            // No break: an unrealized player is realized, given the volume, then falls into the
            // prefetch step as well.
            case Player.UNREALIZED:
                try
                {
                    player.realize();
                    // Spins with Thread.yield until the state reads REALIZED; if realize throws,
                    // the catch skips the wait.
                    for(; player.getState() != Player.REALIZED; Thread.yield())
                    {
                    }
                }
                catch(Exception e)
                {
                }

                setPlayerVolume(owner.volume);

            case Player.REALIZED:
                try
                {
                    player.prefetch();
                    for(; player.getState() != Player.PREFETCHED; Thread.yield())
                    {
                    }
                }
                catch(Exception e)
                {
                }

            default:
                break;
            }

        default:
            break;
        }

        try
        {
            player.setLoopCount(loopCount);
        }
        catch(Exception e)
        {
        }

        try
        {
            player.setMediaTime(0);
        }
        catch(Exception e)
        {
        }

        try
        {
            player.start();
            Thread.yield();

            if(SoundManager.durations != null)
            {
                if(loopCount <= 0)
                {
                    endTime = Long.MAX_VALUE;
                }
                else
                {
                    long duration = SoundManager.durations[index];
                    // Covers all loops: with a duration of 2000 and a loopCount of 3, endTime is
                    // now + 2000 + 2 * 2000, six seconds ahead. A count of -1 gets Long.MAX_VALUE
                    // above instead.
                    endTime =
                        GameCore.currentTime() + duration + (loopCount - 1) * duration;
                }
            }

            // The volume is applied again after starting, so type 3 players, which skip the
            // realize step, also get the owner's volume.
            setPlayerVolume(owner.volume);
            return true;
        }
        catch(Exception e)
        {
            return false;
        }
    }

    final boolean stop()
    {
        try
        {
            if(player == null)
            {
                return false;
            }

            player.stop();
            Thread.yield();
            return true;
        }
        catch(Exception e)
        {
            return false;
        }
    }

    final void release()
    {
        if(player != null)
        {
            try
            {
                // Deallocate runs before close, and a failure in either is swallowed.
                player.deallocate();
                Thread.yield();
            }
            catch(Exception e)
            {
            }

            try
            {
                player.close();
                Thread.yield();
                return;
            }
            catch(Exception e)
            {
                return;
            }
        }
    }

    final boolean isPlaying()
    {
        if(SoundManager.durations != null)
        {
            // With a duration table, the answer depends only on the clock, not on the player's
            // real state.
            playing = GameCore.currentTime() < endTime;
        }
        else
        {
            playing = false;
            if(player != null)
            {
                try
                {
                    if(player.getState() == Player.STARTED)
                    {
                        playing = true;
                    }
                }
                catch(Exception e)
                {
                }
            }
        }

        return playing;
    }
}
