/**
 * Runs a level's enemy schedule and owns the units it spawns. update reads pairs of (pattern
 * index, delay) from schedule and builds the units each SpawnPattern describes. It then applies
 * the per-frame work of the current state: releasing formation members, rolling for Bombers or
 * feeding the particle sweep. updateUnits moves the formation sway, updates every unit and drops
 * the inactive ones. Both methods do nothing while the player's powerUp is 4.
 */
final class Wave extends ComponentList {
    private int count;
    private double height;
    private double swaySpeed;
    private double heightMax;
    /**
     * Frames left before the next formation member is released; it is reloaded from spawnInterval.
     */
    private int spawnCounter;
    private double heightStep;
    private double spawnInterval;
    /**
     * Pairs of (spawnPatterns index, frames to wait before the next entry), read in order through
     * scheduleIndex.
     */
    int[] schedule;
    int scheduleIndex;
    /**
     * Counts down on each update. The next schedule entry runs on the frame the count steps from 0
     * to -1.
     */
    int delay;
    /**
     * 0 for a formation, 1 for groups or singles, 2 for the particle sweep and -1 for the alert.
     * It is set by the kind of the pattern that ran last.
     */
    int state;
    /**
     * Swings between about 200 and 280 while in state 0, starting from 240.
     */
    double swayX;
    double swayBase;

    // the patterns the level schedules name, by index
    private static final SpawnPattern[] spawnPatterns = {
        // 0 to 2: formations in from both sides; each Chainer leads the two Shooters after it
        new SpawnPattern(new int[] { 1, 2, 0, -120, 1, -60, -120, 1, 60, -120,
            1, -150, -60, 1, -90, -60, 1, 90, -60, 1, 150, -60,
            0, -180, 0, 0, -120, 0, 0, -60, 0, 0, 0, 0, 0, 60, 0, 0, 120, 0, 0, 180, 0 },
            -40, 600, 20, paths[0], 520, 600, 160, paths[1]),
        new SpawnPattern(new int[] { 2, 2, -90, -120, 1, -150, -120, 1, -30, -120, 2, 90, -120, 1, 30, -120, 1, 150, -120,
            0, -175, -40, 0, -125, -40, 0, -75, -40, 0, -25, -40, 0, 25, -40, 0, 75, -40, 0, 125, -40, 0, 175, -40 },
            -40, 600, 20, paths[0], 520, 600, 160, paths[1]),
        new SpawnPattern(new int[] { 0, 1, -150, -100, 1, -90, -100, 1, -30, -100, 1, 30, -100, 1, 90, -100, 1, 150, -100,
            0, -150, -30, 0, -90, -30, 0, -30, -30, 0, 30, -30, 0, 90, -30, 0, 150, -30 },
            -40, 600, 20, paths[0], 520, 600, 160, paths[1]),
        // 3 to 5: groups crossing the screen
        new SpawnPattern(8, new int[] { 0, 0, 0, 0, 0 }, -30, 120, 330, paths[4]),
        new SpawnPattern(8, new int[] { 1, 1, 1, 1, 1 }, 510, 120, 210, paths[5]),
        new SpawnPattern(7, new int[] { 2, 2, 2 }, -30, 200, 330, paths[4]),
        // 6 to 8: singles from above: a charging Chainer, a falling Shooter, a charging Drifter
        new SpawnPattern(6, 2, 2),
        new SpawnPattern(5, 1, 3),
        new SpawnPattern(7, 0, 2),
        // 9, 10: SineMovers swaying in place
        new SpawnPattern(0, new int[] { 3 }, 120, 160, 0, null),
        new SpawnPattern(0, new int[] { 3 }, 360, 160, 0, null),
        // 11: the alert; 12: the asteroid sweep
        new SpawnPattern(),
        new SpawnPattern(30000, 4000) };

    private void attach(Unit unit) {
        // links the unit to this wave and adds it to the list
        unit.wave = this;
        super.addItem(unit);
    }

