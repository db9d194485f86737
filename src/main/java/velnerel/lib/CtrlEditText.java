/*
 * Lets the player type into a drawn field through a real Android text box. Releasing a tap inside
 * the field builds one EditText, shows it through the main view and focuses it, and a watcher
 * copies every change into str. Any editor action closes the box, and while the box is up, et is
 * non-null and the field is tinted.
 */
package velnerel.lib;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * A text field. A tap shows the phone's text box (an EditText handed to MainViewT.showView); the
 * "done" key hides it again. The text is drawn in the field, as dots when it is a password.
 */
public class CtrlEditText extends Ctrl
{
	String str = "";
	boolean bPassword = false;
	EditText et;

	public CtrlEditText(int x, int y, int w, int h)
	{
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	public void setString(String s)
	{
		str = s;
	}

	public String getString()
	{
		return str;
	}

	public void setPassword(boolean b)
	{
		bPassword = b;
	}

	public void draw(G g)
	{
		g.setColor(et != null ? 0xffffffc0 : 0xffffffff);
		g.fillRect(x, y + 8, w, h - 16);
		g.setFontColor(0xff000000);
		g.setFontSize(20);
		// One star is drawn per character, so "abc" shows as "***".
		String s = bPassword ? str.replaceAll(".", "*") : str;
		g.drawString(s, x + 6, y + h / 2, 2);
	}

	public boolean point(int type, int px, int py)
	{
		if (!isBound(px, py))
			return false;
		// Only a release with no box already up opens one, so repeated taps never stack boxes.
		if (type == 1 && et == null)
		{
			et = new EditText(Gcanvas.mC);
			et.setSingleLine(true);
			et.setText(str);
			et.setImeOptions(EditorInfo.IME_ACTION_DONE);
			et.addTextChangedListener(new TextWatcher()
			{
				public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
				public void onTextChanged(CharSequence s, int a, int b, int c) {}
				public void afterTextChanged(Editable e)
				{
					str = e.toString();
				}
			});
			et.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{
				public boolean onEditorAction(TextView v, int action, android.view.KeyEvent e)
				{
					// Every editor action closes the box, not only DONE.
					close();
					return true;
				}
			});
			Scene.m.showView(et);
			et.requestFocus();
		}
		return true;
	}

	public void ctrlEvent(int event, int value) {}

	public void close()
	{
		if (et != null)
			Scene.m.hideView(et);
		// Clearing et lets the next tap open a fresh box and turns the field white again.
		et = null;
	}
}
