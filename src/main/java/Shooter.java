/**
 * Formation enemy with two hit points that Wave may link under a Chainer through parent. While the
 * link holds, Wave's release picks send the parent instead of this unit; the link holds until the
 * Chainer's death clears it. Death pays 200 or 300 points depending on state, with a matching
 * score popup.
 */
final class Shooter extends Pursuer {
    // animation 0: the 32 headings; 1: the wander cycle
    private static final int[][] shooterFrames = { { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31 }, { 32, 33, 34 } };
    private static final int[] shooterFrameIndex = { 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111 };
    private static final Rect2 shooterBounds = new Rect2(-22, -22, 22, 22);

    Chainer parent;

    public Shooter(double startX, double startY, double heading, double speed, double formationX, double formationY, int mode) {
        super(startX, startY, heading, speed, formationX, formationY, shooterFrames, shooterFrameIndex, shooterBounds, mode);
        super.kind = 1;
        double baseInterval = 50;
        if(mode == 1) {
            baseInterval = 100;
        }

        // Base of 50 frames, or 100 in mode 1, scaled by timeScale with a floor of 14. For
        // example, timeScale 0.2 gives 10, which is raised to 14.
        super.fireInterval = Math.max((int)(baseInterval * super.screen.timeScale), 14);
        super.fireCountdown = (int)(super.fireInterval * super.core.nextDouble());
        super.hitPoints = 2;
    }

    public final void die() {
        if(super.state == 0) {
            super.screen.player.addScore(200);
            super.screen.effects.addItem(new TimedEntity(super.x, super.y, 0, scoreAnimations, scoreFrames, 4));
        } else {
            super.screen.player.addScore(300);
            super.screen.effects.addItem(new TimedEntity(super.x, super.y, 2, scoreAnimations, scoreFrames, 4));
        }

        super.die();
    }
}
