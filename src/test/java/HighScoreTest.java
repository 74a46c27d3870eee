/*
 * Drives the game in the emulator to check the high scores: initials entered after a game over and
 * read back from the record field by field, the table and language kept across a restart, where
 * ties land, and how SaveStore writes, replaces and reads.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The name entry, the order of the table, and saving to the record store across starts. */
public class HighScoreTest
{
	private static final WrappedText saveName = new WrappedText( "Program" );

	/**
	 * names is a private static of HighScoreScreen, so reflection reads it, and get takes null
	 * because the field is static.
	 */
	private static String nameAt( int position ) throws Exception
	{
		final java.lang.reflect.Field names = HighScoreScreen.class.getDeclaredField( "names" );
		names.setAccessible( true );
		return ( (WrappedText[])names.get( null ) )[ position ].getText();
	}

	@Test
	public void nameEntryPutsTheInitialsInTheTableSavesThemAndShowsTheTable()
	{
		final PlayScreen play = Emulator.startGame( false );
		play.player.lives = 0;
		// One hundred above the third score, so the new entry lands at position 2, which the loop
		// below checks.
		play.player.score = HighScoreScreen.scores[ 2 ] + 100;
		// A Drifter on the ship with no lives left ends the game, which leads to name entry on
		// screen 9.
		Emulator.place( new Drifter( play.player.x, play.player.y, 270, 0, 0, 0, 3 ) );
		Emulator.until( 9, 200 );
		// Up turns the first A into B, right moves on, and down turns the second A into Z; the
		// third stays A, giving BZA.
		Emulator.press( Emulator.up );  // B
		Emulator.press( Emulator.right );
		Emulator.press( Emulator.down );  // Z
		Emulator.press( Emulator.fire );
		Emulator.until( 6, 60 );

		// the record store holds the language, then the name, level and score of each entry
		final SaveStore store = BaseCanvas.saveStore;
		// Mode 0 opens the record for reading and mode 1 for writing, as the last test shows.
		assertTrue( store.open( saveName, 0 ) );
		assertEquals( "en", store.readString().getText() );
		int previous = Integer.MAX_VALUE;
		for ( int i = 0; i < 6; ++i )
		{
			final String name = store.readString().getText();
			final int level = store.readInt();
			final int score = store.readInt();
			assertTrue( "in order", score <= previous );
			previous = score;
			if ( i == 2 )
			{
				assertEquals( "BZA", name );
				assertEquals( 1, level );
				assertEquals( play.savedScore, score );
			}
		}
		store.close();
	}

	@Test
	public void tableAndLanguageSurviveARestart()
	{
		Emulator.start( true );
		// The first menu of a fresh start is the language. Down then fire takes the second item,
		// Spanish.
		Emulator.press( Emulator.down );  // Español
		Emulator.press( Emulator.fire );
		final int top = HighScoreScreen.scores[ 0 ];
		// Spoiling the top score in memory means the restart passes only if it loads the table
		// back from the store.
		HighScoreScreen.scores[ 0 ] = 1;

		final GameCore core = Emulator.start( false );
		assertEquals( top, HighScoreScreen.scores[ 0 ] );
		assertEquals( "es", GameCore.getSavedLanguage().getText() );
		assertEquals( "Continuar", core.text( 28 ).getText() );
	}

	@Test
	public void tiesGoBelowUnlessTheLevelIsHigherAndTheBottomEntryGivesWay() throws Exception
	{
		for ( int i = 6; i >= 1; --i ) HighScoreScreen.insert( new WrappedText( "P" + i ), i * 1000000, i );
		assertEquals( "P6", nameAt( 0 ) );
		assertEquals( "P1", nameAt( 5 ) );

		// Same score and level as P3, so it goes below P3, at 4; P2 drops to 5 and P1 falls off.
		HighScoreScreen.insert( new WrappedText( "TIE" ), 3000000, 3 );
		assertEquals( "P3", nameAt( 3 ) );
		assertEquals( "TIE", nameAt( 4 ) );

		// Ties P5's score but has a higher level, so it goes above P5. The table is now P6,
		// HIGHER, P5, P4, P3, TIE.
		HighScoreScreen.insert( new WrappedText( "HIGHER" ), 5000000, 9 );
		assertEquals( "HIGHER", nameAt( 1 ) );
		assertEquals( "P5", nameAt( 2 ) );

		// Equals TIE's score at a lower level, yet takes the bottom place, where the tied entry
		// gives way.
		HighScoreScreen.insert( new WrappedText( "LAST" ), HighScoreScreen.scores[ 5 ], 1 );
		assertEquals( "LAST", nameAt( 5 ) );
	}

	@Test
	public void saveStoreWritesReadsBackAndReplacesItsRecord()
	{
		Emulator.start( true );
		final SaveStore store = BaseCanvas.saveStore;
		final WrappedText name = new WrappedText( "check" );
		assertFalse( "nothing saved yet", store.open( name, 0 ) );

		assertTrue( store.open( name, 1 ) );
		store.writeString( new WrappedText( "first" ) );
		store.writeInt( 42 );
		assertTrue( store.close() );
		// A second open for writing replaces the record; the reads below find only the second
		// values.
		assertTrue( store.open( name, 1 ) );
		store.writeString( new WrappedText( "second" ) );
		store.writeInt( -7 );
		assertTrue( store.close() );

		assertTrue( store.open( name, 0 ) );
		assertEquals( "second", store.readString().getText() );
		assertEquals( -7, store.readInt() );
		// Reading past the data gives null.
		assertNull( "past the end", store.readString() );
		store.close();
	}
}
