// Spawn script entry; kind selects which of the fields are used.
final class SpawnPattern {
    int kind;

    // fields for kind 0 and kind 1:
    int duration;   // spawn spacing between entries, in frames
    int[] script;      // pattern definition for kind 0

    // passed, scaled by the speed factor, to every spawned unit
    double time;

    // start positions, speeds and paths for the two spawn sides
    double[] xs;
    double[] ys;
    double[] speeds;
    double[][] paths;

    // fields for kind 2
    int lane;      // spawn variant; below 2 the stored start position is used
    int unitType;       // which enemy class to create

    // fields for kind 3
    int startX;    // starting value of the wave's height counter
    int count;    // limit of the wave's height counter

    // fields for kind 1
    int[] types;    // array of enemy types (per entry)

    public SpawnPattern() {
        xs = new double[2];
        ys = new double[2];
        speeds = new double[2];
        paths = new double[2][];
        kind = 4;
    }

    public SpawnPattern(int[] script, double x0, double y0, double speed0, double[] path0, double x1, double y1, double speed1, double[] path1) {
        xs = new double[2];
        ys = new double[2];
        speeds = new double[2];
        paths = new double[2][];
        kind = 0;     // pattern
        duration = (int)(4 / BaseCanvas.speedScale + 0.5);
        time = 18;
        this.script = script;
        this.xs[0] = x0;
        this.ys[0] = y0;
        this.speeds[0] = speed0;
        this.paths[0] = path0;
        this.xs[1] = x1;
        this.ys[1] = y1;
        this.speeds[1] = speed1;
        this.paths[1] = path1;
    }

    public SpawnPattern(double time, int[] types, double x, double y, double speed, double[] path) {
        xs = new double[2];
        ys = new double[2];
        speeds = new double[2];
        paths = new double[2][];
        kind = 1;     // group pattern
        duration = (int)(4 / BaseCanvas.speedScale + 0.5);
        this.time = time;
        this.types = types;
        xs[0] = x;
        ys[0] = y;
        speeds[0] = speed;
        paths[0] = path;
    }

    public SpawnPattern(double time, int unitType, int lane) {
        xs = new double[2];
        ys = new double[2];
        speeds = new double[2];
        paths = new double[2][];
        kind = 2;     // single
        this.unitType = unitType;
        this.time = time;
        this.lane = lane;
        xs[0] = 0.0;
        ys[0] = 0.0;
        speeds[0] = 0.0;
        paths[0] = null;
    }

    public SpawnPattern(int startX, int count) {
        xs = new double[2];
        ys = new double[2];
        speeds = new double[2];
        paths = new double[2][];
        kind = 3;     // height sweep
        this.startX = startX;
        this.count = count;
    }
}
