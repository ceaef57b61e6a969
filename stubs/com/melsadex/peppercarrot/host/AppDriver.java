/*
 * Host stand-in: runs the app's GL thread part under Robolectric, where no surface ever comes.
 * It starts AndroidLauncher, gives its graphics the GL stand-in, sizes the surface (which creates
 * the game) and then draws frames, each after the clock has moved on, as the GL thread would.
 * Touches go through the real Android view and libGDX's AndroidInput.
 */
package com.melsadex.peppercarrot.host;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.melsadex.peppercarrot.AndroidLauncher;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

public final class AppDriver {
    public static final int WIDTH = 1280;
    public static final int HEIGHT = 800;
    /** Length of one frame in milliseconds. */
    public static final int FRAME = 20;

    public final AndroidLauncher activity;
    public final AndroidGraphics graphics;
    private final GL10 gl10 = GlStandIn.gl10();

    public AppDriver() {
        activity = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        graphics = (AndroidGraphics) activity.getGraphics();
        graphics.setGL20(GlStandIn.gl20());
        graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT);
    }

    public void frame() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(FRAME));
        graphics.onDrawFrame(gl10);
    }

    public void run(float seconds) {
        for (int i = 0; i < seconds * 1000 / FRAME; i++) {
            frame();
        }
    }

    /** The stage that takes the input now: the processor itself or the first of a multiplexer. */
    public Stage stage() {
        InputProcessor processor = Gdx.input.getInputProcessor();
        if (processor instanceof InputMultiplexer) {
            processor = ((InputMultiplexer) processor).getProcessors().first();
        }
        return processor instanceof Stage ? (Stage) processor : null;
    }

    /**
     * Draws frames until a stage of that class takes the input, for at most the given seconds, in
     * real time, so that the app's own threads (downloads, unpacking) can do their part.
     */
    public <T extends Stage> T waitFor(Class<T> type, float seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 1000 / FRAME && !type.isInstance(stage()); i++) {
            frame();
            Thread.sleep(FRAME);
        }
        return type.isInstance(stage()) ? type.cast(stage()) : null;
    }

    /** One finger's touch at a point of the screen, y growing downward, handled on the next frame. */
    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        graphics.getView().dispatchTouchEvent(event);
        event.recycle();
        frame();
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }
}
