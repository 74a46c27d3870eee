/*
 * Draws a tall sprite at a fixed x that slides down by speed on each update. Image 39 sits on
 * currentY, with image 38 repeated segments times and image 37 stacked above it, all anchored at
 * their bottom edge. update marks it inactive once its top, currentY minus length, reaches logical
 * y 800.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A sprite built from a head, body segments and a tail that moves down the
 * screen, clipped to the area below its starting point.
 */
final class Pointer extends BaseCanvas implements GameObject {
	boolean alive = true;

	private int segments = 2;

	private int headHeight;

	private int bodyHeight;

	private int tailHeight;

	double x;

	double y;

	double currentY;

	private double speed;

	double length;

	public Pointer(double x, double y, double speed) {
		this.x = x;
		this.y = y;

		currentY = y;
		this.speed = speed;
		headHeight = canvas.frameHeight(39);
		bodyHeight = canvas.frameHeight(38);
		tailHeight = canvas.frameHeight(37);
		// length turns the summed scaled image heights back into logical units so it can be
		// compared with currentY.
		length = canvas.fromScaledY(headHeight + bodyHeight * segments
				+ tailHeight);
	}

	public final boolean isActive() {
		return alive;
	}

	public final void update() {
		currentY += speed;

		if (currentY - length >= 800.0)
			alive = false;
	}

	public final void draw() {
		int rx = (int) (x * canvas.scaleX);
		int ry = (int) (currentY * canvas.scaleY);
		int sy = (int) (y);
		canvas.setClipRect(canvas.toScaledX(0), canvas
				.toScaledY(sy),
				canvas.toScaledX(480), canvas.toScaledY(800));

		canvas.drawAnchoredRaw(39, rx, ry, Graphics.HCENTER | Graphics.BOTTOM);
		ry -= headHeight;

		for (int i = 0; i < segments; ++i) {
			canvas.drawAnchoredRaw(38, rx, ry, Graphics.HCENTER | Graphics.BOTTOM);
			ry -= bodyHeight;
		}

		canvas.drawAnchoredRaw(37, rx, ry, Graphics.HCENTER | Graphics.BOTTOM);
		canvas.resetClipToBuffer();
	}
}
