/**
 * Formation leader that can carry two Shooter wingmen. Wave fills first and second, sets their
 * parent, and when it picks a linked Shooter it calls this class's assignPath instead, which
 * passes the leader and both wingmen to the base logic. On death it pays the higher score if its
 * state is not 0 and clears the wingmen's links so Wave handles them on their own.
 */
final class Chainer extends Pursuer {
    // animation 0: the 32 headings; 1: the wander cycle spins through them
    private static final int[][] chainerFrames = { { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31 }, { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31 } };
    private static final int[] chainerFrameIndex = { 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 123, 124, 125, 126, 127, 128, 129, 130, 131, 132, 133, 134, 135, 136, 137, 138, 139, 140, 141, 142, 143 };
    private static final Rect2 chainerBounds = new Rect2(-22, -22, 22, 22);

    Shooter first;
    Shooter second;

    public Chainer(double startX, double startY, double heading, double speed, double formationX, double formationY, int mode) {
        super(startX, startY, heading, speed, formationX, formationY, chainerFrames, chainerFrameIndex, chainerBounds, mode);
        super.kind = 2;
        double baseInterval = 40;
        if(mode == 1) {
            baseInterval = 80;
        }

        // Fire interval scales with timeScale and never drops below 10 frames; mode 1 doubles the
        // base. For example, timeScale 0.5 gives 20 in mode 0 and 40 in mode 1.
        super.fireInterval = Math.max((int)(baseInterval * super.screen.timeScale), 10);
        // A random first countdown in [0, interval) keeps units spawned together from firing in
        // step.
        super.fireCountdown = (int)(super.fireInterval * super.core.nextDouble());
    }

    /**
     * Runs the base assignPath three times on this chainer: once with the given pursuer and once
     * with each wingman, so the base logic sees the whole trio.
     */
    public final void assignPath(Pursuer pursuer) {
        super.assignPath(pursuer);
        super.assignPath(this.first);
        super.assignPath(this.second);
    }

    public final void die() {
        if(super.state == 0) {
            super.screen.player.addScore(400);
            super.screen.effects.addItem(new TimedEntity(super.x, super.y, 3, scoreAnimations, scoreFrames, 4));
        } else {
            super.screen.player.addScore(1000);
            super.screen.effects.addItem(new TimedEntity(super.x, super.y, 4, scoreAnimations, scoreFrames, 4));
        }

        // Once parent is null, Wave sends a surviving Shooter on its own path rather than through
        // this chainer.
        if(this.first != null) {
            this.first.parent = null;
        }

        if(this.second != null) {
            this.second.parent = null;
        }

        // nextInt(100) never exceeds 99, so this test always passes and every Chainer death drops
        // a capsule.
        if(super.core.nextInt(100) <= 100) {
            super.screen.capsules.addItem(new EnemyShip(super.x, super.y, EnemyShip.randomSpawnType()));
        }

        super.die();
    }
}
