package com.melsadex.peppercarrot;

/**
 * Callback set on the menu overlay by the chapters button.
 */
class ChaptersCallback implements OnFinishListener {

    final ChaptersTapListener chaptersTapListener;

    ChaptersCallback(ChaptersTapListener chaptersTapListener) {
        this.chaptersTapListener = chaptersTapListener;
    }

    @Override
    public void onFinished() {
        // Uses showChapters, unlike the resume callback's showReader(false).
        chaptersTapListener.menu.game.showChapters();
    }

}
