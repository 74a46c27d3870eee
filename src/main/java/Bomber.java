/**
 * Enemy plane that enters at one screen edge, flies straight across at a fixed height, drops a
 * Pointer when it passes over the player and may leave a capsule when shot. The constructor picks
 * the edge and row, updateMovement runs on each active frame once the spawn delay is over, and die
 * pays points and spawns the effects.
 */
final class Bomber extends Unit {
    private static final int[][] bomberFrames = { { 0, 1, 2 } };
    private static final int[] bomberFrameIndex = { 154, 155, 156 };
    private static final Rect2 bomberBounds = new Rect2(-30, -22, 30, 22);

    private double dx;
    private int interval;
    private int cooldown;

    public Bomber() {
        // Start x is -25 or 505; start y is 60 or 380, since 3200 / 10 adds 320 or nothing.
        super(core.nextInt(2) * 530 - 25, 60 + core.nextInt(2) * 3200 / 10, 0, bomberFrames, bomberFrameIndex, bomberBounds);
        super.kind = 4;
        // The left start (-25) moves right and the right start (505) moves left, so each crosses
        // the full width before the bounds test at -26 and 506 deactivates it.
        if(super.x < 0.0) {
            this.dx = 2 * super.speedScale;
        } else {
            this.dx = -2 * super.speedScale;
        }

        this.interval = 40;
        this.cooldown = 0;
        super.hitPoints = 2;
    }

    public final void updateMovement() {
        if(super.age >= 0) {
            super.x += this.dx;
            if(super.x < -26.0 || super.x > 506.0) {
                super.active = false;
            }

            if((super.core.now & 3) == 0) {
                this.nextFrame();
            }

            --this.cooldown;
            // Fires only when within 8 px of the player horizontally and the 40-frame cooldown has
            // run out. Shot speed is 30 / timeScale capped at 60, so timeScale 0.25 gives 60, not
            // 120.
            if(this.cooldown < 0 && Math.abs(super.x - super.screen.player.x) < 8.0) {
                this.cooldown = this.interval;
                super.screen.projectiles.addItem(new Pointer(super.x, super.y + 10.0, Math.min(30 / super.screen.timeScale, 60.0) * super.speedScale));
            }

        }
    }

    public final void die() {
        super.screen.player.addScore(300);
        super.screen.effects.addItem(new TimedEntity(super.x, super.y, 2, scoreAnimations, scoreFrames, 4));
        // nextInt(100) yields 0 to 99, so 51 of the 100 values drop a capsule.
        if(super.core.nextInt(100) <= 50) {
            super.screen.capsules.addItem(new EnemyShip(super.x, super.y, EnemyShip.randomSpawnType()));
        }

        super.active = false;
        this.explode(2);
    }
}
