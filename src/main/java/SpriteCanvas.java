import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Canvas subclass for UI rendering. */
final class SpriteCanvas extends BaseCanvas
{

// fields

	private int canvasWidth, canvasHeight;  // usual canvas size
	public int pixelScale;  // pixel scale of the display

	/* Width of top/bottom/left/right borders (if any) for canvas.  When the canvas is bigger than the logical
	screen, the logical screen is centered and the rest is letterboxed. */
	private int offsetTop, offsetBottom, offsetLeft, offsetRight;
	private boolean letterboxed;  // if borders are drawn to the canvas (canvas size differs from game resolution)
	private boolean ready;  // if game is now initialized

// properties

	/** Size of the logical game screen. */
	public int logicalWidth = 176, logicalHeight = 200, margin = 7;

	/** Center of game screen. */
	public int centerX = logicalWidth >> 1, centerY = logicalHeight >> 1;

	public int nativeWidth, nativeHeight;  // resolution of device display

	/** Current zoom value. */
	public double zoom = 1;

	public double scaleX, scaleY;  // resolution ratios

	/** Current opacity value (0 is transparent, 1 is opaque). */
	public float opacity = 1f;

	/**
	 * Used only by toNativeX and toLogicalX; both must be nonzero.
	 */
	public int
		scaleNum = 1, scaleDen = 1;  // resolution ratio, numerator & denominator

	/**
	 * Zero until setScaleX and setScaleY run.
	 */
	private int
		scaleXNum, scaleXDen,
		scaleYNum, scaleYDen;

	public boolean started;  // set once layout has run

// rendering

	private int bufferW, bufferH;  // size of the current drawing target
	boolean needsRedraw;  // if needs updated frame
	private Graphics backBuffer;  // graphics context of the display
	Graphics surface = null;  // set to buffer or image to be rendered onto
	public boolean clipActive;  // true when drawing onto the display rather than onto an image
	private int color;  // current RGB color in hex
	protected boolean colorDirty = false;  // set dirty to ensure color load in new graphics context
	private TextLabel textFont = new TextLabel();  // used by generic text functions
	public TextLabel font = null;  // font loaded into graphics context
	private boolean fontDirty;  // set dirty to ensure loadFont in new graphics context
	/**
	 * These mirror the surface clip after attach or setClipRect; draw calls restore the clip from
	 * them after narrowing it.
	 */
	private int clipX, clipY, clipRight, clipBottom, clipW, clipH;  // frequently cached properties

// textures

	/** Current frame used as clip mask.  Useful for a non-opaque clip area. */
	public int clipImage = -1;

	/** Set when drawing has been done that the display still needs to flush. */
	static boolean flushNeeded;

// storage

	/** Limit on number of image slots available for use.  Also determines max number of arrays available for 
	storing frame properties. */
	private int maxImages = 1000;

	private int maxBanks = 100;  // limit on number of image banks

	private int[]
		imageW,  // width of image
		imageH,  // height of image
		frameBank,  // bank that frame resides in, or -1 to indicate a simple image frame

		/* Offset of frame within bank image. */
		frameOffX,
		frameOffY;

	private Image[] images;  // images and tile bank

	private Image[] banks;

	private int[]
		bankFrameW,  // image bank frame width, height
		bankFrameH;

	/**
	 * Next free index in banks; it only grows, and past 99 loading another bank fails.
	 */
	private int bankCount;  // number of image banks loaded

	/**
	 * Keeps the double ratio and the integer pair in step; den must be nonzero. For example, 3 and
	 * 2 give scaleX 1.5 and toScaledX(10) = 15.
	 */
	final void setScaleX( int num, int den )
	{
		scaleX = (double)num / den;
		scaleXNum = num;
		scaleXDen = den;
	}

	final void setScaleY( int num, int den )
	{
		scaleY = (double)num / den;
		scaleYNum = num;
		scaleYDen = den;
	}

	/** Requires <code>layout</code> to be called before any drawing calls. */
	public SpriteCanvas()
	{
		// create image resources
		images = new Image[ maxImages ];
		// All per-frame arrays are indexed by frame slot, so valid slots are 0 to 999.
		imageW = new int   [ maxImages ];
		imageH = new int   [ maxImages ];

		// initialize image bank frame properties
		frameBank = new int[ maxImages ];
		frameOffX = new int[ maxImages ];
		frameOffY = new int[ maxImages ];

		// int arrays start at 0, which would mark every slot as a frame of bank 0; -1 marks each
		// slot as a plain image until a bank claims it.
		for ( int i = 0; i < frameBank.length; ++i ) frameBank[ i ] = -1;

		// create image bank resources
		banks = new Image[ maxBanks ];
		bankFrameW = new int[ maxBanks ];
		bankFrameH = new int[ maxBanks ];
	}

