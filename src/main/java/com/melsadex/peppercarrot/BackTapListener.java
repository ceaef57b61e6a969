package com.melsadex.peppercarrot;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

/**
 * A tap on the record panel's back button opens the credits through the panel's game.
 */
class BackTapListener extends ActorGestureListener
{
    final RecordPanel panel;

    BackTapListener(RecordPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void tap(InputEvent event, float x, float y, int count, int button)
    {
        super.tap(event, x, y, count, button);

        panel.game.showCredits();
    }
}
