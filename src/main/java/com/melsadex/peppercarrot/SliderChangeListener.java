/*
 * Responds to slider changes only while the slider is being touched, so values set from code with
 * no touch active are ignored. For a touch-driven change, it pans the camera to the chosen book's
 * clamped centre, makes that book current, loads it, unloads distant books and restarts
 * prefetching.
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

class SliderChangeListener extends ChangeListener {
    final ComicLayout outer;
    /**
     * Starts at -1 so the first drag always acts; repeated events for the same index are skipped
     * while the layout is still on it.
     */
    private int lastIndex = -1;

    SliderChangeListener(ComicLayout comicLayout) {
        this.outer = comicLayout;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        if (outer.pageSlider.dragging) {
            // The cast truncates, so a value of 3.7 selects book 3.
            int newIndex = (int) outer.pageSlider.getValue();
            if (newIndex != lastIndex || newIndex != outer.currentIndex) {
                lastIndex = newIndex;
                // Clamps the centre into the limits: with a left limit of 400, a book centred at 0
                // pans the camera to 400.
                float centerX = Math.min(
                        Math.max(
                                outer.pageBooks[newIndex].getCenterX(),
                                outer.pageBooks[0]
                                        .getLeftLimit()
                        ),
                        outer.pageBooks[outer.pageBooks.length - 1]
                                .getRightLimit()
                );
                outer.camera.panTo(centerX);
                outer.currentIndex = newIndex;
                outer.pageBooks[outer.currentIndex].loadIfIdle(outer.game);
                outer.prefetcher.unloadDistant();
                outer.prefetcher.startPrefetch();
            }
        }
    }
}
