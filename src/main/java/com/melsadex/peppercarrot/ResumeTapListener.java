/*
 * Turns a tap on the menu's resume button into a page flip of the overlay shared by the menu
 * buttons, giving it a ResumeCallback whose onFinished opens the reader through showReader(false).
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

    /**
     * Starts the page flip of the menu and then opens the reader.
     */
    class ResumeTapListener extends ActorGestureListener {
        final MainMenuStage menu;
        final PageFlipGroup overlay;
        ResumeTapListener(MainMenuStage menu, PageFlipGroup overlay) {
            this.menu = menu;
            this.overlay = overlay;
        }
        public void tap (InputEvent event, float x, float y, int count, int button) {
            super.tap(event, x, y, count, button);
            // The flag and the listener are written on that shared overlay, so a later tap on the
            // chapters, about or puzzle button overwrites this callback.
            overlay.flipping = true;
            overlay.listener = new ResumeCallback(this);
        }
    }
