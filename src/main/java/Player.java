/*
 * Controls the player's ship. It flies in from below, then moves sideways under input, fires shots
 * into screen.projectiles with a cooldown, and can carry a timed power-up. update moves the ship,
 * fires, and refreshes bounds at its end. draw blinks the ship while it is invulnerable and shows
 * the power-up bar. checkCollisions tests those bounds against wave units and hostile projectiles.
 * Lives, extra-life score thresholds and pickups through collect are handled here, and explosions
 * and the extra-life blink are triggered on the shared screen.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

final class Player
  extends Actor
{
  private static final int[][] playerAnimations = { { 0, 1, 2, 3, 4 } };
  private static final int[] playerFrames = { 14, 15, 16, 17, 18 };
  private static final Rect2 playerBounds = new Rect2(-20.0D, -20.0D, 20.0D, 24.0D);
  // shots play animation 0 once, then 1
  private static final int[][] shotAnimations = { { 0, 1 }, { 2 } };
  private static final int[] shotFrames = { 21, 22, 23 };
  private static final Rect2 shotBounds = new Rect2(-4.0D, -12.0D, 4.0D, 12.0D);
  private static final int[] spreadFrames = { 24, 25, 26 };
  private static final Rect2 spreadBounds = new Rect2(-4.0D, -12.0D, 4.0D, 12.0D);
  private static final int[] wingFrames = { 19, 20 };
  private static final int[] glowFrames = { 40, 41 };
  private static int startY = 880;
  private static int targetY = 725;
  private static final double bulletSpeed = 38.0D * speedScale;
  /**
   * Spread shots split bulletSpeed into sideways and upward parts at a fixed angle off vertical,
   * so their speed matches the straight shot.
   */
  private static final double spreadX = bulletSpeed * Math.sin(0.2617993877991494D);
  private static final double spreadY = bulletSpeed * Math.cos(0.2617993877991494D);
  // 3 means that no power-up is active
  int powerUp = 3;
  /**
   * Indexed by power-up, this is the timer loaded when that power-up is collected; entry 3,
   * meaning no power-up, is 0.
   */
  private static final int[] weaponDurations = { 700, 500, 500, 0, 200 };
  private int weaponTime = 0;
  private int weaponDuration = 0;
  int lives;
  int score;
  private double speed;
  private int invulnerableTime;
  /**
   * 1 while flying in from startY toward targetY, 0 while under player control.
   */
  int state = 1;
  private int ticks;
  /**
   * Kept between -6 and 6, it selects the banking frame.
   */
  private int tilt = 0;
  int fireCooldown = 0;
  Rect2 bounds;
  private boolean autoFire = false;
  
  public Player()
  {
    super(0.0D, 0.0D, 0, playerAnimations, playerFrames, playerBounds);
    this.score = 0;
    this.lives = 2;
    this.invulnerableTime = 0;
    this.speed = (8.0D * speedScale);
  }
  
  public final void respawn()
  {
    reset();
  }
  
  private void reset()
  {
    // Gives 60 ticks of invulnerability after each spawn; the countdown runs in draw.
    this.invulnerableTime = 60;
    this.state = 1;
    this.x = 240.0D;
    this.y = startY;
    this.animation = 0;
    this.frame = 2;
    this.ticks = 0;
    this.bounds = getBounds();
  }
  
  private boolean loseLife()
  {
    screen.explodeLarge(this.x, this.y);
    adjustLives(-1);
    
    screen.extraLifeBlink = 0;
    // Lives start at 2, so the third loss takes lives to -1; then the ship is not reset and the
    // caller gets true, meaning the game is over.
    if (this.lives >= 0)
    {
      reset();
      return false;
    }
    return true;
  }
  
  public final void addScore(int n)
  {
    int previous = this.score;
    this.score += n;
    boolean extraLife = false;
    // Only the highest threshold reached is tested, so one call grants at most one life: 19000
    // plus 45000 gives 64000, crossing both 20000 and 60000, yet adds one life.
    if (this.score >= 150000) {
      if (previous < 150000) {
        extraLife = true;
      }
    } else if (this.score >= 60000) {
      if (previous < 60000) {
        extraLife = true;
      }
    } else if ((this.score >= 20000) && 
      (previous < 20000)) {
      extraLife = true;
    }
    if (extraLife)
    {
      adjustLives(1);
      screen.extraLifeBlink = 35;
    }
  }
  
  private void adjustLives(int n)
  {
    this.lives += n;
  }
  
  public final void update()
  {
    this.ticks += 1;
    if (this.state == 0)
    {
      // The power-up timer counts down once per tick during play; at 0 the ship returns to plain
      // shots.
      if (this.powerUp != 3) {
        if (--this.weaponTime <= 0)
        {
          this.powerUp = 3;
          this.weaponTime = (this.weaponDuration = 0);
        }
      }
      int n = 0;
      if (core.leftPressed) {
        n--;
      }
      if (core.rightPressed) {
        n++;
      }
      // fireToggle equal to 1 flips auto-fire once per press.
      if (core.fireToggle == 1) {
        this.autoFire = (!this.autoFire);
      }
      // With no input, tilt eases back toward 0 by one step per tick.
      if (n == 0)
      {
        if (this.tilt < 0) {
          this.tilt += 1;
        } else if (this.tilt > 0) {
          this.tilt -= 1;
        }
      }
      else
      {
        this.tilt += n;
        if (this.tilt < -6) {
          this.tilt = -6;
        } else if (this.tilt > 6) {
          this.tilt = 6;
        }
      }
      // Integer division maps tilt to frames 0 to 4: -6 gives 0, -5 to -3 give 1, -2 to 2 give 2,
      // 3 to 5 give 3, and 6 gives 4.
      this.frame = (2 + this.tilt / 3);
      this.x += n * this.speed;
      
      // Clamps x so the whole ship stays inside the 480-wide field.
      this.x = Math.max(this.x, this.halfWidth);
      this.x = Math.min(this.x, 480.0D - this.halfWidth);
      if (this.fireCooldown == 0)
      {
        if ((this.autoFire) || (core.fireHeld) || (core.firePressed))
        {
          // Power-up 1 fires two parallel shots 18 apart, power-up 2 fires a three-way spread, and
          // every other value fires a single shot.
          switch (this.powerUp)
          {
          case 1: 
            screen.projectiles.addItem(new ShooterMover(this.x - 9.0D, this.y - 24.0D, shotAnimations, shotFrames, shotBounds, 0.0D, -bulletSpeed));
            
            screen.projectiles.addItem(new ShooterMover(this.x + 9.0D, this.y - 24.0D, shotAnimations, shotFrames, shotBounds, 0.0D, -bulletSpeed));
            
            break;
          case 2: 
            screen.projectiles.addItem(new ShooterMover(this.x, this.y - 24.0D, shotAnimations, spreadFrames, spreadBounds, -spreadX, -spreadY));
            
            screen.projectiles.addItem(new ShooterMover(this.x, this.y - 24.0D, shotAnimations, spreadFrames, spreadBounds, spreadX, -spreadY, (byte)0));
            
            screen.projectiles.addItem(new ShooterMover(this.x, this.y - 24.0D, shotAnimations, shotFrames, shotBounds, 0.0D, -bulletSpeed));
            
            break;
          default: 
            screen.projectiles.addItem(new ShooterMover(this.x, this.y - 24.0D, shotAnimations, shotFrames, shotBounds, 0.0D, -bulletSpeed));
            
            break;
          }
          // Allows at most one volley every 13 ticks: 12 ticks of countdown, then the firing tick.
          this.fireCooldown = 12;
        }
      }
      else {
        this.fireCooldown -= 1;
      }
    }
    else
    {
      // Moves up 8 per tick until the ship is at or above targetY, then switches to play on the
      // following tick.
      if (this.y > targetY) {
        this.y -= 8.0D;
      } else {
        this.state = 0;
      }
    }
    this.bounds = getBounds();
  }
  
  public final void draw()
  {
    // While invulnerable, the ship is skipped whenever bit 1 of core.now is clear, giving a
    // two-on, two-off blink; because the countdown lives here, it only advances while draw is
    // called.
    if (this.invulnerableTime > 0)
    {
      this.invulnerableTime -= 1;
      if ((core.now & 0x2) == 0) {
        return;
      }
    }
    if (this.active)
    {
      // Wing frames alternate every two ticks and are drawn below the ship's centre, before the
      // body.
      canvas.drawAnchoredRaw(wingFrames[(this.ticks >>> 1 & 0x1)], (int)(this.x * canvas.scaleX), (int)(this.y * canvas.scaleY) + canvas.toNativeX(22), Graphics.HCENTER | Graphics.VCENTER);
      
      super.draw();
      if (this.powerUp != 3)
      {
        if (this.powerUp == 0) {
          // Power-up 0 adds a glow that alternates every four ticks.
          canvas.drawAnchored(glowFrames[(this.ticks >>> 2 & 0x1)], (int)(this.x * canvas.scaleX), (int)(this.y * canvas.scaleY), Graphics.HCENTER | Graphics.VCENTER);
        }
        if (this.weaponDuration != 0)
        {
          // remaining power-up time bar
          int n = canvas.frameWidth(174);
          int left = canvas.centerX - (n >> 1);
          // The split point moves with the remaining time, so 350 of 700 ticks reaches half the
          // bar width; frame 175 is drawn left of that point and frame 174 right of it, each
          // through its own clip.
          int right = left + n * this.weaponTime / this.weaponDuration;
          int top = (int)((this.y + this.halfHeight + 18.0D) * canvas.scaleY);
          canvas.setClipRect(left, top, right, canvas.logicalHeight);
          canvas.drawFrame(175, left, top);
          canvas.setClipRect(right, top, canvas.logicalWidth, canvas.logicalHeight);
          canvas.drawFrame(174, left, top);
          canvas.resetClipToBuffer();
        }
      }
    }
  }
  
  /**
   * Returns 0 when nothing hurts the ship, 1 when a life was lost, and 2 when the last life was
   * lost.
   */
  public final int checkCollisions()
  {
    if ((this.state == 0) && 
      (this.invulnerableTime == 0))
    {
      Vector list = screen.wave.items;
      // Walks backwards so that removing the current unit does not skip the next one.
      for (int n = list.size() - 1; n >= 0; n--)
      {
        Unit unit = (Unit)list.elementAt(n);
        if ((unit.hitPoints > 0) && (this.bounds.intersects(unit.getBounds())))
        {
          unit.die();
          list.removeElementAt(n);
          // Power-up 0 shields the ship: the unit still dies and is removed, and the scan goes on.
          if (this.powerUp != 0)
          {
            if (loseLife()) {
              return 2;
            }
            return 1;
          }
        }
      }
      list = screen.projectiles.items;
      for (int n = 0; n < list.size(); n++)
      {
        Object item = list.elementAt(n);
        // Only TimerMover and Pointer items can hurt the ship; any other projectile is skipped.
        if ((item instanceof TimerMover))
        {
          Mover mover = (Mover)item;
          if (this.bounds.intersects(mover.getBounds()))
          {
            mover.deactivate();
            if (this.powerUp != 0)
            {
              if (loseLife()) {
                return 2;
              }
              return 1;
            }
            screen.explodeTiny(mover.x, mover.y);
          }
        }
        else if ((item instanceof Pointer))
        {
          Pointer pointer = (Pointer)item;
          // A Pointer hits along a 4-wide strip reaching from its tail, clamped to be no higher
          // than its start y, down to currentY.
          if (this.bounds.intersects(new Rect2(pointer.x - 2.0D, Math.max(pointer.currentY - pointer.length, pointer.y), pointer.x + 2.0D, pointer.currentY)))
          {
            pointer.alive = false;
            if (this.powerUp != 0)
            {
              if (loseLife()) {
                return 2;
              }
              return 1;
            }
            screen.explodeTiny(pointer.x, pointer.y);
          }
        }
      }
    }
    return 0;
  }
  
  public final void collect(EnemyShip ship)
  {
    switch (ship.animation)
    {
    // Animation 3 is a score pickup worth 1000 that shows a popup; any other animation becomes the
    // power-up and loads its timer.
    case 3: 
      addScore(1000);
      screen.effects.addItem(new TimedEntity(this.x, this.y, 4, scoreAnimations, scoreFrames, 4));
      
      break;
    default: 
      this.powerUp = ship.animation;
      this.weaponTime = (this.weaponDuration = weaponDurations[this.powerUp]);
    }
  }
}