	/**
	 * Waits for the display to be shown, reads its size, computes the letterbox borders and initializes the
	 * rendering buffer.
	 */
	protected final void layout()
	{
		// Fixed values, not read from the device.
		nativeWidth = 480;
		nativeHeight = 800;

		// Set before waiting for the display, so it is already true while layout is still blocked.
		started = true;

		// The size is read only once the display is shown; this polls every 20 ms and ignores
		// interruption, so it blocks for as long as the display stays hidden.
		while ( !core.isShown() )
		{
			try { Thread.sleep( 20L ); }
			catch ( Exception e ) { }
		}

		// read canvas size
		canvasWidth = core.getWidth();
		canvasHeight = core.getHeight();

		// initialize graphics and letterboxing (if ready)
		if ( ready )
		{
			// On the first call ready is still false and the context is fetched by initBuffer
			// below instead; on later calls the borders drawn here use the offsets from the
			// previous layout, since the new ones are computed after.
			attach( prepareGraphics() );

			drawLetterbox();
		}

		pixelScale = 2;

		// center the logical screen within the canvas
		offsetTop = ( canvasHeight - logicalHeight ) >> 1;

		offsetBottom = canvasHeight - logicalHeight - offsetTop;

		offsetLeft = ( canvasWidth - logicalWidth ) >> 1;

		offsetRight = canvasWidth - logicalWidth - offsetLeft;

		letterboxed = offsetTop != 0 | offsetBottom != 0 | offsetLeft != 0 | offsetRight != 0;

		// Must be set before initBuffer, or prepareGraphics would not fetch the display context
		// and nothing would be attached.
		ready = true;

		// initialize the rendering buffer
		initBuffer();
	}

	/** Called to initialize Graphics context. */
	protected final Graphics prepareGraphics() 
	{
		// let display handle graphics contexts if ready
		if ( ready )
		{
			// set backdrop Graphics context
			backBuffer = core.getGraphics( );

			// apply translation offset
			if( backBuffer != null ) backBuffer.translate( offsetLeft - backBuffer.getTranslateX(), offsetTop - backBuffer.getTranslateY() );
		}

		// The translation above subtracts the current one, so repeated calls keep logical (0, 0)
		// at the border offsets instead of adding up. When not ready this returns whatever context
		// was fetched earlier, null before the first layout.
		return backBuffer;
	}

	/**
	 * Draws a wrapped, outlined message centered over a filled screen.
	 * @param	text	message to draw
	 */
	protected final void paintMessage( WrappedText text )
	{
		// Draws straight onto the current target, bypassing setColor and setFont, so the dirty
		// flags are raised at the end.
		Graphics graphics = surface;  // grab the current drawing target

		if( graphics != null )
		{
			final int
				w = logicalWidth, 
				h = logicalHeight;

			drawLetterbox();

			// The clip is widened to the whole logical screen for the message; the cached clip is
			// put back once the lines are drawn.
			graphics.setClip( 0, 0, w, h );
			graphics.setColor( 0x304060 );
			graphics.fillRect( 0, 0, w, h );

			// wrap to three quarters of the screen width
			final WrappedText[] textLines = text.wrapLines( ( w * 6 ) >> 3, textFont );

			graphics.setFont( textFont.font );

			int i = textLines.length;
			final int
				gapY = 2,
				lineHeight = textFont.lineHeight + gapY,
				centerX = w >> 1;
			// The block height counts the 2-pixel gap after every line: with a font lineHeight of
			// 12 and three lines the block is 42 pixels tall and starts at y 79 on a 200-pixel
			// screen.
			int y = ( h - ( i * lineHeight ) ) >> 1;  // centered vertically
			final int
				shadowMargin = 2,
				outlineMargin = 2;

			int j = 0;
			while ( j < i )
			{
				final String line = textLines[ j ].getText();

				graphics.setColor( 0x000000 );

				// Four black copies offset 2 pixels right, left, down and up; the white line is
				// drawn last so it stays on top.
				graphics.drawString( line, centerX + shadowMargin, y, Graphics.TOP | Graphics.HCENTER );
				graphics.drawString( line, centerX - outlineMargin, y, Graphics.TOP | Graphics.HCENTER );  // outline

				graphics.drawString( line, centerX, y + outlineMargin, Graphics.TOP | Graphics.HCENTER );
				graphics.drawString( line, centerX, y - outlineMargin, Graphics.TOP | Graphics.HCENTER );

				graphics.setColor( 0xFFFFFF );

				graphics.drawString( line, centerX, y, Graphics.TOP | Graphics.HCENTER );

				++j;
				y += lineHeight;  // move to next text line
			}

			// Marked even when the target is an off-screen image, unlike the other draw calls.
			flushNeeded = true;

			// restore the cached clip region
			surface.setClip( clipX, clipY, clipW, clipH );

			fontDirty = true;  // reset any selected font
			colorDirty = true;  // reset any selected color
		}
	}

	/**
	 * Prepares this object for rendering with a Graphics context.
	 * @param	context	 the platform-defined graphics object to change to
	 */
	protected final void attach( Graphics context )
	{
		// A null context is ignored; the previous surface and its clip cache stay in use.
		if( context != null )
		{
			// (re)set the drawing target
			surface = context;

			// cache clipping values
			clipX = surface.getClipX();
			clipY = surface.getClipY();
			clipW = surface.getClipWidth();
			clipH = surface.getClipHeight();
			// The exclusive right and bottom edges are derived here; setClipRect keeps them in
			// step with clipW and clipH.
			clipRight = clipX + clipW;
			clipBottom = clipY + clipH;

			// reset all properties
			fontDirty = true;  // reset any selected font

			// A freshly attached context does not carry the last chosen color or font, so both are
			// reloaded on next use.
			colorDirty = true;  // reset any selected color
		}
	}

