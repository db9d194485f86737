package velnerel.lib;

/** One line of a rank list: rank (0 = none), record (time in hundredths or score) and player name. */
public class _ranker
{
	public int nRank;
	public int nScore;
	public String strName = "";
}
