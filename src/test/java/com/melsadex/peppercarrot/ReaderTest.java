/*
 * Checks the reader opened by Start reading on a 1280 by 800 screen. Taps on the right and left
 * halves step through panels and across pages while saving pageIndex and boxIndex. A two-finger
 * pinch switches to the page view with its slider and buttons. Leaving the reader frees its
 * shaders, a saved position on a locked last panel still opens there, the hint shows and then
 * fades, and an animated box moves through its frames. Multi-touch is built from raw MotionEvents
 * sent through the Android view.
 */
package com.melsadex.peppercarrot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;

public class ReaderTest extends AppFixture {
    private ReaderStage reader;
    private ComicLayout layout;

    @Before
    public void openTheReader() throws Exception {
        reader = open("Start reading", ReaderStage.class);
        layout = layout(reader);
        app.run(3);
    }

    private void savedAt(int page, int box) {
        assertEquals(page, prefs.getInteger("pageIndex", -1));
        assertEquals(box, prefs.getInteger("boxIndex", -1));
    }

    @Test
    public void tapsOnTheRightAndLeftHalvesTurnPanelsAcrossPages() {
        // x 960 lies in the right half of the 1280-wide screen and x 320 in the left. The taps go
        // to panel 1 of page 0, then across to page 1, then back to the last panel of page 0.
        app.tap(960, 400);
        app.run(1);
        savedAt(0, 1);
        app.tap(960, 400);
        app.run(3);
        savedAt(1, 0);
        assertEquals(1, layout.currentIndex);
        app.tap(320, 400);
        app.run(3);
        savedAt(0, 1);
        assertEquals(0, layout.currentIndex);
    }

    /** Two fingers that move closer together. */
    private void pinch() {
        // Pointer 0 moves from x 400 to 600 while pointer 1 moves from 880 to 680, so the gap
        // between the fingers shrinks from 480 to 80.
        touches(MotionEvent.ACTION_DOWN, 400, 880);
        // The pointer index in the action's upper bits marks pointer 1 as the finger that goes
        // down.
        touches(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400, 880);
        touches(MotionEvent.ACTION_MOVE, 500, 780);
        touches(MotionEvent.ACTION_MOVE, 600, 680);
        touches(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 600, 680);
        touches(MotionEvent.ACTION_UP, 600, 680);
    }

    private void touches(int action, float x0, float x1) {
        // Plain DOWN and UP carry one pointer and every other action carries two; all pointers sit
        // at y 400.
        int count = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP ? 1 : 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = 400;
        }
        long now = android.os.SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        app.graphics.getView().dispatchTouchEvent(event);
        event.recycle();
        // A frame after each event lets libGDX process it before the next event arrives.
        app.frame();
    }

    @Test
    public void aPinchShowsThePagesAndATapOnAPageReturnsToBoxModeThere() {
        pinch();
        app.run(3);
        assertEquals(DisplayMode.PAGE, layout.getDisplayMode());
        tapWorld(reader, layout.pageBooks[1].getCenterX(), 0);
        app.run(2);
        assertEquals(DisplayMode.BOX, layout.getDisplayMode());
        assertEquals(1, layout.currentIndex);
        assertEquals(1, prefs.getInteger("pageIndex", -1));
    }

    @Test
    public void draggingTheSliderMovesToAPage() {
        pinch();
        app.run(3);
        Actor slider = layout.pageSlider;
        // 99% of the slider's width is its far end, which should select the last page.
        Vector2 end = slider.getStage().stageToScreenCoordinates(slider.localToStageCoordinates(
                new Vector2(slider.getWidth() * 0.99f, slider.getHeight() / 2)));
        app.touch(MotionEvent.ACTION_DOWN, end.x, end.y);
        app.touch(MotionEvent.ACTION_UP, end.x, end.y);
        app.run(2);
        assertEquals(layout.pageBooks.length - 1, layout.currentIndex);
    }

    @Test
    public void chaptersInThePageViewOpensTheChapterView() throws Exception {
        pinch();
        app.run(3);
        tap(layout.chaptersButton);
        assertNotNull(app.waitFor(PageStage.class, 2));
    }

    @Test
    public void backAndTheBackKeyReturnToTheMenu() throws Exception {
        pinch();
        app.run(3);
        tap(layout.backButton);
        assertNotNull(app.waitFor(MainMenuStage.class, 2));
        // The baseline is taken once the menu is back, so opening and leaving a second reader with
        // the back key must leave the count unchanged.
        int shaders = ShaderProgram.getNumManagedShaderPrograms();

        app.run(0.1f);
        open("Start reading", ReaderStage.class);
        backKey();
        assertNotNull(app.waitFor(MainMenuStage.class, 2));
        // the reader's batches are freed with it
        assertEquals(shaders, ShaderProgram.getNumManagedShaderPrograms());
    }

    @Test
    public void aSavedPositionOnALockedLastPanelOpensThere() throws Exception {
        // Locks page 0's second panel, then saves that panel as the position to resume from.
        layout.pageBooks[0].sheets[1][0].locked = true;
        prefs.putInteger("pageIndex", 0).putInteger("boxIndex", 1).flush();
        // A new reader must be built for the saved position to be read, so the test goes back to
        // the menu first.
        backKey();
        assertNotNull(app.waitFor(MainMenuStage.class, 2));
        app.run(0.1f);
        open("Resume reading", ReaderStage.class);
        app.run(1);
        assertEquals(1, layout.pageBooks[0].getCurrentIndex());
    }

    @Test
    public void theHintShowsUntilAPositionIsSavedAndFadesAfterEightSeconds() throws Exception {
        Field shown = ReaderStage.class.getDeclaredField("hintShown");
        shown.setAccessible(true);
        // Together with the 3 seconds from setup, the hint is still shown at about 7.5 s and gone
        // by about 9 s.
        app.run(4.5f);
        assertTrue(shown.getBoolean(reader));
        app.run(1.5f);
        assertFalse(shown.getBoolean(reader));

        // The tap saves a position, so a reader opened afterwards starts without the hint.
        app.tap(960, 400);
        backKey();
        assertNotNull(app.waitFor(MainMenuStage.class, 2));
        app.run(0.1f);
        assertFalse(shown.getBoolean(open("Resume reading", ReaderStage.class)));
    }

    @Test
    public void anAnimatedBoxAdvancesItsFrames() throws Exception {
        ComicBox box = layout.pageBooks[0].sheets[0][0];
        Field frame = ComicBox.class.getDeclaredField("frameIndex");
        frame.setAccessible(true);
        // 25 frames of 20 ms must be enough for the first box to change frames.
        int before = frame.getInt(box);
        app.run(0.5f);
        assertNotEquals(before, frame.getInt(box));
    }
}
