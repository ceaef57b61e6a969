/*
 * Base of the app tests. Before each test it starts an EpisodeServer on stubs/episodes, points the
 * app at it through the episode.server property, builds an AppDriver, and waits up to 20 seconds
 * for the main menu, keeping the app's preferences for the test. The server is stopped afterwards.
 * The helpers find actors in the scene graph and turn actor or world positions into screen taps,
 * so the tests drive the app only through real input.
 */
package com.melsadex.peppercarrot;

import static org.junit.Assert.assertNotNull;

import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.melsadex.peppercarrot.host.AppDriver;
import com.melsadex.peppercarrot.host.EpisodeServer;
import com.melsadex.peppercarrot.host.ShadowAndroidGraphics;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.function.Predicate;

/** Starts the app against the episode server stand-in and waits for its main menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android",
        qualifiers = "w1280dp-h800dp-land-mdpi")
public abstract class AppFixture {
    EpisodeServer server;
    AppDriver app;
    Preferences prefs;

    @Before
    public void reachTheMenu() throws Exception {
        server = new EpisodeServer(0, new File("stubs/episodes")).start();
        System.setProperty("episode.server", server.address());
        app = new AppDriver();
        assertNotNull(app.waitFor(MainMenuStage.class, 20));
        app.run(0.1f);
        // These are the same preferences the app reads, so a test can seed values and check what
        // the app saved.
        prefs = Gdx.app.getPreferences("prefpandc");
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** The first actor under root, in drawing order, that passes the check. */
    static Actor find(Group root, Predicate<Actor> check) {
        // Depth-first: each child is tested before its own children, and null is returned when
        // nothing matches.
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
        // Text must match exactly, line breaks included, as in "About the\nauthor"; the cast holds
        // because the check already requires a TextButton.
        return (TextButton) find(stage.getRoot(), a -> a instanceof TextButton && ((TextButton) a).getText().toString().equals(text));
    }

    /** Taps the middle of an actor where it is on the screen. */
    void tap(Actor actor) {
        // The actor's centre in its own coordinates is mapped to the stage and then to screen
        // coordinates, which grow downward as app.tap expects.
        Vector2 point = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(
                new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        app.tap(point.x, point.y);
    }

    /** Taps a button of the screen that takes the input, and waits for the screen it opens. */
    <T extends Stage> T open(String text, Class<T> screen) throws Exception {
        // The button is looked up on the stage that currently takes input, and the wait lasts at
        // most 2 seconds.
        tap(button(app.stage(), text));
        T opened = app.waitFor(screen, 2);
        assertNotNull(text, opened);
        return opened;
    }

    /** The comic layout that a reader, chapter view or picture choice shows. */
    static ComicLayout layout(Stage stage) {
        return (ComicLayout) find(stage.getRoot(), a -> a instanceof ComicLayout);
    }

    /** Taps where a point of the stage's world is on the screen. */
    void tapWorld(Stage stage, float x, float y) {
        Vector3 point = stage.getCamera().project(new Vector3(x, y, 0));
        // project gives y measured from the bottom, so it is flipped against the screen height: on
        // an 800-high screen, a projected y of 100 becomes 700.
        app.tap(point.x, Gdx.graphics.getHeight() - point.y);
    }

    void backKey() {
        // Both the press and the release are sent, as a real key would send them; screens such as
        // PuzzleStage act only on release.
        app.graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
