/*
 * Plays the game in the emulator tick by tick, reaching into PlayScreen's lists and the ship to
 * set up each case and check its outcome. Helpers count a list's items of a class, drop capsules
 * on the ship, redirect drawing into a black 480 by 800 image and scan its rows for lit pixels,
 * and swap in a spawn schedule. Each test starts its own run, mostly through startGame, which
 * leaves the ship placed and the wave held back.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** A game: the story, the ship, the waves, hits, capsules, lives and levels, through PlayScreen. */
public class PlayTest
{
	/** Counts the items of a list of a class. */
	private static int count( ComponentList list, Class type )
	{
		int n = 0;
		// isInstance also counts subclasses, which the TimedEntity count in the shot test relies
		// on.
		for ( int i = 0; i < list.items.size(); ++i ) if ( type.isInstance( list.items.elementAt( i ) ) ) ++n;
		return n;
	}

	/** Drops a capsule of the type on the ship, which collects it. */
	private static void collect( PlayScreen play, int type )
	{
		// The EnemyShip made at the ship's spot is the capsule of that type, and the one tick lets
		// the ship overlap and collect it.
		play.capsules.addItem( new EnemyShip( play.player.x, play.player.y, type ) );
		Emulator.ticks( 1 );
	}

	/** Makes a black image the canvas's drawing target, as the display is. */
	private static Image blackTarget()
	{
		final Image image = Image.createImage( 480, 800 );
		// Drawing goes into this image instead of the display until the canvas is attached
		// elsewhere.
		BaseCanvas.canvas.attach( image.getGraphics() );
		BaseCanvas.canvas.setColor( 0 );
		BaseCanvas.canvas.fillRect( 0, 0, 480, 800 );
		return image;
	}

	/** True if anything was drawn in the row between the two columns. */
	private static boolean drawn( Image image, int left, int right, int y )
	{
		final int[] row = new int[ right - left ];
		image.getRGB( row, 0, row.length, left, y, row.length, 1 );
		// Alpha is masked off so that only colour counts; the black background reads as 0.
		for ( int i = 0; i < row.length; ++i ) if ( ( row[ i ] & 0xFFFFFF ) != 0 ) return true;
		return false;
	}

	@Test
	public void storyTimesOutToTheLoadingMessageThenTheLevel()
	{
		Emulator.startInEnglish( false );
		BaseScreen.enterScreen( 4 );
		final PlayScreen play = BaseCanvas.screen;
		// At 440 ticks the story has no ship yet. By 455 the level has started at index 0, with
		// clip image 223.
		Emulator.ticks( 440 );
		assertNull( play.player );
		Emulator.ticks( 15 );
		assertNotNull( play.player );
		assertEquals( 0, play.levelIndex );
		assertEquals( 223, BaseCanvas.canvas.clipImage );
	}

	@Test
	public void selectSkipsTheStory()
	{
		Emulator.startInEnglish( false );
		BaseScreen.enterScreen( 4 );
		Emulator.ticks( 2 );
		Emulator.press( Emulator.fire );
		Emulator.ticks( 1 );
		assertNotNull( BaseCanvas.screen.player );
	}

	@Test
	public void textWrappedByCharacterKeepsEveryCharacter()
	{
		Emulator.start( true );
		final TextLabel font = BaseCanvas.fonts[ 5 ];
		// With breakOnSpace off, lines break at any character. The flag is static, so finally
		// restores it for the other tests.
		WrappedText.breakOnSpace = false;
		try
		{
			// The width of exactly five characters fits "abcde", so "abcdef" breaks before the f.
			final WrappedText[] lines = new WrappedText( "abcdef" ).wrapLines( font.measureWidth( new WrappedText( "abcde" ) ), font );
			assertEquals( 2, lines.length );
			assertEquals( "abcde", lines[ 0 ].getText() );
			assertEquals( "f", lines[ 1 ].getText() );
		}
		finally { WrappedText.breakOnSpace = true; }
	}

