/*
 * Shows a title image with a line of text. It wipes to screen 3 on back, on select, or 200 ticks
 * after entry, whichever comes first.
 */
import javax.microedition.lcdui.Graphics;

final class TitleScreen
  extends BaseScreen
{
  public final void onEnter()
  {
    canvas.loadImageSlot(1, 2130706464);
    canvas.clipImage = 1;
    deadline = (core.now + 200);
  }
  
  public final void onTick()
  {
    updateWidgets();
    // Without this gate, every tick of the wipe past the deadline would call goToScreen again.
    if (!transition.running) {
      if ((core.backPressed == 1) || (core.selectPressed == 1) || (core.now >= deadline)) {
        goToScreen(3);
      }
    }
  }
  
  public final void onLeave() {}
  
  public final void onHide() {}
  
  public final void onPause() {}
  
  public final void onRender()
  {
    if (needsRedraw)
    {
      canvas.setFont(fonts[2]);
      canvas.drawTextAligned(core.text(49), canvas.centerX, canvas.toScaledY(250), Graphics.HCENTER | Graphics.VCENTER);
    }
  }
  
  public final void onResume() {}
}
