/**
 * Shared objects of the game, reached by every part through these statics, and the data tables that
 * several classes read.
 */
abstract class BaseCanvas
{
	/** The game canvas: the loop, the keys, random numbers and texts. */
	static GameCore core;

	/** Drawing. */
	static SpriteCanvas canvas;

	/**
	 * Sound, paused and resumed with the game and stopped when it ends.
	 */
	static SoundManager sound;

	/** The play screen, the one instance. */
	static PlayScreen screen;

	/** The transition wipe painted over the screens. */
	static TransitionWipe transition;

	/**
	 * The record store that keeps the language and the high scores.
	 */
	static SaveStore saveStore;

	/**
	 * Text styles in the order built by the GameCore constructor; the menu palettes share entries
	 * 0, 1 and 5.
	 */
	static TextLabel[] fonts;

	/** Game units moved per tick at normal speed. */
	static double speedScale = 1.0;

	/** Score pop-ups: animations 0 to 4 show 150, 200, 300, 400 and 1000 points. */
	static final int[][] scoreAnimations = { { 0, 1 }, { 2, 3 }, { 4, 5 }, { 6, 7 }, { 8, 9 } };

	static final int[] scoreFrames = { 162, 163, 164, 165, 166, 167, 168, 169, 170, 171, 172, 173 };

	/**
	 * Flight paths as (length, turn per unit of length) pairs, ended by a length of 0. Rows 0 and 1 bring a
	 * formation in from the left and from the right, rows 2 and 3 are the dives (to the right, to the left),
	 * rows 4 and 5 swing a group about and out at the side.
	 */
	static final double[][] paths = {
		{ 250, 0, 300, 0.6, 100, 0, 0 },
		{ 250, 0, 300, -0.6, 100, 0, 0 },
		{ 40, 0, 250, -0.72, 100, 0, 0 },
		{ 40, 0, 250, 0.72, 100, 0, 0 },
		{ 300, 0, 300, -0.6, 400, 0, 0 },
		{ 300, 0, 300, 0.6, 400, 0, 0 } };
}
