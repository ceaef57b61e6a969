package com.melsadex.peppercarrot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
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
public class AboutTest {
    private EpisodeServer server;
    private AppDriver app;

    @Before
    public void reachTheMenu() throws Exception {
        server = new EpisodeServer(0, new File("stubs/episodes")).start();
        System.setProperty("episode.server", server.address());
        app = new AppDriver();
        assertNotNull(app.waitFor(MainMenuStage.class, 20));
        app.run(0.1f);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    private AboutStage openAbout() throws Exception {
        MenuTest.tap(app, MenuTest.button(app.stage(), "About"));
        AboutStage about = app.waitFor(AboutStage.class, 2);
        assertNotNull(about);
        app.run(0.1f);
        return about;
    }

    private static Actor translator(AboutStage about) {
        return MenuTest.find(about.getRoot(), a -> a instanceof Label && ((Label) a).getText().toString().contains("French translation"));
    }

    @Test
    public void theTranslatorLineShowsForASavedLanguageThatHasOne() throws Exception {
        assertNull(translator(openAbout()));
        MenuTest.tap(app, MenuTest.button(app.stage(), "Back"));
        assertNotNull(app.waitFor(MainMenuStage.class, 2));
        app.run(0.1f);
        Gdx.app.getPreferences("prefpandc").putString("language", "fr").flush();
        assertNotNull(translator(openAbout()));
    }

    @Test
    public void theLinksOpenTheirPagesInTheBrowser() throws Exception {
        AboutStage about = openAbout();
        MenuTest.tap(app, MenuTest.button(about, "About the\nauthor"));
        assertEquals("http://www.webcomic.example/en/static7/author", shadowOf(app.activity).getNextStartedActivity().getDataString());
        MenuTest.tap(app, MenuTest.button(about, "About the project\nPepper & Carrot"));
        assertEquals("http://www.webcomic.example/en/static2/philosophy", shadowOf(app.activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backAndTheBackKeyReturnToTheMenu() throws Exception {
        MenuTest.tap(app, MenuTest.button(openAbout(), "Back"));
        assertNotNull(app.waitFor(MainMenuStage.class, 2));
        app.run(0.1f);
        openAbout();
        app.graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNotNull(app.waitFor(MainMenuStage.class, 2));
    }
}
