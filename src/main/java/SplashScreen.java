/*
 * Shows image 0 centered on a white screen while sound 0 plays, then moves to screen 2 after 100
 * ticks, or on a select press once no transition runs. Leaving frees the image, starts sound 1
 * with count -1 and clears core.inputLocked.
 */
import javax.microedition.lcdui.Graphics;

final class SplashScreen extends BaseScreen {
	public final void onEnter() {
		canvas.loadImageSlot(0, 2130706448);

		sound.play(0, 1);
		deadline = core.now + 100;
		needsRedraw = true;
	}

	public final void onTick() {

		if (!transition.running) {

			if (core.selectPressed == 2)
				goToScreen(2);
			else if (core.now >= deadline)
				goToScreen(2);

		}

	}

	public final void onLeave() {
		canvas.clearImage(0);
		sound.play(1, -1);
		core.inputLocked = false;
	}

	public final void onHide() {
	}

	public final void onPause() {
	}

	public final void onRender() {
		if (needsRedraw) {
			canvas.setColor(0xFFFFFFFF);
			canvas.resetClipToBuffer();
			canvas.fillRect(0, 0, canvas.logicalWidth, canvas.logicalHeight);
			canvas.drawAnchored(0, canvas.centerX, canvas.centerY, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	public final void onResume() {
	}
}
