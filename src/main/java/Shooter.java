final class Shooter extends Pursuer {
    Chainer parent;

    public Shooter(double startX, double startY, double speed, double pace, double formationX, double formationY, int variant) {
        super(startX, startY, speed, pace, formationX, formationY, shooterFrames, shooterFrameIndex, shooterBounds, variant);
        super.kind = 1;
        double baseInterval = 50;
        if(variant == 1) {
            baseInterval = 100;
        }

        super.reportInterval = Math.max((int)(baseInterval * super.screen.zoom), 14);
        super.reportCountdown = (int)((double)super.reportInterval * super.core.nextDouble());
        super.stepRate = 2;
    }

    public final void die() {
        if(super.state == 0) {
            super.screen.scoreBoard.playAnimation(200);
            super.screen.effects.addItem(new TimedEntity(super.x, super.y, 0, velocityX, velocityY, 4));
        } else {
            super.screen.scoreBoard.playAnimation(300);
            super.screen.effects.addItem(new TimedEntity(super.x, super.y, 2, velocityX, velocityY, 4));
        }

        super.die();
    }
}