	/**
	 * Calculates given X value (usually derived from logic coordinates) for physical coordinates according to current 
	 * scale.
	 * 
	 * @param	value	 logical X value to scale
	 * @return	x value as displayed by player device
	 */
	public final int toNativeX( int value )
	{
		// Multiplying before dividing keeps precision, and the result truncates toward zero. With
		// scale 3/2, 7 maps to 10, and toLogicalX maps 10 back to 6, so a round trip can lose a
		// pixel. value * scaleNum must fit in an int.
		value *= scaleNum;
		value = value / scaleDen;

		return value;
	}

	/**
	 * Calculates given X value (usually derived from physical coordinates) for logical coordinates according to current 
	 * scale, optimal for use with input handlers.
	 * 
	 * @param	value	 physical X value to scale
	 * @return	x value as represented in logical canvas
	 */
	public final int toLogicalX( int value )
	{
		// scaleNum must not be zero, or this throws ArithmeticException.
		value *= scaleDen;
		value = value / scaleNum;

		return value;
	}

	/**
	 * Calculates given X value (usually derived from logic coordinates) for physical coordinates according to this
	 * scale
	 * 
	 * @param	value	 value to scale
	 * @return	value as represented on player device
	 */
	public final int toScaledX( int value )
	{
		// scaleXNum and scaleXDen stay 0 until setScaleX runs, so calling this earlier divides by
		// zero and throws ArithmeticException.
		value *= scaleXNum;
		value = value / scaleXDen;

		return value;
	}

	/**
	 * Calculates given Y value (usually derived from logic coordinates) for physical coordinates according to the
	 * current scale.
	 * 
	 * @param	value	 value to scale
	 * @return	y value as represented on player device
	 */
	public final int toScaledY( int value )
	{
		// setScaleY must have run first, for the same reason.
		value *= scaleYNum;
		value = value / scaleYDen;

		return value;
	}

	/**
	 * Calculates given Y value (usually derived from physical coordinates) for logical coordinates according to the
	 * current scale, optimal for use with input handlers.
	 * 
	 * @param	value	 physical Y value to scale
	 * @return	y value as represented in logical canvas
	 */
	public final int fromScaledY( int value )
	{
		// Inverse of toScaledY; scaleYNum must be nonzero.
		value *= scaleYDen;
		value = value / scaleYNum;

		return value;
	}

	/**
	 * Draws a frame at a coordinate relative to the top-left corner.
	 *
	 * @param	frame	 frame to draw
	 * @param	x	 x coordinate for left edge
	 * @param	y	 y coordinate for top edge
	 */
	public final void drawFrame( int frame, int x, int y )
	{
		// draw if there is a surface to paint onto
		if ( surface != null )
		{
			// Intersects the clip with the logical screen on the letterboxed display so frames
			// cannot spill into the borders; the intersection stays until the clip is next set.
			applyClip();

			// A slot holding its own image takes precedence over any bank link. The frame must be
			// loaded, since a slot with neither has bank -1 and the lookup below throws.
			if ( images[ frame ] != null )  // image frame is not banked
			{
				surface.drawImage( images[ frame ], x, y, Graphics.LEFT | Graphics.TOP );
			}
			else  // image frame is banked
			{
				final int b = frameBank[ frame ];
				// The whole bank is drawn shifted left and up by the frame's offset so only its
				// cell shows through the clip; frame 3 of a bank with 16-pixel cells is drawn at x
				// - 48.
				surface.clipRect( x, y, bankFrameW[ b ], bankFrameH[ b ] );  // clip for individual frame
				surface.drawImage( banks[ b ], x - frameOffX[ frame ], y - frameOffY[ frame ], Graphics.LEFT | Graphics.TOP );
				// Restoring the cached clip also drops the narrowing from applyClip.
				surface.setClip( clipX, clipY, clipW, clipH );  // restore
			}

			// delay draw
			flushNeeded |= clipActive;  // only flush on a clipped draw
		}
	}

	final void applyClip()
	{
		// safe to clip region
		if ( clipActive && letterboxed && surface != null ) surface.clipRect( 0, 0, logicalWidth, logicalHeight );
	}

