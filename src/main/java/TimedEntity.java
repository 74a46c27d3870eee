/**
 * A sprite that stays still, advances its frame once every interval calls to update, and
 * deactivates when nextFrame returns true; interval must not be zero.
 */
class TimedEntity extends Sprite
{
    private int counter;
    private int interval;

    public TimedEntity(double x, double y, int rotation, int[][] frames, int[] sequence, int interval)
    {
        super(x, y, rotation, frames, sequence);
        this.interval = interval;
    }

    public final void update()
    {
        x += 0.0;
        y += 0.0;
        ++counter;
        if(counter % interval == 0 && nextFrame())
        {
            active = false;
        }
    }
}
