/** An asteroid of a sweep wave: falls from a random place above the screen. */
final class Particle extends Unit
{
	/** Frames of the three asteroids. */
	static final int[] frameIndices = { 157, 158, 159 };

	private static final int[][] asteroidAnimations = { { 0 } };

	private static final Rect2 asteroidBounds = new Rect2( -20, -20, 20, 20 );

	private final double speed;

	public Particle( int frameId )
	{
		super( core.nextInt( 480 ), -40, 0, asteroidAnimations, new int[] { frameId }, asteroidBounds );
		speed = ( 4 + core.nextInt( 6 ) ) * speedScale;
	}

	public final void updateMovement()
	{
		y += speed;
		if ( y > 800.0 + halfHeight ) active = false;
	}
}