	/**
	 * Draws an image using an image anchor point.
	 * 
	 * @param	frame	 frame to draw
	 * @param	x	 anchor point x
	 * @param	y	 anchor point y
	 * @param	anchor	 see J2ME Graphics constants
	 */
	public final void drawAnchored( int frame, int x, int y, int anchor )
	{
		if ( surface != null )
		{
			applyClip();

			if( images[ frame ] != null )  // image frame is not banked
			{
				surface.drawImage( images[ frame ], x, y, anchor );
			}
			else  // image frame is banked
			{
				final int
					b = frameBank[ frame ],
					w = bankFrameW[ b ],
					h = bankFrameH[ b ];

				// The bank image is drawn with LEFT | TOP, so the anchor is applied here by hand
				// to the cell size. A 16 by 10 cell centered at (50, 50) ends up at (42, 45).
				// Anchors not listed, such as HCENTER | BOTTOM, are drawn as LEFT | TOP.
				switch ( anchor )
				{
					case Graphics.HCENTER | Graphics.VCENTER:
						x -= w >> 1;  // fall

					case Graphics.VCENTER | Graphics.LEFT:
						y -= h >> 1;
						break;

					case Graphics.HCENTER | Graphics.TOP:
						x -= w >> 1;
						break;

					case Graphics.RIGHT | Graphics.VCENTER:
						y -= h >> 1;  // fall

					case Graphics.RIGHT | Graphics.TOP:
						x -= w;
						break;

					case Graphics.RIGHT | Graphics.BOTTOM:
						x -= w;  // fall

					case Graphics.LEFT | Graphics.BOTTOM:
						y -= h;
						break;

					default:
						break;
				}

				surface.clipRect( x, y, w, h );  // clip for individual frame
				surface.drawImage( banks[ b ], x - frameOffX[ frame ], y - frameOffY[ frame ], Graphics.LEFT | Graphics.TOP );
				surface.setClip( clipX, clipY, clipW, clipH );  // restore
			}

			// delay draw
			flushNeeded |= clipActive;  // only flush on a clipped draw
		}
	}

	/**
	 * Draws a specified region of an image using an image anchor point.
	 * 
	 * @param	frame	 frame to draw
	 * @param	x	 anchor point x
	 * @param	y	 anchor point y
	 * @param	anchor	 see J2ME Graphics constants
	 * @param	flip	 transform, see J2ME Sprite constants
	 */
	public final void drawRegionAnchored( int frame, int x, int y, int anchor, int flip )
	{
		// draw unrotated when there is no transformation
		if ( flip == 0 )
		{
			drawAnchored( frame, x, y, anchor );
		}
		else
		{	
			if ( surface != null )
			{
				applyClip();

				// image frame is not banked
				if ( images[ frame ] != null )
				{
					surface.drawRegion( images[ frame ], 0, 0, imageW[ frame ], imageH[ frame ], flip, x, y, anchor );
				}
				else  // image frame is banked
				{
					// The source region is the frame's cell, and drawRegion applies the transform
					// and the anchor to it, so no manual offset or per-frame clip is needed.
					final int b = frameBank[ frame ];
					surface.drawRegion( banks[ b ], frameOffX[ frame ], frameOffY[ frame ], bankFrameW[ b ], 
							bankFrameH[ b ], flip, x, y, anchor );
				}

				// delay draw
				flushNeeded |= clipActive;  // only flush on a clipped draw
			}
		}
	}

	/**
	 * Draws a frame at a scaled coordinate, anchored at its right edge and vertical center.
	 * 
	 * @param	frame	 frame to draw
	 * @param	x	 anchor point x before scaling
	 * @param	y	 anchor point y before scaling
	 */
	public final void drawFrameScaled( int frame, int x, int y )
	{
		// setScaleX and setScaleY must have run first.
		drawAnchored( frame, toScaledX( x ), toScaledY( y ), Graphics.RIGHT | Graphics.VCENTER );
	}

	/**
	 * Draws a frame at a coordinate relative to a given anchor point.
	 * 
	 * @param	frame	frame to draw
	 * @param	x	anchor point x
	 * @param	y	anchor point y
	 * @param	anchor	see J2ME Graphics constants
	 */
	public final void drawAnchoredRaw( int frame, int x, int y, int anchor )
	{
		drawAnchored( frame, x, y, anchor );
	}

	/**
	 * Return the width of the frame.
	 * The frame must be loaded for a valid result.
	 *
	 * @param	frame	frame index
	 * @return	pixel width of frame
	 */
	public final int frameWidth( int frame )
	{
		// A nonnegative bank index means the size comes from the bank's cell, which every frame in
		// that bank shares.
		if ( frameBank[ frame ] >= 0 ) return bankFrameW[ frameBank[ frame ] ];
		else return imageW[ frame ];
	}

	/**
	 * Return the height of the frame.
	 * The frame must be loaded for a valid result.
	 *
	 * @param	frame	frame index
	 * @return	pixel height of frame
	 */
	public final int frameHeight( int frame )
	{
		if ( frameBank[ frame ] >= 0 ) return bankFrameH[ frameBank[ frame ] ];
		else return imageH[ frame ];
	}

	/** Makes the display's graphics context the drawing target. */
	public final void initBuffer() 
	{
		// obtain the display graphics if not done yet
		if ( backBuffer == null ) prepareGraphics();

		// load graphics and clipping values cache
		if( backBuffer != null )
		{
			// Marks the display as the target, so draws then request a flush and are clipped to
			// the logical screen when letterboxed. The context is translated to the logical
			// screen, so the buffer area is the logical size rather than the canvas size.
			clipActive = true;

			// the buffer covers the logical screen
			bufferW = logicalWidth;
			bufferH = logicalHeight;

			// create the initial target
			attach( backBuffer );

			// reset to full buffer area
			resetClipToBuffer();
		}
	}

