// Spawn script entry; kind selects which of the fields are used.
final class SpawnPattern {
    /**
     * 0 formation script, 1 group, 2 single, 3 height sweep, 4 alert. Wave switches on this value.
     */
    int kind;

    // fields for kind 0 and kind 1:
    int spacing;   // spawn spacing between entries, in frames
    /**
     * script[0] is the number of Chainer groups, followed by triples of type, formation x and
     * formation y.
     */
    int[] script;      // pattern definition for kind 0

    // passed, scaled by the speed factor, to every spawned unit
    double speed;

    // start positions, headings and paths for the two spawn sides
    double[] xs;
    double[] ys;
    double[] headings;
    double[][] paths;

    // fields for kind 2
    int mode;      // the unit's mode; below 2 the stored start position is used
    /**
     * Codes as in types: 0 Drifter, 1 Shooter, 2 Chainer, 3 SineMover. Any other value leaves Wave
     * with no unit to place.
     */
    int unitType;       // which enemy class to create

    // fields for kind 3
    int heightStart;    // starting value of the wave's height counter
    int heightLimit;    // limit of the wave's height counter

    // fields for kind 1
    int[] types;    // array of enemy types (per entry)

    /**
     * Kind 4 carries no data. The two-slot arrays are still allocated so that every kind has them.
     */
    public SpawnPattern() {
        xs = new double[2];
        ys = new double[2];
        headings = new double[2];
        paths = new double[2][];
        kind = 4;
    }

    public SpawnPattern(int[] script, double x0, double y0, double heading0, double[] path0, double x1, double y1, double heading1, double[] path1) {
        xs = new double[2];
        ys = new double[2];
        headings = new double[2];
        paths = new double[2][];
        kind = 0;     // pattern
        // Frames between entries, rounded: 4 at speedScale 1 and 8 at 0.5.
        spacing = (int)(4 / BaseCanvas.speedScale + 0.5);
        speed = 18;
        this.script = script;
        this.xs[0] = x0;
        this.ys[0] = y0;
        this.headings[0] = heading0;
        this.paths[0] = path0;
        this.xs[1] = x1;
        this.ys[1] = y1;
        this.headings[1] = heading1;
        this.paths[1] = path1;
    }

    public SpawnPattern(double speed, int[] types, double x, double y, double heading, double[] path) {
        xs = new double[2];
        ys = new double[2];
        headings = new double[2];
        paths = new double[2][];
        kind = 1;     // group pattern
        spacing = (int)(4 / BaseCanvas.speedScale + 0.5);
        this.speed = speed;
        this.types = types;
        xs[0] = x;
        ys[0] = y;
        headings[0] = heading;
        paths[0] = path;
    }

    public SpawnPattern(double speed, int unitType, int mode) {
        xs = new double[2];
        ys = new double[2];
        headings = new double[2];
        paths = new double[2][];
        kind = 2;     // single
        this.unitType = unitType;
        this.speed = speed;
        this.mode = mode;
        // Zero start and null path, so a mode below 2 starts at the origin with heading 0, and
        // Wave skips setPath.
        xs[0] = 0.0;
        ys[0] = 0.0;
        headings[0] = 0.0;
        paths[0] = null;
    }

    public SpawnPattern(int heightStart, int heightLimit) {
        xs = new double[2];
        ys = new double[2];
        headings = new double[2];
        paths = new double[2][];
        // Sets no speed or positions, because Wave reads only the two height values.
        kind = 3;     // height sweep
        this.heightStart = heightStart;
        this.heightLimit = heightLimit;
    }
}
