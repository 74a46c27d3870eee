import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/** An item of a menu: a label, or options that left and right change. */
final class MenuItem extends BaseCanvas
{
	final WrappedText[] options;

	/** The option shown. */
	int option;

	/** Fonts of the item: normal and chosen. */
	private final TextLabel[] style;

	/** Changing past the last option comes back to the first. */
	private final boolean wraps;

	MenuItem( WrappedText label, TextLabel[] style )
	{
		this( new WrappedText[] { label }, style, false, 0 );
	}

	MenuItem( WrappedText[] options, TextLabel[] style, boolean wraps, int option )
	{
		this.options = options;
		this.style = style;
		this.wraps = wraps;
		this.option = option;
	}

	/** Moves to the next (1) or previous (-1) option; false when there is none. */
	boolean change( int step )
	{
		int next = option + step;
		if ( wraps ) next = ( next + options.length ) % options.length;
		if ( next < 0 || next >= options.length || next == option ) return false;

		option = next;
		return true;
	}

	/** Draws the item centred on (x, y) over its button, with arrows beside an option. */
	void draw( int buttonSlot, boolean chosen, int x, int y )
	{
		final int frame = chosen ? 1 : 0;
		if ( buttonSlot > 0 ) canvas.drawAnchored( buttonSlot + frame, x, y, Graphics.HCENTER | Graphics.VCENTER );

		canvas.setFont( style[ frame ] );
		canvas.drawTextAligned( options[ option ], x, y, Graphics.HCENTER | Graphics.VCENTER );

		if ( options.length > 1 )
		{
			final int arrowX = ( canvas.font.measureWidth( options[ option ] ) >> 1 ) + canvas.toNativeX( 12 );
			canvas.drawRegionAnchored( 10 + frame, x - arrowX, y, Graphics.RIGHT | Graphics.VCENTER, Sprite.TRANS_MIRROR );
			canvas.drawAnchored( 10 + frame, x + arrowX, y, Graphics.LEFT | Graphics.VCENTER );
		}
	}
}
