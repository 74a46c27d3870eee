import javax.microedition.lcdui.Graphics;

/** Decorated RGB font with drawText override to display text in an outline style. */
final class OutlinedFont extends TextLabel
{

// fields

	private int
		/** Secondary color (usually dark) in hex RGB. */
		color2,

		/** Padding around text. */
		thickness;  // width and height of padded outline

// constructor

	/**
	 * Initializes font properties.
	 * @param	color	RGB color
	 * @param	color2	RGB color of outline
	 * @param	paddingLevel	padding of outline
	 */
	public OutlinedFont( int color, int color2, int paddingLevel )
	{
		super( color );

		this.color2 = color2;
		// A zero or negative padding level still gives a one-pixel outline, so thickness is never
		// below 1.
		thickness = paddingLevel > 0 ? paddingLevel : 1;
	}

// methods

	protected final int getPaddingWidth() { return thickness + thickness; }

	protected final int getPaddingHeight() { return thickness + thickness; }

	/** Expands destination rectangle to accomodate outline. */
	public final void layout( Rect write )
	{
		write.left -= thickness;
		write.top -= thickness;
		write.right += thickness;
		write.bottom += thickness;
	}

	/**
	 * Renders text with an outline.
	 * @param	s	string to process
	 * @param	left	edge of drawable location
	 * @param	top	edge of drawable location
	 * @param	graphics	context to draw onto
	 */
	public final void drawText( String s, int left, int top, Graphics graphics )
	{
		graphics.setColor( color2 );  // outline

		// Shifted right by one thickness so the left-hand outline copy starts at left; with
		// thickness 2 and left 10 the text body starts at x 12.
		int x = left + thickness;
		int y = top;

		// outline text
		graphics.drawString( s, x, y, Graphics.LEFT | Graphics.TOP );
		y += thickness;
		// y has already moved down one thickness, so this copy lands two thicknesses below top,
		// mirroring the copy drawn at top.
		graphics.drawString( s, x, y + thickness, Graphics.LEFT | Graphics.TOP );
		graphics.drawString( s, x - thickness, y, Graphics.LEFT | Graphics.TOP );
		graphics.drawString( s, x + thickness, y, Graphics.LEFT | Graphics.TOP );

		// draw text
		graphics.setColor( color );
		graphics.drawString( s, x, y, Graphics.LEFT | Graphics.TOP );
	}
}
