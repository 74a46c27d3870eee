/**
 * Abstract base for moving game objects.
 * Moves at a constant velocity and deactivates when out of bounds.
 */
abstract class Mover extends Actor
{
    /** Velocity in local X and Y directions */
    private double velocityX;
    private double velocityY;

    /** Frame counter for controlling animation update period */
    int frameCount = 0;

    /** Number of frames between animation steps */
    int period;

    /**
     * Creates a moving game object with the specified properties.
     *
     * @param startX initial X position
     * @param startY initial Y position
     * @param animations animation sequence data
     * @param frameIndices frame image ids
     * @param bounds collision bounding box
     * @param velocityX horizontal velocity per frame
     * @param velocityY vertical velocity per frame
     * @param animPeriod frames between animation steps
     */
    public Mover(double startX, double startY, int[][] animations, int[] frameIndices,
                 Rect2 bounds, double velocityX, double velocityY, int animPeriod) {
        super(startX, startY, 0, animations, frameIndices, bounds);
        // Subclasses use period as a modulo divisor, so it must not be zero.
        this.period = animPeriod;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.flags = 12;
    }

    /** Updates position, checks bounds, and triggers behavior */
    public final void update() {
        // Counting starts at 1 on the first update, so a step on frameCount % period == 0 first
        // happens once period frames have passed.
        frameCount++;
        // Position is in 480x800 play-area units. draw scales it to the canvas, and the bounds
        // test uses these units.
        x += velocityX;
        y += velocityY;

        // Deactivate if moved outside play area with margin
        if (x < -halfWidth || y < -halfHeight ||
            x > 480.0 + halfWidth || y > 800.0 + halfHeight) {
            // This writes active directly, so a subclass's deactivate() override does not run
            // here. act() is also skipped for this frame.
            active = false;
            return;
        }

        act();
    }

    /** Subclass-specific behavior called each frame */
    public abstract void act();

    /** Marks this object inactive */
    public void deactivate() {
        active = false;
    }
}