	/**
	 * Tries to attach the buffer image (slot 227) as drawing target and then load graphics and clipping cache when
	 * successful.
	 * 
	 * @return	whether or not the attachment was successful
	 */
	public final boolean attachBufferImage()
	{
		// Slot 227 must hold a mutable image, such as one from createImage; getGraphics on an
		// immutable image throws, and this returns false.
		try
		{
			// verify buffer image is present
			if ( images[ 227 ] == null ) return false;

			// Drawing onto the image is never flushed and never clipped to the logical screen.
			clipActive = false;

			// use buffer image dimensions
			bufferW = images[ 227 ].getWidth();
			bufferH = images[ 227 ].getHeight();

			// create the initial target
			attach( images[ 227 ].getGraphics() );

			// reset to full buffer area
			resetClipToBuffer();

			return true;
		}
		catch ( Exception e ) { return false; }
	}

	/**
	 * Change the color to use for filling areas.
	 * 
	 * @param	rgb	24-bit hex color
	 */
	public final void setColor( int rgb )
	{
		if ( surface != null )
		{
			// swap out alpha
			surface.setColor( rgb & 0xFFFFFF );
			// The full value, alpha byte included, is kept for reloading after a context change;
			// only the low 24 bits reach the context. With no surface nothing is recorded.
			color = rgb;
			colorDirty = false;
		}
	}

	/**
	 * Fills an area with the selected RGB color.
	 * 
	 * @param	left	edge of rectangle
	 * @param	top	edge of rectangle
	 * @param	right	edge of rectangle, non-inclusive
	 * @param	bottom	edge of rectangle, non-inclusive
	 */
	public final void fillRect( int left, int top, int right, int bottom )
	{
		// draw shape if there is a surface to paint onto
		if ( surface != null )
		{
			applyClip();

			// colors are not applied after loading new graphics context
			if( colorDirty ) setColor( color );

			// Right and bottom are exclusive: (10, 10, 30, 20) fills a 20 by 10 area.
			surface.fillRect( left, top, right - left, bottom - top );

			// delay draw
			flushNeeded |= clipActive;  // only flush on a clipped draw
		}
	}

	/**
	 * Renders a point while mapping to an integer pixel.
	 * 
	 * @param	x	point coordinate
	 * @param	y	point coordinate
	 */
	public final void markPoint( float x, float y )
	{
		// A zero-sized drawRect covers exactly one pixel, and the casts truncate toward zero, so
		// -0.5 maps to 0. Unlike the other draw calls this needs a surface and does not request a
		// flush.
		surface.drawRect( (int)x, (int)y, 0, 0 );
	}

	/**
	 * Fills the given rectangle with the clip mask or the current color.
	 * @param	rect	the area to fill
	 */
	public final void clipTo( Rect rect ) { clipRect( rect.left, rect.top, rect.right, rect.bottom ); }

	/**
	 * Fills an area with the clip mask frame or the current color.
	 * @param	left	edge of rectangle
	 * @param	top	edge of rectangle
	 * @param	right	edge of rectangle, non-inclusive
	 * @param	bottom	edge of rectangle, non-inclusive
	 */
	public final void clipRect( int left, int top, int right, int bottom )
	{
		// draw shape if there is a surface to paint onto
		if ( surface != null )
		{
			// clip to the area
			surface.clipRect( left, top, right - left, bottom - top );

			// draw optional mask
			if ( clipImage >= 0 ) drawFrame( clipImage, 0, 0 );
			else fillRect( left, top, right, bottom );  // fill with current color

			// restore clip region
			surface.setClip( clipX, clipY, clipW, clipH );

			// delay draw
			flushNeeded |= clipActive;  // only flush on a clipped draw
		}
	}

	/** Fills the entire logical screen with the clip mask or the current color. */
	public final void resetClip() { clipRect( 0, 0, logicalWidth, logicalHeight ); }

	/** Draws areas to the graphics context that are outside the designated logical core. */
	protected final void drawLetterbox()
	{
		// draw borders if needed
		if ( offsetLeft > 0 || offsetRight > 0 || offsetTop > 0 || offsetBottom > 0 )
		{
			// grab native-sized graphics context
			final Graphics graphics = core.getGraphics();

			// remove the translation
			graphics.translate( -graphics.getTranslateX(), -graphics.getTranslateY() );
			// The context may carry an earlier clip; it is widened to the whole canvas so the
			// borders can be filled.
			graphics.setClip(0, 0, canvasWidth, canvasHeight);
			// setColor ignores the high byte, so this fills black.
			graphics.setColor(0xFF000000);

			// Left and right strips span the full height and top and bottom strips the full width,
			// so the corners are filled twice.
			if( offsetLeft > 0 ) graphics.fillRect( 0, 0, offsetLeft, canvasHeight );

			if( offsetRight > 0 ) graphics.fillRect( canvasWidth - offsetRight, 0, offsetRight, canvasHeight );

			if( offsetTop > 0 ) graphics.fillRect( 0, 0, canvasWidth, offsetTop );

			if( offsetBottom > 0 ) graphics.fillRect( 0, canvasHeight - offsetBottom, canvasWidth, offsetBottom );

			// restore the translation to the logical screen
			graphics.translate( offsetLeft - graphics.getTranslateX(), offsetTop - graphics.getTranslateY() );

			// The color was changed on the display context directly, so the next fill reloads the
			// chosen color.
			colorDirty = true;

			// delay draw
			flushNeeded = true;
		}
	}

