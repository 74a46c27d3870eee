/**
 * Sprite that also carries a hit box; getBounds builds a new Rect2 from the current position and
 * that box on each call.
 */
abstract class Actor
  extends Sprite
{
  private Rect2 hitBox;
  
  public Actor(double x, double y, int animation, int[][] animations, int[] frames, Rect2 hitBox)
  {
    super(x, y, animation, animations, frames);
    this.hitBox = hitBox;
  }
  
  public final Rect2 getBounds()
  {
    return new Rect2(this.x, this.y, this.hitBox);
  }
}
