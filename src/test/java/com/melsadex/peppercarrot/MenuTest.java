/*
 * Checks that each main menu button opens its screen within two seconds, that an icon with a
 * TwitterTapListener as its second listener starts a view intent on the first tap, and that the
 * first button reads Resume reading once a page index is saved.
 */
package com.melsadex.peppercarrot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.melsadex.peppercarrot.host.AppDriver;

import org.junit.Test;

public class MenuTest extends AppFixture {
    @Test
    public void startReadingOpensTheReader() throws Exception {
        open("Start reading", ReaderStage.class);
    }

    @Test
    public void chaptersOpensTheChapterView() throws Exception {
        open("Chapters", PageStage.class);
    }

    @Test
    public void aboutOpensTheCredits() throws Exception {
        open("About", AboutStage.class);
    }

    @Test
    public void fifteenPuzzleOpensThePictureChoice() throws Exception {
        open("Fifteen puzzle", GameStage.class);
    }

    @Test
    public void anIconOpensItsPageInTheBrowserAtOnce() {
        // The icon is found by its second listener's type, because it has no button text to search
        // for.
        Actor icon = find(app.stage().getRoot(), a -> a.getListeners().size > 1 && a.getListeners().get(1) instanceof TwitterTapListener);
        tap(icon);
        Intent intent = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://twitter.example/comic-artist", intent.getDataString());
    }

    @Test
    public void theFirstButtonFollowsTheSavedPage() throws Exception {
        assertNotNull(button(app.stage(), "Start reading"));
        prefs.putInteger("pageIndex", 1).flush();
        // A new AppDriver is needed because the label is picked when the menu is built, not when
        // preferences change.
        app = new AppDriver();
        assertNotNull(app.waitFor(MainMenuStage.class, 5));
        app.run(0.1f);
        assertNotNull(button(app.stage(), "Resume reading"));
    }
}
