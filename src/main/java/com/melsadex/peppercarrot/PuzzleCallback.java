package com.melsadex.peppercarrot;

/**
 * Callback set on the menu overlay by the puzzle button.
 */
class PuzzleCallback implements OnFinishListener {

    final PuzzleTapListener puzzleTapListener;

    PuzzleCallback(PuzzleTapListener puzzleTapListener) {
        this.puzzleTapListener = puzzleTapListener;
    }

    @Override
    public void onFinished() {
        // The puzzle button's flip ends in game.showPuzzleChoice().
        puzzleTapListener.menu.game.showPuzzleChoice();
    }

}
