/*
 * Short-lived spark that flies out from a point along a fixed angle while it plays one of five
 * frame sequences. The size argument sets which sequences can be picked and the range of launch
 * speeds. Each update moves the spark further out at a decaying speed until its sequence is used
 * up.
 */
import javax.microedition.lcdui.Graphics;

public final class Spark
  extends BaseCanvas
  implements GameObject
{
  private static final int[][] frameSets = { { 194, 195, 196, 197 }, { 191, 192, 193, 194, 195, 196, 197 }, { 190, 190, 191, 192, 193, 194, 195, 196, 197 }, { 190, 190, 191, 191, 192, 192, 193, 193, 194, 195, 196, 197 }, { 190, 190, 191, 191, 192, 192, 193, 193, 194, 194, 195, 195, 196, 196, 197, 197 } };
  private boolean alive = true;
  private int frameOffset;
  private int frameIndex = 0;
  private int[] frames;
  private double startX;
  private double startY;
  private double posX;
  private double posY;
  private double dirX;
  private double dirY;
  private double speed;
  private double distance = 0.0D;
  private int frameCount;
  
  public Spark(double x, double y, double angle, int variant, int size)
  {
    // Adding one maps size -1 to the smallest case and any size of 2 or more to the largest.
    size += 1;
    // Each variant uses its own block of 8 frame ids above the base ids.
    this.frameOffset = (variant << 3);
    this.startX = x;
    this.posX = x;
    this.startY = y;
    this.posY = y;
    double radians = Math.toRadians(angle);
    this.dirX = Math.cos(radians);
    this.dirY = Math.sin(radians);
    switch (size) {
    case 0: 
      this.frames = frameSets[core.nextInt(2)];
      this.speed = (3 + core.nextInt(3));
      break;
    case 1: 
      this.frames = frameSets[core.nextInt(4)];
      this.speed = (4 + core.nextInt(5));
      break;
    case 2: 
      this.frames = frameSets[core.nextInt(5)];
      this.speed = (5 + core.nextInt(8));
      break;
    default: 
      this.frames = frameSets[core.nextInt(5)];
      this.speed = (6 + core.nextInt(12));
    }
    this.frameCount = this.frames.length;
  }
  
  public final boolean isActive()
  {
    return this.alive;
  }
  
  public final void update()
  {
    this.distance += this.speed;
    // Speed falls by 3% per tick, so a spark launched at 4 has covered 4, then 7.88, then 11.64.
    this.speed *= 0.97D;
    this.posX = (this.startX + this.dirX * this.distance);
    // y is subtracted because screen y grows downward while the angle is measured upward.
    this.posY = (this.startY - this.dirY * this.distance);
    
    // The spark dies once frameIndex reaches the length of its sequence.
    this.alive = (++this.frameIndex < this.frameCount);
  }
  
  public final void draw()
  {
    int frame = this.frames[this.frameIndex] + this.frameOffset;
    int px = (int)this.posX;int py = (int)this.posY;
    canvas.drawAnchored(frame, canvas.toScaledX(px), canvas.toScaledY(py), Graphics.HCENTER | Graphics.VCENTER);
  }
}
