package velnerel.game.Taxi;

import velnerel.lib.G;
import velnerel.lib.MainViewT;

/** The maker's logo: the name fades in over a purple disc during the first second. */
public class IntroVelnerel
{
	int frame;

	public void reset()
	{
		frame = 0;
	}

	public void paint(G g)
	{
		int alpha = Math.min(255, frame++ * 8);
		g.setColor((alpha << 24) | 0x846ee4);
		g.drawCircle(MainViewT.hw, MainViewT.hh - 40, 90, g.drawPaint);
		g.setFontSize(40);
		g.setFontColor((alpha << 24) | 0x303030);
		g.drawString("VELNEREL", MainViewT.hw, MainViewT.hh + 70, 1);
	}
}
