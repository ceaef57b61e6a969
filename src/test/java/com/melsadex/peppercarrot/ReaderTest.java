package com.melsadex.peppercarrot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.melsadex.peppercarrot.host.AppDriver;
import com.melsadex.peppercarrot.host.EpisodeServer;
import com.melsadex.peppercarrot.host.ShadowAndroidGraphics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android",
        qualifiers = "w1280dp-h800dp-land-mdpi")
public class ReaderTest {
    private EpisodeServer server;
    private AppDriver app;
    private ReaderStage reader;
    private ComicLayout layout;
    private Preferences prefs;

    @Before
    public void openTheReader() throws Exception {
        server = new EpisodeServer(0, new File("stubs/episodes")).start();
        System.setProperty("episode.server", server.address());
        app = new AppDriver();
        assertNotNull(app.waitFor(MainMenuStage.class, 20));
        app.run(0.1f);
        MenuTest.tap(app, MenuTest.button(app.stage(), "Start reading"));
        reader = app.waitFor(ReaderStage.class, 2);
        layout = (ComicLayout) MenuTest.find(reader.getRoot(), a -> a instanceof ComicLayout);
        prefs = Gdx.app.getPreferences("prefpandc");
        app.run(3);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    private void savedAt(int page, int box) {
        assertEquals(page, prefs.getInteger("pageIndex", -1));
        assertEquals(box, prefs.getInteger("boxIndex", -1));
    }

    @Test
    public void tapsOnTheRightAndLeftHalvesTurnPanelsAcrossPages() {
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
        touches(MotionEvent.ACTION_DOWN, 400, 880);
        touches(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400, 880);
        touches(MotionEvent.ACTION_MOVE, 500, 780);
        touches(MotionEvent.ACTION_MOVE, 600, 680);
        touches(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 600, 680);
        touches(MotionEvent.ACTION_UP, 600, 680);
    }

    private void touches(int action, float x0, float x1) {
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
        app.frame();
    }

    /** Where a point of the layout's world is on the screen, y growing downward. */
    private Vector2 onScreen(float x, float y) {
        Vector3 point = reader.getCamera().project(new Vector3(x, y, 0));
        return new Vector2(point.x, Gdx.graphics.getHeight() - point.y);
    }

    @Test
    public void aPinchShowsThePagesAndATapOnAPageReturnsToBoxModeThere() {
        pinch();
        app.run(3);
        assertEquals(DisplayMode.PAGE, layout.getDisplayMode());
        Vector2 second = onScreen(layout.pageBooks[1].getCenterX(), 0);
        app.tap(second.x, second.y);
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
        MenuTest.tap(app, layout.chaptersButton);
        assertNotNull(app.waitFor(PageStage.class, 2));
    }

    @Test
    public void backAndTheBackKeyReturnToTheMenu() throws Exception {
        pinch();
        app.run(3);
        MenuTest.tap(app, layout.backButton);
        assertNotNull(app.waitFor(MainMenuStage.class, 2));

        app.run(0.1f);
        MenuTest.tap(app, MenuTest.button(app.stage(), "Start reading"));
        assertNotNull(app.waitFor(ReaderStage.class, 2));
        app.graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNotNull(app.waitFor(MainMenuStage.class, 2));
    }

    @Test
    public void theHintShowsUntilAPositionIsSavedAndFadesAfterEightSeconds() throws Exception {
        Field shown = ReaderStage.class.getDeclaredField("hintShown");
        shown.setAccessible(true);
        app.run(4.5f);
        assertTrue(shown.getBoolean(reader));
        app.run(1.5f);
        assertFalse(shown.getBoolean(reader));

        app.tap(960, 400);
        app.graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNotNull(app.waitFor(MainMenuStage.class, 2));
        app.run(0.1f);
        MenuTest.tap(app, MenuTest.button(app.stage(), "Resume reading"));
        assertFalse(shown.getBoolean(app.waitFor(ReaderStage.class, 2)));
    }

    @Test
    public void anAnimatedBoxAdvancesItsFrames() throws Exception {
        ComicBox box = layout.pageBooks[0].sheets[0][0];
        Field frame = ComicBox.class.getDeclaredField("frameIndex");
        frame.setAccessible(true);
        int before = frame.getInt(box);
        app.run(0.5f);
        assertNotEquals(before, frame.getInt(box));
    }
}
