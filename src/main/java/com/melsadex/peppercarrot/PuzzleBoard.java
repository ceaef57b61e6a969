/*
 * Builds a sliding-tile puzzle from a comic image, animates the pieces apart, shuffles them by
 * legal slides, then handles player slides until solved. The constructor cuts the image into
 * pieces stored row-major in both tiles and solvedTiles and spirals them outward. The last piece
 * to arrive calls startShuffle, which fades out the final piece to make the empty slot. act then
 * drives STARTING_SHUFFLE, SHUFFLING and READY, each shuffle step waiting until the moved piece
 * stops. Taps arrive through onTileTapped, and checkSolved compares tiles with solvedTiles by
 * identity to end the level.
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.ArrayList;

public class PuzzleBoard extends Group
{
  private final int tileWidth;
  private final int tileHeight;

  /**
   * Grid size is kept as a float; every index computation casts back to int, as in (int) (x + y *
   * columns).
   */
  private float columns;
  private float rows;

  private final PuzzleStage stage;
  /**
   * Index in tiles of the invisible piece, i.e. the empty slot; set by the first shuffle step in
   * act and updated by every slide.
   */
  private int holeIndex;
  private BoardState state = BoardState.PREPARING;
  private PuzzlePiece hole;
  
  /**
   * Reused by shuffleStep to collect the directions allowed from the current hole.
   */
  private ArrayList<Direction> directions = new ArrayList<Direction>();
  /**
   * Axis of the previous shuffle slide; the next step must use the other axis, so two consecutive
   * slides never run along the same line.
   */
  private Direction lastDirection;
  /**
   * Slides still to perform after the first one; decremented in act.
   */
  private int shuffleSteps;
  /**
   * Current arrangement, row-major: slot x + y * columns holds the piece shown in that cell.
   */
  private PuzzlePiece[] tiles;
  /**
   * Original arrangement, never reordered, so a piece's index here is its home slot.
   */
  private PuzzlePiece[] solvedTiles;
  private float gap;
  /**
   * Half the total gap size, used to center the gapless solved grid inside the gapped board.
   */
  private final float offsetX;
  private final float offsetY;

  public PuzzleBoard(GameScreen screen, PuzzleStage stage, PageBook pages, ComicBox comicBox, int shuffleSteps,
      float columns, float rows)
  {
    this.stage = stage;
    this.shuffleSteps = shuffleSteps;

    this.columns = columns;
    this.rows = rows;
    this.tiles = new PuzzlePiece[(int) (columns * rows)];
    this.solvedTiles = new PuzzlePiece[(int) (columns * rows)];

    final int border = 28;

    final int sourceX = comicBox.getOffsetX();
    final int sourceY = comicBox.getOffsetY();
    final float snapWidth = comicBox.getWidth() + border * 2.0f;
    final float snapHeight = comicBox.getHeight() + border * 2.0f;
    // Rounds the bordered comic size down to a multiple of the grid: 1000 px over 3 columns gives
    // width 999 and tileWidth 333.
    int width = (int) ((int) (snapWidth / columns) * columns);
    int height = (int) ((int) (snapHeight / rows) * rows);
    tileWidth = (int) (width / columns);
    tileHeight = (int) (height / rows);
    // The gap is 6% of the smaller tile side; the board reserves one gap between every pair of
    // tiles and one at each edge.
    gap = Math.min(tileWidth * 0.06f, tileHeight * 0.06f);
    setSize(width + gap * (1.0f + columns), height + gap * (1.0f + rows));
    int squareLeft = 0;
    int squareTop = 0;
    int squareRight = 0;
    int squareBottom = 0;
    float snapRight = border * 2.0f + comicBox.getWidth();
    float snapBottom = comicBox.getHeight() + border * 2.0f;
    // Pixels lost to rounding are split between the two edges, the left getting the rounded-down
    // half: an extra 1 gives squareLeft 0 and squareRight 1.
    if (snapRight > width)
    {
      int extraX = (int) (snapRight - width);
      squareLeft = (int) (extraX / 2.0f);
      squareRight = ((int) (extraX - squareLeft));
    }
    if (snapBottom > height)
    {
      int extraY = (int) (snapBottom - height);
      squareTop = (int) (extraY / 2.0f);
      squareBottom = (int) (extraY - squareTop);
    }
    // Restarts piece numbering so this board's serials begin at zero.
    PuzzlePiece.resetCount();
    int startY = 0;
    for (int yIt = 0; yIt < rows; yIt++)
    {
      int iTop = 0;
      int rawHeight = 0;
      // The first and last rows (and likewise columns below) trim the border minus its rounding
      // share, so outer pieces keep a blank margin; iTop and iLeft offset the image inside the
      // piece.
      if (yIt == 0)
      {
        iTop = border - squareTop;
        rawHeight = tileHeight - iTop;
      } else if (yIt < rows - 1.0f)
      {
        rawHeight = tileHeight;
      } else
      {
        iTop = 0;
        rawHeight = tileHeight - (border - squareBottom);
      }
      int startX = 0;
      for (int xIt = 0; xIt < columns; xIt++)
      {
        int iLeft = 0;
        int rawWidth = 0;
        if (xIt == 0)
        {
          iLeft = border - squareLeft;
          rawWidth = tileWidth - iLeft;
        } else if (xIt < columns - 1.0f)
        {
          rawWidth = tileWidth;
        } else
        {
          iLeft = 0;
          rawWidth = tileWidth - (border - squareRight);
        }
        
        int i = (int) columns * yIt + xIt;
        this.solvedTiles[i] = tiles[i] = new PuzzlePiece(screen, this, xIt * tileWidth, yIt * tileHeight, tileWidth, tileHeight, pages.buildImages(
            screen, iLeft, iTop, sourceX + startX, sourceY + startY, rawWidth, rawHeight));
        // Advances the source by the image width actually used, so neighbouring pieces sample
        // adjacent strips without overlap.
        startX += tileWidth - iLeft;
      }
      startY += tileHeight - iTop;
    }
    // Initial positions were gapless from zero; shifting by half the spare size centers them,
    // matching where moveTileSolved puts solved pieces.
    this.offsetX = (this.getWidth() - width) / 2.0f;
    this.offsetY = (this.getHeight() - height) / 2.0f;
    for (int it = 0; it < this.tiles.length; it++)
    {
      this.tiles[it].setPosition(this.tiles[it].getX() + this.offsetX, this.tiles[it].getY() + this.offsetY);
      this.addActor(this.tiles[it]);
    }
    // spread the tiles apart ring by ring, each ring one delay step later
    {
      int remainingTiles = this.tiles.length;
      int startXIt = 0;
      int lastLeaving = 0;
      int endXIt = (int) this.columns;
      int endYIt = (int) this.rows;
      int startYIt = 0;
      int step = 0;
      // Each lap walks one ring: top row left to right, right column by increasing row, bottom row
      // right to left, left column back up, then shrinks the ring. In a 3x3 grid the outer eight
      // pieces move at step 0 and the centre at step 1.
      while (remainingTiles > 0)
      {
        int xi = startXIt;
        for (; remainingTiles > 0 && xi < endXIt; ++xi, --remainingTiles)
        {
          lastLeaving = (int) (xi + startYIt * this.columns);
          moveTile(this.tiles[lastLeaving], xi, startYIt, step);
        }
        if (remainingTiles == 0)
          break;
        --endXIt;
        for (int yi = startYIt + 1; yi < endYIt; ++yi, --remainingTiles)
        {
          lastLeaving = (int) (endXIt + yi * this.columns);
          moveTile(this.tiles[lastLeaving], endXIt, yi, step);
        }
        if (remainingTiles == 0)
          break;
        --endYIt;
        for (xi = endXIt - 1; xi > startXIt; --xi, --remainingTiles)
        {
          lastLeaving = (int) (xi + endYIt * this.columns);
          moveTile(this.tiles[lastLeaving], xi, endYIt, step);
        }
        if (remainingTiles == 0)
          break;
        for (int yi = endYIt; yi > startYIt; --remainingTiles, --yi)
        {
          lastLeaving = (int) (xi + yi * this.columns);
          moveTile(this.tiles[lastLeaving], xi, yi, step);
        }
        if (remainingTiles == 0)
          break;
        ++startXIt;
        ++step;
        ++startYIt;
      }
      // The piece sent out last carries the largest delay, and its arrival triggers startShuffle.
      this.tiles[lastLeaving].setNotifyOnDone();
    }
  }

  
  /**
   * Performs one random legal slide into the empty slot at index serial and returns the slot's new
   * index. Directions name where pieces travel: LEFT is possible only when the hole is not in the
   * last column, since pieces to its right slide left. A random span of one or more pieces between
   * the hole and the row or column edge shifts one cell. The hidden piece is swapped into the far
   * end in the array without moving on screen.
   */
  private int shuffleStep(int serial)
  {
    int x = (int) (serial % columns);
    int y = (int) (serial / columns);
    directions.clear();
    if (lastDirection != Direction.RIGHT && lastDirection != Direction.LEFT)
    {
      if (x < columns - 1.0f)
        directions.add(Direction.LEFT);
      if (x > 0)
        directions.add(Direction.RIGHT);
    }
    if (lastDirection != Direction.BOTTOM && lastDirection != Direction.TOP)
    {
      if (y < rows - 1.0f)
        directions.add(Direction.TOP);
      if (y > 0)
        directions.add(Direction.BOTTOM);
    }
    int next = 0;
    // Example: with 4 columns, the hole at 7 (x 3, y 1) and RIGHT with openX 1, pieces at x 2 and
    // 1 move to x 3 and 2, the hidden piece goes to index 5, and 5 is returned.
    lastDirection = directions.get((int) (Math.random() * directions.size()));
    if (lastDirection == Direction.RIGHT)
    {
      // openX lies in 0..x-1, so at least one piece moves.
      int openX = (int) (Math.random() * x);
      {
        // hole names the piece at the far end of the span; act waits for it to stop before the
        // next step.
        hole = tiles[(int) (openX + y * columns)];
        int index = serial;
        PuzzlePiece hidden = tiles[index];
        for (int xIt = x -1; xIt >= openX; --xIt)
        {
          next = (int) (xIt + y * columns);
          tiles[index] = tiles[next];
          placeTile(tiles[next], xIt + 1, y, 0);
          index = next;
        }
        tiles[next] = hidden;
      }
    } else if (lastDirection == Direction.LEFT)
    {
      {
        // openX lies in x+1..columns-1.
        int openX = (int) (x + 1.0f + Math.random() * (columns - 1.0f - x));
        hole = (tiles[(int) (openX + y * columns)]);
        int index = serial;
        PuzzlePiece hidden = tiles[index];
        for (int xIt = x + 1; xIt <= openX; ++xIt)
        {
          next = (int) (xIt + y * columns);
          tiles[index] = tiles[next];
          placeTile(tiles[next], xIt - 1, y, 0);
          index = next;
        }
        tiles[next] = hidden;
      }
    } else if (lastDirection == Direction.BOTTOM)
    {
      {
        int openY = (int) (Math.random() * y);
        hole = (tiles[(int) (x + openY * columns)]);
        int index = serial;
        PuzzlePiece hidden = tiles[index];
        for (int yIt = y - 1; yIt >= openY; --yIt)
        {
          next = (int) (x + yIt * columns);
          tiles[index] = tiles[next];
          placeTile(tiles[next], x, yIt + 1, 0);
          index = next;
        }
        tiles[next] = hidden;
      }
    } else
    {
      {
        int openY = (int) (y + 1.0f + Math.random() * (rows - 1.0f - y));
        hole = (tiles[(int) (x + openY * columns)]);

        int index = serial;
        PuzzlePiece hidden = tiles[index];
        for (int yIt = y + 1; yIt <= openY; ++yIt)
        {
          next =(int) (x + yIt * columns);
          tiles[index] = tiles[next];
          placeTile(tiles[next], x, yIt - 1, 0);
          index = next;
        }
        tiles[next] = hidden;
      }
    }
    GameScreen.tileMoveSound.play();
    return next;
  }


  /**
   * Animates a piece to gapped cell (x, y) over PuzzlePiece.moveDuration, for shuffle and player
   * slides; cell 2 with tileWidth 100 and gap 6 lands at x 218.
   */
  private void placeTile(PuzzlePiece tile, int x, int y, int step)
  {
    final float delay = step * 0.012f;
    tile.moveTo(x * (float) (tileWidth + gap) + gap, y * (float) (tileHeight + gap) + gap, x, y, delay);
  }

  /**
   * Same gapped target, but with the fixed 0.12 s duration of moveToFixed, each step adding 0.012
   * s of delay.
   */
  private void moveTile(PuzzlePiece tile, int x, int y, int step)
  {
    final float delay = step * 0.012f;    
    tile.moveToFixed(x * (float) (tileWidth + gap) + gap, y * (float) (tileHeight + gap) + gap, x, y, delay);
  }

  /**
   * Gapless target shifted by offsetX and offsetY, so solved pieces close up into the whole
   * picture.
   */
  private void moveTileSolved(PuzzlePiece tile, int x, int y, int step)
  {
    final float delay = step * 0.012f;
    tile.moveToFixed(offsetX + x * (float) (tileWidth), offsetY + y * (float) (tileHeight), x, y, delay);
  }

  /**
   * Solved only when every slot holds its original piece, compared by identity.
   */
  private void checkSolved()
  {
    boolean solved = true;
    for (int it = 0; solved && it < tiles.length; it++)
      solved = tiles[it] == solvedTiles[it];
    if (solved)
    {
      state = BoardState.OVER;
      // State changes first, so taps during the reveal are ignored.
      revealSolution();
      stage.finishLevel();
    }
  }

  // close the gaps ring by ring, each ring one delay step later
  private void revealSolution()
  {
    int remainingTiles = tiles.length;
    int startXIt = 0;
    int startYIt = 0;
    int endXIt = (int) columns;
    int endYIt = (int) rows;
    int step = 0;
    while (remainingTiles > 0)
    {
      int xi = startXIt;
      for (; remainingTiles > 0 && xi < endXIt; ++xi, --remainingTiles)
      {
        moveTileSolved(tiles[(int) (xi + startYIt * columns)], xi, startYIt, step);
      }
      if (remainingTiles == 0)
        break;
      --endXIt;
      for (int yi = startYIt + 1; yi < endYIt; ++yi, --remainingTiles)
      {
        moveTileSolved(tiles[(int) (endXIt + yi * columns)], endXIt, yi, step);
      }
      if (remainingTiles == 0)
        break;
      --endYIt;
      for (xi = endXIt - 1; xi > startXIt; --xi, --remainingTiles)
      {
        moveTileSolved(tiles[(int) (xi + endYIt * columns)], xi, endYIt, step);
      }
      if (remainingTiles == 0)
        break;
      for (int yi = endYIt; yi > startYIt; --remainingTiles, --yi)
      {
        moveTileSolved(tiles[(int) (xi + yi * columns)], xi, yi, step);
      }
      if (remainingTiles == 0)
        break;
      ++startXIt;
      ++step;
      ++startYIt;
    }
    // The last slot now holds the piece startShuffle faded out; fading it back in completes the
    // image.
    tiles[tiles.length - 1].fadeIn();
  }

  /**
   * Called when the spreading animation ends; fades out the last original piece, which becomes the
   * empty slot once act sees it hidden.
   */
  public void startShuffle()
  {
    this.state = BoardState.STARTING_SHUFFLE;
    solvedTiles[solvedTiles.length - 1].fadeOut();
  }

  /**
   * When the empty slot and the tapped cell share a row or column, slides every piece between them
   * one step toward the slot and moves the slot to the tapped cell. Taps on the slot itself, off
   * its lines, or outside READY do nothing. One slide counts as one move however many pieces
   * shift. For example, with the hole at (0,2), a tap at (0,0) moves the pieces in rows 1 and 0 to
   * rows 2 and 1.
   */
  public void onTileTapped(int x, int y)
  {
    if (state == BoardState.READY)
    {
      boolean done = false;
      int holeX = (int) (holeIndex % columns);
      int holeY = (int) (holeIndex / columns);
      if (holeX == x)
      {
        if (holeY < y)
        {
          done = true;
          int next = 0;
          {
            hole = tiles[(int) (x + y * columns)];
            int index = holeIndex;
            PuzzlePiece hidden = tiles[index];
            for (int yIt = holeY + 1; yIt <= y; ++yIt)
            {
              next = (int) (holeX + yIt * columns);
              tiles[index] = tiles[next];
              placeTile(tiles[next], holeX, yIt - 1, 0);
              index = next;
            }
            tiles[next] = hidden;
            holeIndex = next;
          }
        } else if (holeY > y)
        {
          done = true;
          int next = 0;
          {
            hole = tiles[(int) (holeX + y * columns)];
            int index = holeIndex;
            PuzzlePiece hidden = tiles[index];
            for (int yIt = holeY - 1; yIt >= y; --yIt)
            {
              next = (int) (holeX + yIt * columns);
              tiles[index] = tiles[next];
              placeTile(tiles[next], holeX, yIt + 1, 0);
              index = next;
            }
            tiles[next] = hidden;
            holeIndex = next;
          }
        }
      } else if (holeY == y)
      {
        if (holeX < x)
        {
          done = true;
          int next = 0;
          {
            hole = tiles[(int) (x + holeY * columns)];
            int index = holeIndex;
            PuzzlePiece hidden = tiles[index];
            for (int xIt = holeX + 1; xIt <= x; ++xIt)
            {
              next = (int) (xIt + holeY * columns);
              tiles[index] = tiles[next];
              placeTile(tiles[next], xIt - 1, holeY, 0);
              index = next;
            }
            tiles[next] = hidden;
            holeIndex = next;
          }
        } else if (holeX > x)
        {
          done = true;
          int next = 0;
          {
            hole = tiles[(int) (x + holeY * columns)];
            int index = holeIndex;
            PuzzlePiece hidden = tiles[index];
            for (int xIt = holeX - 1; xIt >= x; --xIt)
            {
              next = (int) (xIt + holeY * columns);
              tiles[index] = tiles[next];
              placeTile(tiles[next], xIt + 1, holeY, 0);
              index = next;
            }
            tiles[next] = hidden;
            holeIndex = next;
          }
        }
      }
      if (done)
      {
        GameScreen.tileMoveSound.play();
        stage.addMove();
        checkSolved();
      }
    }
  }

  @Override
  public void act(float delta)
  {
    super.act(delta);
    // STARTING_SHUFFLE waits for the fade-out. The first slide starts from the last slot and
    // resets lastDirection so that either axis may be chosen.
    if (state == BoardState.STARTING_SHUFFLE && this.solvedTiles[this.solvedTiles.length - 1].isHidden())
    {
      state = BoardState.SHUFFLING;
      lastDirection = Direction.NONE;
      holeIndex = shuffleStep(solvedTiles.length - 1);
    } else if (state == BoardState.SHUFFLING && hole.isStill())
    {
      holeIndex = shuffleStep(holeIndex);
      shuffleSteps--;
      if (shuffleSteps == 0)
      {
        state = BoardState.READY;
        stage.startTimer();
      }
    }
  }

  /**
   * Detaches each piece's images and drops both arrays; taps and shuffle steps read these arrays,
   * so neither may run afterwards.
   */
  public void release()
  {
    int i;
    for (i = 0; i < tiles.length; i++)
    {
      tiles[i].removeExtras();
    }
    tiles = null;
    solvedTiles = null;
  }

}
