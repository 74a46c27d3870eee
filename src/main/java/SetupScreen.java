final class SetupScreen
  extends BaseScreen
  implements GameObject
{
  private int step = 0;
  
  public final void onEnter()
  {
    canvas.clearAll();
    canvas.setFont(6, 2, 2130706560);
    canvas.setFont(8, 2, 2130706592);
    canvas.setFont(10, 2, 2130706656);
    canvas.setImage(12, 2130706660);
    canvas.setImage(13, 2130706664);
    canvas.setBounds(canvas.width, canvas.height);
    if (GameEngine.getSave() == null)
    {
      engine.setMode(GameEngine.modeA);
      engine.setOrder(new int[] { 0, 1, 2, 4, 3, 5 });
      MenuList menu = createCenteredRow(8, Math.min((canvas.frameHeight(6) + canvas.toScaled(24)) * Texts.menuLabels.length, canvas.height - canvas.toScaled(100)), this);
      
      menu.addSlot(new MenuItem(engine.itemLabel(0), menuStyle));
      menu.addSlot(new MenuItem(engine.itemLabel(1), menuStyle));
      menu.addSlot(new MenuItem(engine.itemLabel(2), menuStyle));
      
      menu.addSlot(new MenuItem(engine.itemLabel(4), menuStyle));
      menu.addSlot(new MenuItem(engine.itemLabel(3), menuStyle));
      menu.addSlot(new MenuItem(engine.itemLabel(5), menuStyle));
      
      menu.selectIndex(0);
      showMenu(menu);
    }
    else
    {
      engine.saveGame();
      showSoundMenu();
      this.step = 1;
    }
  }
  
  public final void doLoop()
  {
    updateWidgets();
    paintWidgets();
  }
  
  public final void onShow() {}
  
  public final void onHide() {}
  
  public final void onPause() {}
  
  public final void onRender()
  {
    paintScreen();
  }
  
  public final boolean collidesWith(MenuList menu, int index)
  {
    switch (this.step)
    {
    case 0: 
      menu.listener = false;
      engine.setMode(new WrappedText[] { GameEngine.modeA, GameEngine.modeB, GameEngine.modeC, GameEngine.modeD, GameEngine.modeE, GameEngine.modeF }[index]);
      
      engine.saveGame();
      showSoundMenu();
      this.step = 1;
      return true;
    case 1: 
      settings.listener = (index == 1);
      enterScreen(1);
      return true;
    }
    return true;
  }
  
  public final boolean isKeyPressed(int key)
  {
    return false;
  }
  
  public final boolean isKeyHeld(int key)
  {
    return false;
  }
  
  public final boolean isFinished()
  {
    return false;
  }
  
  public final void onResume() {}
  
  private static void showMenu(MenuList menu)
  {
    drawBackground(223, 2130707200);
    addWidget(menu);
    menu.render();
    redraw = true;
    updateWidgets();
  }
  
  private void showSoundMenu()
  {
    MenuList menu = createCenteredRow(0, (int)(canvas.height / 2.5D), this);
    
    menu.addSlot(new MenuItem(engine.itemLabel(14), menuStyle));
    menu.addSlot(new MenuItem(engine.itemLabel(13), menuStyle));
    menu.selectIndex(0);
    showMenu(menu);
  }
}
