abstract class ParticleField
  extends BaseCanvas
{
  int count;
  float[] posX;
  float[] posY;
  
  /**
   * Both coordinate arrays are replaced, so existing particles are discarded.
   */
  public void allocate(int count)
  {
    this.count = count;
    this.posX = new float[this.count];
    this.posY = new float[this.count];
  }
}
