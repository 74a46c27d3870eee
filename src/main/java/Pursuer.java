/**
 * Mode is fixed at construction. Modes 1 to 3 deactivate the unit when their movement ends. Mode 0
 * enters the wave, then cycles between wandering, sweeping and charging.
 */
abstract class Pursuer extends Unit {
    private int mode;              // 0=normal, 1=path with firing, 2=charge, 3=vertical
    int state;                     // 0=wander, 1=charge, 2=path following, 3=moving to target
    private int phase = 0;          // main phase (0=entering, 1=in formation)
    private double heading;         // heading angle in degrees (0=right, 270=down)
    private double speed;           // current speed (pixels per frame)
    private double targetX;         // target X relative to the wave
    private double targetY;         // target Y relative to the wave
    int fireInterval;     // frames between shots, shrinking down to 10
    int fireCountdown;    // frames until the next shot
    private int pathIndex;          // current index in path[]
    private int pathCounter;        // frames until next segment advance
    private double turnRate;        // heading change per frame in degrees
    private double[] path;               // current path as (length, turn) pairs
    private double pathOffset;      // angle offset added to heading before trig
    private double waveOffsetX;        // X relative to the wave origin
    private double waveOffsetY;        // Y relative to the wave origin
    private double velocityX;       // per-frame X velocity
    private double velocityY;       // per-frame Y velocity
    double steerGain = 0.009; // horizontal homing strength
    private double wanderAngle;     // current wander direction in degrees
    private double wanderSpeed;     // wander angular velocity (degrees per frame)
    private double wanderAmount;    // current wander radius (pixels)

    // the shots fired at the player
    private static final int[][] enemyShotAnimations = { { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 } };
    private static final int[] enemyShotFrames = { 27, 28, 29, 30, 31, 32, 33, 34, 35, 36 };
    private static final Rect2 enemyShotBounds = new Rect2(-5, -5, 5, 5);

    /**
     * Creates a pursuer at the given position. Mode 2 starts charging immediately.
     *
     * @param x Initial X position
     * @param y Initial Y position
     * @param heading Initial heading in degrees
     * @param speed Initial speed
     * @param targetX Target X position for moving state
     * @param targetY Target Y position for moving state
     * @param animations Animation frame sequences
     * @param frameIds Frame image ids
     * @param bounds Collision bounds
     * @param mode 0=normal, 1=path following with firing, 2=charge, 3=vertical descent
     */
    // Pursuer: state 0=wander, 1=charge, 2=path following, 3=moving to target
    public Pursuer(double x, double y, double heading, double speed,
                   double targetX, double targetY, int[][] animations,
                   int[] frameIds, Rect2 bounds, int mode) {
        super(x, y, 0, animations, frameIds, bounds);
        this.heading = heading;
        this.speed = speed;
        this.targetX = targetX;
        this.targetY = targetY;
        this.mode = mode;
        if (mode == 2) {
            startCharge();
        }
    }

    /**
     * Assigns a path for the pursuer to follow.
     * Transitions to path-following state (state=2).
     *
     * @param pathRow Path data (segment pairs)
     * @param offset Angle offset added to heading during path following
     */
    public final void setPath(double[] pathRow, double offset) {
        path = pathRow;
        pathOffset = offset;
        pathIndex = 0;
        pathCounter = 0;
        state = 2; // path following
    }

    @Override
    // updateMovement: mode determines behavior
    // 2=charge, 1=path following with firing, 3=vertical descent, default=path/target/wander
    public void updateMovement() {
        // A negative age skips both movement and animation for this frame.
        if (age < 0) {
            return;
        }

        switch (mode) {
        case 2:
            // charge toward the target until off-screen
            if (!chase()) {
                active = false;
            }
            break;

        case 1:
            // follow the path while firing at the target
            if (!followPath()) {
                active = false;
            }
            break;

        case 3:
            // vertical descent while firing at the target
            if (!descend()) {
                active = false;
            }
            break;

        default:
            switch (phase) {
            case 0:
                switch (state) {
                case 2:
                    // path following; head for the target when the path ends
                    if (!followPath()) {
                        aimAtTarget();
                    }
                    break;

                case 3:
                    // moving to target; start wandering when arrived
                    if (!moveToTarget()) {
                        startWander();
                        // The reduced speed persists into later charges and path segments. For
                        // example, a speed of 5 becomes 3.
                        speed *= 0.6; // slow down for the settling-in wander
                    }
                    break;

                default:
                    break;
                }
                break;

            case 1:
                switch (state) {
                case 0:
                    // idle wander around the position in the wave
                    wanderAngle += wanderSpeed;
                    wanderAmount = Math.min(wanderAmount + 0.1, 4.0);
                    double idleRadians = wanderAngle * (Math.PI / 180);
                    // The different multipliers on the two axes trace a looping figure rather than
                    // a circle. The radius grows by 0.1 each frame and reaches its 4-pixel cap
                    // after 40 frames.
                    x = (waveOffsetX + wave.swayX) + Math.cos(idleRadians * 1.18) * wanderAmount;
                    y = (waveOffsetY + wave.swayBase) - Math.sin(idleRadians * 0.9) * wanderAmount;
                    break;

                case 1:
                    // charging: once off-screen, re-enter from the top and return to the wave
                    if (!chase()) {
                        // Placing the unit just above the top edge lets it fly back down into its
                        // wave slot.
                        y = -halfHeight;
                        aimAtTarget();
                    }
                    break;

                case 2:
                    // path following sweep; start charge when path completes
                    if (!followPath()) {
                        startCharge();
                    }
                    break;

                case 3:
                    // moving to target; resume wandering when arrived
                    if (!moveToTarget()) {
                        startWander();
                    }
                    break;

                default:
                    break;
                }
                break;

            default:
                break;
            }

            break;
        }

        // animation update
        if (state == 0) {
            // wander state: advance the animation only when the low flag bit is clear
            if ((core.now & 1) == 0) {
                nextFrame();
            }
        } else {
            // other states use heading-based frame selection
            animation = 0;
            // Each frame covers 11.25 degrees, so 32 frames span a full turn. A heading of 270
            // selects frame 24.
            frame = (int) (heading / 11.25);
        }
    }

