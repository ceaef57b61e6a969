/*
 * Host stand-in that starts the app: AndroidLauncher under Robolectric with the GPU stand-ins,
 * its downloads pointed at the episode server stand-in, and frames drawn for app.seconds seconds
 * (15 by default), as fast as a device would. It prints each screen that takes the input. See README.md for the command.
 */
package com.melsadex.peppercarrot.host;

import com.badlogic.gdx.scenes.scene2d.Stage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android",
        qualifiers = "w1280dp-h800dp-land-mdpi")
public class AppHost {
    @Test
    public void run() throws Exception {
        EpisodeServer server = new EpisodeServer(0, new File("stubs/episodes")).start();
        System.setProperty("episode.server", server.address());
        AppDriver app = new AppDriver();
        Stage shown = null;
        float seconds = Float.parseFloat(System.getProperty("app.seconds", "15"));
        for (int i = 0; i < seconds * 1000 / AppDriver.FRAME; i++) {
            app.frame();
            Thread.sleep(AppDriver.FRAME);
            if (app.stage() != shown) {
                shown = app.stage();
                System.out.println("screen: " + (shown == null ? "none" : shown.getClass().getSimpleName()));
            }
        }
        server.stop();
    }
}
