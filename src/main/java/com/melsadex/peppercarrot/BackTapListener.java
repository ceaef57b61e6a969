package com.melsadex.peppercarrot;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

/**
 * A tap on the record panel's back button returns to the puzzle's picture choice.
 * A tap on the about screen's or the comic layout's back button returns to the menu.
 */
class BackTapListener extends ActorGestureListener
{
    final RecordPanel panel;
    final AboutStage stage;
    final ComicLayout outer;

    BackTapListener(RecordPanel panel)
    {
        this.panel = panel;
        this.stage = null;
        this.outer = null;
    }

    BackTapListener(AboutStage stage) {
        this.stage = stage;
        this.panel = null;
        this.outer = null;
    }

    BackTapListener(ComicLayout comicLayout) {
        this.outer = comicLayout;
        this.panel = null;
        this.stage = null;
    }

    @Override
    public void tap(InputEvent event, float x, float y, int count, int button)
    {
        super.tap(event, x, y, count, button);

        if (panel != null) {
            panel.game.showPuzzleChoice();
        } else if (stage != null) {
            // Returns straight to the menu through game.showMenu(), with no flip animation.
            stage.game.showMenu();
        } else {
            outer.game.showMenu();
        }
    }
}
