/*
 * Checks the first-run download without the shared fixture, because it must watch the app start
 * from nothing. A server on stubs/episodes should get one archive request per chapter in the
 * device language; the unpacked files and markers must end up under .peppercarrot/bd, the archive
 * must be removed, and the language must be saved. A second start should request nothing. A French
 * device should ask for the fr archives. The default locale is restored after each test because
 * the tests change it.
 */
package com.melsadex.peppercarrot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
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
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android",
        qualifiers = "w1280dp-h800dp-land-mdpi")
public class DownloadTest {
    private EpisodeServer server;
    /**
     * The locale is captured when the test object is built, before any test changes it.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void startServer() throws Exception {
        server = new EpisodeServer(0, new File("stubs/episodes")).start();
        System.setProperty("episode.server", server.address());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        Locale.setDefault(locale);
    }

    @Test
    public void firstRunDownloadsEveryChapterThenOpensTheMenu() throws Exception {
        Locale.setDefault(Locale.US);
        AppDriver app = new AppDriver();
        assertNotNull(app.waitFor(MainMenuStage.class, 20));
        // The list also fixes the order of the requests: chapter 1 comes before chapter 2.
        assertEquals(Arrays.asList("en/z1.zip", "en/z2.zip"), server.requests);
        // "1" and "2" are the per-chapter markers; the png names are the unpacked pages.
        for (String name : new String[] {"1", "2", "ep01_p1.png", "ep01_p2.png", "ep02_p1.png", "ep02_p2.png"}) {
            assertTrue(name, Gdx.files.local(".peppercarrot/bd/" + name).exists());
        }
        // the archives are removed once unpacked
        assertTrue(!Gdx.files.local(".peppercarrot/bd/z1.zip").exists());
        assertEquals("en", Gdx.app.getPreferences("prefpandc").getString("language"));

        // a later start finds the markers and downloads nothing
        app = new AppDriver();
        assertNotNull(app.waitFor(MainMenuStage.class, 5));
        // The count stays at the two requests of the first start, so the second AppDriver fetched
        // nothing.
        assertEquals(2, server.requests.size());
    }

    @Test
    public void aMappedDeviceLocaleAsksForItsLanguage() throws Exception {
        Locale.setDefault(Locale.FRANCE);
        AppDriver app = new AppDriver();
        assertNotNull(app.waitFor(MainMenuStage.class, 20));
        assertEquals(Arrays.asList("fr/z1.zip", "fr/z2.zip"), server.requests);
        assertEquals("fr", Gdx.app.getPreferences("prefpandc").getString("language"));
    }
}
