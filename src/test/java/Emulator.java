import java.io.File;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator, headless, as the program runs, then pauses its loop so that the
 * test steps the ticks and presses the keys.
 */
final class Emulator
{
	/**
	 * The soft keys and toggle are codes GameCore maps directly; the arrows and fire reach it
	 * through getGameAction.
	 */
	static final int up = -1, down = -2, left = -3, right = -4, fire = -5, softLeft = -6, softRight = -7, toggle = '0';

	/** Starts the MIDlet; a fresh start has an empty record store. */
	static GameCore start( boolean fresh )
	{
		// Deleting the emulator's folder empties the record store.
		if ( fresh ) delete( new File( System.getProperty( "user.home" ), ".microemulator" ) );
		// Cleared so the wait below sees the new MIDlet enter its first screen.
		BaseScreen.current = null;
		Headless.main( new String[] { "--appclassloader", "system", "--rms", "file", "--resizableDevice", "480", "800", "midlet", "--propertiesjad", "src/main/jad/program.jad" } );
		// Waits up to 10 seconds, 500 times 20 ms.
		for ( int i = 0; i < 500 && BaseScreen.current == null; ++i ) sleep( 20 );
		// From here the test calls tick() itself.
		BaseCanvas.core.pause();
		sleep( 200 );  // the loop's last tick ends
		return BaseCanvas.core;
	}

	/** Starts fresh and takes the first-run menus: English, and the sound; ends on the publisher logo. */
	static GameCore startInEnglish( boolean soundOn )
	{
		final GameCore core = start( true );
		press( fire );
		if ( soundOn ) press( down );
		press( fire );
		return core;
	}

	/** Starts a game past the story: the first level shown, the ship in place, the wave held back. */
	static PlayScreen startGame( boolean soundOn )
	{
		startInEnglish( soundOn );
		// Goes straight to play, with no wipe.
		BaseScreen.enterScreen( 4 );
		ticks( 2 );
		press( fire );
		final PlayScreen play = BaseCanvas.screen;
		// Up to 200 ticks for the ship to reach state 0.
		for ( int i = 0; i < 200 && ( play.player == null || play.player.state != 0 ); ++i ) ticks( 1 );
		play.wave.delay = 100000;
		play.wave.state = 1;  // no formation to send diving
		ticks( 60 );  // the ship blinks, out of harm's way, for a while
		return play;
	}

	/** Puts a unit in the wave, as a pattern does; a Pursuer falling at speed 0 stays where it is put. */
	static Unit place( Unit unit )
	{
		unit.wave = BaseCanvas.screen.wave;
		BaseCanvas.screen.wave.addItem( unit );
		return unit;
	}

	/** Fires a shot from the ship and brings it under the unit: the next tick it hits. */
	static void shootAt( Unit unit )
	{
		BaseCanvas.core.keyPressed( fire );
		ticks( 1 );
		BaseCanvas.core.keyReleased( fire );
		final java.util.Vector shots = BaseCanvas.screen.projectiles.items;
		final ShooterMover shot = (ShooterMover)shots.elementAt( shots.size() - 1 );
		shot.x = unit.x;
		shot.y = unit.y + 38;
		ticks( 1 );
	}

	static void ticks( int n )
	{
		for ( int i = 0; i < n; ++i ) BaseCanvas.core.tick();
	}

	/** Presses and releases a key, a tick each. */
	static void press( int keyCode )
	{
		BaseCanvas.core.keyPressed( keyCode );
		ticks( 1 );
		// Released on a separate tick, so the key reads as pressed one tick and released the next.
		BaseCanvas.core.keyReleased( keyCode );
		ticks( 1 );
	}

	/** Ticks until the given screen shows and its wipe is over. */
	static void until( int screenId, int maxTicks )
	{
		// Stops after maxTicks; only a wrong screen fails, not a wipe still running.
		for ( int i = 0; i < maxTicks && ( BaseScreen.screenId != screenId || BaseCanvas.transition.running ); ++i ) ticks( 1 );
		if ( BaseScreen.screenId != screenId ) throw new AssertionError( "screen " + BaseScreen.screenId + ", not " + screenId );
	}

	static void sleep( long millis )
	{
		try { Thread.sleep( millis ); }
		catch ( InterruptedException e ) { }
	}

	private static void delete( File file )
	{
		final File[] inside = file.listFiles();
		// Contents first, as a folder must be empty to be deleted.
		for ( int i = 0; inside != null && i < inside.length; ++i ) delete( inside[ i ] );
		file.delete();
	}
}
