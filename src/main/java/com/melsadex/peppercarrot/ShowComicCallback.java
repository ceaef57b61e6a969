/*
 * When the turn to a tapped book finishes, asks the screen to open the reader, passing true.
 */
package com.melsadex.peppercarrot;

class ShowComicCallback implements OnFinishListener {
    final ComicLayout outer;
    final GameScreen game;

    ShowComicCallback(ComicLayout comicLayout, GameScreen gameScreen) {
        this.outer = comicLayout;
        this.game = gameScreen;
    }

    @Override
    public void onFinished() {
        game.showReader(true);
    }
}
