/*
 * When the initial turn finishes, shows the previous sheet of whichever book is current at that
 * moment.
 */
package com.melsadex.peppercarrot;

class ShowPreviousSheetCallback implements OnFinishListener {
    final ComicLayout outer;
    final ComicCamera camera;

    ShowPreviousSheetCallback(ComicLayout comicLayout, ComicCamera camera) {
        this.outer = comicLayout;
        this.camera = camera;
    }

    @Override
    public void onFinished() {
        outer.pageBooks[outer.currentIndex].showPreviousSheet(camera);
    }
}
