/*
 * GPU stand-in. These machines have no OpenGL ES device, so the renderer is replaced by a proxy of
 * libGDX's GL20 (and of Android's GL10 for the renderer callbacks) that draws nothing: it returns
 * 0, false, an empty string (no extensions) or null, hands out fresh ids from glCreate* and glGen*, and reports every shader as
 * compiled and every program as linked.
 */
package com.melsadex.peppercarrot.host;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class GlStandIn implements InvocationHandler {
    private int nextId = 1;

    public static GL20 gl20() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, new GlStandIn());
    }

    public static GL10 gl10() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, new GlStandIn());
    }

    @Override
    public synchronized Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        Class<?> type = method.getReturnType();
        if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
            int query = (Integer) args[1];
            IntBuffer result = (IntBuffer) args[2];
            // A real GL driver reports GL_COMPILE_STATUS and GL_LINK_STATUS from the actual
            // compile or link. This always answers 1 for those, and 0 for any other query,
            // including the info log length.
            result.put(result.position(), query == GL20.GL_COMPILE_STATUS || query == GL20.GL_LINK_STATUS ? 1 : 0);
            return null;
        }
        if (name.startsWith("glGen") || name.startsWith("glCreate")) {
            if (type == int.class) {
                return nextId++;
            }
            if (args.length == 2 && args[1] instanceof IntBuffer) {
                IntBuffer ids = (IntBuffer) args[1];
                for (int i = 0; i < (Integer) args[0]; i++) {
                    ids.put(ids.position() + i, nextId++);
                }
            }
            return null;
        }
        if (name.equals("hashCode")) {
            return System.identityHashCode(proxy);
        }
        if (name.equals("equals")) {
            return proxy == args[0];
        }
        if (name.equals("toString")) {
            return "GL stand-in";
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == String.class) {
            // A real glGetString returns the driver's version, renderer or extension text; here it
            // is always empty.
            return "";
        }
        return null;
    }
}
