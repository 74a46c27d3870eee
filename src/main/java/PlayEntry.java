/** A sound start delayed by 1745 ms from creation. */
final class PlayEntry
{
    long expiry;
    SoundPlayer soundPlayer;

    PlayEntry(SoundPlayer soundPlayer)
    {
        this.expiry = GameCore.currentTime() + 1745L;

        this.soundPlayer = soundPlayer;
    }
}