    /** Calculates heading and velocity to aim at target, then transitions to 3. */
    private void aimAtTarget() {
        state = 3;
        waveOffsetX = x - wave.swayX;
        waveOffsetY = y - wave.swayBase;
        double deltaX = targetX - waveOffsetX;
        double deltaY = targetY - waveOffsetY;
        // For example, an offset of (30, 40) at speed 5 takes 10 frames, giving a velocity of (3,
        // 4). At zero distance the velocities keep their old values.
        double frameCount = Math.sqrt((deltaX * deltaX) + (deltaY * deltaY)) / speed;
        if (frameCount > 0.0) {
            velocityX = deltaX / frameCount;
            velocityY = deltaY / frameCount;
        }
        // The turn toward 270 takes the shorter way round and is spread over the travel frames.
        // From heading 30 the difference is 240, so the unit turns -120 degrees in total, passing
        // through 0.
        double difference = 270.0 - heading;
        if (difference >= 180.0) {
            turnRate = (difference - 360.0) / frameCount;
        } else {
            turnRate = difference / frameCount;
        }
    }

    /** Starts a diagonal charge downward toward the player, detaching from the wave. */
    private void startCharge() {
        state = 1;
        if (screen.player.x > x) {
            velocityX = speed;
        } else {
            velocityX = -speed;
        }
        // Vertical speed starts at 3 scaled by speedScale, and chase then raises it by 1% each
        // frame.
        velocityY = 3.0 * speedScale;
    }

    /**
     * Assigns a side-specific path to a pursuer: paths[3] when the target is
     * left of the unit, otherwise paths[2].
     */
    public void assignPath(Pursuer unit) {
        if (unit != null) {
            int pathRow = 2;
            // The row depends on which side of the given unit the player is on, not which side of
            // this one.
            if (screen.player.x < unit.x) {
                pathRow = 3;
            }
            // Adding 180 degrees to the heading runs the path mirrored relative to it.
            unit.setPath(paths[pathRow], 180.0);
        }
    }

    /** Starts a random wandering motion with randomized angle, speed, and amount. */
    private void startWander() {
        state = 0; // wandering
        // Every arrival moves the unit into phase 1, so the entering branch is never used again.
        phase = 1; // active
        animation = 1;
        frame = 0;
        wanderAngle = core.nextDouble() * 360.0;
        // The unit spins at 6 to 16 degrees per frame.
        wanderSpeed = 6.0 + (core.nextDouble() * 10.0);
        wanderAmount = 0.0;
    }

    /**
     * Follows the current path one segment at a time. Returns false when the
     * path ends.
     */
    private boolean followPath() {
        // With no path the unit holds still but reports that it is still running.
        if (path == null) {
            return true;
        }

        pathCounter--;
        if (pathCounter < 0) {
            // Entries come in (length, turn) pairs. The array must end with a length that is not
            // positive, otherwise reading past the end throws.
            double segmentLength = path[pathIndex++];
            // This test also stops the path on NaN.
            if (!(segmentLength > 0.0)) {
                path = null;
                return false;
            }

            // For example, a length of 100 at speed 4 lasts about 25 frames. A turn entry of 0.5
            // then gives 2 degrees per frame.
            pathCounter = (int) (segmentLength / speed);
            turnRate = path[pathIndex++] * speed;
        }

        double radians = (heading + pathOffset) * (Math.PI / 180);
        double deltaX = Math.cos(radians) * speed;
        // Screen Y grows downward, so a heading of 90 moves the unit up.
        double deltaY = -Math.sin(radians) * speed;
        x += deltaX;
        y += deltaY;
        turn(turnRate);
        if (mode == 1) {
            fireAtPlayer();
        }
        return true;
    }

