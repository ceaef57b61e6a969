package com.melsadex.peppercarrot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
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
public class MenuTest {
    private EpisodeServer server;
    AppDriver app;

    @Before
    public void startOnTheMenu() throws Exception {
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

    /** The first actor under root, in drawing order, that passes the check. */
    static Actor find(Group root, java.util.function.Predicate<Actor> check) {
        for (Actor child : root.getChildren()) {
            if (check.test(child)) {
                return child;
            }
            Actor found = child instanceof Group ? find((Group) child, check) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static TextButton button(Stage stage, String text) {
        return (TextButton) find(stage.getRoot(), a -> a instanceof TextButton && ((TextButton) a).getText().toString().equals(text));
    }

    /** Taps the middle of an actor where it is on the screen. */
    static void tap(AppDriver app, Actor actor) {
        Vector2 point = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(
                new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        app.tap(point.x, point.y);
    }

    private void opens(String text, Class<? extends Stage> screen) throws Exception {
        tap(app, button(app.stage(), text));
        assertNotNull(text, app.waitFor(screen, 2));
    }

    @Test
    public void startReadingOpensTheReader() throws Exception {
        opens("Start reading", ReaderStage.class);
    }

    @Test
    public void chaptersOpensTheChapterView() throws Exception {
        opens("Chapters", PageStage.class);
    }

    @Test
    public void aboutOpensTheCredits() throws Exception {
        opens("About", AboutStage.class);
    }

    @Test
    public void fifteenPuzzleOpensThePictureChoice() throws Exception {
        opens("Fifteen puzzle", GameStage.class);
    }

    @Test
    public void anIconOpensItsPageInTheBrowserAtOnce() {
        Actor icon = find(app.stage().getRoot(), a -> a.getListeners().size > 1 && a.getListeners().get(1) instanceof TwitterTapListener);
        tap(app, icon);
        Intent intent = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://twitter.example/comic-artist", intent.getDataString());
    }

    @Test
    public void theFirstButtonFollowsTheSavedPage() throws Exception {
        assertNotNull(button(app.stage(), "Start reading"));
        Gdx.app.getPreferences("prefpandc").putInteger("pageIndex", 1).flush();
        app = new AppDriver();
        assertNotNull(app.waitFor(MainMenuStage.class, 5));
        app.run(0.1f);
        assertNotNull(button(app.stage(), "Resume reading"));
    }
}
