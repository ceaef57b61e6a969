/*
 * A Slider whose dragging flag, set and cleared by SliderGestureListener, lets
 * SliderChangeListener tell touch-driven changes apart from others.
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;

public class PageSlider extends Slider {
    protected boolean dragging = false;

    public PageSlider(float min, float max, float stepSize, boolean vertical, Skin skin) {
        super(min, max, stepSize, vertical, skin);
        addDragListener();
    }

    private void addDragListener() {
        addListener(new SliderGestureListener(this));
    }

}
