/*
 * Input detector for the comic view. It handles the back key and pans the camera with a single
 * finger in page mode, and passes other touches through GestureDetector to the PageGestureHandler.
 * touchDown counts pointers and records the starting x; touchDragged moves the camera by the
 * change in x and syncs the layout's current book; touchUp clears the edge and ignore flags.
 * Touches that start near a screen edge are not forwarded.
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.input.GestureDetector;

public class GestureController extends GestureDetector {
    PageGestureHandler handler;
    private float lastX;

    private ComicLayout comicLayout;
    private ComicCamera comicCamera;
    private GameScreen gameScreen;
    private int touchCount;
    private boolean wasCancelled = false;
    /**
     * Five percent of the screen width, used as the margin on all four sides, the vertical ones
     * included.
     */
    private float edgeMargin = PepperCarrotGame.screenWidth * 0.05f;
    private boolean edgeHit = false;
    private boolean ignoreInput = false;

    public GestureController(PageGestureHandler gestureHandler, ComicLayout comicLayout, GameScreen screen, ComicCamera comicCamera) {
        super(gestureHandler);
        handler = gestureHandler;
        this.comicLayout = comicLayout;
        this.comicCamera = comicCamera;
        this.gameScreen = screen;
        touchCount = 0;
    }

    @Override
    public boolean keyDown(int keycode) {
        boolean result = false;
        // Handles only the back key, which opens the menu; every other key returns false.
        if (keycode == Input.Keys.BACK) {
            gameScreen.showMenu();
            result = true;
        }
        return result;
    }

    /**
     * Pans the camera in page mode while a single finger drags.
     * Drags starting near the left and right borders or reaching the screen edges are ignored.
     */
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        boolean result = true;
        // A drag within 80 design-scaled pixels of the left or right side sets ignoreInput, which
        // then discards the rest of the gesture, even away from the side, until touchUp.
        if (ignoreInput || (screenX > (PepperCarrotGame.screenWidth - (PepperCarrotGame.designScale * 80f)))
                || (screenX < PepperCarrotGame.designScale * 80f)) {
            ignoreInput = true;
        } else {
            // Pans only when exactly one finger is down, the handler has not locked panning, and
            // page mode is active.
            if (touchCount == 1 && !handler.panLocked && comicLayout.getDisplayMode() == DisplayMode.PAGE) {
                if (edgeHit) {
                    return true;
                }
                // this part of the code avoids gesturing when touching or starting from edges.
                if (screenX < edgeMargin
                        || screenX > PepperCarrotGame.screenWidth - edgeMargin
                        || screenY < edgeMargin
                        || screenY > PepperCarrotGame.screenHeight - edgeMargin) {
                    edgeHit = true;
                    return true;
                } else {
                    // The camera moves opposite the finger: going from lastX 500 to 520 gives a
                    // distance of -20, so the camera x drops by 20 before it is clamped to the
                    // static limits.
                    float distance = lastX - screenX;
                    lastX = screenX;
                    float finalX = Math.min(ComicLayout.rightLimit, Math.max(ComicLayout.leftLimit, distance + comicCamera.position.x));
                    comicCamera.jumpTo(finalX, comicCamera.position.y, comicCamera.zoom);
                    comicLayout.syncWithScroll(finalX);
                }
            }
            // Reached by every drag outside the side bands, whether or not it panned; drags in the
            // edge margin returned earlier.
            result = super.touchDragged(screenX, screenY, pointer);
        }
        return result;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        boolean result = true;
        // Counted for every pointer, edge touches included, so the decrement in touchUp stays
        // balanced.
        touchCount++;
        if (screenX < edgeMargin
                || screenX > PepperCarrotGame.screenWidth - edgeMargin
                || screenY < edgeMargin
                || screenY > PepperCarrotGame.screenHeight - edgeMargin) {
            // An edge touch is not passed to the detector and blocks panning until touchUp.
            edgeHit = true;
        } else {
            // store original X point
            if (touchCount == 1) {
                lastX = screenX;
            }
            result = super.touchDown(screenX, screenY, pointer, button);
        }
        return result;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // Lifting any finger clears all the flags, even while other fingers stay down.
        touchCount--;
        edgeHit = false;
        wasCancelled = false;
        ignoreInput = false;
        return super.touchUp(screenX, screenY, pointer, button);
    }

}
