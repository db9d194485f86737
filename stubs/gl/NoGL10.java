package gl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's OpenGL ES 1.0: a GL10 whose every call does nothing, handed to the
 * renderer where no GPU is (the start runner and the tests). Numbers come back as 0.
 */
public class NoGL10
{
	public static GL10 create()
	{
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
				(proxy, method, args) ->
				{
					Class<?> r = method.getReturnType();
					if (r == int.class)
						return 0;
					if (r == boolean.class)
						return false;
					return null;
				});
	}
}
