/*
 * Marks the slider as dragging between touchDown and touchUp, and fires a ChangeEvent on
 * touchDown, so the first touch moves to the book under the slider even if the value did not
 * change.
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.utils.Pools;

class SliderGestureListener extends ActorGestureListener {
    final PageSlider slider;

    SliderGestureListener(PageSlider pageSlider) {
        this.slider = pageSlider;
    }

    @Override
    public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Set before the event is fired, so SliderChangeListener acts on this event.
        slider.dragging = true;
        super.touchDown(event, x, y, pointer, button);
        // A pooled event, returned to the pool right after firing.
        ChangeEvent changeEvent = Pools.obtain(ChangeEvent.class);
        slider.fire(changeEvent);
        Pools.free(changeEvent);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);
        // Cleared after super.touchUp.
        slider.dragging = false;
    }
}
