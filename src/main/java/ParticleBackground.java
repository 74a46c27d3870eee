/** Specks drifting down behind a level. */
final class ParticleBackground extends ParticleField
{
	public final void allocate( int count )
	{
		super.allocate( count );
		for ( int i = 0; i < count; ++i )
		{
			posX[ i ] = core.nextFloat() * canvas.logicalWidth;
			posY[ i ] = core.nextFloat() * canvas.logicalHeight;
		}
	}

	public final void update()
	{
		for ( int i = 0; i < count; ++i )
		{
			// Each speck falls 1 to 4 units per update, by its index mod 4; speck 6, for example,
			// moves 3, which gives four drift speeds.
			posY[ i ] += 1 + ( i & 3 );
			// Subtracting the height rather than resetting to zero keeps the overshoot, so a speck
			// at 805 on an 800-high screen reappears at 5.
			if ( posY[ i ] >= canvas.logicalHeight ) posY[ i ] -= canvas.logicalHeight;
		}
	}

	public final void render()
	{
		canvas.setColor( 0x8088A8 );
		for ( int i = 0; i < count; ++i ) canvas.markPoint( posX[ i ], posY[ i ] );
	}
}
