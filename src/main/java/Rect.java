/**
 * Simple integer-based rectangle.
 */
final class Rect
{
    /**
     * No ordering between edges is enforced; the empty constructor leaves all four at 0.
     */
    int left;
    int top;
    int right;
    int bottom;

    /**
     * Creates a zero rectangle.
     */
    public Rect()
    {
    }

    /**
     * Creates a rectangle with the given bounds.
     *
     * @param left   left edge
     * @param top    top edge
     * @param right  right edge
     * @param bottom bottom edge
     */
    public Rect(int left, int top, int right, int bottom)
    {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
