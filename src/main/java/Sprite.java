/**
 * Base for drawn game objects. It holds a logical position, half extents taken from the first
 * frame, and a two-level animation table. animations[animation] lists indices into frames, frame
 * picks one of those, and draw renders the resulting frame id centred on x, y after scaling to the
 * canvas.
 */
abstract class Sprite
  extends BaseCanvas
  implements GameObject
{
  public boolean active = false;
  public double x;
  public double y;
  public double halfWidth;
  public double halfHeight;
  public int offsetX;
  public int offsetY;
  public int animation;
  public int frame = 0;
  protected int[][] animations;
  protected int[] frames;
  int flags = 0;
  
  public Sprite(double x, double y, int animation, int[][] animations, int[] frames)
  {
    this.active = true;
    this.x = x;
    this.y = y;
    // Half extents come from the first frame only, in logical units; offsetX and offsetY hold the
    // same values in canvas pixels and are used to centre the drawn frame.
    double width = canvas.toLogicalX(canvas.frameWidth(frames[0]));
    double height = canvas.toLogicalX(canvas.frameHeight(frames[0]));
    this.halfWidth = (width / 2.0D);
    this.halfHeight = (height / 2.0D);
    this.offsetX = ((int)(this.halfWidth * canvas.zoom));
    this.offsetY = ((int)(this.halfHeight * canvas.zoom));
    this.animation = animation;
    this.animations = animations;
    this.frames = frames;
  }
  
  // advances the animation; true once it wrapped around
  public final boolean nextFrame()
  {
    this.frame += 1;
    if (this.frame == this.animations[this.animation].length)
    {
      this.frame = 0;
      return true;
    }
    return false;
  }
  
  // true while any part of the sprite is on the 480 x 800 field
  public final boolean isOnScreen()
  {
    return (this.x >= -this.halfWidth) && (this.y >= -this.halfHeight) && (this.x <= 480.0D + this.halfWidth) && (this.y <= 800.0D + this.halfHeight);
  }
  
  public final boolean isActive()
  {
    return this.active;
  }
  
  public void draw()
  {
    if (this.active)
    {
      // With animations {{0,1},{2}} and frames {21,22,23}, animation 1 at frame 0 draws id 23.
      int frameId = this.frames[this.animations[this.animation][this.frame]];canvas.drawFrame(frameId, (int)(this.x * canvas.scaleX) - this.offsetX, (int)(this.y * canvas.scaleY) - this.offsetY);
    }
  }
}
