/*
 * Turns a tap on the menu's about button into a page flip of the overlay shared by the menu
 * buttons, giving it an AboutCallback whose onFinished calls the game's showAbout.
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

/**
 * Starts the page flip of the menu for the about button.
 */
class AboutTapListener extends ActorGestureListener {
    final MainMenuStage menu;
    final PageFlipGroup overlay;
    AboutTapListener(MainMenuStage menu, PageFlipGroup overlay) {
        this.menu = menu;
        this.overlay = overlay;
    }
    public void tap (InputEvent event, float x, float y, int count, int button) {
        super.tap(event, x, y, count, button);
        // The flag and the listener are written on that shared overlay, so a later tap on another
        // menu button overwrites this callback.
        overlay.flipping = true;
        overlay.listener = new AboutCallback(this);
    }
}