	public static void flush()
	{
		// The flag is cleared only after an actual flush, so draws made while the display is
		// hidden are flushed by the first call after it is shown.
		if ( flushNeeded && core.isShown() )
		{
			core.flushGraphics();
			flushNeeded = false;
		}
	}

	/**
	 * Change the font to use for rendering text.
	 * 
	 * @param	f	font to draw characters from
	 */
	public final void setFont( TextLabel f )
	{
		// set font if there is a surface to paint onto
		if ( surface != null )
		{
			// change font
			if ( font != f )
			{
				// Fonts are compared by reference. With no surface neither this field nor the
				// context changes.
				font = f;
				fontDirty = true;
			}

			// apply font if needed
			if( fontDirty )
			{
				// f must not be null, since its font is read here.
				surface.setFont( font.font );
				fontDirty = false;
			}
		}
	}

	/**
	 * Sets the clip area and updates the cached clip values.
	 * 
	 * @param	left	of clip area, inclusive
	 * @param	top	of clip area, inclusive
	 * @param	right	of clip area, non-inclusive
	 * @param	bottom	of clip area, non-inclusive
	 */
	public final void setClipRect( int left, int top, int right, int bottom )
	{
		// clip if there is a surface to paint onto
		if( surface != null )
		{
			// set new clipping bounds
			clipX = left;
			clipY = top;
			clipRight = right;
			clipBottom = bottom;
			// Right and bottom are exclusive, so (0, 0, 176, 200) gives a 176 by 200 clip.
			clipW = right - left;
			clipH = bottom - top;

			// safe to clip region
			surface.setClip( clipX, clipY, clipW, clipH );
		}
	}

	/**
	 * Sets the clipping area to the size of the active buffer.
	 */
	public final void resetClipToBuffer() { setClipRect( 0, 0, bufferW, bufferH ); }

	/**
	 * Renders text atop the active surface, using the selected color and font.
	 * 
	 * @param	text	string to draw
	 * @param	x	x coordinate of the text's left edge
	 * @param	y	y coordinate of the text's top edge
	 */
	public final void drawText( WrappedText text, int x, int y )
	{
		// draw if there is a surface to paint onto
		if ( surface != null && text != null && font != null )
		{
			applyClip();

			// fontDirty is not cleared here, so the font is set again on every call until setFont
			// runs. The font's own drawText does the drawing, so OutlinedFont adds its outline
			// here.
			if ( fontDirty ) surface.setFont( font.font );  // font is not loaded into graphics context

			// draw text from top left
			font.drawText( text.getText(), x, y, surface );

			// delay draw
			flushNeeded |= clipActive;  // only flush on a clipped draw
		}
	}

	/**
	 * Draws text with a defined alignment.
	 * 
	 * @param	text	string to draw
	 * @param	x	anchor point x
	 * @param	y	anchor point y
	 * @param	anchor	see J2ME Graphics constants
	 */
	public final void drawTextAligned( WrappedText text, int x, int y, int anchor )
	{
		// font must be set for the listed anchors, since its lineHeight and width are read before
		// drawText checks for null.
		final TextLabel f = font;

		// A 40-pixel-wide text with lineHeight 12, anchored HCENTER | VCENTER at (88, 100), starts
		// at (68, 94). Unlisted anchors such as LEFT | TOP draw unchanged.
		switch ( anchor )
		{
			case Graphics.HCENTER | Graphics.VCENTER:
				y -= f.lineHeight >> 1;  // fall

			case Graphics.HCENTER | Graphics.TOP:
				x -= f.measureWidth( text ) >> 1;
				break;

			case Graphics.RIGHT | Graphics.VCENTER:
				x -= f.measureWidth( text );  // fall

			case Graphics.LEFT | Graphics.VCENTER:
				y -= f.lineHeight >> 1;
				break;

			case Graphics.RIGHT | Graphics.BOTTOM:
				y -= f.lineHeight;  // fall

			case Graphics.RIGHT | Graphics.TOP:
				x -= f.measureWidth( text );
				break;

			case Graphics.HCENTER | Graphics.BOTTOM:
				x -= f.measureWidth( text ) >> 1;  // fall

			case Graphics.LEFT | Graphics.BOTTOM:
				y -= f.lineHeight;
				break;

			default:
				break;
		}

		drawText( text, x, y );
	}

	/** Draws the given lines centered on (x, y). */
	public final void drawLines( WrappedText[] text, int x, int y ) { drawLinesAligned( text, x, y, Graphics.HCENTER | Graphics.VCENTER, 0, text.length ); }

