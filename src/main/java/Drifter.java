final class Drifter extends Pursuer {

    public Drifter(double startX, double startY, double speed, double pace, double formationX, double formationY, int variant) {
        super(startX, startY, speed, pace, formationX, formationY, drifterFrames, drifterFrameIndex, drifterBounds, variant);
        super.kind = 0;
        double baseInterval = 60;
        if(variant == 1) {
            baseInterval = 120;
        }

        super.reportInterval = Math.max((int)(baseInterval * super.screen.zoom), 20);
        super.reportCountdown = (int)((double)super.reportInterval * super.core.nextDouble());
        super.steerGain = 0.0015;
    }

    public final void die() {
        if(super.state == 0) {
            super.screen.scoreBoard.playAnimation(150);
        } else {
            super.screen.scoreBoard.playAnimation(200);
            super.screen.effects.addItem(new TimedEntity(super.x, super.y, 1, velocityX, velocityY, 4));
        }

        super.die();
    }
}
