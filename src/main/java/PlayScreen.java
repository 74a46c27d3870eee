/*
 * Runs the game screen from an intro starfield, through asset loading and the level loop, to the
 * end of a trial game. onTick dispatches first on state (0 playing, 3 leave question, 4 trial
 * over) and then on phase. Phase 0 animates the starfield until a key or a 450-tick deadline.
 * Phase 1 loads every game image and builds the player, wave, capsules, projectiles and effects.
 * Phase 2 plays a level, phase 3 waits after a cleared wave and starts the next level, and phase 4
 * waits after the player's collision check reports 2. onRender draws what the state and phase
 * show, drawHud also advances the scrolling background, and onLeave drops every component and
 * image the screen loaded.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

final class PlayScreen extends BaseScreen implements MenuListener {
	// the explosion
	private static final int[][] explosionAnimations = { { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13 } };

	/**
	 * These ids match the 14-image bank loaded at slot 176 in phase 1; the single animation steps
	 * through indexes 0-13 of this array.
	 */
	private static final int[] explosionFrames = { 176, 177, 178, 179, 180, 181, 182, 183, 184, 185, 186, 187, 188, 189 };

	// the background tile of each level in turn, and its image
	static final int[] tileIds = { 223, 224, 225, 226 };

	static final int[] tileImages = { 2130707200, 2130707216, 2130707232, 2130707248 };

	// per level: delay, pattern, delay, pattern, ..., ending in a negative delay
	static final int[][] patterns = {
			{ 30, 3, 100, 0, 400, 6, 100, 4, 150, 9, 0, 10, 200, 8, 80, 11, 60, 12, 300, 7, -1 },
			{ 30, 1, 400, 5, 150, 7, 60, 7, 100, 10, 0, 9, 200, 4, 150, 6, -1 },
			{ 30, 2, 300, 3, 100, 11, 60, 12, 400, 5, 200, 8, 60, 6, -1 },
			{ 30, 0, 300, 1, 300, 4, 100, 3, 150, 11, 60, 12, 300, 2, -1 } };

	// the trial: a game ends after its time or at its final level, and offers the store
	static final boolean hasTimeLimit = true;

	static final int timeLimitSeconds = 300;

	static final int finalLevel = 2;

	/**
	 * Wall-clock end of a time-limited game, checked against GameCore.currentTime() at the start
	 * of each playing tick; a 300-second limit gives now plus 300000.
	 */
	long deadlineMillis;

	private final String storeUrl = core.platform.getAppProperty("Store-URL");

	// 0 playing, 3 asked whether to leave, 4 the trial is over
	int state;

	/**
	 * Starts at 1.0 and is multiplied by 0.965 at each level change, so level 2 begins with
	 * 0.931225.
	 */
	double timeScale;

	/**
	 * Score copied from the player in onLeave, or 0 when no player was built.
	 */
	int savedScore;

	int levelIndex;

	Player player;

	ComponentList effects;

	CollisionChecker capsules;

	Wave wave;

	ComponentList projectiles;

	/**
	 * Sub-step of state 0: 0 intro, 1 load, 2 playing, 3 wave cleared, 4 after the player's
	 * collision check returned 2.
	 */
	private int phase;

	/**
	 * Tick count compared with core.now to end the intro and the waits of phases 3 and 4.
	 */
	private int deadline;

	/**
	 * Counts down once per tick while no transition runs; whenever bit 4 is set the last life icon
	 * is hidden, so the icon blinks every 4 ticks.
	 */
	int extraLifeBlink;

	private boolean scrolling = false;

	/**
	 * Decremented in drawHud once per frame; image 218 shows during 8 of every 16 frames until it
	 * reaches 0.
	 */
	int blinkTimer;

	private double scrollOffset;

	private double scrollSpeed;

	private double tileSize;

	private ParticleBackground background;

	private Starfield starfield;

	public final void onEnter() {
		state = 0;
		menuOpen = false;
		blinkTimer = 0;

		// Images 1-3 are freed, with garbage collection before and after the intro background is
		// drawn with image 226.
		canvas.clearImage(1);
		canvas.clearImage(2);
		canvas.clearImage(3);
		GameCore.collectGarbage();
		drawBackground(226, 2130707248);
		GameCore.collectGarbage();

		// draw the centered text on the buffer image, if there is one
		if (canvas.attachBufferImage()) {
			canvas.setFont(fonts[2]);
			WrappedText[] lines = core.text(33).wrapLines(canvas.toScaledX(460),
					canvas.font);
			canvas.drawLines(lines, canvas.centerX, canvas.centerY);
		}

		canvas.loadImageSlot(219, 2130706992);
		canvas.loadImageSlot(220, 2130707008);
		canvas.loadImageSlot(221, 2130707024);
		canvas.loadImageSlot(222, 2130707040);
		canvas.loadImageSlot(157, 2130706865);
		canvas.loadImageSlot(158, 2130706897);
		canvas.loadImageSlot(159, 2130706929);

		// create the starfield animation
		starfield = new Starfield();
		// 700 stars, each projected by onRender on every frame of phase 0.
		starfield.allocate(700);

		sound.stopAll();
		sound.play(2, 1);

		// The intro ends by itself 450 ticks after entering, unless a key ends it first.
		deadline = core.now + 450;
		extraLifeBlink = 0;
		phase = 0;
	}

	public final void onTick() {
		switch (state) {

		// Leave question: select resumes play through endLevel, which restarts the level music;
		// back goes to screen 2. Keys are read only once the transition has stopped.
		case 3:
			if (!transition.running) {
				if (core.selectPressed == 2) {
					state = 0;
					endLevel();
				} else if (core.backPressed == 2)
					goToScreen(2);
			}
			break;

		// Trial over: select returns to screen 2; back requests the Store-URL app property and
		// quits, and any exception from the request is ignored, leaving this screen up.
		case 4:
			if (!transition.running) {
				if (core.selectPressed == 2) {
					state = 0;
					goToScreen(2);
				} else if (core.backPressed == 2)
					try {
						core.platform.platformRequest(storeUrl);
						core.quit();
					} catch (Exception ex) {
					}
			}
			break;

		default:
			// While the pause menu is open only its widgets update, so the level stays frozen and
			// the extraLifeBlink countdown below is skipped.
			if (menuOpen) {
				if (!transition.running)
					updateWidgets();

				break;
			}

			switch (phase) {
			case 1:
				// Phase 1 runs for a single tick: it loads every game image and component, then
				// startLevel moves on to phase 2.
				canvas.clearImage(227);
				sound.stopAll();

				canvas.loadImageBank(14, 5, 2130706688);
				canvas.loadImageBank(19, 2, 2130706704);
				canvas.loadImageBank(21, 3, 2130706720);
				canvas.loadImageSlot(24, 2130706736);
				canvas.loadImageSlot(25, 2130706737);
				canvas.loadImageSlot(26, 2130706738);
				canvas.loadImageSlot(40, 2130706743);
				canvas.loadImageSlot(41, 2130706744);
				canvas.loadImageBank(162, 12, 2130706768);
				canvas.loadImageSlot(174, 2130706786);
				canvas.loadImageSlot(175, 2130706787);
				canvas.loadImageBank(176, 14, 2130706745);
				canvas.loadImageBank(190, 8, 2130706752);
				canvas.loadTileBank(new ColorTransform(512, 512, 0, 0, 1024, 0,
						1024, 0, 1024));

				canvas.loadImageSlot(216, 2130706784);
				canvas.loadImageSlot(161, 2130706773);
				canvas.loadImageSlot(160, 2130706770);
				canvas.loadImageSlot(218, 2130706981);
				canvas.loadImageSlot(217, 2130706976);
				canvas.loadImageSlot(228, 2130707456);
				loadCapsuleFrames();

				canvas.loadImageBank(27, 10, 2130706739);
				canvas.loadImageSlot(37, 2130706740);
				canvas.loadImageSlot(38, 2130706741);
				canvas.loadImageSlot(39, 2130706742);

				// enemy frames
				loadEnemyFrames();

				// create the background
				background = new ParticleBackground();

				// create foreground components
				effects = new ComponentList();
				capsules = new CollisionChecker();
				wave = new Wave();
				projectiles = new ComponentList();
				player = new Player();

				transition.play();

				timeScale = 1.0;

				levelIndex = 0;
				// startLevel must come after all components exist, since it clears their lists,
				// respawns the player and sets phase 2.
				startLevel();

				// set the game time limit, if there is one
				if (hasTimeLimit)
					if (timeLimitSeconds > 0)
						deadlineMillis = GameCore.currentTime()
								+ timeLimitSeconds * 1000;
					else
						deadlineMillis = Long.MAX_VALUE;

				// Returning skips the extraLifeBlink countdown at the end of this tick.
				return;

			case 0:
				needsRedraw = true;
				flushFrame();

				Starfield stars = starfield;
				// Star time grows by speed and wraps back into 0 to 1; with a speed of 0.05, 0.98
				// becomes 0.03.
				stars.time = stars.time + stars.speed;
				if (stars.time >= 1.0F)
					stars.time -= 1.0F;

				// The intro ends once the transition has stopped and select or back reads 1, or
				// 450 ticks have passed; tile 223 is loaded and the message is shown before phase
				// 1 starts.
				if (!transition.running
						&& (core.selectPressed == 1 || core.backPressed == 1 || deadline <= core.now)) {
					canvas.loadImageSlot(223, 2130707200);
					canvas.clearImage(227);
					showMessage(core.text(6), false, false);

					phase = 1;
				}
				return;

			case 2:
				if (!transition.running) {

					// Checked before any update, so once time runs out the level stops where it
					// stands and the trial-over message replaces it.
					if (hasTimeLimit && GameCore.currentTime() > deadlineMillis) {
						sound.stopAll();
						state = 4;
						showMessage(core.text(53), true, true);
						needsRedraw = true;
						return;
					}

					// Update order: wave units, wave, projectiles, capsules, player, then capsule
					// collisions, so the shot check below sees this tick's positions.
					wave.updateUnits();
					wave.update();
					projectiles.update();
					capsules.update();
					player.update();
					capsules.checkCollisions();

					// check the player's shots against the units of the wave
					boolean cleared;
					int size = wave.items.size();
					if (size > 0) {
						// Units are walked from the end so removeElementAt(i) shifts only units
						// already checked, and only units with age above 0 can be hit. Each
						// hitting shot is deactivated. A unit whose hit points fall to 0 dies and
						// is removed and the whole check stops, so at most one unit dies here per
						// tick; a hit that does not kill sends a burst of 6 sparks.
						unitLoop: for (int i = size - 1; i >= 0; i--) {
							Unit unit = (Unit) wave.items.elementAt(i);
							if (unit.age > 0) {
								Rect2 box = unit.getBounds();
								Vector shots = screen.projectiles.items;
								for (int j = 0; j < shots.size(); j++) {
									Object item = shots.elementAt(j);
									if (item instanceof ShooterMover) {
										ShooterMover shot = (ShooterMover) item;
										if (box.intersects(shot.getBounds())) {
											if (--unit.hitPoints <= 0) {
												unit.die();
												wave.items.removeElementAt(i);
												shot.deactivate();
												break unitLoop;
											}
											screen.spawnBurst(shot.x, shot.y, 6, 1, 0);
											shot.deactivate();
										}
									}
								}
							}
						}
						// A wave that still holds units is never cleared; an empty one counts as
						// cleared only when its delay is negative.
						cleared = false;
					} else if (wave.delay < 0) {
						cleared = true;
					} else {
						cleared = false;
					}

					if (cleared) {
						// A cleared wave gives a 50-tick wait in phase 3 before the next level.
						phase = 3;
						deadline = core.now + 50;
					}

					// Checked after the cleared test, so a result of 2 replaces phase 3 with phase
					// 4 and a 100-tick wait; image 217 is reloaded for the centered overlay drawn
					// in phase 4.
					if (player.checkCollisions() == 2) {
						phase = 4;
						deadline = core.now + 100;
						canvas.loadImageSlot(217, 2130706976);
					}

					effects.update();

					// Back read as 2 opens the pause menu, and the break skips the countdown
					// below.
					if (core.backPressed == 2) {
						openPauseMenu();
						break;
					}
				}

				break;

			// Phase 3 keeps everything moving, the player included, until the 50-tick wait ends;
			// player collisions are no longer checked, so nothing switches it to phase 4.
			case 3:
				if (!transition.running) {
					wave.updateUnits();
					wave.update();
					projectiles.update();
					capsules.update();
					player.update();
					capsules.checkCollisions();
					effects.update();

					if (core.now >= deadline) {

						// a time-limited game ends at its final level
						if (hasTimeLimit && finalLevel == levelIndex) {
							sound.stopAll();
							state = 4;
							showMessage(core.text(53), true, true);
							needsRedraw = true;
							break;
						}

						// go on to the next level
						transition.play();
						timeScale *= 0.965;
						// The old level's tile is freed before levelIndex moves, e.g. tile 223
						// when leaving level 0.
						canvas.clearImage(tileIds[levelIndex % 4]);
						++levelIndex;

						startLevel();

						break;
					}

					if (core.backPressed == 2) {
						openPauseMenu();
						break;
					}
				}

				break;

			// Phase 4 updates everything but the player, then after 100 ticks goes to screen 9
			// when the score reaches the entry at index 5 of HighScoreScreen.scores, else to
			// screen 2.
			case 4:
				if (!transition.running) {
					wave.updateUnits();
					wave.update();
					projectiles.update();
					capsules.update();
					effects.update();

					if (core.now >= deadline) {
						if (player.score < HighScoreScreen.scores[5])
							goToScreen(2);
						else
							goToScreen(9);

						return;
					}
				}

				break;

			default:
				break;
			}

			if (!transition.running && extraLifeBlink > 0)
				--extraLifeBlink;

			break;
		}

	}

	/**
	 * Loads two base frames into 206-207 and four color-transformed copies of them into 208-215,
	 * two slots per transform; clearCapsuleFrames frees the same ten slots.
	 */
	public static void loadCapsuleFrames() {
		// base frames
		canvas.loadImageSlot(206, 2130706753);
		canvas.loadImageSlot(207, 2130706754);

		// color-transformed copies of the base frames
		ColorTransform damageTransform =
				new ColorTransform(0, 1024, 0, 1024, 0, 0, 0, 1024, 0);
		canvas.loadFilteredImage(208, 2130706753, damageTransform);
		canvas.loadFilteredImage(209, 2130706754, damageTransform);

		ColorTransform hoverTransform =
				new ColorTransform(819, 0, 0, 204, 0, 716, 1024, 0, 819);
		canvas.loadFilteredImage(210, 2130706753, hoverTransform);
		canvas.loadFilteredImage(211, 2130706754, hoverTransform);

		ColorTransform spitTransform =
				new ColorTransform(1024, 512, 1024, 921, 1024, 0, 0, 204, 1024);
		canvas.loadFilteredImage(212, 2130706753, spitTransform);
		canvas.loadFilteredImage(213, 2130706754, spitTransform);

		ColorTransform flameTransform = new ColorTransform(0, 0, 0, 512, 512, 0,
				1024, 0, 1024);
		canvas.loadFilteredImage(214, 2130706753, flameTransform);
		canvas.loadFilteredImage(215, 2130706754, flameTransform);
	}

	public static void clearCapsuleFrames() {
		// release the base frames and their color-transformed copies
		canvas.clearRange(206, 207);
		canvas.clearRange(208, 209);
		canvas.clearRange(210, 211);
		canvas.clearRange(212, 213);
		canvas.clearRange(214, 215);
	}

	/**
	 * Each bank is loaded under its first slot, 42, 77, 112 and 154, which lets clearEnemyFrames
	 * free it with one clearImage call; the ten single slots 144-153 are freed as a range.
	 */
	public static void loadEnemyFrames() {
		canvas.loadImageBank(42, 35, 2130706800);
		canvas.loadImageBank(77, 35, 2130706816);
		canvas.loadImageBank(112, 32, 2130706832);
		canvas.loadImageSlot(144, 2130706833);
		canvas.loadImageSlot(145, 2130706834);
		canvas.loadImageSlot(146, 2130706835);
		canvas.loadImageSlot(147, 2130706836);
		canvas.loadImageSlot(148, 2130706837);
		canvas.loadImageSlot(149, 2130706838);
		canvas.loadImageSlot(150, 2130706839);
		canvas.loadImageSlot(151, 2130706840);
		canvas.loadImageSlot(152, 2130706841);
		canvas.loadImageSlot(153, 2130706842);
		canvas.loadImageBank(154, 3, 2130706864);
	}

	public static void clearEnemyFrames() {
		canvas.clearImage(42);
		canvas.clearImage(77);
		canvas.clearImage(112);
		canvas.clearRange(144, 153);
		canvas.clearImage(154);
	}

	private void openPauseMenu() {
		menuOpen = true;
		MenuList menu = createMenu(6, canvas.logicalHeight * 4 / 5, this);
		menu.addMenuItem(new MenuItem(core.text(28), palette));
		// The sound item starts on index 0 when sound is enabled, else on 1.
		menu.addMenuItem(new MenuItem(new WrappedText[] { core.text(13), core.text(14) },
				altPalette, true, sound.enabled ? 0 : 1));
		// The volume item has ten choices and starts at volume/10 - 1, floored at 0: volume 70
		// starts on index 6 (text 21), while volume 5 gives -1 and is clamped to 0.
		menu.addMenuItem(new MenuItem(new WrappedText[] { core.text(15), core.text(16),
				core.text(17), core.text(18), core.text(19), core.text(20),
				core.text(21), core.text(22), core.text(23), core.text(24) },
				altPalette, false, Math.max(sound.volume / 10 - 1, 0)));
		menu.addMenuItem(new MenuItem(core.text(29), palette));
		menu.selectIndex(0);
		canvas.initBuffer();
		// The grid is sized to the menu's content span plus 100 scaled units.
		layoutGridByCount(menu.contentSpan + canvas.toScaledY(100));
		addWidget(menu);
		menu.center();
		// Sound stops while paused; endLevel restarts the level music when play resumes.
		sound.stopAll();
	}

	public final void onLeave() {
		// release the level's objects and images
		if (player != null) {
			savedScore = player.score;
			player = null;
		} else
			savedScore = 0;

		effects = null;
		capsules = null;
		wave = null;
		projectiles = null;
		background = null;
		starfield = null;

		canvas.clearImage(14);
		canvas.clearImage(19);
		canvas.clearImage(21);
		canvas.clearRange(24, 26);
		canvas.clearRange(40, 41);

		canvas.clearImage(27);
		canvas.clearRange(37, 39);
		clearEnemyFrames();

		canvas.clearRange(157, 157);
		canvas.clearRange(158, 158);
		canvas.clearRange(159, 159);

		canvas.clearImage(162);
		canvas.clearRange(174, 175);
		canvas.clearImage(176);
		canvas.clearImage(190);
		canvas.clearImage(198);
		clearCapsuleFrames();
		canvas.clearImage(216);
		canvas.clearImage(161);
		canvas.clearImage(160);
		canvas.clearImage(217);
		canvas.clearImage(218);
		canvas.clearImage(223);
		canvas.clearImage(224);
		canvas.clearImage(225);
		canvas.clearImage(226);
		canvas.clearImage(228);

		canvas.clearRange(219, 222);

		GameCore.collectGarbage();

		// Only when going to screen 2 or 9 is sound 1 started, with count -1; other targets leave
		// sound as it is.
		if (BaseScreen.screenId == 2 || BaseScreen.screenId == 9) {
			sound.stopAll();
			sound.play(1, -1);
		}

		canvas.createImage(canvas.logicalWidth, canvas.logicalHeight);
	}

	public final void onHide() {
	}

	public final void onPause() {
	}

	public final void onRender() {

		// Any state other than 0 shows only the message, redrawn when needsRedraw is set.
		if (state != 0) {
			if (needsRedraw)
				drawMessage();

			return;
		} else if (menuOpen) {
			// With the menu open, the HUD and grid repaint only when needsRedraw is set, and since
			// drawHud also advances the scroll, the background moves only on those frames; widgets
			// paint every frame.
			if (needsRedraw) {
				drawHud();

				paintGrid(gridOriginX, cellWidth, rowCount);
			}

			paintWidgets();

			return;
		}

		switch (phase) {
		case 0:
			// star depth used to project each star from the center
			Starfield stars = starfield;
			float cx = canvas.centerX;
			float cy = canvas.centerY;

			for (int i = 0; i < stars.count; ++i) {
				// d = depth - time, and only 0 < d < 1 is drawn, with k = 200/d and color = 320 -
				// 256d. At d 0.5, k is 400 and color 192, a point in palette[192]; at d 0.1, color
				// is 294 and (294-256)>>5 = 1 selects image 220.
				float d = stars.depth[i] - stars.time;
				if (d > 0 && d < 1) {
					float k = 200 / d;
					float x = cx + stars.posX[i] * k;
					float y = cy + stars.posY[i] * k;

					int color = (int)(320 - d * 256);

					if (color < 256) {
						if (color < 1)
							color = 1;

						canvas.setColor(stars.palette[color]);
						canvas.markPoint(x, y);
					} else {
						// the nearest stars are drawn with images 219-222
						color -= 256;
						int frame = color >> 5;
						if (frame > 3) {
							frame = 3;
						}
						canvas.drawAnchored(219 + frame, (int) x, (int) y, Graphics.HCENTER | Graphics.VCENTER);
					}
				}
			}

			return;

		case 1:
			drawMessage();
			return;

		// Phases 2 and 3 draw the full HUD; phase 4 draws it without the player and then image 217
		// at the center.
		case 2:
		case 3:
			drawHud();
			break;

		case 4:
			drawHud();
			canvas.drawAnchored(217, canvas.centerX, canvas.centerY, Graphics.HCENTER | Graphics.VCENTER);
			return;

		default:
			return;
		}

	}

	private void drawHud() {
		// tile the scrolling background
		for (int y = (int) (scrollOffset - tileSize); y < canvas.logicalHeight; y = (int) (y + tileSize))
		{
			canvas.drawFrame(canvas.clipImage, 0, y);
		}

		// The scroll moves here, during rendering, by scrollSpeed per frame, and wraps to stay
		// below tileSize.
		if (scrolling) {
			scrollOffset += scrollSpeed;
			if (scrollOffset >= tileSize)
				scrollOffset -= tileSize;

		}

		background.update();
		background.render();

		wave.draw();
		capsules.draw();
		projectiles.draw();

		if (phase != 4)
			player.draw();

		effects.draw();

		// The decrement happens only while blinkTimer is above 0, so it stops at 0.
		if (blinkTimer > 0 && --blinkTimer % 16 < 8)
			canvas.drawAnchored(218, canvas.centerX, canvas.centerY, Graphics.HCENTER | Graphics.VCENTER);

		canvas.setFont(fonts[0]);
		// ty is the larger of scaled 15 and half the line height plus scaled 3; it is then
		// converted back to logical units for the scaled score and level drawing.
		int ty = Math.max(canvas.toScaledY(15), (canvas.font.lineHeight >> 1)
				+ canvas.toScaledY(3));

		// draw lives; the last one blinks after an extra life
		int dx = canvas.frameWidth(216) + 1;
		int tx = canvas.toScaledX(16);
		// At most 5 life icons, each spaced by the icon width plus 1.
		for (int i = 0; i < player.lives && i < 5; i++, tx += dx) {
			if (i < player.lives - 1 || (extraLifeBlink & 4) == 0)
				canvas.drawAnchored(216, tx, ty, Graphics.LEFT | Graphics.VCENTER);
		}

		// draw score and level
		ty = canvas.fromScaledY(ty);
		canvas.drawFrameScaled(160, 235, ty);
		canvas.drawTextScaled(new WrappedText("" + player.score), 245, ty);

		canvas.drawFrameScaled(161, 432, ty);
		canvas.drawTextScaled(new WrappedText("" + (levelIndex + 1)), 442, ty);

		canvas.drawAnchored(228, 0, canvas.logicalHeight, Graphics.LEFT | Graphics.BOTTOM);
	}

	/**
	 * Codes 1 and 2 toggle sound, 0 and 13 do nothing, and codes 3 to 12 set the volume to (code -
	 * 2) * 10, so code 9 gives 70; other codes are ignored. Every path returns false.
	 */
	public final boolean optionChanged(int code) {
		switch (code) {
		case 1: // fall through
		case 2:
			sound.toggle();
			return false;

		case 0: // fall through
		case 13:
			return false;
		}

		int j = code - 3 + 1;

		if (j > 0 && j <= 10)
			sound.setVolume(j * 10);

		return false;
	}

	/**
	 * Code 0 closes the menu and restarts the level music; code 13 closes it and, since
	 * hasTimeLimit is true, shows the trial-over message in state 4. Both return true, and other
	 * codes return false.
	 */
	public final boolean itemChosen(MenuList menu, int code) {
		switch (code) {
		case 0:
			menu.enabled = false;
			menuOpen = false;
			sound.stopAll();
			endLevel();

			return true;

		case 13:
			menu.enabled = false;
			menuOpen = false;

			if (hasTimeLimit) {
				sound.stopAll();
				state = 4;
				showMessage(core.text(53), true, true);
			}

			else {
				state = 3;
				showMessage(core.text(45), true, true);
			}

			needsRedraw = true;
			return true;
		}

		return false;
	}

	public final boolean isFinished() {
		return false;
	}

	public final boolean isKeyHeld(int k) {
		return false;
	}

	/**
	 * Requests a redraw and restarts the level music only when GameCore.savedMode is 0.
	 */
	private void endLevel() {
		needsRedraw = true;

		if (GameCore.savedMode == 0)
			sound.play(levelMusic(), -1);
	}

	/**
	 * Track 6 while wave.state is 2, else 3 + levelIndex % 3: level 0 gives 3, level 2 gives 5 and
	 * level 3 gives 3 again.
	 */
	public final int levelMusic() {
		if (wave.state == 2)
			return 6;
		else
			return 3 + levelIndex % 3;
	}

	public final void onResume() {
	}

	private void startLevel() {
		// derive the background tile from the current level
		int tileIndex = PlayScreen.tileIds[levelIndex % 4];

		// load tile image and compute its render height
		canvas.loadImageSlot(tileIndex, PlayScreen.tileImages[levelIndex % 4]);
		tileSize = canvas.frameHeight(tileIndex);

		// store background for refresh during scroll
		canvas.clipImage = tileIndex;

		// enable tile scrolling and reset its offset
		scrolling = true;
		scrollOffset = 0;
		scrollSpeed = 0.5;

		background.allocate(200);

		// reload enemy wave with level-specific schedule
		{
			// The list alternates delay and pattern; reading the first delay leaves scheduleIndex
			// at 1, on the first pattern. Level 0 waits 30 and then gets pattern 3.
			int[] schedule = PlayScreen.patterns[levelIndex % PlayScreen.patterns.length];

			wave.items.removeAllElements();

			wave.schedule = schedule;
			wave.scheduleIndex = 0;
			wave.delay = wave.schedule[wave.scheduleIndex++];
		}

		// reset all active entity collections
		capsules.items.removeAllElements();
		effects.items.removeAllElements();
		projectiles.items.removeAllElements();

		// reset player state and enter combat phase
		player.respawn();
		phase = 2;

		PlayScreen.sound.stopAll();

		if (GameCore.savedMode == 0) {
			int bgmCue = levelMusic();

			// some levels use track 6
			switch (levelIndex % 19) {
			case 3:
			case 7:
			case 11:
			case 15:
			case 18:
				bgmCue = 6;
				break;
			default:
				break;
			}

			// play the track at once, or else queue it
			if (PlayScreen.sound.mixing)
				PlayScreen.sound.play(bgmCue, -1);
			else {
				if (bgmCue >= 0
					&& bgmCue < PlayScreen.sound.count) {
					PlayScreen.sound.scheduledStarts.addElement(new PlayEntry(
						new SoundPlayer(PlayScreen.sound, bgmCue,
								-1)));
				}
			}
		}
	}

	private void spawnExplosion(double x, double y) {
		// Each explosion is one Interceptor playing the 14 frames of explosionFrames.
		effects.addItem(new Interceptor(x, y, explosionAnimations, explosionFrames));
	}

	private void spawnBurst(double x, double y, int count, int variant, int size)
	{
		for (int i = 0; i < count; i++) {
			// Each spark gets its own angle of core.nextDouble() * 360, and variant and size pass
			// through unchanged.
			effects.addItem(new Spark(x, y, core.nextDouble() * 360,
					variant, size));
		}
	}

	/**
	 * The explode methods differ only in their spark bursts: large adds 32 sparks of size 2 plus
	 * 12 of variant 1, and tiny adds 8 sparks with no explosion.
	 */
	public final void explodeLarge(double x, double y) {
		spawnExplosion(x, y);
		spawnBurst(x, y, 32, 0, 2);
		spawnBurst(x, y, 12, 1, 1);
	}

	public final void explodeSmall(double x, double y) {
		spawnExplosion(x, y);
		spawnBurst(x, y, 8, 0, 1);
	}

	public final void explodeMedium(double x, double y) {
		spawnExplosion(x, y);
		spawnBurst(x, y, 16, 0, 1);
	}

	public final void explodeWide(double x, double y) {
		spawnExplosion(x, y);
		spawnBurst(x, y, 24, 0, 2);
	}

	public final void explodeHuge(double x, double y) {
		spawnExplosion(x, y);
		spawnBurst(x, y, 32, 0, 3);
		spawnBurst(x, y, 16, 1, 2);
	}

	public final void explodeTiny(double x, double y) {
		spawnBurst(x, y, 8, 0, 0);
	}
}
