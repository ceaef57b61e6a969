package com.melsadex.peppercarrot;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

/**
 * Starts the page flip of the menu for the chapters button, or forwards a tap on the reader's
 * chapters button to GameScreen.showChapters.
 */
class ChaptersTapListener extends ActorGestureListener {
    final MainMenuStage menu;
    final PageFlipGroup overlay;
    final ComicLayout outer;

    ChaptersTapListener(MainMenuStage menu, PageFlipGroup overlay) {
        this.menu = menu;
        this.overlay = overlay;
        this.outer = null;
    }

    ChaptersTapListener(ComicLayout comicLayout) {
        this.outer = comicLayout;
        this.menu = null;
        this.overlay = null;
    }

    public void tap (InputEvent event, float x, float y, int count, int button) {
        super.tap(event, x, y, count, button);
        if (outer != null) {
            outer.game.showChapters();
            return;
        }
        // The flag starts the flip, and the callback calls showChapters. A later tap replaces the
        // callback before it runs.
        overlay.flipping = true;
        overlay.listener = new ChaptersCallback(this);
    }
}