	/** Draws the given range of lines, aligned as a block to (x, y) by the anchor. */
	public final void drawLinesAligned( WrappedText[] text, int x, int y, int anchor, int minLine, int maxLine )
	{
		// cap max limit
		maxLine = maxLine > text.length ? text.length : maxLine;
		// minLine is not checked; only maxLine is capped to the array length.
		final TextLabel f = font;

		// based on the anchor position, move the block up by half or all of its height
		switch ( anchor )
		{
			case Graphics.HCENTER | Graphics.VCENTER:
			case Graphics.LEFT | Graphics.VCENTER:
			case Graphics.RIGHT | Graphics.VCENTER:
				// Each line is then aligned on its own by drawTextAligned, so only (n - 1) line
				// heights are spread: three lines of height 12 start 12 above y, which puts the
				// middle line's center on y.
				y -= ( f.lineHeight * ( maxLine - minLine - 1 ) ) >> 1;
				break;

			case Graphics.HCENTER | Graphics.BOTTOM:
			case Graphics.LEFT | Graphics.BOTTOM:
			case Graphics.RIGHT | Graphics.BOTTOM:
				// The first line is lifted by all the gaps so the last line's bottom lands on y.
				y -= f.lineHeight * ( maxLine - minLine - 1 );
				break;

			default:
				break;
		}

		// draw the lines
		int i = minLine;
		while ( i < maxLine )
		{
			drawTextAligned( text[ i ], x, y, anchor );
			++i;
			y += f.lineHeight;  // start next line beneath
		}
	}

	/**
	 * Renders text atop the active surface, at a scaled logical coordinate.
	 * 
	 * @param	text	string to draw
	 * @param	x	x coordinate of the text's left edge
	 * @param	y	y coordinate of the text's vertical center
	 */
	public final void drawTextScaled( WrappedText text, int x, int y ) { drawTextAligned( text, toScaledX( x ), toScaledY( y ), Graphics.LEFT | Graphics.VCENTER ); }

	/**
	 * Loads and optionally colors a given frame with a given image resource.
	 * 
	 * @param	frame	frame to draw
	 * @param	id	image resource id to load
	 * @param	filter	transformation filter
	 * @return	true when load and transformation succeeds
	 */
	final boolean loadFilteredImage( int frame, int id, ColorTransform filter )
	{
		// load the image into the image array, if not done already
		if ( filter == null ) return loadImageSlot( frame, id );
		else
		{
			try
			{
				// A slot that already holds an image is filtered again on every call, so filters
				// accumulate, and its stored size is not refreshed.
				if ( images[ frame ] == null )
				{
					// load and color the image
					images[ frame ] = filter.filterImage( loadImage( id ) );  // color image
					imageW[ frame ] = images[ frame ].getWidth();
					imageH[ frame ] = images[ frame ].getHeight();
				}
				else if ( images[ frame ] != null )
				{
					// color the already loaded image
					images[ frame ] = filter.filterImage( images[ frame ] );
				}

				return true;
			}
			catch ( Exception e ) { return false; }
		}
	}

	/**
	 * Loads a given image resource.
	 * @param	id	image resource id
	 * @return	loaded image
	 * @throws	Exception	 if image fails to load
	 */
	private static Image loadImage( int id ) throws Exception
	{
		final String path = ImageResources.getImagePath( id );

		// retry loading if it did not succeed on first attempt or until max threshold is reached
		Image image = null;
		// Up to three attempts; only IOException triggers a retry, after a garbage collection to
		// free memory. Any other exception leaves at once.
		for ( int i = 0; image == null && i < 3; ++i )
		{
			try { image = Image.createImage( path ); }
			catch ( IOException e ) { System.gc(); }  // run garbage collector to make more room
		}

		// After three failures a plain Exception is thrown, which the callers' catch blocks turn
		// into false.
		if ( image == null ) throw new Exception();

		return image;
	}

	/** Returns whether an image slot holds a non-banked image. */
	public final boolean hasImage( int frame )
	{
		// Banked frames report false, since they have no image of their own.
		if( images[ frame ] != null ) return true;
		else return false;
	}

	/**
	 * Loads a given image resource and assigns to a given frame slot.
	 * @param	frame	frame to load
	 * @param	id	image resource id to load
	 * @return	true if image loads (without error)
	 */
	public final boolean loadImageSlot( int frame, int id )
	{
		try
		{
			// An occupied slot is kept as is, even if id names a different resource.
			if( images[ frame ] == null )
			{
				images[ frame ] = loadImage( id );
				imageW[ frame ] = images[ frame ].getWidth();
				imageH[ frame ] = images[ frame ].getHeight();
			}  // no need to load an already loaded image

			return true;
		}
		catch ( Exception e ) { return false; }
	}

