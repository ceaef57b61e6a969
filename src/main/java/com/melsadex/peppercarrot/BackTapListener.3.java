package com.melsadex.peppercarrot;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

/**
 * Forwards a tap on the back button to GameScreen.showMenu.
 */
class BackTapListener extends ActorGestureListener {
    final ComicLayout outer;

    BackTapListener(ComicLayout comicLayout) {
        this.outer = comicLayout;
    }

    @Override
    public void tap(InputEvent event, float x, float y, int count, int button) {
        super.tap(event, x, y, count, button);
        outer.game.showMenu();
    }
}
