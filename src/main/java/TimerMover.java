/**
 * Moving object that steps its animation every frame.
 */
final class TimerMover extends Mover
{
    /** Creates a mover with an animation period of one frame */
    public TimerMover(double startX, double startY, int[][] animations, int[] frameIndices,
                      Rect2 bounds, double velocityX, double velocityY) {
        super(startX, startY, animations, frameIndices, bounds, velocityX, velocityY, 1);
    }

    /** Steps the animation every period frames */
    public final void act() {
        // With period 1 this never returns early, so nextFrame runs on every in-bounds update.
        if (frameCount % period != 0)
            return;
        nextFrame();
    }

}
