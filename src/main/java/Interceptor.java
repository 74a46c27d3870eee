/**
 * A TimedEntity that differs only in the fixed values passed to the superclass and the flags value
 * set below.
 */
public final class Interceptor extends TimedEntity {

    /**
     * Creates an interceptor at the given position.
     *
     * @param x Spawn X position
     * @param y Spawn Y position
     * @param animations Animation frame sequences
     * @param frameIds Frame image ids
     */
    public Interceptor(double x, double y, int[][] animations, int[] frameIds) {
        super(x, y, 0, animations, frameIds, 1);
        flags = 12;
    }
}
