// Stand-in for the device's OpenGL ES 1.0 context, for running without a GPU (Robolectric does not
// drive a GLSurfaceView): every GL10 call is accepted and draws nothing; glGenTextures hands out
// fresh names.
package com.obvora.stubs;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public final class NullGL {
	private NullGL() {
	}

	public static GL10 create() {
		int[] next = {1};
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
				(proxy, method, args) -> {
					if (method.getName().equals("glGenTextures")) {
						int[] names = (int[]) args[1];
						for (int i = 0; i < (int) args[0]; i++) names[(int) args[2] + i] = next[0]++;
					}
					Class<?> type = method.getReturnType();
					if (type == boolean.class) return false;
					if (type == int.class) return 0;
					if (type == void.class || !type.isPrimitive()) return null;
					return 0;
				});
	}
}
