/**
 * Abstract actor holding enable and done flags, a target rectangle and capacity; subclasses
 * implement advance, render and reset.
 */
abstract class ActorBase extends BaseCanvas {
	public boolean enabled = true;

	boolean done;

	Rect target;

	public int capacity;

	public ActorBase(int value) {
		capacity = value;
	}

	public abstract void advance();

	public abstract void render();

	public abstract void reset();
}
