import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet's full-screen canvas. Runs the game loop: each tick it reads the keys, ticks the current screen,
 * renders it, paints the transition wipe over it and flushes. Holds the random numbers and the texts.
 */
final class GameCore extends GameCanvas implements Runnable
{
	/** Milliseconds per tick. */
	private static final int tickMillis = 50;

	/** Language codes: each language's folder of texts and "_" images. */
	private static final WrappedText[] languages = { new WrappedText( "en" ), new WrappedText( "es" ),
		new WrappedText( "fr" ), new WrappedText( "de" ), new WrappedText( "it" ), new WrappedText( "pt" ) };

	/** The language codes in menu order (see setOrder). */
	static WrappedText languageA = languages[ 0 ], languageB = languages[ 1 ], languageC = languages[ 2 ],
		languageD = languages[ 3 ], languageE = languages[ 4 ], languageF = languages[ 5 ];

	/** The six language labels, in menu order. */
	static WrappedText[] menuLabels = new WrappedText[ languages.length ];

	/** Folder of the current language, for its texts and "_" resources. */
	static WrappedText resourceRoot = languageA;

	/** 0 while level music plays. */
	static int savedMode = 0;

	/**
	 * Name of the record store; the tests open it under the same name.
	 */
	private static final WrappedText saveName = new WrappedText( "Program" );

	/**
	 * Language read from or last written to the store; null until one is saved.
	 */
	private static WrappedText savedLanguage;

	/** The MIDlet that shows this canvas. */
	final MIDlet platform;

	/** Ticks since start. */
	int now;

	/** Key states: 0 none, 1 pressed this tick, 2 released this tick. */
	int selectPressed, backPressed, fireToggle;

	/** Keys held down, and the fire key pressed this tick. */
	boolean leftPressed, rightPressed, fireHeld, firePressed;

	/** Game action (UP, DOWN, LEFT, RIGHT) of a key pressed this tick, or 0. */
	int pressedAction;

	/** While set, key releases are dropped until a key is pressed again. */
	boolean inputLocked;

	/**
	 * One bit per key; FIRE sets both the select and fire bits.
	 */
	private static final int selectKey = 1, backKey = 2, fireKey = 4, leftKey = 8, rightKey = 16, upKey = 32,
		downKey = 64, toggleKey = 128;

	/** Keys held, pressed and released since the last tick, as the bits above. */
	private int keysDown, keysPressed, keysReleased;

	private final Random random = new Random();

	/**
	 * Empty until setLanguage loads a file, so text() needs setLanguage first.
	 */
	private WrappedText[] texts = new WrappedText[ 0 ];

	private Thread loop;

	private boolean paused;

	GameCore( MIDlet platform )
	{
		super( false );
		setFullScreenMode( true );
		this.platform = platform;
		BaseCanvas.core = this;

		ImageResources.registerImages();
		MusicResources.registerMusic();
		IdentityIntMap.registerIdentities();

		BaseCanvas.canvas = new SpriteCanvas();
		BaseCanvas.transition = new TransitionWipe();
		BaseCanvas.saveStore = new SaveStore();

		BaseCanvas.sound = new SoundManager();
		BaseCanvas.sound.count = 7;
		// Seven sound ids, matching count.
		BaseCanvas.sound.ids = new int[] { 2130706432, 2130706437, 2130706448, 2130706464, 2130706480, 2130706482, 2130706484 };
		// Mixing only when the property is exactly "true"; an absent property gives false.
		BaseCanvas.sound.mixing = "true".equals( System.getProperty( "supports.mixing" ) );

		BaseCanvas.fonts = new TextLabel[] {
			new OutlinedFont( 0xFFFFFF, 0x000000, 1 ),  // the HUD and menu items
			new OutlinedFont( 0xFFE040, 0x000000, 1 ),  // the chosen menu item
			new OutlinedFont( 0xFFFFFF, 0x203060, 2 ),  // captions and the story
			new TextLabel( 0xFFD000 ),  // table rows and options
			new OutlinedFont( 0xFF8000, 0x000000, 2 ),  // legend headings
			new TextLabel( 0xFFFFFF ) };  // legend captions
		// Label items use fonts 0 and 1; option items use 5 when not chosen and 1 when chosen.
		BaseScreen.palette = new TextLabel[] { BaseCanvas.fonts[ 0 ], BaseCanvas.fonts[ 1 ] };
		BaseScreen.altPalette = new TextLabel[] { BaseCanvas.fonts[ 5 ], BaseCanvas.fonts[ 1 ] };

		BaseCanvas.screen = new PlayScreen();
		// The index is the screen id: 3 the main menu, 4 play, 6 the high scores, 9 name entry; 8
		// has no screen.
		BaseScreen.screens = new BaseScreen[] { new SetupScreen(), new SplashScreen(), new TitleScreen(),
			new MainMenuScreen(), BaseCanvas.screen, new MenuScreen2(), new HighScoreScreen(), new MenuScreen(), null,
			new NameEntryScreen() };

		// With a saved language its texts load now; with none, no texts are loaded yet.
		loadGame();
		if ( savedLanguage != null ) setLanguage( savedLanguage );
	}

