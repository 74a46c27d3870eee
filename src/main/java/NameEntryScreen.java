/*
 * On entry the initials reset to AAA and the backdrop is tiled. Each tick with no wipe running, a
 * direction either cycles the letter under the cursor or moves the cursor, and select files the
 * name with the saved score and level, saves, and wipes to screen 6. Painting only happens after a
 * change asked for a redraw.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Screen 9: three letters for a new high score. Up and down change a letter, left and right move between
 * them, select enters the name in the table and shows it.
 */
final class NameEntryScreen extends BaseScreen
{
	private final char[] letters = new char[ 3 ];

	private int cursor;

	public final void onEnter()
	{
		letters[ 0 ] = letters[ 1 ] = letters[ 2 ] = 'A';
		cursor = 0;
		drawBackground( 224, 2130707216 );
	}

	public final void onTick()
	{
		if ( transition.running ) return;

		switch ( core.pressedAction )
		{
			case Canvas.UP:
				// Letters wrap: up on Z gives A, and down on A gives Z.
				letters[ cursor ] = letters[ cursor ] == 'Z' ? 'A' : (char)( letters[ cursor ] + 1 );
				break;

			case Canvas.DOWN:
				letters[ cursor ] = letters[ cursor ] == 'A' ? 'Z' : (char)( letters[ cursor ] - 1 );
				break;

			case Canvas.LEFT:
				// Adding length - 1 before the modulo keeps the index non-negative: from 0, left
				// gives (0 + 2) % 3 = 2.
				cursor = ( cursor + letters.length - 1 ) % letters.length;
				break;

			case Canvas.RIGHT:
				cursor = ( cursor + 1 ) % letters.length;
				break;

			default:
				break;
		}
		if ( core.pressedAction != 0 ) needsRedraw = true;

		// Acts on a select value of 1, where menus wait for 2.
		if ( core.selectPressed == 1 )
		{
			// levelIndex counts from 0, so the table stores the level counted from 1.
			HighScoreScreen.insert( new WrappedText( new String( letters ) ), screen.savedScore, screen.levelIndex + 1 );
			core.saveGame();
			goToScreen( 6 );
		}
	}

	public final void onRender()
	{
		if ( needsRedraw )
		{
			flushFrame();
			canvas.setFont( fonts[ 2 ] );
			canvas.drawTextAligned( core.text( 57 ), canvas.centerX, canvas.centerY - canvas.toScaledY( 80 ),
				Graphics.HCENTER | Graphics.VCENTER );

			// The letters sit one spacing apart about the centre: index 0 at -spacing, 1 at the
			// centre, 2 at +spacing.
			final int spacing = canvas.toScaledX( 60 );
			for ( int i = 0; i < letters.length; ++i )
			{
				canvas.setFont( palette[ i == cursor ? 1 : 0 ] );
				canvas.drawTextAligned( new WrappedText( String.valueOf( letters[ i ] ) ),
					canvas.centerX + ( i - 1 ) * spacing, canvas.centerY, Graphics.HCENTER | Graphics.VCENTER );
			}
		}
	}

	public final void onLeave() { }

	public final void onHide() { }

	public final void onPause() { }

	public final void onResume() { }
}
