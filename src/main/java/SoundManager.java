import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;

/**
 * Manages playback of sound and music via the MMAPI Player/Manager API. Supports loading sounds by index, priority-based eviction (at most 4 simultaneous players when mixing), volume control, delayed starts, and grouped pause/resume.
 */
final class SoundManager extends BaseCanvas
{
    /**
     * Newest players are at the end; startPlayer treats the last element as the one most recently
     * started.
     */
    Vector activePlayers = new Vector();
    Vector scheduledStarts = new Vector();
    int count;
    public int volume = 60;
    public boolean enabled;
    /**
     * Maps a sound index below count to a music resource ID.
     */
    int[] ids;
    public boolean mixing = false;
    /**
     * Both tables are optional and indexed by sound index. With priorities, a lower value outranks
     * a higher one when a player must give way; with durations, a player counts as playing until
     * its computed end time.
     */
    static int[] priorities;
    static long[] durations;

    /**
     * Loads and prepares a player for the sound at the given index.
     * Resolves the resource path, determines the MIME type from the file extension, opens an InputStream, and creates a Player via Manager.
     *
     * @param player SoundPlayer wrapping the index, type, and player reference
     * @return true if the player was created
     */
    private boolean loadPlayer(SoundPlayer player)
    {
        try
        {
            String mimeType;
            int index;
            InputStream is;
            String path;
            String ext;

            if((index = player.index) < 0 || index >= count ||
                    (path = MusicResources.getMusicPath(ids[index])) == null)
            {
                return false;
            }

            // For example, "/fase1.mid" gives "mid", so the type becomes 1 and the MIME type
            // "audio/midi". Other extensions keep the type already set.
            ext = path.toLowerCase().substring(path.lastIndexOf('.') + 1);

            if(ext.compareTo("mid") == 0 || ext.compareTo("midi") == 0)
            {
                player.type = 1;
            }

            String[] contentTypes = new String[]{"x-wav", "midi", "mpeg", "amr"};
            mimeType = new StringBuffer().append("audio/").append(contentTypes[player.type]).toString();

            is = ColorTransform.openResource(path);

            try
            {
                player.player = Manager.createPlayer(is, mimeType);
            }
            catch(Exception e)
            {
                is.close();  // no player took the stream
                throw e;
            }

            return true;
        }
        catch(Exception e)
        {
            return false;
        }
    }

    /**
     * Creates and starts a SoundPlayer for the sound at the given index.
     *
     * @param index sound resource index
     * @param count number of times to loop (0 = infinite)
     * @return true if the sound was successfully started
     */
    public final boolean play(int index, int count)
    {
        // Every new SoundPlayer starts at priority 1; a loop count of 0 becomes an endless loop.
        return index >= 0 && index < this.count && startPlayer(
                   new SoundPlayer(this, index, count));
    }

    /**
     * Updates the volume of all currently active SoundPlayers. Clamps the volume to [0, 100].
     *
     * @param volume target volume level
     */
    public final void setVolume(int volume)
    {
        SoundPlayer player;
        int i;

        // The stored level also applies to players started later, since start sets the volume
        // again.
        this.volume = volume;
        if(this.volume < 0)
        {
            this.volume = 0;
        }
        if(this.volume > 100)
        {
            this.volume = 100;
        }

        i = activePlayers.size() - 1;
        for(; i >= 0; --i)
        {
            player = (SoundPlayer)activePlayers.elementAt(i);
            player.setPlayerVolume(this.volume);
        }
    }

    /**
     * Stops all playing sounds and clears all players.
     */
    public final void stopAll()
    {
        // While disabled the players were already stopped by toggle, so only the lists are
        // cleared.
        if(enabled)
        {
            stopPlayers();
        }
        activePlayers.removeAllElements();
        scheduledStarts.removeAllElements();
    }

    /**
     * Stops all active players.
     */
    private void stopPlayers()
    {
        SoundPlayer player;
        int i;

        i = activePlayers.size() - 1;
        for(; i >= 0; --i)
        {
            player = (SoundPlayer)activePlayers.elementAt(i);
            player.stop();
            player.release();
        }
    }

    /**
     * Toggles sound on/off. When re-enabling, restarts the last player with priority 1.
     */
    public final void toggle()
    {
        if(enabled)
        {
            // Players are stopped before the flag flips; the list is kept so re-enabling can
            // restart its newest priority 1 player.
            stopPlayers();
        }
        enabled = !enabled;
        if(enabled)
        {
            restartLast();
        }
    }

    /**
     * Clears the active players and restarts the last one with priority 1, if any.
     */
    private void restartLast()
    {
        SoundPlayer player = null;
        boolean found;
        int i;

        // Scans from the newest end, so the most recent priority 1 player is chosen; all others
        // are dropped.
        i = activePlayers.size() - 1;
        found = false;
        for(; !(found) && i >= 0; --i)
        {
            player = (SoundPlayer)activePlayers.elementAt(i);

            if(player.priority == 1)
            {
                found = true;
            }
        }

        stopPlayers();
        activePlayers.removeAllElements();
        if(found)
        {
            startPlayer(player);
        }
    }

    /**
     * Stops all active sounds, keeping them listed so they can be resumed.
     */
    public final void pause()
    {
        // The list is kept, but resume restarts only its newest priority 1 player and discards the
        // rest.
        if(enabled)
        {
            stopPlayers();
        }
    }