	@Test
	public void bankedFramesAndBlocksOfLinesDrawWhereAnchored()
	{
		Emulator.startGame( false );
		final SpriteCanvas canvas = BaseCanvas.canvas;

		// the ship's frame, from its bank, right edge and middle on the point
		Image image = blackTarget();
		// The frame is placed by its right edge and its middle: column x - 1 is lit on the top row
		// and not on the row above, and column x is dark on the middle row.
		canvas.drawFrameScaled( 14, 240, 400 );
		final int x = canvas.toScaledX( 240 ), y = canvas.toScaledY( 400 ), top = y - ( canvas.frameHeight( 14 ) >> 1 );
		assertTrue( drawn( image, x - 1, x, top ) );
		assertFalse( drawn( image, x - 1, x, top - 1 ) );
		assertFalse( drawn( image, x, x + 1, y ) );

		// two lines, the last one's bottom on the point
		image = blackTarget();
		canvas.setFont( BaseCanvas.fonts[ 5 ] );
		final WrappedText[] lines = { new WrappedText( "Ag" ), new WrappedText( "Ag" ) };
		// Anchored at the bottom, the lowest lit row must lie above y 400 and within one line
		// height of it. The g of "Ag" reaches down toward that bottom.
		canvas.drawLinesAligned( lines, 240, 400, Graphics.HCENTER | Graphics.BOTTOM, 0, 2 );
		// Scans up from the last row for the lowest row with anything drawn.
		int bottom = 799;
		while ( bottom > 0 && !drawn( image, 0, 480, bottom ) ) --bottom;
		assertTrue( bottom < 400 && bottom >= 400 - canvas.font.lineHeight );
	}

	@Test
	public void shipMovesTheWayPressed()
	{
		final Player ship = Emulator.startGame( false ).player;
		final double start = ship.x;
		BaseCanvas.core.keyPressed( Emulator.right );
		// Right is held for 5 ticks and then left for 10, twice as long.
		Emulator.ticks( 5 );
		BaseCanvas.core.keyReleased( Emulator.right );
		assertTrue( ship.x > start );
		BaseCanvas.core.keyPressed( Emulator.left );
		Emulator.ticks( 10 );
		BaseCanvas.core.keyReleased( Emulator.left );
		assertTrue( ship.x < start );
	}

	@Test
	public void fireKeyShootsAndTheToggleFiresAlone()
	{
		final PlayScreen play = Emulator.startGame( false );
		BaseCanvas.core.keyPressed( Emulator.fire );
		Emulator.ticks( 1 );
		BaseCanvas.core.keyReleased( Emulator.fire );
		// One press of fire makes one shot.
		assertEquals( 1, count( play.projectiles, ShooterMover.class ) );

		// After 30 ticks the shot is gone. The toggle key then starts firing with no key held, and
		// pressing it again stops it.
		Emulator.ticks( 30 );
		assertEquals( 0, count( play.projectiles, ShooterMover.class ) );
		Emulator.press( Emulator.toggle );
		Emulator.ticks( 30 );
		assertTrue( count( play.projectiles, ShooterMover.class ) > 0 );
		Emulator.press( Emulator.toggle );
		Emulator.ticks( 30 );
		assertEquals( 0, count( play.projectiles, ShooterMover.class ) );
	}

	@Test
	public void shotTakesAHitPointThenKillsWithExplosionSparksAndScore()
	{
		final PlayScreen play = Emulator.startGame( false );
		// One hit leaves the Shooter at 1 hit point and still in the wave; the second hit kills
		// it.
		final Unit shooter = Emulator.place( new Shooter( 240, 300, 270, 0, 0, 0, 3 ) );
		Emulator.shootAt( shooter );
		assertEquals( 1, shooter.hitPoints );
		assertTrue( play.wave.items.contains( shooter ) );
		assertEquals( "the hit lets the ship fire again", 0, play.player.fireCooldown );
		assertTrue( count( play.effects, Spark.class ) > 0 );

		Emulator.shootAt( shooter );
		assertFalse( play.wave.items.contains( shooter ) );
		// The kill is worth 200, and both the pop-up and the explosion count as TimedEntity.
		assertEquals( 200, play.player.score );
		assertEquals( 1, count( play.effects, Interceptor.class ) );
		assertEquals( "the pop-up, and the explosion: a TimedEntity too", 2, count( play.effects, TimedEntity.class ) );
	}

	@Test
	public void chainerAlwaysDropsACapsule()
	{
		final PlayScreen play = Emulator.startGame( false );
		Emulator.shootAt( Emulator.place( new Chainer( 240, 300, 270, 0, 0, 0, 3 ) ) );
		// A Chainer is worth 400 and leaves one capsule.
		assertEquals( 400, play.player.score );
		assertEquals( 1, count( play.capsules, EnemyShip.class ) );
	}

	@Test
	public void bomberDropsItsBeamOverTheShip()
	{
		final PlayScreen play = Emulator.startGame( false );
		final Unit bomber = Emulator.place( new Bomber() );
		// With the Bomber over the ship, a single tick puts a Pointer in the projectiles.
		bomber.x = play.player.x;
		Emulator.ticks( 1 );
		assertEquals( 1, count( play.projectiles, Pointer.class ) );
	}

