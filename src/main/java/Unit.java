/**
 * Base class for the enemies a Wave holds. update advances age and calls updateMovement only while
 * the unit is active. draw stays hidden until age reaches 0. die deactivates the unit and triggers
 * a medium explosion on the screen.
 */
abstract class Unit extends Actor {
    // frames since spawn; a negative value delays the unit's appearance
    int age = 0;
    int hitPoints = 1;
    public int kind;
    public Wave wave;

    public Unit(double x, double y, int startFrame, int[][] frames, int[] frameIndex, Rect2 bounds) {
        super(x, y, startFrame, frames, frameIndex, bounds);
    }

    public final void draw() {
        // draw only once the spawn delay has passed
        if(this.age >= 0) {
            super.draw();
        }

    }

    public final void update() {
        if(super.active) {
            // Age is incremented before movement, so a unit spawned at age -k reaches 0, and
            // starts drawing and moving, on its k-th update.
            ++this.age;
            this.updateMovement();
        }
    }

    public void die() {
        super.active = false;
        this.explode(1);
    }

    /**
     * Types 0 to 3 select the small, medium, wide or huge explosion; any other value produces no
     * explosion.
     */
    public final void explode(int type) {
        switch(type) {
            case 0:
                super.screen.explodeSmall(super.x, super.y);
                return;
            case 1:
                super.screen.explodeMedium(super.x, super.y);
                return;
            case 2:
                super.screen.explodeWide(super.x, super.y);
                return;
            case 3:
                super.screen.explodeHuge(super.x, super.y);
            default:
        }
    }

    public abstract void updateMovement();
}
