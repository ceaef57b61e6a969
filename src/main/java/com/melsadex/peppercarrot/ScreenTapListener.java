package com.melsadex.peppercarrot;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

/**
 * Any tap on the attached actor opens the puzzle. Tap count and button are ignored.
 */
class ScreenTapListener extends ActorGestureListener
{
    final LevelSelectPanel screen;

    ScreenTapListener(LevelSelectPanel screen)
    {
        this.screen = screen;
    }

    @Override
    public void tap(InputEvent event, float x, float y, int count, int button)
    {
        super.tap(event, x, y, count, button);

        screen.context.showPuzzle();
    }
}