    /** Applies a turnRate to heading, wrapping around 360 degrees. */
    private void turn(double turnRate) {
        heading += turnRate;
        if (heading < 0.0) {
            heading += 360.0;
        } else if (heading >= 360.0) {
            heading -= 360.0;
        }
    }

    /**
     * Moves toward targetX/targetY at fixed velocityX/velocityY per frame.
     * Returns false when arrived.
     */
    private boolean moveToTarget() {
        boolean stillMoving = true;
        // The unit snaps to the target once both axes are within one step, which prevents
        // overshoot.
        if (Math.abs(targetX - waveOffsetX) <= Math.abs(velocityX) &&
            Math.abs(targetY - waveOffsetY) <= Math.abs(velocityY)) {
            waveOffsetX = targetX;
            waveOffsetY = targetY;
            stillMoving = false;
        } else {
            waveOffsetX += velocityX;
            waveOffsetY += velocityY;
        }
        // The position is rebuilt from the wave sway every frame so the unit moves with the
        // formation.
        x = waveOffsetX + wave.swayX;
        y = waveOffsetY + wave.swayBase;
        turn(turnRate);
        return stillMoving;
    }

    /**
     * Steers horizontally toward the player while accelerating downward, turning
     * the heading toward it. Returns false when the unit passes below the
     * active area.
     */
    private boolean chase() {
        double steerX = (screen.player.x - x) * steerGain;
        // Drift is damped by 2% per frame and pulled toward the player's X. It is then clamped,
        // for example to ±4.5 at speed 5.
        velocityX = (velocityX * 0.98) + steerX;
        double maxVelocityX = speed * 0.9;
        velocityX = Math.min(velocityX, maxVelocityX);
        velocityX = Math.max(velocityX, -maxVelocityX);
        velocityY *= 1.01; // slowly accelerate downward
        x += velocityX;
        y += velocityY;
        double dy = y - screen.player.y;
        double dx = x - screen.player.x;
        double dist = Math.sqrt((dx * dx) + (dy * dy));
        if (dist > 0.0) {
            double turn = GameCore.angleOf(dx * canvas.scaleX, dy * canvas.scaleY) - heading;
            // The difference is wrapped into [-180, 180] and then limited to 6 degrees per frame.
            if (turn > 180.0) {
                turn -= 360.0;
            }
            if (turn < -180.0) {
                turn += 360.0;
            }
            turn(Math.max(Math.min(turn, 6.0), -6.0));
            fireShot(dx, dy, dist);
        }
        // The unit ends once its center is more than halfHeight below 800.
        return !(y > 800.0 + halfHeight);
    }

    /** Drops straight down at fixed speed for mode==3. Returns false when off-screen. */
    public final boolean descend() {
        y += speed;
        fireAtPlayer();
        return !(y > 800.0 + halfHeight);
    }

    /** Measures the offset to the player and passes it on to fireShot. */
    private void fireAtPlayer() {
        double dy = y - screen.player.y;
        double dx = x - screen.player.x;
        fireShot(dx, dy, Math.sqrt((dx * dx) + (dy * dy)));
    }

    /**
     * Periodically spawns a TimerMover aimed at the player, when the unit is far
     * enough away and well above it.
     */
    private void fireShot(double deltaX, double deltaY, double distance) {
        if (distance > 50.0) {
            // The countdown only runs while the unit is more than 50 pixels away.
            if (--fireCountdown >= 0) {
                return; // not time yet
            }
            // The countdown stays expired here, so the shot fires on the first frame the unit is
            // high enough.
            if (!(y < screen.player.y - 120.0)) {
                return; // not far enough above the player, skip
            }
        } else {
            return;
        }
        fireCountdown = fireInterval;
        // Fewer wave members shrink the interval faster, with a shrink of at least 2 and a floor
        // of 10. For example, 3 members reduce it by 3.
        fireInterval -= Math.max(6 - wave.items.size(), 2);
        fireInterval = Math.max(fireInterval, 10);
        // For example, a distance of 150 gives a shot speed of 9. The cap of 14 is reached at a
        // distance of 300.
        double shotSpeed = Math.min(4.0 + (distance / 30.0), 14.0);
        // At distance 150 with both scales at 1, the flight takes about 16.7 frames, so dy = -150
        // gives a Y velocity of 9. Each axis is clamped to ±50.
        double flightTime = distance / shotSpeed * Math.max(screen.timeScale, 0.4) / speedScale;
        double shotVelocityX = -deltaX / flightTime;
        if (shotVelocityX < -50.0) {
            shotVelocityX = -50.0;
        } else if (shotVelocityX > 50.0) {
            shotVelocityX = 50.0;
        }
        double shotVelocityY = -deltaY / flightTime;
        if (shotVelocityY < -50.0) {
            shotVelocityY = -50.0;
        } else if (shotVelocityY > 50.0) {
            shotVelocityY = 50.0;
        }
        screen.projectiles.addItem(new TimerMover(x, y, enemyShotAnimations, enemyShotFrames, enemyShotBounds, shotVelocityX, shotVelocityY));
    }
}
