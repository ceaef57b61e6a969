/*
 * Phases a puzzle board passes through, from spreading tiles to solved.
 */
package com.melsadex.peppercarrot;

enum BoardState
{
  PREPARING, STARTING_SHUFFLE, SHUFFLING, READY, OVER
}
