/*
 * Builds a scrolling text view, then fetches the notice on a worker thread so the network call
 * stays off the UI thread. The text is posted back through runOnUiThread.
 */
package velnerel.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

/** The notice page: the text the game's server gives at /notice, fetched in the background. */
public class WebDialog extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final TextView tv = new TextView(this);
		tv.setPadding(20, 20, 20, 20);
		ScrollView sv = new ScrollView(this);
		sv.addView(tv);
		setContentView(sv);
		new Thread(() -> {
			String s;
			try
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// Any non-200 reply or thrown error shows the same fallback message.
				s = Wipi_Ranking.reply(Wipi_Ranking.open("/notice"), out) == 200 ? out.toString("UTF-8") : "Network error.";
			}
			catch (Exception e)
			{
				s = "Network error.";
			}
			final String text = s;
			runOnUiThread(() -> tv.setText(text));
		}).start();
	}
}
