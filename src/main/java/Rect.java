/**
 * Simple integer-based rectangle.
 */
final class Rect
{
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
        int bottomVal = bottom;
        int rightVal = right;
        int topVal = top;
        int leftVal = left;
        Rect self = this;

        self.left = leftVal;
        self.top = topVal;
        self.right = rightVal;
        self.bottom = bottomVal;
    }
}
