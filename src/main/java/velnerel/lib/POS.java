/*
 * A pair of public integer coordinates.
 */
package velnerel.lib;

public class POS
{
	public int x, y;
}
