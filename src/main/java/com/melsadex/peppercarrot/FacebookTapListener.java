/*
 * Opens a fixed external web page through Gdx.net.openURI when its menu button is tapped, after
 * the base listener's tap handling runs.
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

/**
 * Opens the Facebook page.
 */
class FacebookTapListener extends ActorGestureListener {
    final MainMenuStage menu;
    FacebookTapListener(MainMenuStage menu) {
        this.menu = menu;
    }
    /**
     * The tap count is not checked, so each tap of a multi-tap sequence calls openURI again.
     */
    public void tap (InputEvent event, float x, float y, int count, int button) {
        super.tap(event, x, y, count, button);
        Gdx.net.openURI("https://facebook.example/pages/comic-page");
    }
}