	/**
	 * Loads a color-transformed image as a tile bank resource and assigns it to frame slots 198 to 205. An already
	 * loaded bank is colored again.
	 * 
	 * @param	filter	transformation filter
	 * @return	true if tiles load (without error)
	 */
	public final boolean loadTileBank( ColorTransform filter )
	{
		if ( filter == null ) return loadImageBank( 198, 8, 2130706752 );
		else
		{
			try
			{
				// get tile bank position if already assigned
				int tileBank = frameBank[ 198 ];
				// The bank index of slot 198 shows whether the tile bank already has one;
				// otherwise a new index is taken from bankCount.
				if( tileBank < 0 )
				{
					// create a new tile bank
					tileBank = bankCount++;
				}

				// alter current bank if already loaded
				if ( banks[ tileBank ] != null )
				{
					// color old image
					banks[ tileBank ] = filter.filterImage( banks[ tileBank ] );
				}
				else
				{
					// create replacement image
					banks[ tileBank ] = filter.filterImage( loadImage( 2130706752 ) );  // color bank
					// Eight equal cells laid out horizontally; integer division drops any
					// remainder, so a 130-pixel image gives 16-pixel cells and 2 unused pixels.
					bankFrameW[ tileBank ] = banks[ tileBank ].getWidth() / 8; 
					bankFrameH[ tileBank ] = banks[ tileBank ].getHeight();

					// assign frames to bank
					for ( int i = 0; i < 8; ++i )
					{
						frameBank[ 198 + i ] = tileBank;
						frameOffX[ 198 + i ] = bankFrameW[ tileBank ] * i;
						frameOffY[ 198 + i ] = 0;
					}
				}

				return true;
			}
			catch ( Exception e )
			{
				return false;
			}
		}
	}

	/**
	 * Loads an image resource as a bank of equally wide frames laid out horizontally and assigns them to the frame
	 * slots from <code>offset</code>.
	 * 
	 * @param	offset	position to start at in the <code>frameBank</code> array
	 * @param	count	number of frames in the image
	 * @param	source	image resource id to load
	 * @return	true when entire image loads and assigns (without error)
	 */
	public final boolean loadImageBank( int offset, int count, int source )
	{
		// Returns false when count is zero, when offset + count runs past the 1000 slots, or when
		// more than 100 banks are requested, since each of these throws inside the try. A bank
		// released by clearImage keeps its index in frameBank and is reloaded into that same
		// index.
		try
		{
			// get current bank position
			int bank = frameBank[ offset ];

			// increment the next bank in the list
			if( bank < 0 ) bank = bankCount++;
			// do not load a bank more than once
			else if( banks[ bank ] != null ) return true;

			// create replacement image
			banks[ bank ] = loadImage( source );
			bankFrameW[ bank ] = banks[ bank ].getWidth() / count;
			bankFrameH[ bank ] = banks[ bank ].getHeight();

			// assign all frame slots in the array to this bank
			for ( int i = 0; i < count; ++i )
			{
				frameBank[ offset + i ] = bank;
				frameOffX[ offset + i ] = bankFrameW[ bank ] * i;
				frameOffY[ offset + i ] = 0;
			}

			return true;
		}
		catch ( Exception e )
		{
			return false;
		}
	}

	/**
	 * Loads a bank of two frames stacked vertically and assigns it to frame slots 4 and 5.
	 * 
	 * @return	true when entire image loads and assigns (without error)
	 */
	public final boolean loadBank4()
	{
		try
		{
			// get current bank position
			int bank = frameBank[ 4 ];

			// increment the next bank in the list
			if( bank < 0 ) bank = bankCount++;
			// do not load a bank more than once
			else if( banks[ bank ] != null ) return true;

			// create replacement image
			banks[ bank ] = loadImage( 2130706544 );
			bankFrameW[ bank ] = banks[ bank ].getWidth();
			// Two cells stacked vertically: offsets step down by half the height, and an odd
			// height drops the last row.
			bankFrameH[ bank ] = banks[ bank ].getHeight() / 2;

			// assign all frame slots in the array to this bank
			for ( int i = 0; i < 2; ++i )
			{
				frameBank[ 4 + i ] = bank;
				frameOffX[ 4 + i ] = 0;
				frameOffY[ 4 + i ] = bankFrameH[ bank ] * i;
			}

			return true;
		}
		catch ( Exception e )
		{
			return false;
		}
	}

	/**
	 * Creates a new image at the buffer image slot (227) to use for off-screen buffering.
	 *
	 * @param	width	 of buffering image
	 * @param	height	 of buffering image
	 * @return	 the result of creating the image
	 */
	public final boolean createImage( int width, int height )
	{
		try
		{
			// Replaces any image in slot 227 and drops its bank link, so attachBufferImage draws
			// onto this mutable image; a zero or negative size throws and returns false.
			images[ 227 ] = Image.createImage( width, height );

			imageW[ 227 ] = width;
			imageH[ 227 ] = height;
			frameBank[ 227 ] = -1;  // not a banked image
			return true;
		}
		catch ( Exception e )
		{
			return false;
		}
	}

	/**
	 * Wipes an image at a frame slot.  For banked frames, the whole bank image is released.
	 * 
	 * @param	frame	slot of image/tile
	 */
	public final void clearImage( int frame )
	{
		// release image, or bank if image is tile
		images[ frame ] = null;
		final int bank = frameBank[ frame ];
		// Releasing a bank affects every frame that shares it. frameBank keeps the index, so
		// loading the bank again reuses it, and its frames must be reloaded before they are drawn.
		if( bank >= 0 ) banks[ bank ] = null;
	}

	/**
	 * Wipes a range of images.
	 * 
	 * @param	min	lower range (inclusive)
	 * @param	max	upper range (inclusive)
	 */
	public final void clearRange( int min, int max ) { while ( min <= max ) clearImage( min++ ); }
}
