final class SplashScreen
  extends BaseScreen
{
  public final void onEnter()
  {
    canvas.setImage(1, 2130706464);
    canvas.mode = 1;
    nextTime = (time + 200);
  }
  
  public final void doLoop()
  {
    updateWidgets();
    if (!font.debugEnabled) {
      if ((engine.menuKey == 1) || (engine.selectKey == 1) || (time >= nextTime)) {
        goToScreen(3);
      }
    }
  }
  
  public final void onShow() {}
  
  public final void onHide() {}
  
  public final void onPause() {}
  
  public final void onRender()
  {
    if (visible)
    {
      canvas.useFont(fonts[2]);
      canvas.drawText(engine.itemLabel(49), canvas.centerX, canvas.toScaledY(250), 3);
    }
  }
  
  public final void onResume() {}
}
