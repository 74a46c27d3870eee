/** A sound start delayed by 1745 ms from creation. */
final class PlayEntry
{
    long startTime;
    SoundPlayer soundPlayer;

    PlayEntry(SoundPlayer soundPlayer)
    {
        // The start time is fixed here; updateScheduled starts the player once the clock reaches
        // it.
        this.startTime = GameCore.currentTime() + 1745L;
        this.soundPlayer = soundPlayer;
    }
}
