package com.melsadex.peppercarrot;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

/**
 * Returns to the menu when tapped.
 */
class BackTapListener extends ActorGestureListener {
    final InfoStage stage;
    BackTapListener(InfoStage stage) {
        this.stage = stage;
    }
    public void tap (InputEvent event, float x, float y, int count, int button) {
        super.tap(event, x, y, count, button);
        // Returns straight to the menu through game.showMenu(), with no flip animation.
        stage.game.showMenu();
    }
}
