/**
 * Runs the start-up setup. When no language is saved, it shows a six-entry language menu and then
 * a two-entry sound menu; when a language is saved, it saves and goes straight to the sound menu.
 * itemChosen moves step from 0 to 1, and after the sound choice it enters screen 1.
 */
final class SetupScreen
  extends BaseScreen
  implements MenuListener
{
  /**
   * 0 while the language menu is shown, 1 once the sound menu has replaced it.
   */
  private int step = 0;
  
  public final void onEnter()
  {
    canvas.clearRange(0, 999);
    canvas.loadImageBank(6, 2, 2130706560);
    canvas.loadImageBank(8, 2, 2130706592);
    canvas.loadImageBank(10, 2, 2130706656);
    canvas.loadImageSlot(12, 2130706660);
    canvas.loadImageSlot(13, 2130706664);
    canvas.createImage(canvas.logicalWidth, canvas.logicalHeight);
    if (GameCore.getSavedLanguage() == null)
    {
      core.setLanguage(GameCore.languageA);
      // This order matches the order in which the items below are added, with text 4 placed before
      // text 3.
      core.setOrder(new int[] { 0, 1, 2, 4, 3, 5 });
      // Gives each label one row, capped so the menu leaves a margin at the bottom of the screen.
      MenuList menu = createMenu(8, Math.min((canvas.frameHeight(6) + canvas.toNativeX(24)) * GameCore.menuLabels.length, canvas.logicalHeight - canvas.toNativeX(100)), this);
      
      menu.addMenuItem(new MenuItem(core.text(0), palette));
      menu.addMenuItem(new MenuItem(core.text(1), palette));
      menu.addMenuItem(new MenuItem(core.text(2), palette));
      
      menu.addMenuItem(new MenuItem(core.text(4), palette));
      menu.addMenuItem(new MenuItem(core.text(3), palette));
      menu.addMenuItem(new MenuItem(core.text(5), palette));
      
      menu.selectIndex(0);
      showMenu(menu);
    }
    else
    {
      core.saveGame();
      showSoundMenu();
      this.step = 1;
    }
  }
  
  public final void onTick()
  {
    updateWidgets();
    paintWidgets();
  }
  
  public final void onLeave() {}
  
  public final void onHide() {}
  
  public final void onPause() {}
  
  public final void onRender()
  {
    paintScreen();
  }
  
  public final boolean itemChosen(MenuList menu, int index)
  {
    switch (this.step)
    {
    case 0: 
      // Disables the language menu so it takes no further choices while the sound menu replaces
      // it.
      menu.enabled = false;
      core.setLanguage(new WrappedText[] { GameCore.languageA, GameCore.languageB, GameCore.languageC, GameCore.languageD, GameCore.languageE, GameCore.languageF }[index]);
      
      core.saveGame();
      showSoundMenu();
      this.step = 1;
      return true;
    case 1: 
      // Sound is on only for the second entry, text 13.
      sound.enabled = (index == 1);
      enterScreen(1);
      return true;
    }
    return true;
  }
  
  public final boolean optionChanged(int code)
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
    menu.center();
    menuOpen = true;
    updateWidgets();
  }
  
  private void showSoundMenu()
  {
    MenuList menu = createMenu(0, (int)(canvas.logicalHeight / 2.5D), this);
    
    menu.addMenuItem(new MenuItem(core.text(14), palette));
    menu.addMenuItem(new MenuItem(core.text(13), palette));
    menu.selectIndex(0);
    showMenu(menu);
  }
}
