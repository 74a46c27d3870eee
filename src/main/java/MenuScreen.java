/*
 * Title screen. onEnter paints a static layout once into the canvas buffer image: a logo, three
 * captions and two columns of images. onRender then draws a third column of animated frames over
 * that layout on every frame. onTick advances the frame counters and leaves the screen on a key
 * press or timeout, and onLeave releases the enemy frames loaded on entry.
 */
import javax.microedition.lcdui.Graphics;

final class MenuScreen extends BaseScreen {
	// Splash-style screen: draws a logo, captions and rows of animated icons,
	// then moves to screen 3 on a key press or to screen 2 after a timeout.
	// Vertical spacing between rows in the menu icon grid.
    private int rowSpacing;
    /**
     * Y of the first icon row. It is set in onEnter and reused by onRender, so the animated column
     * lines up with the static rows.
     */
    private int rowStartY;
    /**
     * Frame offsets for the five animated icons. Each one wraps at the size of the frame range it
     * indexes.
     */
    private int frameA;
    private int frameB;
    private int frameC;
    private int frameD;
    private int frameE;

    public final void onEnter() {
        canvas.loadImageSlot(2, 2130706480);
        drawBackground(223, 2130707200);
        // The whole layout, including rowStartY, rowSpacing and the enemy frame load, is set up
        // only when the buffer image could be attached. The deadline below is set either way.
        if(canvas.attachBufferImage()) {
            canvas.loadImageBank(162, 12, 2130706768);
            int halfLogoHeight = canvas.frameHeight(2) >> 1;
            // The logo's centre is never higher than half its height, so its top edge stays on
            // screen.
            int logoY = Math.max(canvas.toScaledY(115), halfLogoHeight);
            canvas.drawAnchored(2, canvas.centerX, logoY, Graphics.HCENTER | Graphics.VCENTER);
            canvas.setFont(fonts[4]);
            // The next caption's centre sits half a line below the logo's bottom, plus a scaled
            // gap of 15.
            int y = logoY + (halfLogoHeight + (canvas.font.lineHeight >> 1) + canvas.toScaledY(15));
            int leftX = canvas.toScaledX(240);
            int rightX = canvas.toScaledX(380);
            // + binds tighter than >>, so this is the midpoint of the two columns: unscaled, (240
            // + 380) / 2 = 310.
            int middleX = leftX + rightX >> 1;
            canvas.drawTextAligned(core.text(34), canvas.centerX, y, Graphics.HCENTER | Graphics.VCENTER);
            y += canvas.font.lineHeight + canvas.toScaledY(20);
            canvas.setFont(fonts[5]);
            canvas.drawTextAligned(core.text(35), leftX, y, Graphics.HCENTER | Graphics.VCENTER);
            canvas.drawTextAligned(core.text(36), rightX, y, Graphics.HCENTER | Graphics.VCENTER);
            rowStartY = y + (canvas.font.lineHeight + canvas.toScaledY(30));
            // Rows are as tall as frame 42 or a scaled 80, whichever is larger.
            rowSpacing = Math.max(canvas.frameHeight(42), canvas.toScaledY(80));
            y = rowStartY;
            canvas.drawAnchored(162, leftX, y, Graphics.HCENTER | Graphics.VCENTER);
            canvas.drawAnchored(164, rightX, y, Graphics.HCENTER | Graphics.VCENTER);
            y += rowSpacing;
            canvas.drawAnchored(164, leftX, y, Graphics.HCENTER | Graphics.VCENTER);
            canvas.drawAnchored(166, rightX, y, Graphics.HCENTER | Graphics.VCENTER);
            y += rowSpacing;
            canvas.drawAnchored(168, leftX, y, Graphics.HCENTER | Graphics.VCENTER);
            canvas.drawAnchored(170, rightX, y, Graphics.HCENTER | Graphics.VCENTER);
            y += rowSpacing;
            canvas.drawAnchored(168, middleX, y, Graphics.HCENTER | Graphics.VCENTER);
            y += rowSpacing;
            canvas.drawAnchored(166, middleX, y, Graphics.HCENTER | Graphics.VCENTER);
            // Frees the bank loaded above once its images are painted into the buffer.
            canvas.clearImage(162);
            // Random starting frames keep the icons out of step with each other.
            frameA = core.nextInt(3);
            frameB = core.nextInt(3);
            frameC = core.nextInt(32);
            frameD = core.nextInt(10);
            frameE = core.nextInt(3);
            screen.loadEnemyFrames();
        }

        // Gives the screen 150 ticks before it moves on by itself.
        deadline = core.now + 150;
    }

    public final void onTick() {
        needsRedraw = true;
        flushFrame();
        // The three-frame cycles advance every other tick; the 32- and 10-frame cycles advance
        // every tick.
        if((core.now & 1) == 0) {
            frameA = (frameA + 1) % 3;
            frameB = (frameB + 1) % 3;
            frameE = (frameE + 1) % 3;
        }

        frameC = (frameC + 1) % 32;
        frameD = (frameD + 1) % 10;
        // Input and the timeout are checked only when no transition is running, so they cannot
        // start a second move while one is under way.
        if(!transition.running) {
            // A value of 1 is taken as a press. Select or back jumps to screen 3 ahead of the
            // timeout.
            if(core.selectPressed == 1 || core.backPressed == 1) {
                goToScreen(3);
                return;
            }

            if(core.now >= deadline) {
                goToScreen(2);
            }
        }

    }

    public final void onLeave() {
        // Pairs with loadEnemyFrames in onEnter, but it runs even when that load was skipped.
        screen.clearEnemyFrames();
    }

    public final void onHide() {
    }

    public final void onPause() {
    }

    public final void onRender() {
        int x = canvas.toScaledX(100);
        int y = rowStartY;
        // The base indices match the enemy frame tables: 74 to 76 are Drifter's animation-1
        // frames, 109 to 111 Shooter's, 112 to 143 Chainer's headings, 144 to 153 SineMover's
        // frames and 154 to 156 Bomber's.
        canvas.drawAnchored(74 + frameA, x, y, Graphics.HCENTER | Graphics.VCENTER);
        y += rowSpacing;
        canvas.drawAnchored(109 + frameB, x, y, Graphics.HCENTER | Graphics.VCENTER);
        y += rowSpacing;
        canvas.drawAnchored(112 + frameC, x, y, Graphics.HCENTER | Graphics.VCENTER);
        y += rowSpacing;
        canvas.drawAnchored(144 + frameD, x, y, Graphics.HCENTER | Graphics.VCENTER);
        y += rowSpacing;
        canvas.drawAnchored(154 + frameE, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }

    public final void onResume() {
    }
}
