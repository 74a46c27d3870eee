public final class Interceptor extends TimedEntity {

    /**
     * Creates an interceptor at the given position.
     *
     * @param x Spawn X position
     * @param y Spawn Y position
     * @param frames Sprite frames array
     * @param frameTimes Frame duration table
     */
    public Interceptor(double x, double y, int[][] frames, int[] frameTimes) {
        super(x, y, 0, frames, frameTimes, 1);
        flags = 12;
    }
}
