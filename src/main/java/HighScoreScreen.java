/*
 * Keeps a six-row high score table in static parallel arrays of names, levels and scores, best row
 * first. insert updates the table in place, and load and save stream it through saveStore as name,
 * level, score per row. onEnter draws the title image and the table once into a buffer image and
 * sets a deadline 150 ticks ahead. onTick then leaves for screen 3 on back or select, or for
 * screen 7 once that deadline has passed.
 */
import javax.microedition.lcdui.Graphics;

final class HighScoreScreen
  extends BaseScreen
{
  /**
   * Index i of names, levels and scores together form row i, with row 0 the best.
   */
  private static WrappedText[] names = { new WrappedText("AAA"), new WrappedText("BBB"), new WrappedText("CCC"), new WrappedText("DDD"), new WrappedText("EEE"), new WrappedText("FFF") };
  private static int[] levels = { 16, 12, 9, 7, 5, 3 };
  public static int[] scores = { 100000, 75000, 50000, 30000, 20000, 10000 };
  
  public static void insert(WrappedText name, int score, int level)
  {
    int pos;
    // Finds the first row whose score is not above the new one; with the default table, 50000
    // stops at row 2.
    for (pos = 0; (pos < 6) && (score < scores[pos]); pos++) {}
    // On a tie, the new entry goes below an equal score whose level is at least as high: 50000 at
    // level 9 moves from row 2 to row 3.
    if ((pos < 5) && (score == scores[pos]) && (level <= levels[pos])) {
      pos++;
    }
    // Shifts rows pos to 4 down by one and drops row 5, freeing row pos for the new entry.
    for (int i = 5; i > pos; i--)
    {
      scores[i] = scores[(i - 1)];
      names[i] = names[(i - 1)];
      levels[i] = levels[(i - 1)];
    }
    scores[pos] = score;
    names[pos] = name;
    levels[pos] = level;
  }
  
  public static void load()
  {
    // Rows must be read in the same field order that save writes them: name, level, score.
    for (int n = 0; n < 6; n++)
    {
      names[n] = saveStore.readString();
      levels[n] = saveStore.readInt();
      scores[n] = saveStore.readInt();
    }
  }
  
  public static void save()
  {
    for (int n = 0; n < 6; n++)
    {
      saveStore.writeString(names[n]);
      saveStore.writeInt(levels[n]);
      saveStore.writeInt(scores[n]);
    }
  }
  
  public final void onEnter()
  {
    canvas.loadImageSlot(2, 2130706480);
    drawBackground(224, 2130707216);
    if (canvas.attachBufferImage())
    {
      canvas.setFont(fonts[2]);
      // Half the title frame height is the lowest allowed centre for the title, so its top edge
      // stays on screen.
      int half = canvas.frameHeight(2) >> 1;
      
      int titleY = Math.max(canvas.toScaledY(120), half);
      int headerHeight = canvas.font.lineHeight + canvas.toScaledY(10);
      int rowHeight = fonts[3].lineHeight;
      int tableHeight = rowHeight * 6 + headerHeight;
      
      canvas.drawAnchored(2, canvas.centerX, titleY, Graphics.HCENTER | Graphics.VCENTER);
      // The box starts below the title and is at least tall enough to hold the table plus a
      // margin.
      setBox(titleY + half + canvas.toScaledY(50), Math.max(canvas.toScaledY(400), tableHeight + canvas.toScaledY(50)));
      
      // Centres the header and the rows vertically inside the box.
      int y = boxTop + (boxHeight - tableHeight >> 1);
      canvas.drawTextAligned(core.text(8), canvas.centerX, y, Graphics.HCENTER | Graphics.VCENTER);
      
      int rowY = y + headerHeight;
      canvas.setFont(fonts[3]);
      
      canvas.setColor(0xFFFFD000);
      for (int i = 0; i < 6; i++)
      {
        canvas.drawText(names[i], canvas.toScaledX(100), rowY);
        // Score and level columns are right-aligned at fixed x positions, so numbers of different
        // lengths line up.
        canvas.drawTextAligned(new WrappedText(scores[i] + ""), canvas.toScaledX(380), rowY, Graphics.RIGHT | Graphics.TOP);
        canvas.drawTextAligned(new WrappedText(levels[i] + ""), canvas.toScaledX(240), rowY, Graphics.RIGHT | Graphics.TOP);
        
        rowY += rowHeight;
      }
    }
    deadline = core.now + 150;
  }
  
  public final void onTick()
  {
    updateWidgets();
    // Input and the deadline are ignored while a transition runs.
    if (!transition.running) {
      if ((core.backPressed == 1) || (core.selectPressed == 1)) {
        goToScreen(3);
      } else if (core.now >= deadline) {
        goToScreen(7);
      }
    }
  }
  
  public final void onLeave() {}
  
  public final void onHide() {}
  
  public final void onPause() {}
  
  public final void onRender() {}
  
  public final void onResume() {}
}
