final class Chainer extends Pursuer {
    Shooter first;
    Shooter second;

    public Chainer(double startX, double startY, double speed, double pace, double formationX, double formationY, int variant) {
        super(startX, startY, speed, pace, formationX, formationY, chainerFrames, chainerFrameIndex, chainerBounds, variant);
        super.kind = 2;
        double baseInterval = 40;
        if(variant == 1) {
            baseInterval = 80;
        }

        super.reportInterval = Math.max((int)(baseInterval * super.screen.zoom), 10);
        super.reportCountdown = (int)((double)super.reportInterval * super.core.nextDouble());
    }

    public final void assignPath(Pursuer pursuer) {
        super.assignPath(pursuer);
        super.assignPath(this.first);
        super.assignPath(this.second);
    }

    public final void die() {
        if(super.state == 0) {
            super.screen.scoreBoard.playAnimation(400);
            super.screen.effects.addItem(new TimedEntity(super.x, super.y, 3, velocityX, velocityY, 4));
        } else {
            super.screen.scoreBoard.playAnimation(1000);
            super.screen.effects.addItem(new TimedEntity(super.x, super.y, 4, velocityX, velocityY, 4));
        }

        if(this.first != null) {
            this.first.parent = null;
        }

        if(this.second != null) {
            this.second.parent = null;
        }

        if(super.core.nextInt(100) <= 100) {
            super.screen.hazards.addItem(new EnemyShip(super.x, super.y, EnemyShip.randomSpawnType()));
        }

        super.die();
    }
}
