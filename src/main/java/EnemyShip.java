final class EnemyShip extends Actor
{
    private double speed;
    private static final int[] spawnPattern = { 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 1, 1, 1, 1, 1, 2, 2, 0, 0, 0, 4, 4, 4 };

    static
    {
        int[] basicPattern = new int[] { 3, 3, 3, 3, 3, 0 };
    }

    /**
     * Randomly selects a spawn type from the spawn pattern table. Type 3 is the most common.
     *
     * @return the selected enemy type index
     */
    public static int randomSpawnType()
    {
        return spawnPattern[game.randomInt(spawnPattern.length)];
    }

    /**
     * Creates an enemy ship with randomized speed.
     */
    public EnemyShip(double x, double y, int type)
    {
        super(x, y, type, enemyImages, enemyFrames[type], enemyDelay);
        this.speed = (4.0 + EnemyShip.game.randomDouble() * 4.0) * scale;
    }

    public final void update()
    {
        advanceFrame();
        y += speed;
        if(y > 800.0D + halfHeight)
        {
            visible = false;
        }
    }
}
