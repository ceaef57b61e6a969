/*
 * Carries the menu stage with the game, viewport and camera it was created with, so the stage
 * constructor can post it through Gdx.app.postRunnable and buildScreen runs later on the render
 * thread.
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Runs the deferred build of the main menu stage.
 */
class MainMenuRunnable implements Runnable {

    final MainMenuStage menu;
    final GameScreen game;
    final Viewport viewport;
    final Camera camera;

    MainMenuRunnable(MainMenuStage menu, GameScreen game, Viewport viewport, Camera camera) {
        this.menu = menu;
        this.game = game;
        this.viewport = viewport;
        this.camera = camera;
    }

    @Override
    public void run() {
        // Runs buildScreen once per run; posting this a second time would add a second overlay to
        // the same stage.
        menu.buildScreen(game, viewport, camera);
    }
}