    /**
     * Restarts the sound that was active before pausing.
     */
    public final void resume()
    {
        if(enabled)
        {
            restartLast();
        }
    }

    /**
     * Starts every delayed PlayEntry whose time has come and removes it from the schedule.
     */
    public final void updateScheduled()
    {
        PlayEntry playEntry;
        long ct;
        int i;

        ct = GameCore.currentTime();

        // Walks backwards because entries are removed while iterating.
        i = scheduledStarts.size() - 1;
        for(; i >= 0; --i)
        {
            playEntry = (PlayEntry)scheduledStarts.elementAt(i);
            if(ct >= playEntry.startTime)
            {
                startPlayer(playEntry.soundPlayer);
                scheduledStarts.removeElementAt(i);
            }
        }
    }

    /**
     * Starts the given SoundPlayer, first stopping other players to make room, and adds it to the active list.
     *
     * @param player new SoundPlayer to start
     * @return true if the player started successfully
     */
    private boolean startPlayer(SoundPlayer player)
    {
        SoundPlayer otherPlayer;
        SoundPlayer toStop;
        int priority;
        int i;
        otherPlayer = null;
        toStop = null;

        if(enabled)
        {
            // After pruning, the last element is the newest player still sounding.
            if(prune() > 0)
            {
                otherPlayer = (SoundPlayer)activePlayers.lastElement();
            }

            if(mixing)
            {
                // A priority 1 sound already playing is stopped so it restarts instead of sounding
                // twice.
                if(player.priority == 1)
                {
                    toStop = findPlayer(player.index);
                    if(toStop != null)
                    {
                        stopPlayer(toStop);
                    }
                }

                if(priorities == null)
                {
                    // Without a table, priority 0 players are evicted oldest first until fewer
                    // than 4 remain; the --i cancels the ++i after a removal. If only priority 1
                    // players remain, the loop can end with 4 or more active.
                    i = 0;
                    while(i < activePlayers.size() && activePlayers.size() >= 4)
                    {
                        toStop = (SoundPlayer)activePlayers.elementAt(i);
                        if(toStop.priority == 0 && stopPlayer(toStop))
                        {
                            --i;
                        }
                        ++i;
                    }
                }
                else
                {
                    int threshold;
                    threshold = priorities[player.index];

                    // Each pass evicts the priority 0 player with the highest table value not
                    // below threshold, the oldest winning ties, and threshold rises to that value.
                    // For example, a new sound of value 2 among values 1, 3 and 2 evicts the 3. If
                    // nothing qualifies, the new sound is refused.
                    while(activePlayers.size() >= 4)
                    {
                        toStop = null;
                        for(int j = activePlayers.size() - 1; j >= 0; --j)
                        {
                            otherPlayer = (SoundPlayer)activePlayers.elementAt(j);
                            priority = priorities[otherPlayer.index];
                            if(otherPlayer.priority == 0 && priority >= threshold)
                            {
                                threshold = priority;
                                toStop = otherPlayer;
                            }
                        }
                        if(toStop == null)
                        {
                            return false;
                        }
                        stopPlayer(toStop);
                    }
                }
            }
            else if(otherPlayer != null)
            {
                // Without mixing only the newest player is replaced. If its table value is lower
                // than the new sound's and it still plays after another prune, the new sound is
                // refused.
                if(priorities != null &&
                        priorities[otherPlayer.index] < priorities[player.index])
                {
                    int lastIndex = otherPlayer.index;
                    prune();
                    if(findPlayer(lastIndex) != null)
                    {
                        return false;
                    }
                }

                stopPlayer(otherPlayer);
            }

            loadPlayer(player);

            if(player.start())
            {
                activePlayers.addElement(player);
                return true;
            }
        }
        else if(player.priority == 1)
        {
            // While disabled, a priority 1 request becomes the sole remembered entry so
            // re-enabling can start it; false is still returned.
            activePlayers.removeAllElements();
            activePlayers.addElement(player);
        }

        return false;
    }

    /**
     * Stops and releases the given SoundPlayer.
     *
     * @param player SoundPlayer to stop and remove
     * @return true if the player was stopped
     */
    private boolean stopPlayer(SoundPlayer player)
    {
        // Does nothing while disabled or before a player is loaded, and the entry then stays in
        // the list.
        if(enabled && player.player != null)
        {
            player.stop();
            player.release();
            activePlayers.removeElement(player);
            return true;
        }
        return false;
    }

    /**
     * Finds an active SoundPlayer by its sound index.
     *
     * @param index sound resource index to search for
     * @return the matching SoundPlayer, or null
     */
    private SoundPlayer findPlayer(int index)
    {
        SoundPlayer player;
        int i;

        // Searches newest first, so the most recent player of that index is returned.
        for(i = activePlayers.size() - 1; i >= 0; --i)
        {
            player = (SoundPlayer)activePlayers.elementAt(i);

            if(player.index == index)
            {
                return player;
            }
        }

        return null;
    }

    /**
     * Removes finished or null players from the active list.
     *
     * @return the number of players still active
     */
    private int prune()
    {
        SoundPlayer player;
        int i = activePlayers.size() - 1;
        for(; i >= 0; --i)
        {
            player = (SoundPlayer)activePlayers.elementAt(i);
            // Null entries are removed; finished players are stopped and released before removal.
            if(player != null)
            {
                if(player.isPlaying())
                {
                    continue;
                }
                player.stop();
                player.release();
            }
            activePlayers.removeElementAt(i);
        }

        return activePlayers.size();
    }
}
