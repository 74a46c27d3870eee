import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A font drawn in one colour. */
class TextLabel
{
	final Font font = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE );

	final int lineHeight = font.getHeight();

	/** RGB colour of the text. */
	protected int color;

	public TextLabel()
	{
		this( 0xFFFFFF );
	}

	public TextLabel( int color )
	{
		this.color = color;
	}

	/** Extra width the font draws around the text. */
	protected int getPaddingWidth() { return 0; }

	/** Width of the text drawn in this font. */
	public final int measureWidth( WrappedText text )
	{
		return font.stringWidth( text.getText() ) + getPaddingWidth();
	}

	/**
	 * Renders text.
	 * @param	s	string to process
	 * @param	left	edge of drawable location
	 * @param	top	edge of drawable location
	 * @param	graphics	context to draw onto
	 */
	public void drawText( String s, int left, int top, Graphics graphics )
	{
		graphics.setColor( color );
		graphics.drawString( s, left, top, Graphics.LEFT | Graphics.TOP );
	}
}
