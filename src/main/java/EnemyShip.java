final class EnemyShip extends Actor
{
    private double speed;
    // a capsule of type t plays animation t over the frames of its colour
    private static final int[][] capsuleAnimations = { { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 } };
    private static final int[][] capsuleFrames = { { 206, 207 }, { 208, 209 }, { 210, 211 }, { 212, 213 }, { 214, 215 } };
    private static final Rect2 capsuleBounds = new Rect2(-18, -18, 18, 18);
    /**
     * Weighted draw over 29 entries: 16 threes, 5 ones, 3 zeros, 3 fours and 2 twos.
     */
    private static final int[] capsuleTypes = { 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 1, 1, 1, 1, 1, 2, 2, 0, 0, 0, 4, 4, 4 };

    /**
     * Randomly selects a capsule type from the capsule type table. Type 3 is the most common.
     *
     * @return the selected capsule type
     */
    public static int randomSpawnType()
    {
        return capsuleTypes[core.nextInt(capsuleTypes.length)];
    }

    /**
     * Creates an enemy ship with randomized speed.
     */
    public EnemyShip(double x, double y, int type)
    {
        // type indexes capsuleFrames, so it must be 0 to 4.
        super(x, y, type, capsuleAnimations, capsuleFrames[type], capsuleBounds);
        // Before scaling, speed lies in [4, 8).
        this.speed = (4.0 + core.nextDouble() * 4.0) * speedScale;
    }

    public final void update()
    {
        nextFrame();
        y += speed;
        // Deactivated once y exceeds 800 by more than halfHeight.
        if(y > 800.0D + halfHeight)
        {
            active = false;
        }
    }
}
