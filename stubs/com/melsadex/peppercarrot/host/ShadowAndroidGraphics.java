/*
 * GPU stand-in: a Robolectric shadow of libGDX's AndroidGraphics. checkGL20() asks EGL whether
 * OpenGL ES 2.0 exists, and EGL is a native device these machines lack; here it answers yes, and
 * GlStandIn takes the GL calls.
 */
package com.melsadex.peppercarrot.host;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        // Always true here, whereas libGDX asks EGL for an OpenGL ES 2.0 configuration.
        return true;
    }
}
