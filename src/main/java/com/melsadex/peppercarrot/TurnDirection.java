package com.melsadex.peppercarrot;

/**
 * The page turn requested for the next update.
 */
enum TurnDirection {
    /**
     * The default; act() resets to this after each box-mode update.
     */
    DONT_MOVE,//Do nothing
    GO_PREVIOUS,//Move to previous page
    GO_NEXT//Move to next page
}
