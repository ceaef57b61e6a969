/*
 * Checks the About screen. Its translator credit appears only when the saved language has one, its
 * two link buttons each start a browser activity with their page, and both the Back button and the
 * back key return to the main menu.
 */
package com.melsadex.peppercarrot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;


import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;


public class AboutTest extends AppFixture {

    private AboutStage openAbout() throws Exception {
        AboutStage about = open("About", AboutStage.class);
        // Five frames of 20 ms let the new screen lay out before tests search its actors.
        app.run(0.1f);
        return about;
    }

    private static Actor translator(AboutStage about) {
        return find(about.getRoot(), a -> a instanceof Label && ((Label) a).getText().toString().contains("French translation"));
    }

    @Test
    public void theTranslatorLineShowsForASavedLanguageThatHasOne() throws Exception {
        // With the language saved at start-up there is no translator line. After "fr" is saved and
        // flushed, a freshly opened About screen has one, so the line is chosen when the screen is
        // built.
        assertNull(translator(openAbout()));
        tap(button(app.stage(), "Back"));
        assertNotNull(app.waitFor(MainMenuStage.class, 2));
        app.run(0.1f);
        prefs.putString("language", "fr").flush();
        assertNotNull(translator(openAbout()));
    }

    @Test
    public void theLinksOpenTheirPagesInTheBrowser() throws Exception {
        AboutStage about = openAbout();
        tap(button(about, "About the\nauthor"));
        // getNextStartedActivity returns the intent the tap launched, in launch order.
        assertEquals("http://www.webcomic.example/en/static7/author", shadowOf(app.activity).getNextStartedActivity().getDataString());
        tap(button(about, "About the project\nPepper & Carrot"));
        assertEquals("http://www.webcomic.example/en/static2/philosophy", shadowOf(app.activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backAndTheBackKeyReturnToTheMenu() throws Exception {
        tap(button(openAbout(), "Back"));
        assertNotNull(app.waitFor(MainMenuStage.class, 2));
        app.run(0.1f);
        openAbout();
        backKey();
        assertNotNull(app.waitFor(MainMenuStage.class, 2));
    }
}