    public final void update() {
        if(super.screen.player.powerUp != 4) {
            // Only the step from 0 to -1 triggers, so a negative delay read from the schedule
            // stops any further entries.
            if(--this.delay < 0 && this.delay == -1) {
                boolean wasSweeping = this.state == 2;
                // Reads the pattern index and advances. The matching delay is read after the
                // switch, so kind 3 can look at it first.
                SpawnPattern pattern = spawnPatterns[this.schedule[this.scheduleIndex++]];
                switch(pattern.kind) {
                    case 0: {
                        // Units left over from earlier entries stay in items, so the linking below
                        // counts from this starting size.
                        int startSize = items.size();
                        state = 0;
                        // script[0] is the number of Chainer groups and the rest are (type,
                        // formationX, formationY) triples. For example, 43 values give 14 units.
                        count = (pattern.script.length - 1) / 3;
                        swayX = 240.0;
                        swayBase = 280.0;
                        swaySpeed = 1.0;
                        spawnCounter = 120;
                        spawnInterval = 60;
                        int firstSide = core.nextInt(2);

                        for(int index = 0; index < count; ++index) {
                            Pursuer pursuer = null;
                            int type = pattern.script[index * 3 + 1];
                            // Parsed as ((index / (count / 2)) + firstSide) & 1. With 14 units,
                            // indices 0 to 6 take side firstSide and 7 to 13 the other side. count
                            // must be at least 2, or count / 2 is zero and the division fails.
                            int side = index / (count / 2) + firstSide & 1;
                            switch(type) {
                                case 0:
                                    pursuer = new Drifter(pattern.xs[side], pattern.ys[side], pattern.headings[side], pattern.speed * speedScale, pattern.script[index * 3 + 2], pattern.script[index * 3 + 3], 0);
                                    break;
                                case 1:
                                    pursuer = new Shooter(pattern.xs[side], pattern.ys[side], pattern.headings[side], pattern.speed * speedScale, pattern.script[index * 3 + 2], pattern.script[index * 3 + 3], 0);
                                    break;
                                case 2:
                                    pursuer = new Chainer(pattern.xs[side], pattern.ys[side], pattern.headings[side], pattern.speed * speedScale, pattern.script[index * 3 + 2], pattern.script[index * 3 + 3], 0);
                                    break;
                                case 3:
                                    pursuer = new SineMover(pattern.xs[side], pattern.ys[side], pattern.headings[side], pattern.speed * speedScale, pattern.script[index * 3 + 2], pattern.script[index * 3 + 3], 0);
                            }

                            pursuer.setPath(pattern.paths[side], 0.0);
                            // A negative age staggers the entry. With spacing 4, unit 5 starts at
                            // -20 and appears 20 updates later.
                            pursuer.age = -index * pattern.spacing;
                            attach(pursuer);
                        }

                        // each group of three entries is a chainer followed by its two shooters
                        int linkIndex = 0;
                        // The Chainer groups must open the script, since linking starts at
                        // startSize. Any other order makes these casts throw ClassCastException.
                        while(linkIndex < pattern.script[0] * 3) {
                            Chainer chainer = (Chainer)items.elementAt(linkIndex + startSize);
                            linkIndex++;
                            chainer.first = (Shooter)items.elementAt(linkIndex + startSize);
                            linkIndex++;
                            chainer.second = (Shooter)items.elementAt(linkIndex + startSize);
                            linkIndex++;
                            chainer.first.parent = chainer;
                            chainer.second.parent = chainer;
                        }
                        break;
                    }
                    case 1:
                        state = 1;

                        for(int index = 0; index < pattern.types.length; ++index) {
                            Pursuer pursuer = null;
                            switch(pattern.types[index]) {
                                case 0:
                                    pursuer = new Drifter(pattern.xs[0], pattern.ys[0], pattern.headings[0], pattern.speed * speedScale, 0.0, 0.0, 1);
                                    break;
                                case 1:
                                    pursuer = new Shooter(pattern.xs[0], pattern.ys[0], pattern.headings[0], pattern.speed * speedScale, 0.0, 0.0, 1);
                                    break;
                                case 2:
                                    pursuer = new Chainer(pattern.xs[0], pattern.ys[0], pattern.headings[0], pattern.speed * speedScale, 0.0, 0.0, 1);
                                    break;
                                case 3:
                                    pursuer = new SineMover(pattern.xs[0], pattern.ys[0], pattern.headings[0], pattern.speed * speedScale, 0.0, 0.0, 1);
                            }

                            pursuer.setPath(pattern.paths[0], 0.0);
                            pursuer.age = -index * pattern.spacing;
                            attach(pursuer);
                        }
                        break;
                    case 2: {
                        state = 1;
                        Pursuer pursuer = null;
                        // Random x in [48, 432): 48 plus up to 80% of 480.
                        double startX = 48.0 + core.nextDouble() * 480.0 * 0.8;
                        double startY = -50.0;
                        double heading = 225.0;
                        // Modes 0 and 1 take the stored start, which the single-unit constructor
                        // sets to 0. The patterns listed use modes 2 and 3, so they start above
                        // the top edge.
                        if(pattern.mode < 2) {
                            startX = pattern.xs[0];
                            startY = pattern.ys[0];
                            heading = pattern.headings[0];
                        }

                        switch(pattern.unitType) {
                            case 0:
                                pursuer = new Drifter(startX, startY, heading, pattern.speed * speedScale, 0.0, 0.0, pattern.mode);
                                break;
                            case 1:
                                pursuer = new Shooter(startX, startY, heading, pattern.speed * speedScale, 0.0, 0.0, pattern.mode);
                                break;
                            case 2:
                                pursuer = new Chainer(startX, startY, heading, pattern.speed * speedScale, 0.0, 0.0, pattern.mode);
                                break;
                            case 3:
                                pursuer = new SineMover(startX, startY, heading, pattern.speed * speedScale, 0.0, 0.0, pattern.mode);
                        }

                        if(pattern.paths[0] != null) {
                            pursuer.setPath(pattern.paths[0], 0.0);
                        }

                        // Age 0 lets a single unit appear at once, with no entry delay.
                        pursuer.age = 0;
                        attach(pursuer);
                        break;
                    }
                    case 3:
                        state = 2;
                        heightMax = pattern.heightLimit;
                        height = pattern.heightStart;
                        // Uses the upcoming delay d, and the ×2 makes height reach the limit
                        // halfway through d. Example: start 30000, limit 4000, d 600 and timeScale
                        // 1 give a step of -86.7, which reaches 4000 after 300 frames.
                        heightStep = (heightMax - height) / (schedule[scheduleIndex] / screen.timeScale) * 2.0;
                        attach(new Particle(Particle.frameIndices[core.nextInt(Particle.frameIndices.length)]));
                        break;
                    case 4:
                        // Falls through to default: only the blink timer is set and no units are
                        // spawned.
                        state = -1;
                        screen.blinkTimer = 96;
                    default:
                        break;
                }

                // The delay is consumed for every kind, including unknown ones, so the schedule
                // stays aligned on its pairs.
                this.delay = schedule[scheduleIndex++];
                // Music restarts only when an entry switches into or out of the sweep state.
                if(wasSweeping != (this.state == 2)) {
                    sound.stopAll();
                    if(GameCore.savedMode == 0) {
                        sound.play(super.screen.levelMusic(), -1);
                    }
                }
            }

            switch(this.state) {
                case 0: {
                    int size;
                    if((size = this.items.size()) > 0) {
                        // With three or fewer units left, every Pursuer still in state 0 is
                        // released at once.
                        if(size <= 3) {
                            for(int index = 0; index < size; ++index) {
                                Unit unit;
                                Pursuer pursuer;
                                if((unit = (Unit)this.items.elementAt(index)) instanceof Pursuer && (pursuer = (Pursuer)unit).state == 0) {
                                    pursuer.assignPath(pursuer);
                                }
                            }
                        } else {
                            --this.spawnCounter;
                            if(this.spawnCounter < 0) {
                                this.spawnCounter = (int)this.spawnInterval;
                                // The counter takes the truncated interval first, then the
                                // interval shrinks by 7%: 60, 55.8, 51.9, and so on, until it
                                // holds at 20.
                                this.spawnInterval = Math.max(this.spawnInterval * 0.93, 20.0);

                                int pick;
                                Unit unit;
                                // Retries until it finds a non-null slot. The size is above 3
                                // here, so the list is not empty.
                                do {
                                    pick = this.core.nextInt(this.items.size());
                                } while((unit = (Unit)this.items.elementAt(pick)) == null);

                                // Bombers are not Pursuers, so they are never picked for release.
                                if(unit instanceof Pursuer) {
                                    Pursuer pursuer;
                                    if((pursuer = (Pursuer)unit).kind != 1 && pursuer.state == 0) {
                                        pursuer.assignPath(pursuer);
                                    } else if(pursuer.kind == 1) {
                                        Shooter shooter;
                                        if((shooter = (Shooter)pursuer).parent == null) {
                                            if(shooter.state == 0) {
                                                shooter.assignPath(shooter);
                                            }
                                        } else {
                                            Chainer parent;
                                            if((parent = shooter.parent).state == 0) {
                                                parent.assignPath(parent);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Bomber odds per frame are 1 in max(chance / max(25 - size, 1), 100).
                        // Level 0 with 10 units gives 10000 / 15 = 666; level 20 with 24 units
                        // gives 5000. Fewer units and later levels both make Bombers more
                        // frequent.
                        int chance = Math.max(10000 - this.screen.levelIndex * 250, 100);
                        if(this.core.nextInt(Math.max(chance / Math.max(25 - size, 1), 100)) == 0) {
                            this.attach(new Bomber());
                        }
                    }
                    break;
                }
                case 2:
                    this.height += this.heightStep;
                    // The step flips sign once height drops below heightMax, so the counter falls
                    // to the limit and then climbs back.
                    if(this.height < this.heightMax) {
                        this.heightStep = -this.heightStep;
                    }

                    // The chance is 1001/height per frame: about 3% at 30000 and 25% at 4000, so
                    // particles thicken as height falls. height must stay positive, because
                    // nextInt rejects a bound of zero or less.
                    if(this.core.nextInt((int)this.height) <= 1000) {
                        this.attach(new Particle(Particle.frameIndices[this.core.nextInt(Particle.frameIndices.length)]));
                    }
                    break;
                default:
                    break;
            }

        }
    }

    public final void updateUnits() {
        if(super.screen.player.powerUp != 4) {
            switch(this.state) {
                case 0:
                    // Moves one unit per frame. The sign flips on the first frame past 280 or
                    // below 200.
                    this.swayX += this.swaySpeed;
                    if(this.swayX > 280.0 || this.swayX < 200.0) {
                        this.swaySpeed = -this.swaySpeed;
                    }
            }

            for(int index = 0; index < this.items.size(); ++index) {
                Unit unit;
                unit = (Unit)this.items.elementAt(index);
                unit.update();
                // Stepping index back after a removal keeps the item that slides into this slot
                // from being skipped.
                if(!unit.active) {
                    this.removeItemAt(index);
                    --index;
                }
            }

        }
    }
}
