/*
 * Checks the intro screen before any download, so it builds its own AppDriver without the fixture.
 * With episode.server pointed at a local address where no EpisodeServer is started, the app stays
 * on LocaleDownloadStage. That stage counts two chapters still to fetch, and pausing clears the
 * input processor while resuming hands the same stage back.
 */
package com.melsadex.peppercarrot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.melsadex.peppercarrot.host.AppDriver;
import com.melsadex.peppercarrot.host.ShadowAndroidGraphics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android",
        qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartTest {
    @Test
    public void startShowsTheIntroWithTheChapterList() throws Exception {
        System.setProperty("episode.server", "http://127.0.0.1:9");
        AppDriver app = new AppDriver();
        // A one-second wait is enough because the intro appears before any network reply is
        // needed.
        LocaleDownloadStage intro = app.waitFor(LocaleDownloadStage.class, 1);
        assertNotNull(intro);
        // bd/7popotte.chacha names two chapters, and a new install has neither.
        assertEquals(2, intro.totalCount);
    }

    @Test
    public void pauseAndResumeGiveTheScreenBackItsInput() throws Exception {
        System.setProperty("episode.server", "http://127.0.0.1:9");
        AppDriver app = new AppDriver();
        InputProcessor intro = app.waitFor(LocaleDownloadStage.class, 1);
        Gdx.app.getApplicationListener().pause();
        // Pausing leaves no input processor, so no stage takes input while the app is paused.
        assertNull(Gdx.input.getInputProcessor());
        Gdx.app.getApplicationListener().resume();
        assertSame(intro, Gdx.input.getInputProcessor());
    }
}
