import javax.microedition.lcdui.Graphics;

/**
 * A moving object that switches from its first animation to its second
 * once the first one has run through.
 */
final class ShooterMover extends Mover
{
    /** Transform passed to the sprite draw call: 0 or 2 */
    private int transform;

    /** Creates a mover drawn with transform 0 */
    public ShooterMover(double startX, double startY, int[][] animations, int[] frameIndices,
                        Rect2 bounds, double velocityX, double velocityY) {
        // A period of 2 means the animation steps on every second update.
        super(startX, startY, animations, frameIndices, bounds, velocityX, velocityY, 2);
        this.transform = 0;
    }

    /** Creates a mover drawn with transform 2; the byte only selects this constructor */
    public ShooterMover(double startX, double startY, int[][] animations, int[] frameIndices,
                        Rect2 bounds, double velocityX, double velocityY, byte flip) {
        super(startX, startY, animations, frameIndices, bounds, velocityX, velocityY, 2);
        // The flip value is never read.
        this.transform = 2;
    }

    /** Steps the animation every period frames; moves on from animation 0 when it completes */
    public final void act() {
        // nextFrame runs only on period frames, because && short-circuits. Only animation 0 is
        // advanced; animation 1 onward is never changed here.
        if (frameCount % period == 0 && nextFrame()) {
            if (animation == 0)
                animation++;
        }
    }

    /** Renders the projectile if active */
    public final void draw() {
        if (!active)
            return;
        canvas.drawRegionAnchored(
            frames[animations[animation][frame]],
            (int)(x * canvas.scaleX) - offsetX,
            (int)(y * canvas.scaleY) - offsetY,
            Graphics.LEFT | Graphics.TOP, transform);
    }

    /** Deactivates and resets the score board's streak counter */
    public final void deactivate() {
        super.deactivate();
        // Going off-screen in Mover.update clears active directly, so fireCooldown is reset only
        // by explicit deactivate() calls.
        screen.player.fireCooldown = 0;
    }
}