	/** Starts the game loop. */
	void start()
	{
		loop = new Thread( this );
		loop.start();
	}

	void pause()
	{
		paused = true;
		BaseCanvas.sound.pause();
		if ( BaseScreen.current != null ) BaseScreen.current.onPause();
	}

	void resume()
	{
		paused = false;
		BaseCanvas.sound.resume();
		if ( BaseScreen.current != null ) BaseScreen.current.onResume();
		BaseScreen.needsRedraw = true;
	}

	/** Ends the game loop and the sound. */
	void destroy()
	{
		// The loop runs only while loop is its own thread, so this ends it after the current tick.
		loop = null;
		BaseCanvas.sound.stopAll();
	}

	/** Leaves the MIDlet. */
	void quit()
	{
		destroy();
		platform.notifyDestroyed();
	}

	public Graphics getGraphics()
	{
		return super.getGraphics();
	}

	public void run()
	{
		// The screen size is read only once the canvas shows.
		while ( !isShown() )
		{
			try { Thread.sleep( 20L ); }
			catch ( InterruptedException e ) { }
		}

		// the logical screen is the canvas; sprites scale from the 480 x 800 field
		final int w = getWidth(), h = getHeight();
		final SpriteCanvas canvas = BaseCanvas.canvas;
		canvas.logicalWidth = w;
		canvas.logicalHeight = h;
		canvas.centerX = w >> 1;
		canvas.centerY = h >> 1;
		canvas.setScaleX( w, 480 );
		canvas.setScaleY( h, 800 );
		// The zoom takes the tighter axis; w * 800 <= h * 480 compares w / 480 with h / 800
		// without dividing. A 360 x 800 screen gives 360 / 480.
		if ( w * 800 <= h * 480 )
		{
			canvas.scaleNum = w;
			canvas.scaleDen = 480;
		}
		else
		{
			canvas.scaleNum = h;
			canvas.scaleDen = 800;
		}
		// The cast keeps the fraction; integer division would give 0 on any screen smaller than
		// the field.
		canvas.zoom = (double)canvas.scaleNum / canvas.scaleDen;
		canvas.layout();

		// Screen 0 is entered on the loop thread, after the sizes are set.
		BaseScreen.enterScreen( 0 );

		while ( loop == Thread.currentThread() )
		{
			final long start = currentTime();
			// While paused the loop keeps running but does not tick.
			if ( !paused ) tick();
			// Sleeps what is left of the 50 ms tick, and at least 1 ms when the tick overran.
			final long rest = tickMillis - ( currentTime() - start );
			try { Thread.sleep( rest > 1 ? rest : 1 ); }
			catch ( InterruptedException e ) { }
		}
	}

	/** One tick of the game: keys, the current screen, the wipe over it, and the flush. */
	void tick()
	{
		readKeys();
		++now;
		BaseCanvas.sound.updateScheduled();

		// the wipe paints over the screen, which repaints under it
		if ( BaseCanvas.transition.running ) BaseScreen.needsRedraw = true;

		BaseScreen.current.onTick();
		// quit called from onTick clears loop; the screen is then not rendered.
		if ( loop == null ) return;  // the MIDlet has left

		BaseScreen.current.onRender();
		BaseCanvas.transition.paint();
		// Cleared after the wipe is painted, so a repaint asked for during this tick lasts for
		// this frame only.
		BaseScreen.needsRedraw = false;
		SpriteCanvas.flush();
	}

	protected void hideNotify()
	{
		if ( BaseScreen.current != null ) BaseScreen.current.onHide();
	}

	protected void showNotify()
	{
		BaseScreen.needsRedraw = true;
	}

	protected void keyPressed( int keyCode )
	{
		final int bits = keyBits( keyCode );
		synchronized ( this )
		{
			keysDown |= bits;
			keysPressed |= bits;
			// Any press unlocks input; its release then counts.
			inputLocked = false;
		}
	}

	protected void keyReleased( int keyCode )
	{
		final int bits = keyBits( keyCode );
		synchronized ( this )
		{
			keysDown &= ~bits;
			// While locked, releases are not recorded.
			if ( !inputLocked ) keysReleased |= bits;
		}
	}

	/** Soft keys select (left) and go back (right); fire selects too; 0 toggles auto-fire. */
	private int keyBits( int keyCode )
	{
		if ( keyCode == -6 ) return selectKey;
		if ( keyCode == -7 ) return backKey;
		if ( keyCode == KEY_NUM0 ) return toggleKey;

		switch ( getGameAction( keyCode ) )
		{
			case FIRE: return selectKey | fireKey;
			case LEFT: return leftKey;
			case RIGHT: return rightKey;
			case UP: return upKey;
			case DOWN: return downKey;
			default: return 0;
		}
	}