	@Test
	public void capsulesGiveTheBonusAndTimedPowerUps()
	{
		final PlayScreen play = Emulator.startGame( false );
		final Player ship = play.player;
		// Type 3 gives 1000 points and sets powerUp to 3.
		collect( play, 3 );
		assertEquals( 1000, ship.score );
		assertEquals( 3, ship.powerUp );

		collect( play, 1 );
		assertEquals( 1, ship.powerUp );
		BaseCanvas.core.keyPressed( Emulator.fire );
		Emulator.ticks( 1 );
		BaseCanvas.core.keyReleased( Emulator.fire );
		assertEquals( "a double shot", 2, count( play.projectiles, ShooterMover.class ) );
		// Counting the collect tick and the fire tick, powerUp is still 1 at 499 ticks after
		// pickup and back to 3 by 501.
		Emulator.ticks( 497 );
		assertEquals( 1, ship.powerUp );
		Emulator.ticks( 2 );
		assertEquals( "the power-up has run out", 3, ship.powerUp );
	}

	@Test
	public void shieldTakesAHitWithoutLosingALife()
	{
		final PlayScreen play = Emulator.startGame( false );
		final Player ship = play.player;
		// Type 0 is the shield: the Drifter's touch removes the Drifter and the ship keeps its 2
		// lives.
		collect( play, 0 );
		Emulator.place( new Drifter( ship.x, ship.y, 270, 0, 0, 0, 3 ) );
		Emulator.ticks( 1 );
		assertEquals( 2, ship.lives );
		assertEquals( 0, play.wave.items.size() );
	}

	@Test
	public void freezeHoldsTheWave()
	{
		final PlayScreen play = Emulator.startGame( false );
		final Player ship = play.player;
		// Type 4 holds the wave's delay at 10 for at least 100 ticks; within 210 ticks the delay
		// counts down again.
		collect( play, 4 );
		play.wave.delay = 10;
		Emulator.ticks( 100 );
		assertEquals( 10, play.wave.delay );
		Emulator.ticks( 110 );
		assertTrue( "the freeze is over", play.wave.delay < 10 );
	}

	@Test
	public void enemyTouchingTheShipCostsALifeAndTheShipComesBack()
	{
		final PlayScreen play = Emulator.startGame( false );
		final Player ship = play.player;
		Emulator.place( new Drifter( ship.x, ship.y, 270, 0, 0, 0, 3 ) );
		// The touch costs a life (2 to 1), puts the ship in state 1 with an explosion, and 40
		// ticks later the ship is back in state 0.
		Emulator.ticks( 1 );
		assertEquals( 1, ship.lives );
		assertEquals( 1, ship.state );
		assertTrue( count( play.effects, Interceptor.class ) >= 1 );
		Emulator.ticks( 40 );
		assertEquals( 0, ship.state );
	}

	@Test
	public void extraLivesComeAtTwentySixtyAndAHundredFiftyThousand()
	{
		final PlayScreen play = Emulator.startGame( false );
		final Player ship = play.player;
		// Lives start at 2. The 20000th point gives a third, 60000 in all gives a fourth, 150000 a
		// fifth, and 250000 nothing more.
		ship.addScore( 19999 );
		assertEquals( 2, ship.lives );
		ship.addScore( 1 );
		assertEquals( 3, ship.lives );
		assertEquals( "the last life icon blinks", 35, play.extraLifeBlink );
		ship.addScore( 40000 );
		assertEquals( 4, ship.lives );
		ship.addScore( 89999 );
		assertEquals( 4, ship.lives );
		ship.addScore( 1 );
		assertEquals( 5, ship.lives );
		ship.addScore( 100000 );
		assertEquals( 5, ship.lives );
	}

	@Test
	public void lastLifeLostEndsTheGameOnTheTitleOrTheNameEntry()
	{
		PlayScreen play = Emulator.startGame( false );
		play.player.lives = 0;
		Emulator.place( new Drifter( play.player.x, play.player.y, 270, 0, 0, 0, 3 ) );
		// With no lives and a score below the table, the game ends on screen 2. With a score equal
		// to the bottom entry, it reaches name entry on screen 9.
		Emulator.until( 2, 200 );

		play = Emulator.startGame( false );
		play.player.lives = 0;
		play.player.score = HighScoreScreen.scores[ 5 ];
		Emulator.place( new Drifter( play.player.x, play.player.y, 270, 0, 0, 0, 3 ) );
		Emulator.until( 9, 200 );
		assertTrue( play.savedScore >= HighScoreScreen.scores[ 5 ] );
	}

