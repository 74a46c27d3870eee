/** A sound start delayed by 1745 ms from creation. */
final class PlayEntry
{
    long expiry;
    SoundPlayer soundPlayer;

    PlayEntry(SoundPlayer soundPlayer)
    {
        long now;
        now = GameCore.currentTime();
        this.expiry = now + 1745L;
        this.soundPlayer = soundPlayer;
    }
}
