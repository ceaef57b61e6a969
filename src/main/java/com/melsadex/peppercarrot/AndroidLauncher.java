/*
 * Android entry activity: on creation it builds a new game object and hands it to the libGDX
 * backend with immersive mode on, so the system bars stay hidden while it runs.
 */
package com.melsadex.peppercarrot;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

public class AndroidLauncher extends AndroidApplication
{
    private PepperCarrotGame game;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        AndroidApplicationConfiguration configuration = new AndroidApplicationConfiguration();
        configuration.useImmersiveMode = true;
        game = new PepperCarrotGame();
        initialize(game, configuration);
    }
}
