import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** The trial: the game ends at its time or its final level, and the message offers the store. */
public class TrialTest
{
	/** Starts a game whose time is up. */
	private static PlayScreen timeUp( boolean soundOn )
	{
		final PlayScreen play = Emulator.startGame( soundOn );
		// A deadline 1 ms in the past makes the next tick end the trial.
		play.deadlineMillis = GameCore.currentTime() - 1;
		Emulator.ticks( 1 );
		return play;
	}

	@Test
	public void timeUpStopsTheSoundAndShowsTheMessage()
	{
		final PlayScreen play = timeUp( true );
		// State 4 is the trial message.
		assertEquals( 4, play.state );
		assertTrue( BaseCanvas.sound.activePlayers.isEmpty() );
		assertTrue( BaseCanvas.sound.scheduledStarts.isEmpty() );
	}

	@Test
	public void finalLevelClearedEndsTheTrial()
	{
		final PlayScreen play = Emulator.startGame( false );
		// Clearing the final level ends the trial instead of starting another level.
		play.levelIndex = PlayScreen.finalLevel;
		play.wave.delay = -5;
		Emulator.ticks( 60 );
		assertEquals( 4, play.state );
		assertEquals( PlayScreen.finalLevel, play.levelIndex );
	}

	@Test
	public void selectOnTheMessageGoesToTheTitle()
	{
		timeUp( false );
		Emulator.press( Emulator.fire );
		Emulator.until( 2, 60 );
	}

	@Test
	public void backOnTheMessageOpensTheStoreAndQuits()
	{
		final StringBuffer request = new StringBuffer();
		// Catches the text of the request MicroEmulator shows when the store is opened.
		Message.addListener( new MessageListener()
		{
			public void showMessage( int level, String title, String text, Throwable throwable )
			{
				request.append( text );
			}
		} );
		timeUp( false );
		Emulator.press( Emulator.softRight );
		Emulator.sleep( 300 );  // MicroEmulator shows the request from a thread of its own
		assertTrue( request.toString(), request.toString().endsWith( "http://localhost:8080/store" ) );
		// The MIDlet has quit.
		assertNotSame( BaseCanvas.core.platform, MIDletBridge.getCurrentMIDlet() );
	}

	@Test
	public void pauseMenuExitShowsTheTrialMessage()
	{
		final PlayScreen play = Emulator.startGame( false );
		Emulator.press( Emulator.softRight );
		// Up from the first item wraps to the last.
		Emulator.press( Emulator.up );  // exit, the last item
		Emulator.press( Emulator.fire );
		assertEquals( 4, play.state );
	}
}
