/** Axis-aligned bounding box with intersection testing */
final class Rect2
{
    private double left;
    private double top;
    private double right;
    private double bottom;

    /** Creates a rectangle from explicit edge coordinates */
    public Rect2(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /** Creates a rectangle by offsetting another by (dx, dy) */
    public Rect2(double dx, double dy, Rect2 other) {
        // The other rectangle is left unchanged.
        this.left = other.left + dx;
        this.top = other.top + dy;
        this.right = other.right + dx;
        this.bottom = other.bottom + dy;
    }

    /** Returns true if this rectangle overlaps with the given rectangle */
    public final boolean intersects(Rect2 other) {
        // Edges that only touch do not count as overlap. Each rectangle is assumed to have left <=
        // right and top <= bottom.
        if (other.bottom <= this.top || other.top >= this.bottom ||
            other.right <= this.left || other.left >= this.right)
            return false;
        return true;
    }
}
