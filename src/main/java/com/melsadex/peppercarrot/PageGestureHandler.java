/*
 * Receives GestureDetector callbacks for the comic reader. fling turns a mostly horizontal fling,
 * rescaled from screen to world units, into reader.snapToNearest once it passes flingThreshold.
 * tap hands an unprojected point to reader.handleTap in PAGE mode and otherwise asks for the
 * previous or next item by screen side. zoom picks the reader's requested display mode from the
 * pinch direction and sets panLocked, which the next fling clears while reporting the gesture
 * handled instead of snapping. The other callbacks do nothing and return false.
 */
package com.melsadex.peppercarrot;

import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Gesture listener for the comic reader: flings scroll the pages and pinches
 * switch between page and box display.
 */
public class PageGestureHandler implements GestureDetector.GestureListener {

    protected boolean panLocked;

    /**
     * Multiplying by zero makes this 0 on every screen size.
     */
    private final float swipeThreshold = 0f*(PepperCarrotGame.screenWidth/GameScreen.worldWidth);
    /**
     * 205 scaled by screen over world width; for example, a screenWidth of 1080 and a worldWidth
     * of 540 give 410.
     */
    private final float flingThreshold = 205f*(PepperCarrotGame.screenWidth/GameScreen.worldWidth);
    private final long tapDelay = (long) (600f * PepperCarrotGame.uiScale);
    private final long doubleTapDelay = (long) (200f * PepperCarrotGame.uiScale);
    private final long longPressDelay = (long) (280f);

    private final ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
    protected ComicLayout reader;
    protected ComicCamera camera;
    protected GameScreen game;
    Vector3 touchPoint = new Vector3();
    /**
     * Only cancelled and cleared in this class; cancel(false) lets a task that has already started
     * run to its end.
     */
    private ScheduledFuture pendingAnimation = null;
    private ScheduledFuture pendingTimer = null;
    private long delay = tapDelay;
    private boolean flagged = false;
    private int pageCounter = 0;

    public PageGestureHandler (ComicLayout reader, GameScreen game, ComicCamera camera) {
        this.panLocked = false;
        this.reader = reader;
        this.camera = camera;
        this.game = game;
    }

    @Override
    public boolean touchDown (float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean panStop (float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean longPress (float x, float y) {
        return false;
    }

    @Override
    public boolean fling (float velocityX, float velocityY, int button) {
        boolean flung = false;
        // A fling that is more vertical than horizontal, or the first fling after a zoom, only
        // clears panLocked and is reported handled.
        if (panLocked || Math.abs(velocityY) > Math.abs(velocityX)) {
            panLocked = false;
            flung = true;
        } else {
            // Rescales to world units; with the sizes above, a velocityX of 900 becomes 450, which
            // passes the threshold of 410.
            velocityX *= (GameScreen.worldWidth / PepperCarrotGame.screenWidth);
            if (Math.abs(velocityX) > flingThreshold) {
                if (pendingAnimation != null) { // Singularity, only one task at a time.
                    pendingAnimation.cancel(false);
                    pendingAnimation = null;
                }
                if (pendingTimer != null) {
                    pendingTimer.cancel(false);
                    pendingTimer = null;
                    // pageCounter is reset only when a timer was pending.
                    pageCounter = 0;
                }
                // The sign of velocityX is passed through unchanged, so snapToNearest receives the
                // fling direction.
                reader.snapToNearest((velocityX));
            }
        }
        // Horizontal flings return false even when they caused a snap.
        return flung;
    }

    @Override
    public boolean pan (float x, float y, float deltaX, float deltaY) {
        return false;
    }

    @Override
    public boolean tap (float x, float y, int pointer, int button) {

        // In page mode the touch is unprojected through the camera, and the reader is dragged
        // to that point. Otherwise x is multiplied by designWidth and compared with
        // halfWorldWidth; equality snaps right. Returns false either way.
        if (this.reader.getDisplayMode() == DisplayMode.PAGE) {touchPoint.set(x, y, 0f); touchPoint = camera.unproject(touchPoint); reader.handleTap(touchPoint.x, touchPoint.y, game);}
        else {x = x*GameScreen.designWidth; y = y*GameScreen.designHeight; flagged = true; if (x < GameScreen.halfWorldWidth) reader.requestPrevious(); else reader.requestNext();}
        return false;
    }

    @Override
    public boolean zoom (float initialDistance, float distance) {
        boolean zoom = false ;
        panLocked = true; // Will be disabled by fling().
        // Positive when the fingers move together: an initial distance of 300, a current one of
        // 200 and an aspectRatio of 1.5 give a deltaX of about 66.7, which requests PAGE.
        float deltaX = (initialDistance - distance)/PepperCarrotGame.aspectRatio;
        if (pendingAnimation != null) { // Singularity, only one task at a time.
            pendingAnimation.cancel(false);
            pendingAnimation = null;
        }

        // With swipeThreshold at 0, any deltaX of 0 or more requests PAGE and every negative one
        // passes the abs test and requests BOX, so zoom returns true on every call.
        if (deltaX >= swipeThreshold) {
            reader.setRequestedMode(DisplayMode.PAGE);
            zoom = true;
        }
        else if (Math.abs(deltaX) >= swipeThreshold) {
            reader.setRequestedMode(DisplayMode.BOX);
            zoom = true;
        }
        return zoom;
    }

    @Override
    public boolean pinch (Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public void pinchStop () {

    }
}
