/*
 * Builds the main menu over a tiled backdrop with a logo, then each tick lets the menu take keys
 * and paints it. The chosen item's code picks the screen to wipe to, or quits.
 */
import javax.microedition.lcdui.Graphics;

/** Screen 3, the main menu: play, the power-ups legend, the high scores, exit. */
final class MainMenuScreen extends BaseScreen implements MenuListener
{
	public final void onEnter()
	{
		canvas.loadImageSlot( 2, 2130706480 );
		drawBackground( 223, 2130707200 );
		// The logo goes into the buffer image only if it attaches. Its centre sits at scaled y
		// 120, or lower for a tall logo, so that its top never goes above the screen.
		if ( canvas.attachBufferImage() )
			canvas.drawAnchored( 2, canvas.centerX, Math.max( canvas.toScaledY( 120 ), canvas.frameHeight( 2 ) >> 1 ),
				Graphics.HCENTER | Graphics.VCENTER );

		// The items share half the screen's height and are drawn over the button frames from slot
		// 6.
		final MenuList menu = createMenu( 6, canvas.logicalHeight >> 1, this );
		menu.addMenuItem( new MenuItem( core.text( 55 ), palette ) );
		menu.addMenuItem( new MenuItem( core.text( 56 ), palette ) );
		menu.addMenuItem( new MenuItem( core.text( 8 ), palette ) );
		menu.addMenuItem( new MenuItem( core.text( 29 ), palette ) );
		menu.selectIndex( 0 );
		addWidget( menu );
		menu.center();
	}

	public final void onTick()
	{
		updateWidgets();
	}

	public final void onRender()
	{
		paintScreen();
	}

	/** Play, the power-ups legend, the high scores, or exit. */
	public final boolean itemChosen( MenuList menu, int code )
	{
		// Codes count options through the menu. Each item here has one option, so codes 0 to 3
		// follow the items' order, and 3 or anything else quits.
		switch ( code )
		{
			case 0:
				goToScreen( 4 );
				break;

			case 1:
				goToScreen( 5 );
				break;

			case 2:
				goToScreen( 6 );
				break;

			default:
				core.quit();
				break;
		}
		return true;
	}

	public final boolean optionChanged( int code ) { return false; }

	public final boolean isKeyHeld( int code ) { return false; }

	public final boolean isFinished() { return false; }

	public final void onLeave() { }

	public final void onHide() { }

	public final void onPause() { }

	public final void onResume() { }
}
