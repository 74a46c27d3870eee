import javax.microedition.lcdui.Canvas;

/**
 * A menu of items stacked about the screen's centre. Up and down choose an item, select takes it, left and
 * right change an option item; select acts when let go. The listener hears of each as a code that counts the options through the menu.
 */
final class MenuList extends ComponentList implements GameObject
{
	/** The menu takes keys. */
	boolean enabled = true;

	/** Height the items take. */
	int contentSpan;

	/** First of the two button frames (normal, chosen) behind each item, or 0 for none. */
	private final int buttonSlot;

	/**
	 * Height all the items must fit within; rows shrink to share it.
	 */
	private final int height;

	private final MenuListener listener;

	private int selected;

	private int rowHeight;

	private int top;

	MenuList( int buttonSlot, int height, MenuListener listener )
	{
		this.buttonSlot = buttonSlot;
		this.height = height;
		this.listener = listener;
	}

	void addMenuItem( MenuItem item )
	{
		addItem( item );
		final int buttonHeight = buttonSlot > 0 ? canvas.frameHeight( buttonSlot ) : 0;
		// Recomputed on each add: the taller of button and text line, plus 24, capped at height /
		// count. Button 50, text 20, height 400 and 4 items give min(94, 100) = 94.
		rowHeight = Math.min( Math.max( buttonHeight, fonts[ 0 ].lineHeight ) + canvas.toNativeX( 24 ),
			height / items.size() );
		contentSpan = rowHeight * items.size();
	}

	void selectIndex( int index )
	{
		selected = index;
	}

	/** Centres the items and asks for a repaint. */
	void center()
	{
		// Call after the last addMenuItem, as contentSpan grows with each item.
		top = canvas.centerY - ( contentSpan >> 1 );
		BaseScreen.needsRedraw = true;
	}

	public boolean isActive()
	{
		return enabled;
	}

	public void update()
	{
		// Keys are ignored while a wipe runs.
		if ( !enabled || transition.running ) return;

		final MenuItem item = (MenuItem)items.elementAt( selected );
		switch ( core.pressedAction )
		{
			case Canvas.UP:
				// Wraps: up from the first item goes to the last.
				selected = ( selected + items.size() - 1 ) % items.size();
				BaseScreen.needsRedraw = true;
				break;

			case Canvas.DOWN:
				selected = ( selected + 1 ) % items.size();
				BaseScreen.needsRedraw = true;
				break;

			case Canvas.LEFT:
			case Canvas.RIGHT:
				if ( item.change( core.pressedAction == Canvas.LEFT ? -1 : 1 ) )
				{
					BaseScreen.needsRedraw = true;
					listener.optionChanged( code() );
				}
				break;

			default:
				break;
		}

		if ( core.selectPressed == 2 )  // on release: the key acts on no screen that follows
		{
			core.selectPressed = 0;  // the menu takes the key
			listener.itemChosen( this, code() );
		}
	}

	/** Code of the chosen item's option: the options of the items above it, plus its own option. */
	private int code()
	{
		int code = 0;
		// With items of 1, 3 and 1 options and the third chosen at option 0, the code is 4.
		for ( int i = 0; i < selected; ++i ) code += ( (MenuItem)items.elementAt( i ) ).options.length;
		return code + ( (MenuItem)items.elementAt( selected ) ).option;
	}

	public void draw()
	{
		// Each item sits at the middle of its row.
		int y = top + ( rowHeight >> 1 );
		for ( int i = 0; i < items.size(); ++i, y += rowHeight )
			( (MenuItem)items.elementAt( i ) ).draw( buttonSlot, i == selected, canvas.centerX, y );
	}
}
