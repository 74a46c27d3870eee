/*
 * Checks the startup flow by pressing keys and running ticks, then reading BaseScreen.screenId,
 * the saved language, core.text lookups and the transition's running flag. Covers the first-run
 * language and sound questions, the time-outs and skip keys of the early screens, the wipe between
 * screens, main menu navigation and exit. A later start keeps the language saved by an earlier
 * one.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The first-run choices, the screens outside the game, their keys and time-outs, and the main menu. */
public class StartTest
{
	@Test
	public void firstRunAsksLanguageThenSoundAndSavesTheLanguage()
	{
		final GameCore core = Emulator.start( true );
		// Nothing is saved yet, so text 0, the first choice, reads English.
		assertNull( GameCore.getSavedLanguage() );
		assertEquals( "English", core.text( 0 ).getText() );

		Emulator.press( Emulator.down );  // Español
		Emulator.press( Emulator.fire );
		// Choosing a language saves its code, points resourceRoot at it and reloads the texts,
		// while screen 0 stays for the sound question.
		assertEquals( "es", GameCore.getSavedLanguage().getText() );
		assertEquals( "es", GameCore.resourceRoot.getText() );
		assertEquals( "Continuar", core.text( 28 ).getText() );
		assertEquals( 0, BaseScreen.screenId );

		Emulator.press( Emulator.down );  // sound on
		Emulator.press( Emulator.fire );
		// On this question the second item turns sound on, and choosing either item moves to
		// screen 1.
		assertTrue( BaseCanvas.sound.enabled );
		assertEquals( 1, BaseScreen.screenId );
	}

	@Test
	public void laterStartUsesTheSavedLanguageAndAsksOnlySound()
	{
		Emulator.start( true );
		Emulator.press( Emulator.down );
		Emulator.press( Emulator.down );  // Français
		Emulator.press( Emulator.fire );

		final GameCore core = Emulator.start( false );
		assertEquals( "fr", GameCore.getSavedLanguage().getText() );
		assertEquals( "Continuer", core.text( 28 ).getText() );
		Emulator.press( Emulator.fire );  // sound off, the first item
		assertFalse( BaseCanvas.sound.enabled );
		assertEquals( 1, BaseScreen.screenId );
	}

	@Test
	public void logoAndTitleTimeOutToTheMainMenu()
	{
		Emulator.startInEnglish( false );
		Emulator.ticks( 95 );
		// After 95 ticks the game is still on screen 1, and screen 2 then lasts at least 150 ticks
		// before going on to 3.
		assertEquals( 1, BaseScreen.screenId );
		Emulator.until( 2, 60 );
		Emulator.ticks( 150 );
		assertEquals( 2, BaseScreen.screenId );
		Emulator.until( 3, 100 );
	}

	@Test
	public void keysSkipTheLogoAndTheTitle()
	{
		Emulator.startInEnglish( false );
		Emulator.ticks( 5 );
		Emulator.press( Emulator.fire );
		Emulator.until( 2, 60 );
		Emulator.press( Emulator.softRight );
		Emulator.until( 3, 60 );
	}

	@Test
	public void wipeSwitchesTheScreenWhenFullyGrown()
	{
		Emulator.startInEnglish( false );
		BaseScreen.goToScreen( 6 );
		int ticks = 0;
		// The old screen 1 stays while the wipe grows, for more than 10 ticks here. The wipe keeps
		// running after the switch and stops once screen 6 is reached.
		while ( BaseScreen.screenId == 1 )
		{
			assertTrue( BaseCanvas.transition.running );
			Emulator.ticks( 1 );
			++ticks;
		}
		assertTrue( "grows for a while", ticks > 10 );
		assertTrue( "then shrinks away", BaseCanvas.transition.running );
		Emulator.until( 6, 40 );
		assertFalse( BaseCanvas.transition.running );
	}

	@Test
	public void mainMenuReachesTheLegendTheTableAndPlay()
	{
		Emulator.startInEnglish( false );
		BaseScreen.enterScreen( 3 );
		// The second menu item leads to screen 5 and the third to 6. Each returns to 3 on its own
		// key.
		Emulator.press( Emulator.down );
		Emulator.press( Emulator.fire );
		Emulator.until( 5, 40 );
		Emulator.press( Emulator.softRight );
		Emulator.until( 3, 40 );

		Emulator.press( Emulator.down );
		Emulator.press( Emulator.down );
		Emulator.press( Emulator.fire );
		Emulator.until( 6, 40 );
		Emulator.press( Emulator.fire );
		Emulator.until( 3, 40 );

		Emulator.press( Emulator.fire );  // play, the first item
		Emulator.until( 4, 40 );
	}

	@Test
	public void legendsAndTableTimeOutInTurn()
	{
		Emulator.startInEnglish( false );
		BaseScreen.enterScreen( 5 );
		// Screens 5, 6 and 7 time out in turn, and the last goes to 2.
		Emulator.until( 6, 200 );
		Emulator.until( 7, 200 );
		Emulator.until( 2, 200 );
	}

	@Test
	public void exitLeavesTheMIDlet()
	{
		final GameCore core = Emulator.startInEnglish( false );
		BaseScreen.enterScreen( 3 );
		// Up from the first item reaches exit, the last item. Choosing it makes the current MIDlet
		// something other than core.platform.
		Emulator.press( Emulator.up );  // exit, the last item
		Emulator.press( Emulator.fire );
		assertNotSame( core.platform, org.microemu.MIDletBridge.getCurrentMIDlet() );
	}
}
