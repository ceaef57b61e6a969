package com.melsadex.peppercarrot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;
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

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android",
        qualifiers = "w1280dp-h800dp-land-mdpi")
public class ChaptersTest {
    private EpisodeServer server;
    private AppDriver app;
    private PageStage chapters;
    private ComicLayout layout;

    @Before
    public void openTheChapterView() throws Exception {
        server = new EpisodeServer(0, new File("stubs/episodes")).start();
        System.setProperty("episode.server", server.address());
        app = new AppDriver();
        assertNotNull(app.waitFor(MainMenuStage.class, 20));
        app.run(0.1f);
        MenuTest.tap(app, MenuTest.button(app.stage(), "Chapters"));
        chapters = app.waitFor(PageStage.class, 2);
        layout = (ComicLayout) MenuTest.find(chapters.getRoot(), a -> a instanceof ComicLayout);
        app.run(3);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Taps a point of the chapter view's world, y = 0 being the middle of the chapters. */
    private void tapAt(float x) {
        Vector3 point = chapters.getCamera().project(new Vector3(x, 0, 0));
        app.tap(point.x, Gdx.graphics.getHeight() - point.y);
    }

    @Test
    public void aTapOnAChapterOpensTheReaderOnItsFirstPage() throws Exception {
        tapAt(layout.pageBooks[1].getCenterX());
        ReaderStage reader = app.waitFor(ReaderStage.class, 5);
        assertNotNull(reader);
        // the second chapter starts at the third page of bd/7popotte
        assertEquals(2, Gdx.app.getPreferences("prefpandc").getInteger("pageIndex", -1));
        ComicLayout comic = (ComicLayout) MenuTest.find(reader.getRoot(), a -> a instanceof ComicLayout);
        assertEquals(2, comic.currentIndex);
    }

    @Test
    public void aTapBetweenTheChaptersOpensNothing() {
        tapAt((layout.pageBooks[0].getGroupX() + layout.pageBooks[0].width + layout.pageBooks[1].getGroupX()) / 2);
        app.run(3);
        assertSame(chapters, app.stage());
    }

    @Test
    public void backAndTheBackKeyReturnToTheMenu() throws Exception {
        MenuTest.tap(app, layout.backButton);
        assertNotNull(app.waitFor(MainMenuStage.class, 2));
        app.run(0.1f);
        MenuTest.tap(app, MenuTest.button(app.stage(), "Chapters"));
        assertNotNull(app.waitFor(PageStage.class, 2));
        app.graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNotNull(app.waitFor(MainMenuStage.class, 2));
    }
}
