/*
 * Shows a sprite above five text rows, then blinks a two-frame icon beside each row until the
 * player leaves. onEnter draws the static layout once and records each row's Y position, which
 * onRender later uses to place the icons. onTick requests a redraw and flips each icon's phase,
 * then, once no transition is running, moves to screen 3 on back or select, or to screen 6 after
 * the deadline. onLeave releases the capsule frames that onEnter loaded.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Screen showing five text rows, each with a 2-frame blinking icon.
 * Back/Select goes to screen 3; timeout goes to screen 6.
 */
final class MenuScreen2 extends BaseScreen
{
    /** Animation frame counters for the 5 menu items */
    private int blinkA, blinkB, blinkC, blinkD, blinkE;

    /** Y positions for each menu item (for sprite rendering) */
    private int row1Y, row2Y, row3Y, row4Y, row5Y;

    @Override
    public final void onEnter() {
        canvas.loadImageSlot(2, 2130706480);
        drawBackground(225, 2130707232);
        // Rows and phases are only set if the buffer image attaches; otherwise the row fields keep
        // their earlier values, which are zero on a fresh instance, and onRender draws icons
        // there.
        if (canvas.attachBufferImage()) {
            PlayScreen.loadCapsuleFrames();
            int spriteHalfH = canvas.frameHeight(2) >> 1;
            // Clamping to half the sprite height stops the centered sprite's top edge from going
            // above y = 0 on small screens.
            int spriteY = Math.max(canvas.toScaledY(120), spriteHalfH);
            canvas.drawAnchored(2, canvas.centerX, spriteY, Graphics.HCENTER | Graphics.VCENTER);
            // The first row sits below the sprite's bottom edge, plus half a text line and a
            // scaled gap of 90, and each later row is a further scaled 85 lower.
            int textY = spriteY + spriteHalfH + (canvas.font.lineHeight >> 1) + canvas.toScaledY(90);
            int textX = canvas.toScaledX(220);
            canvas.setFont(fonts[5]);
            row1Y = textY;
            canvas.drawTextAligned(core.text(39), textX, textY, Graphics.LEFT | Graphics.VCENTER);
            row2Y = textY += canvas.toScaledY(85);
            canvas.drawTextAligned(core.text(40), textX, textY, Graphics.LEFT | Graphics.VCENTER);
            row3Y = textY += canvas.toScaledY(85);
            canvas.drawTextAligned(core.text(41), textX, textY, Graphics.LEFT | Graphics.VCENTER);
            row4Y = textY += canvas.toScaledY(85);
            canvas.drawTextAligned(core.text(42), textX, textY, Graphics.LEFT | Graphics.VCENTER);
            row5Y = textY += canvas.toScaledY(85);
            canvas.drawTextAligned(core.text(43), textX, textY, Graphics.LEFT | Graphics.VCENTER);
            blinkA = core.nextInt(2);
            blinkB = core.nextInt(2);
            blinkC = core.nextInt(2);
            blinkD = core.nextInt(2);
            blinkE = core.nextInt(2);
        }
        deadline = core.now + 150;
    }

    @Override
    public final void onTick() {
        needsRedraw = true;
        flushFrame();
        // A phase of 1 becomes 2 % 2 = 0, so every icon swaps frames on each tick.
        blinkA = ++blinkA % 2;
        blinkB = ++blinkB % 2;
        blinkC = ++blinkC % 2;
        blinkD = ++blinkD % 2;
        blinkE = ++blinkE % 2;
        // Blinking keeps running during a transition, but input and the timeout are ignored until
        // the transition finishes.
        if (transition.running)
            return;
        if (core.backPressed == 1 || core.selectPressed == 1) {
            goToScreen(3);
            return;
        }
        if (core.now >= deadline)
            goToScreen(6);
    }

    @Override
    public final void onLeave() {
        PlayScreen.clearCapsuleFrames();
    }

    @Override
    public final void onHide() {}

    @Override
    public final void onPause() {}

    @Override
    public final void onRender() {
        int arrowX = canvas.toScaledX(130);
        // Each icon id is a base plus the phase, so row 1 alternates between images 212 and 213.
        canvas.drawAnchored(212 + blinkA, arrowX, row1Y, Graphics.HCENTER | Graphics.VCENTER);
        canvas.drawAnchored(208 + blinkB, arrowX, row2Y, Graphics.HCENTER | Graphics.VCENTER);
        canvas.drawAnchored(210 + blinkC, arrowX, row3Y, Graphics.HCENTER | Graphics.VCENTER);
        canvas.drawAnchored(206 + blinkD, arrowX, row4Y, Graphics.HCENTER | Graphics.VCENTER);
        canvas.drawAnchored(214 + blinkE, arrowX, row5Y, Graphics.HCENTER | Graphics.VCENTER);
    }

    @Override
    public final void onResume() {}
}
