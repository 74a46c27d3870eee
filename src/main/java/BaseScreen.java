import javax.microedition.lcdui.Graphics;

/**
 * A screen of the game and the helpers the screens share. One screen is current; the others wait in
 * <code>screens</code> under their ids.
 */
abstract class BaseScreen extends BaseCanvas
{
	/** The screens by id. */
	static BaseScreen[] screens;

	/** Id of the current screen. */
	static int screenId = -1;

	/** The current screen. */
	static BaseScreen current;

	/** Screen to switch to when the wipe is fully grown, or -1. */
	private static int pendingScreen = -1;

	/** Repaint the backdrop this frame. */
	static boolean needsRedraw;

	/** A menu is open. */
	static boolean menuOpen;

	/** Menu styles: normal and chosen item fonts, for label items and for option items. */
	static TextLabel[] palette, altPalette;

	/** Menus of the current screen. */
	private static final ComponentList widgets = new ComponentList();

	/** Full-screen message painted by drawMessage, and whether it shows the accept and back icons. */
	private static WrappedText message;

	private static boolean messageAccept, messageBack;

	/** Panel set by setBox. */
	static int boxTop, boxHeight;

	/** Panel set by layoutGridByCount: its side margin, cell size and rows. */
	static int gridOriginX, cellWidth, rowCount;

	/** The screen's time-out tick. */
	int deadline;

	/**
	 * Called once the screen is current and the last screen's menus are gone; it adds its own
	 * menus and backdrop.
	 */
	public abstract void onEnter();

	/**
	 * Called each tick before onRender, only while the game is not paused.
	 */
	public abstract void onTick();

	/** Called on the screen being left, once screenId has changed. */
	public abstract void onLeave();

	/**
	 * Called when the canvas is hidden.
	 */
	public abstract void onHide();

	/**
	 * Called when the MIDlet pauses; the loop then stops ticking until resume.
	 */
	public abstract void onPause();

	/**
	 * Paints the screen each tick; the wipe is painted over it afterwards.
	 */
	public abstract void onRender();

	/**
	 * Called when the MIDlet resumes; the whole backdrop is repainted after it.
	 */
	public abstract void onResume();

	/** Wipes to screen n: it shows when the wipe is fully grown. */
	static void goToScreen( int n )
	{
		// A second call before the wipe is fully grown replaces the target screen.
		pendingScreen = n;
		transition.play();
	}

	/** Switches to screen n now. */
	static void enterScreen( int n )
	{
		final BaseScreen left = current;
		// Set before onLeave runs, so the screen being left can read where the game goes.
		screenId = n;
		if ( left != null ) left.onLeave();

		// The last screen's menus are dropped; the new screen adds its own in onEnter.
		widgets.items.removeAllElements();
		core.inputLocked = true;  // the key that switched screens does not act on this one
		current = screens[ n ];
		// The new screen's backdrop is painted in full on its first frame.
		needsRedraw = true;
		current.onEnter();
	}

	/** Called by the wipe when fully grown: switches to the pending screen, if any. */
	static void showPendingScreen()
	{
		if ( pendingScreen >= 0 )
		{
			final int n = pendingScreen;
			// Cleared before entering, so a goToScreen made from the new screen's onEnter is kept.
			pendingScreen = -1;
			enterScreen( n );
		}
	}

	/** Loads a background into a slot, tiles it into the buffer image 227 and makes 227 the backdrop. */
	static void drawBackground( int slot, int id )
	{
		// When the slot or the buffer fails, the tiling is skipped but image 227 still becomes the
		// backdrop.
		if ( canvas.loadImageSlot( slot, id ) && canvas.attachBufferImage() )
		{
			final int tileHeight = canvas.frameHeight( slot );
			for ( int y = 0; y < canvas.logicalHeight; y += tileHeight ) canvas.drawFrame( slot, 0, y );
		}
		canvas.clipImage = 227;
		needsRedraw = true;
	}

	/** Paints the backdrop on the display when it needs a repaint. */
	static void flushFrame()
	{
		canvas.initBuffer();
		if ( needsRedraw ) canvas.resetClip();
	}

	/** Paints the backdrop when needed and lets the menus take their keys. */
	static void updateWidgets()
	{
		flushFrame();
		widgets.update();
	}

	static void paintWidgets()
	{
		widgets.draw();
	}

	/** Paints the backdrop when needed, and the menus. */
	static void paintScreen()
	{
		flushFrame();
		paintWidgets();
	}

	static void addWidget( MenuList menu )
	{
		widgets.addItem( menu );
	}

	/** A menu centred on the screen, its items within the given height, drawn on the given button frames. */
	static MenuList createMenu( int buttonSlot, int height, MenuListener listener )
	{
		return new MenuList( buttonSlot, height, listener );
	}

	/** Shows a full-screen message, with the accept and back icons as asked. */
	static void showMessage( WrappedText text, boolean accept, boolean back )
	{
		message = text;
		messageAccept = accept;
		messageBack = back;
		needsRedraw = true;
	}

	/** Paints the message set by showMessage. */
	static void drawMessage()
	{
		canvas.initBuffer();
		canvas.paintMessage( message );
		if ( messageAccept ) canvas.drawAnchored( 12, 0, canvas.logicalHeight, Graphics.LEFT | Graphics.BOTTOM );
		if ( messageBack )
			canvas.drawAnchored( 13, canvas.logicalWidth, canvas.logicalHeight, Graphics.RIGHT | Graphics.BOTTOM );
	}

	/** Paints a panel from top to top + height on the current surface. */
	static void setBox( int top, int height )
	{
		boxTop = top;
		boxHeight = height;
		// Inset 40 field units from each side of the screen.
		paintPanel( canvas.toScaledX( 40 ), top, canvas.logicalWidth - canvas.toScaledX( 40 ), top + height );
	}

	/** Lays out a grid panel of square cells, centred, at least the given height. */
	static void layoutGridByCount( int height )
	{
		cellWidth = canvas.toScaledX( 40 );
		// Half the leftover width plus half a cell, so whole cells fill the rest: width 500 with
		// cells of 40 gives a margin of 30 and 11 cells across 440.
		gridOriginX = ( canvas.logicalWidth % cellWidth + cellWidth ) >> 1;
		// Rounds up: a height of 100 with cells of 40 gives 3 rows.
		rowCount = ( height + cellWidth - 1 ) / cellWidth;
	}

	/** Paints the grid panel: rows of cells from the side margin, centred vertically. */
	static void paintGrid( int originX, int cellSize, int rows )
	{
		// Half the grid's height above the centre.
		final int top = canvas.centerY - ( rows * cellSize >> 1 );
		final int right = canvas.logicalWidth - originX;
		paintPanel( originX, top, right, top + rows * cellSize );

		canvas.setColor( 0x405080 );
		// One-pixel lines between cells only; the outer edges get none.
		for ( int x = originX + cellSize; x < right; x += cellSize ) canvas.fillRect( x, top, x + 1, top + rows * cellSize );
		for ( int row = 1; row < rows; ++row )
			canvas.fillRect( originX, top + row * cellSize, right, top + row * cellSize + 1 );
	}

	private static void paintPanel( int left, int top, int right, int bottom )
	{
		canvas.setColor( 0x8090C0 );
		// A two-pixel border in the light colour, then the dark fill inside it.
		canvas.fillRect( left - 2, top - 2, right + 2, bottom + 2 );
		canvas.setColor( 0x102040 );
		canvas.fillRect( left, top, right, bottom );
	}
}