	@Test
	public void clearedLevelStartsTheNextHarderWithItsTile()
	{
		final PlayScreen play = Emulator.startGame( false );
		// A negative delay clears the level. The next one has levelIndex 1, timeScale 0.965, clip
		// image 224 and schedule patterns[1].
		play.wave.delay = -5;
		Emulator.ticks( 100 );
		assertEquals( 1, play.levelIndex );
		assertEquals( 0.965, play.timeScale, 1e-9 );
		assertEquals( 224, BaseCanvas.canvas.clipImage );
		assertEquals( PlayScreen.patterns[ 1 ], play.wave.schedule );
	}

	/** Runs the wave on a schedule of its own: pattern, delay, pattern, ..., a negative delay. */
	private static Wave schedule( PlayScreen play, int[] schedule )
	{
		// A delay of 0 means the first pattern spawns on the one tick taken here.
		play.wave.schedule = schedule;
		play.wave.scheduleIndex = 0;
		play.wave.delay = 0;
		Emulator.ticks( 1 );
		return play.wave;
	}

	@Test
	public void formationComesInFromBothSidesSettlesAndDivesWhenFew()
	{
		final PlayScreen play = Emulator.startGame( false );
		play.player.lives = 99;  // outlives the dives
		// Pattern 0 spawns 14 units. The first is a Chainer linked to the next two, and the second
		// of them names it as parent.
		final Vector units = schedule( play, new int[] { 0, -1 } ).items;
		assertEquals( 14, units.size() );
		final Chainer chainer = (Chainer)units.elementAt( 0 );
		assertSame( units.elementAt( 1 ), chainer.first );
		assertSame( units.elementAt( 2 ), chainer.second );
		assertSame( chainer, chainer.second.parent );
		// The != is true only when exactly one of the first and last units starts left of x 0, so
		// they come in from opposite sides.
		assertTrue( ( (Unit)units.elementAt( 0 ) ).x < 0 != ( (Unit)units.elementAt( 13 ) ).x < 0 );

		Emulator.ticks( 200 );
		final Vector settled = new Vector();
		for ( int i = 0; i < units.size(); ++i )
		{
			final Object unit = units.elementAt( i );  // a Bomber joins at times
			// Settled means a Pursuer in state 0 between y 150 and 300; after 200 ticks at least
			// 10 qualify.
			if ( unit instanceof Pursuer && ( (Pursuer)unit ).state == 0 && ( (Unit)unit ).y > 150 && ( (Unit)unit ).y < 300 )
				settled.addElement( unit );
		}
		assertTrue( settled.size() + " in formation", settled.size() >= 10 );

		// Leaving only three settled units makes the formation few, so the next tick sends each of
		// them diving, into state 2.
		units.removeAllElements();
		for ( int i = 0; i < 3; ++i ) units.addElement( settled.elementAt( i ) );
		Emulator.ticks( 1 );
		for ( int i = 0; i < 3; ++i ) assertEquals( 2, ( (Pursuer)units.elementAt( i ) ).state );
	}

	@Test
	public void scheduleSpawnsEachPatternAsItsDelayRunsOut()
	{
		final PlayScreen play = Emulator.startGame( false );
		// Pattern 9 spawns one unit at once. The delay of 3 passes without a spawn, and on the
		// fourth tick pattern 10 adds a second. Delay -1 then stops spawning, and the level stays
		// at 0.
		final Wave wave = schedule( play, new int[] { 9, 3, 10, -1 } );
		assertEquals( 1, wave.items.size() );
		Emulator.ticks( 3 );
		assertEquals( 1, wave.items.size() );
		Emulator.ticks( 1 );
		assertEquals( 2, wave.items.size() );
		Emulator.ticks( 50 );
		assertEquals( "nothing after the negative delay", 2, wave.items.size() );
		assertEquals( 0, play.levelIndex );
	}

	@Test
	public void alertComesBeforeASweepOfAsteroidsThatTheNextPatternEnds()
	{
		final PlayScreen play = Emulator.startGame( false );
		play.player.lives = 99;
		// Pattern 11 raises the alert (blinkTimer over 90). After a delay of 5, pattern 12 starts
		// the sweep, with wave state 2 and level music 6, and asteroids fall. Pattern 7, due after
		// the delay of 100, ends the sweep and returns the state to 1.
		final Wave wave = schedule( play, new int[] { 11, 5, 12, 100, 7, -1 } );
		assertTrue( play.blinkTimer > 90 );
		Emulator.ticks( 6 );
		assertEquals( 2, wave.state );
		assertEquals( 6, play.levelMusic() );
		Emulator.ticks( 60 );
		int asteroids = 0;
		for ( int i = 0; i < wave.items.size(); ++i ) if ( wave.items.elementAt( i ) instanceof Particle ) ++asteroids;
		assertTrue( asteroids > 1 );
		Emulator.ticks( 60 );
		assertEquals( 1, wave.state );
	}
}