	private synchronized void readKeys()
	{
		// Releases recorded before the lock was set are dropped.
		if ( inputLocked ) keysReleased = 0;
		selectPressed = keyState( selectKey );
		backPressed = keyState( backKey );
		fireToggle = keyState( toggleKey );
		leftPressed = ( keysDown & leftKey ) != 0;
		rightPressed = ( keysDown & rightKey ) != 0;
		fireHeld = ( keysDown & fireKey ) != 0;
		firePressed = ( keysPressed & fireKey ) != 0;

		pressedAction = 0;
		// One action per tick: up wins over down, down over left, left over right.
		if ( ( keysPressed & upKey ) != 0 ) pressedAction = UP;
		else if ( ( keysPressed & downKey ) != 0 ) pressedAction = DOWN;
		else if ( ( keysPressed & leftKey ) != 0 ) pressedAction = LEFT;
		else if ( ( keysPressed & rightKey ) != 0 ) pressedAction = RIGHT;

		// a key pressed and released within one tick shows its release on the next
		keysReleased &= keysPressed;
		// Presses count for one tick only.
		keysPressed = 0;
	}

	private int keyState( int key )
	{
		// A press and a release in the same tick read as pressed; the release shows on the next
		// tick.
		if ( ( keysPressed & key ) != 0 ) return 1;
		if ( ( keysReleased & key ) != 0 ) return 2;
		return 0;
	}

	int nextInt( int n )
	{
		return random.nextInt( n );
	}

	double nextDouble()
	{
		return random.nextDouble();
	}

	float nextFloat()
	{
		return random.nextFloat();
	}

	/** Direction of (x, y) in degrees, 0 to 360. */
	static double angleOf( double x, double y )
	{
		final double angle = Math.toDegrees( Math.atan2( y, x ) );
		// atan2 gives -180 to 180; negative angles move up by 360, so (0, -1) gives 270.
		return angle < 0 ? angle + 360 : angle;
	}

	static long currentTime()
	{
		return System.currentTimeMillis();
	}

	static void collectGarbage()
	{
		System.gc();
	}

	/** Text n of the current language. */
	WrappedText text( int n )
	{
		// n goes through IdentityIntMap before it indexes the lines.
		return texts[ IdentityIntMap.getIdentity( n ) ];
	}

	/** Switches to a language: its texts, and its folder of "_" resources. */
	void setLanguage( WrappedText language )
	{
		resourceRoot = language;
		try
		{
			// Reads /<code>/texts.txt, such as /en/texts.txt.
			final InputStream in = getClass().getResourceAsStream( "/" + language.getText() + "/texts.txt" );
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			for ( int b = in.read(); b >= 0; b = in.read() ) bytes.write( b );
			in.close();

			// one text a line
			final String all = new String( bytes.toByteArray(), "UTF-8" );
			final Vector lines = new Vector();
			int start = 0;
			// Splits at '\n'; a last line with no newline is kept, no empty line follows a final
			// newline, and a '\r' before '\n' stays in the text.
			for ( int end = all.indexOf( '\n' ); end >= 0; end = all.indexOf( '\n', start = end + 1 ) )
				lines.addElement( new WrappedText( all.substring( start, end ) ) );
			if ( start < all.length() ) lines.addElement( new WrappedText( all.substring( start ) ) );

			texts = new WrappedText[ lines.size() ];
			lines.copyInto( texts );
		}
		catch ( IOException e ) { }
	}

	/** Puts the language codes and labels in the order of the language menu. */
	void setOrder( int[] order )
	{
		languageA = languages[ order[ 0 ] ];
		languageB = languages[ order[ 1 ] ];
		languageC = languages[ order[ 2 ] ];
		languageD = languages[ order[ 3 ] ];
		languageE = languages[ order[ 4 ] ];
		languageF = languages[ order[ 5 ] ];
		// Labels are texts 0 to 5 of the current language, so setLanguage must have run.
		for ( int i = 0; i < order.length; ++i ) menuLabels[ i ] = text( order[ i ] );
	}

	/** The saved language, or null before the first choice. */
	static WrappedText getSavedLanguage()
	{
		return savedLanguage;
	}

	/** Writes the language and the high scores to the record store. */
	void saveGame()
	{
		// Mode 1 writes a new record in place of the old one.
		if ( BaseCanvas.saveStore.open( saveName, 1 ) )
		{
			// The language code, then the table; loadGame reads them in this order.
			BaseCanvas.saveStore.writeString( resourceRoot );
			HighScoreScreen.save();
			BaseCanvas.saveStore.close();
			// The language counts as saved only after a successful open.
			savedLanguage = resourceRoot;
		}
	}

	private void loadGame()
	{
		savedLanguage = null;
		// Mode 0 reads; it fails when nothing is saved yet, leaving savedLanguage null.
		if ( BaseCanvas.saveStore.open( saveName, 0 ) )
		{
			savedLanguage = BaseCanvas.saveStore.readString();
			HighScoreScreen.load();
			BaseCanvas.saveStore.close();
		}
	}
}
