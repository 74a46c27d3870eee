/**
 * Animates a screen wipe: a fixed 40-point shape built from 24 triangles is filled in one colour
 * around the canvas centre. play starts it at size 10 and grows it by 1/0.7 on each paint. Once
 * past 1600, it shows the pending screen and then shrinks from 1200 by 0.75 per paint, stopping
 * below 10. reveal runs only the shrinking half, and running reports whether a wipe is in
 * progress.
 */
final class TransitionWipe
  extends BaseCanvas
{
  boolean running = false;
  /**
   * Outline points in shape units, from -1.1 to 1.1; shapeX and shapeY are parallel, and triangles
   * indexes into both.
   */
  private static double[] shapeX = { -0.7000000000000001D, -0.5D, -0.30000000000000004D, -0.30000000000000004D, 0.30000000000000004D, 0.30000000000000004D, 0.5D, 0.7000000000000001D, 0.7000000000000001D, 0.5D, 0.7000000000000001D, 0.7000000000000001D, 0.9D, 0.9D, 1.1D, 1.1D, 0.9D, 0.9D, 0.7000000000000001D, 0.9D, 0.9D, 0.7000000000000001D, 0.5D, 0.5D, -0.5D, -0.5D, -0.7000000000000001D, -0.9D, -0.9D, -0.7000000000000001D, -0.9D, -0.9D, -1.1D, -1.1D, -0.9D, -0.9D, -0.7000000000000001D, -0.7000000000000001D, -0.5D, -0.7000000000000001D };
  
  private static double[] shapeY = { 0.8D, 0.8D, 0.6000000000000001D, 0.4D, 0.4D, 0.6000000000000001D, 0.8D, 0.8D, 0.6000000000000001D, 0.4D, 0.4D, 0.2D, 0.2D, 0.6000000000000001D, 0.6000000000000001D, -0.2D, -0.2D, -0.4D, -0.4D, -0.6000000000000001D, -0.8D, -0.8D, -0.6000000000000001D, -0.4D, -0.4D, -0.6000000000000001D, -0.8D, -0.8D, -0.6000000000000001D, -0.4D, -0.4D, -0.2D, -0.2D, 0.6000000000000001D, 0.6000000000000001D, 0.2D, 0.2D, 0.4D, 0.4D, 0.6000000000000001D };
  
  private static int pointCount = shapeX.length;
  private static int[][] triangles = { { 0, 1, 39 }, { 1, 2, 39 }, { 2, 38, 39 }, { 2, 3, 38 }, { 4, 5, 9 }, { 5, 8, 9 }, { 5, 6, 8 }, { 6, 7, 8 }, { 32, 33, 34 }, { 31, 32, 34 }, { 35, 12, 30 }, { 12, 17, 30 }, { 37, 10, 36 }, { 10, 11, 36 }, { 13, 14, 16 }, { 14, 15, 16 }, { 18, 22, 23 }, { 18, 19, 22 }, { 19, 21, 22 }, { 19, 20, 21 }, { 24, 25, 29 }, { 25, 28, 29 }, { 25, 26, 28 }, { 26, 27, 28 } };
  
  private int[] screenX = new int[pointCount];
  private int[] screenY = new int[pointCount];
  private double size;
  private double growth;
  private double angle;
  private int color;
  
  public final void play()
  {
    begin(1.4285714285714286D, 0xFF313899);
    this.size = 10.0D;
  }
  
  public final void reveal()
  {
    shrink(0xFF313899);
  }
  
  private void shrink(int color)
  {
    begin(0.75D, color);
    this.size = 1200.0D;
  }
  
  private void begin(double growth, int color)
  {
    this.growth = growth;
    this.angle = 0.0D;
    this.color = color;
    this.running = true;
  }
  
  public final void paint()
  {
    if (this.running)
    {
      if (this.size < 10.0D)
      {
        this.running = false;
        return;
      }
      // fully grown: switch the screen behind it, then shrink away again
      if (this.size > 1600.0D)
      {
        BaseScreen.showPendingScreen();
        shrink(this.color);
      }
      double radians = Math.toRadians(this.angle);
      double cos = Math.cos(radians);
      double sin = Math.sin(radians);
      for (int i = 0; i < pointCount; i++)
      {
        // Rotates each point by angle, then scales it by size and zoom; y is subtracted because
        // screen y grows downward.
        this.screenX[i] = (canvas.centerX + (int)((shapeX[i] * cos - shapeY[i] * sin) * this.size * canvas.zoom));
        this.screenY[i] = (canvas.centerY - (int)((shapeY[i] * cos + shapeX[i] * sin) * this.size * canvas.zoom));
      }
      canvas.initBuffer();
      canvas.setColor(this.color);
      // Each triangle is filled straight onto surface; with no surface nothing is drawn, but size
      // still changes, so the wipe still ends.
      for (int i = triangles.length - 1; i >= 0; i--)
      {
        int p1 = triangles[i][0];
        int p2 = triangles[i][1];
        int p3 = triangles[i][2];
        if (canvas.surface != null)
        {
          canvas.applyClip();
          canvas.surface.fillTriangle(this.screenX[p1], this.screenY[p1], this.screenX[p2], this.screenY[p2], this.screenX[p3], this.screenY[p3]);
          SpriteCanvas.flushNeeded |= canvas.clipActive;
        }
      }
      this.angle += 0.0D;
      this.size *= this.growth;
    }
  }
}
