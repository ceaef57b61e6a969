/*
 * A grid piece: a white background plus image actors, which it animates toward a target cell and
 * fades in or out by itself each frame. Movers set a target, speed and optional start delay. act
 * counts the delay down, steps the position linearly and snaps to the target when its timer ends.
 * gridCol and gridRow give the cell reported on taps, and a piece flagged by setNotifyOnDone calls
 * board.startShuffle once, when its motion ends.
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;

public class PuzzlePiece extends Group
{
  PuzzleBoard board = null;

  /**
   * Duration used by moveTo; the distance is divided by it, so it must be set above zero first.
   */
  public static float moveDuration;
  
  /* current position on the grid */
  int gridCol;
  int gridRow;
  private boolean notifyOnDone = false;

  public PuzzlePiece(GameScreen screen, PuzzleBoard board, int x, int y, int width, int height,
      ArrayList<Image> actors)
  {
    // Field initializers run before this body, so serial takes the count from before this
    // increment.
    instanceCount++;
    this.moveTimer = 0.0f;
    this.board = board;
    this.extraActors = actors;

    setSize(width, height);
    setPosition(x, y);
    targetX = x;
    targetY = y;
    speedX = speedY = 0;
    delay = 0;

    background = new Image(screen.uiSkin.getTexture("whitepx.png"));
    background.setColor(1, 1, 1, 1);
    background.setSize(width, height);
    addActor(background);
    
    for (Image image : this.extraActors)
    {
      addActor(image);
    }
    addListener(new PieceTapListener(this));
  }

  private float alpha = 1.0f;
  /**
   * Alpha change per second, so a full fade lasts 0.12 s.
   */
  private float fade = 1.0f / 0.12f;
  private boolean isFadingOut = false;
  private boolean isFadingIn = false;

  private static int instanceCount;

  // number of pieces created before this one
  public final int serial = instanceCount;
  private final Image background;
  private float moveTimer;
  private ArrayList<Image> extraActors;

  private float targetX;
  private float targetY;
  private float speedX;
  private float speedY;
  private float delay;
  
  public static void resetCount()
  {
    instanceCount = 0;
  }

  /**
   * Moves over a fixed 0.12 s, so a target 212 px away gives a speed of about 1767 px/s.
   */
  public void moveToFixed(float x, float y, int gridX, int gridY, float delayIn)
  {
    final float duration = 0.12f;
    float startX = getX();
    float startY = getY();

    this.gridCol = gridX;
    this.gridRow = gridY;
    this.delay = delayIn; 
    targetX = x;
    targetY = y;
    speedX = (targetX - startX) / duration;
    speedY = (targetY - startY) / duration;
    moveTimer = duration;
  }

  @Override
  public void act(float delta)
  {
    super.act(delta);
    if (delay > 0)
    {
      delay -= delta;
      if (delay < 0)
        delay = 0;
    }

    // Movement begins only once the delay is used up.
    if (delay == 0)
    {
      if (moveTimer > 0)
        moveTimer -= delta;
      // When the timer ends, snaps to the exact target, which absorbs any overshoot or float
      // drift.
      if ((speedX != 0 || speedY != 0) && moveTimer <= 0)
      {
        speedX = 0;
        speedY = 0;
        setPosition(targetX, targetY);
        if (notifyOnDone)
        {
          notifyOnDone = false;
          board.startShuffle();
        }
      } else
      {
        if (speedX != 0)
        {
          float x = getX() + speedX * delta;
          // Clamps each axis at its target so that a large frame delta never carries the piece
          // past it.
          if (speedX < 0 && x <= targetX)
          {
            speedX = 0;
            x = targetX;
          } else if (speedX > 0 && x >= targetX)
          {
            speedX = 0;
            x = targetX;
          }
          setX(x);
        }
        if (speedY != 0)
        {
          float y = getY() + speedY * delta;
          if (speedY < 0 && y <= targetY)
          {
            speedY = 0;
            y = targetY;
          } else if (speedY > 0 && y >= targetY)
          {
            speedY = 0;
            y = targetY;
          }
          setY(y);
        }
        // A target equal to the start gives zero speeds, so the notification fires on the first
        // frame without delay.
        if (notifyOnDone && speedY == 0 && speedX == 0)
        {
          notifyOnDone = false;
          board.startShuffle();
        }
      }
    }
    if (isFadingOut)
    {
      alpha -= fade * delta;
      // Clamping to exactly zero lets isHidden use an exact comparison.
      if (alpha < 0)
      {
        alpha = 0;
        isFadingOut = false;
      }
    } else if (isFadingIn)
    {
      alpha += fade * delta;
      if (alpha >= 1)
      {
        alpha = 1;
        isFadingIn = false;
      }
    }
  }

  public void setNotifyOnDone()
  {
    notifyOnDone = true;
  }

  public void moveTo(float x, float y, int gridX, int gridY, float delayIn)
  {
    float startX = getX();
    float startY = getY();

    this.gridCol = gridX;
    this.gridRow = gridY;
    this.delay = delayIn;
    targetX = x;
    targetY = y;
    speedX = (targetX - startX) / moveDuration;
    speedY = (targetY - startY) / moveDuration;
    moveTimer = moveDuration;
  }

  public void fadeOut()
  {
    this.isFadingOut = true;
    this.isFadingIn = false;
  }

  /**
   * Leaves isFadingOut set, so an unfinished fade-out completes before the fade-in starts.
   */
  public void fadeIn()
  {
    this.isFadingIn = true;
  }

  @Override
  public void draw(Batch batch, float parentAlpha)
  {
    // Scaling parentAlpha fades the background and images together.
    super.draw(batch, this.alpha * parentAlpha);
  }

  public boolean isHidden()
  {
    return alpha == 0.0f;
  }

  /**
   * Also false during a start delay, because the speeds are set as soon as the move is requested.
   */
  public boolean isStill()
  {
    return speedX == 0 && speedY == 0;
  }

  /**
   * Only the image actors are removed; the background stays in the group.
   */
  public void removeExtras()
  {
    for (Image image : extraActors)
      image.remove();
    extraActors = null;
  }
}
