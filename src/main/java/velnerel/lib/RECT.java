/*
 * A rectangle: public position x, y and size w, h.
 */
package velnerel.lib;

public class RECT
{
	public int x, y, w, h;
}
