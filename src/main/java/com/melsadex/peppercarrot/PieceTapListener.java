/*
 * Forwards a tap on a piece to its board as the piece's current grid column and row, where the
 * board may slide pieces toward the empty slot.
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

class PieceTapListener extends ActorGestureListener
{
  final PuzzlePiece tile;

  PieceTapListener(PuzzlePiece t)
  {
    this.tile = t;
  }

  @Override
  public void tap(InputEvent event, float x, float y, int count, int button)
  {
    super.tap(event, x, y, count, button);
    tile.board.onTileTapped(tile.gridCol, tile.gridRow);
  }
  
}
