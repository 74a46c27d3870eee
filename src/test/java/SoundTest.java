/*
 * Checks the game's sound by driving the emulator and then reading the shared static
 * BaseCanvas.sound: its activePlayers list, its scheduledStarts queue, and its enabled, volume and
 * mixing fields. Most tests start the game, the startup or the MIDlet, then press keys, run ticks,
 * or call SoundManager methods directly. The playing() helper turns the player list into a single
 * music index so each assertion can name what is heard. Four tests drive SoundManager with no
 * keys: the volume bounds, the start queue and the player limit.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The pause menu, the music of each screen, sound off and on, the MIDlet paused and resumed, SoundManager's rules. */
public class SoundTest
{
	/** Index of the last music playing, or -1. */
	private static int playing()
	{
		// The list is scanned from its end, so the player added most recently wins over older
		// ones. Players that are still listed but have stopped are skipped, and an empty list
		// gives -1.
		final SoundManager sound = BaseCanvas.sound;
		for ( int i = sound.activePlayers.size() - 1; i >= 0; --i )
		{
			final SoundPlayer player = (SoundPlayer)sound.activePlayers.elementAt( i );
			if ( player.isPlaying() ) return player.index;
		}
		return -1;
	}

	@Test
	public void pauseMenuStopsTheMusicAndContinueStartsTheLevelMusic()
	{
		Emulator.startGame( true );
		Emulator.press( Emulator.softRight );
		assertTrue( "the menu is open", BaseScreen.menuOpen );
		assertEquals( -1, playing() );
		Emulator.press( Emulator.fire );
		assertFalse( BaseScreen.menuOpen );
		// Fire picks the first item of the pause menu, and it brings back music 3.
		assertEquals( 3, playing() );
	}

	@Test
	public void pauseMenuTurnsTheSoundOffAndOnAndSetsTheVolume()
	{
		Emulator.startGame( true );
		Emulator.press( Emulator.softRight );
		// The second item of the pause menu is the sound switch: right turns it off and left turns
		// it on again.
		Emulator.press( Emulator.down );
		Emulator.press( Emulator.right );
		assertFalse( BaseCanvas.sound.enabled );
		Emulator.press( Emulator.left );
		assertTrue( BaseCanvas.sound.enabled );

		Emulator.press( Emulator.down );
		Emulator.press( Emulator.right );
		assertEquals( 70, BaseCanvas.sound.volume );
		// Eight left presses from 70 must end on 10, not on anything lower.
		for ( int i = 0; i < 8; ++i ) Emulator.press( Emulator.left );
		assertEquals( 10, BaseCanvas.sound.volume );
	}

	@Test
	public void eachScreenPlaysItsMusic()
	{
		Emulator.startInEnglish( true );
		assertEquals( "the jingle", 0, playing() );
		Emulator.until( 2, 200 );
		assertEquals( "the menu music", 1, playing() );
		BaseScreen.enterScreen( 4 );
		assertEquals( "the story", 2, playing() );
		Emulator.press( Emulator.fire );
		// Fire on the story queues the level music rather than starting it, so the next line
		// expects silence.
		assertEquals( "the level music waits in the queue", 1, BaseCanvas.sound.scheduledStarts.size() );
		assertEquals( -1, playing() );
	}

	@Test
	public void sweepPlaysItsOwnMusicThenTheLevelMusicAgain()
	{
		final PlayScreen play = Emulator.startGame( true );
		play.player.lives = 99;
		// The wave's schedule is replaced and restarted at its first entry with no delay, so the
		// very next tick acts on it.
		play.wave.schedule = new int[] { 12, 300, 9, -1 };
		play.wave.scheduleIndex = 0;
		play.wave.delay = 0;
		Emulator.ticks( 1 );
		// Music 6 holds through the following 301 ticks, then music 3 plays again.
		assertEquals( 6, playing() );
		Emulator.ticks( 301 );
		assertEquals( 3, playing() );
	}

	@Test
	public void soundOffIsSilentAndOnRestartsTheLastMusic()
	{
		Emulator.startInEnglish( false );
		Emulator.until( 2, 200 );
		// With sound off, reaching the menu starts nothing, yet toggle() still starts music 1, the
		// menu's.
		assertEquals( -1, playing() );
		BaseCanvas.sound.toggle();
		assertEquals( 1, playing() );
	}

	@Test
	public void pausedMIDletStopsTheSoundAndResumedGoesOn()
	{
		final GameCore core = Emulator.startInEnglish( true );
		Emulator.until( 2, 200 );
		final midlet program = (midlet)core.platform;
		program.pauseApp();
		assertEquals( -1, playing() );
		final int now = core.now;
		program.startApp();
		assertEquals( 1, playing() );
		Emulator.sleep( 300 );
		assertTrue( "the loop ticks again", core.now > now );
		// Leaves the game loop paused once the check is done.
		core.pause();
	}

	@Test
	public void volumeStaysWithinNoneAndAHundred()
	{
		Emulator.startInEnglish( true );
		// setVolume clamps its argument into 0 to 100: here 150 becomes 100 and -5 becomes 0.
		BaseCanvas.sound.setVolume( 150 );
		assertEquals( 100, BaseCanvas.sound.volume );
		BaseCanvas.sound.setVolume( -5 );
		assertEquals( 0, BaseCanvas.sound.volume );
	}

	@Test
	public void queuedMusicStartsWhenItsTimeComes()
	{
		Emulator.startInEnglish( true );
		final SoundManager sound = BaseCanvas.sound;
		sound.stopAll();
		sound.scheduledStarts.addElement( new PlayEntry( new SoundPlayer( sound, 4, -1 ) ) );
		// Right after queueing, the entry has not come due, so nothing plays. After the 1800 ms
		// sleep it starts and leaves the queue.
		sound.updateScheduled();
		assertEquals( -1, playing() );
		Emulator.sleep( 1800 );
		sound.updateScheduled();
		assertEquals( 4, playing() );
		assertEquals( 0, sound.scheduledStarts.size() );
	}

	@Test
	public void oneMusicPlaysWithoutMixingAndFourAtMostWithIt()
	{
		Emulator.startInEnglish( true );
		final SoundManager sound = BaseCanvas.sound;
		sound.stopAll();
		sound.play( 2, -1 );
		sound.play( 3, -1 );
		// Without mixing, play(3) replaces the player for 2, leaving one.
		assertEquals( 1, sound.activePlayers.size() );

		sound.mixing = true;
		sound.play( 4, -1 );
		sound.play( 5, -1 );
		sound.play( 6, -1 );
		assertEquals( 4, sound.activePlayers.size() );
		// Zeroing every priority means no player outranks the new sound. Play(1) then drops the
		// oldest, music 3, and the list becomes 4, 5, 6, 1.
		for ( int i = 0; i < 4; ++i ) ( (SoundPlayer)sound.activePlayers.elementAt( i ) ).priority = 0;
		sound.play( 1, -1 );
		assertEquals( 4, sound.activePlayers.size() );
		assertEquals( "the oldest made room", 4, ( (SoundPlayer)sound.activePlayers.elementAt( 0 ) ).index );
		assertEquals( 1, playing() );
	}
}
