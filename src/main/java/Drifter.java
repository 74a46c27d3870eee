/**
 * Basic formation enemy. It sets its kind, a fire timer with a 20-frame floor and a small steering
 * gain. On death it pays 150 or 200 points depending on state, shows a score popup only in the
 * second case, and then runs the base death.
 */
final class Drifter extends Pursuer {
    // animation 0: the 32 headings; 1: the wander cycle
    private static final int[][] drifterFrames = { { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31 }, { 32, 33, 34 } };
    /**
     * Holds 35 entries: positions 0 to 31 feed animation 0 and positions 32 to 34 feed the
     * three-frame animation 1.
     */
    private static final int[] drifterFrameIndex = { 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76 };
    private static final Rect2 drifterBounds = new Rect2(-22, -22, 22, 22);


    public Drifter(double startX, double startY, double heading, double speed, double formationX, double formationY, int mode) {
        super(startX, startY, heading, speed, formationX, formationY, drifterFrames, drifterFrameIndex, drifterBounds, mode);
        super.kind = 0;
        double baseInterval = 60;
        if(mode == 1) {
            baseInterval = 120;
        }

        // The floor is 20 frames. For example, timeScale 0.25 gives 15 in mode 0, which is raised
        // to 20.
        super.fireInterval = Math.max((int)(baseInterval * super.screen.timeScale), 20);
        super.fireCountdown = (int)(super.fireInterval * super.core.nextDouble());
        super.steerGain = 0.0015;
    }

    public final void die() {
        if(super.state == 0) {
            super.screen.player.addScore(150);
        } else {
            super.screen.player.addScore(200);
            super.screen.effects.addItem(new TimedEntity(super.x, super.y, 1, scoreAnimations, scoreFrames, 4));
        }

        super.die();
    }
}
