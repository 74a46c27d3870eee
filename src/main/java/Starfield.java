/**
 * Starfield holding a depth for each star and a 256-entry grey palette, all filled by allocate.
 */
public final class Starfield
  extends ParticleField
{
  float speed = 0.002F;
  float[] depth;
  float time;
  int[] palette;
  
  public final void allocate(int count)
  {
    super.allocate(count);
    this.depth = new float[count];
    // Stars come in pairs that share x and y, with the second one a full unit deeper.
    for (int i = 0; i < count; i += 2)
    {
      this.posX[i] = (this.posX[(i + 1)] = core.nextFloat() - 0.5F);
      this.posY[i] = (this.posY[(i + 1)] = core.nextFloat() - 0.5F);
      this.depth[i] = core.nextFloat();
      this.depth[(i + 1)] = (this.depth[i] + 1.0F);
    }
    this.time = 0.0F;
    this.palette = new int[256];
    int color = 0xFF202020;
    for (int j = 0; j < 256; j++)
    {
      this.palette[j] = color;
      // Grey rises from 0x20 by one step per entry until it reaches 0xFF at entry 223, then stays
      // there.
      if ((color & 0xFF) != 255) {
        color += 0x010101;
      }
    }
  }
}
