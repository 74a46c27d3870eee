/**
 * Enemy that sways sideways around its start x on a cosine. Its updateMovement replaces the
 * Pursuer one without calling it, so the inherited movement never runs. It picks one of two frame
 * orders at random, fires on an 80-frame base timer, and on death scores 400 with a wide
 * explosion.
 */
final class SineMover extends Pursuer {
    // each spins one way or the other
    private static final int[][][] sineFrameSets = { { { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 } }, { { 9, 8, 7, 6, 5, 4, 3, 2, 1, 0 } } };
    private static final int[] sineFrameIndex = { 144, 145, 146, 147, 148, 149, 150, 151, 152, 153 };
    private static final Rect2 sineBounds = new Rect2(-22, -22, 22, 22);

    private double centerX;
    private double phase;
    private double phaseStep;
    private double amplitude;

    public SineMover(double startX, double startY, double heading, double speed, double formationX, double formationY, int mode) {
        super(startX, startY, heading, speed, formationX, formationY, sineFrameSets[core.nextInt(sineFrameSets.length)], sineFrameIndex, sineBounds, mode);
        super.kind = 3;
        super.fireInterval = Math.max((int)(80 * super.screen.timeScale), 14);
        super.fireCountdown = (int)(super.fireInterval * super.core.nextDouble());
        this.centerX = startX;
        this.phase = 0.0;
        // Amplitude falls with the cube of timeScale and is capped at 200. timeScale 0.5 gives 12
        // / 0.125 = 96; timeScale 0.3 gives about 444, which is capped to 200.
        this.amplitude = Math.min(12 / (super.screen.timeScale * super.screen.timeScale * super.screen.timeScale), 200.0);
        // The phase step per frame is random in [0.06, 0.12) before speed scaling, so units sway
        // at different rates.
        this.phaseStep = 0.06 + super.core.nextDouble() * 0.06;
        this.phaseStep *= super.speedScale;
    }

    public final void die() {
        super.screen.player.addScore(400);
        super.screen.effects.addItem(new TimedEntity(super.x, super.y, 3, scoreAnimations, scoreFrames, 4));
        // Does not call Pursuer's die, so only this class's score, popup and explosion happen.
        super.active = false;
        this.explode(2);
    }

    public final void updateMovement() {
        if(super.age >= 0) {
            this.phase += this.phaseStep;
            // Only x changes here; y keeps the value the constructor gave it.
            super.x = this.centerX + Math.cos(this.phase) * this.amplitude;
            if(!this.isOnScreen()) {
                super.active = false;
            }

            this.nextFrame();
        }
    }
}
