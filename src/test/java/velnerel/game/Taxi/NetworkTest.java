/*
 * Runs the app's network features against a GameServer on a loopback port. Each test seeds the
 * server with plain HTTP calls through http, brings up the title behind the licence check with
 * title, then taps through Harness and checks GameData, the popup shown and the server's /admin
 * dump. up starts a new server before every test and down stops it; static game state is reset by
 * title and Harness.start rather than by down. Replies arrive over several frames, so every wait
 * is a Harness.until with a frame cap.
 */
package velnerel.game.Taxi;

import static org.junit.Assert.*;
import static velnerel.game.Taxi.Harness.popup;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import google.billing.util.IabHelper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.GameServer;
import velnerel.game.Taxi.Google.R;
import velnerel.lib.Ctrl;
import velnerel.lib.CtrlMenu;
import velnerel.lib.G;
import velnerel.lib.MS_RMS;
import velnerel.lib.Scene;
import velnerel.lib.WebDialog;
import velnerel.lib._ranker;

/** Register, log in, ranks, ghosts, rewards and notices against the server stand-in on a loopback port. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest
{
	/**
	 * Started with port 0; both the app's address and http are built from srv.port().
	 */
	GameServer srv;
	Harness h;

	@Before
	public void up() throws IOException
	{
		srv = GameServer.start(0, null);
	}

	@After
	public void down()
	{
		srv.stop();
		// bPaid is static and storePurchaseIsRegisteredWithTheServer sets it, so it is cleared
		// here to keep it out of later tests.
		IabHelper.bPaid = false;
	}

	/** The title behind the check, talking to the stand-in, with id stored as loaded ("" = none). */
	void title(String id)
	{
		// bReward is static and outlives earlier tests; clearing it lets this title ask for a
		// reward again.
		GameData.bReward = false;
		h = Harness.start().allow();
		// Set after start so the title reads the test's id rather than what launch left.
		GameData.id = id;
		velnerel.lib.def.GAMESERVER_IP = "127.0.0.1:" + srv.port();
		h.goTo(0);
		// The title is given up to 200 frames to reach nShot 1, the point the tests treat as the
		// title being ready.
		h.until(() -> h.view.scene.nShot == 1, 200);
	}

	/** A request to the stand-in as its README gives them; a body makes it a POST. */
	String http(String path, byte... post)
	{
		try
		{
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + srv.port() + path).openConnection();
			// Any body turns the request into a POST, because writing to the output stream after
			// setDoOutput sends one.
			if (post.length > 0)
			{
				c.setDoOutput(true);
				c.getOutputStream().write(post);
			}
			// ISO-8859-1 maps each byte to exactly one char, so binary ghost files compare byte
			// for byte with local.
			return new String(c.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
		}
		catch (IOException e)
		{
			// Unchecked, so the lambda passed to until in storePurchaseIsRegisteredWithTheServer
			// can call http.
			throw new UncheckedIOException(e);
		}
	}

	static String local(String name) throws IOException
	{
		// Same charset as http, so a stored file and the server's copy compare as equal strings.
		return new String(Files.readAllBytes(MS_RMS.getFile(name).toPath()), StandardCharsets.ISO_8859_1);
	}

	/** What the race leaves behind after a new record: the record file and bNewRecord. */
	static void race(String track, int type, int res)
	{
		// For example, race("ta1", 0, 3500) writes ta1_0_.gcd, which the time-attack test then
		// expects on the server as ta1/ta1_0_<id>.gcd.
		Harness.record(track + "_" + type, res);
		Map.trackName = track;
		Map.gameType = type;
		GameData.bNewRecord = true;
	}

	/** Waits for a popup showing string var<i>; answers its last line. */
	String seePopup(int i)
	{
		assertTrue("popup var" + i, h.until(() -> popup() != null, 400));
		String[] l = Harness.popupLines();
		// A popup splits its string over several lines, so only its first line is checked, as a
		// prefix of the full string.
		assertTrue(l[0], G.getString(2131099715 + i).startsWith(l[0]));
		// For reward popup 21 the last line is the amount, e.g. "100".
		return l[l.length - 1];
	}

	void ok()
	{
		h.ok();
	}

	void tap(Ctrl b)
	{
		h.tap(b.x + b.w / 2, b.y + b.h / 2);
	}

	/**
	 * Depth-first search for the first view of class c; null when there is none.
	 */
	static <T> T view(View v, Class<T> c)
	{
		if (c.isInstance(v))
			return c.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			{
				T t = view(((ViewGroup) v).getChildAt(i), c);
				if (t != null)
					return t;
			}
		return null;
	}

	static void ranks(_ranker[] r, String... nameScore)
	{
		// Row 0 holds the player's own entry, so the five table rows are 1 to 5, each compared as
		// "name score".
		for (int i = 1; i < 6; i++)
			assertEquals(nameScore[i - 1], r[i].strName + " " + r[i].nScore);
	}

	@Test
	public void registerFromTheTitleStoresTheNameAndLogsIn()
	{
		title("");
		// This spot on the title opens CtrlNetwork in LOGIN mode.
		h.tap(700, 140);
		CtrlNetwork n = StartTest.find(CtrlNetwork.class);
		assertEquals(CtrlNetwork.LOGIN, n.stat);
		// through the scene's dispatcher, as the view does, but where an error reaches the test
		Ctrl b = n.cb[1];
		Scene.ctrlTouch(1, b.x + b.w / 2, b.y + b.h / 2);
		assertEquals(CtrlNetwork.REG, n.stat);
		tap(n.cet[0]);
		EditText et = view(h.act.getWindow().getDecorView(), EditText.class);
		et.setText("kim");
		et.onEditorAction(EditorInfo.IME_ACTION_DONE);
		h.idle();
		// IME_ACTION_DONE must remove the EditText from the window, not just hand the text over.
		assertNull("done hides the text box", view(h.act.getWindow().getDecorView(), EditText.class));
		tap(n.cb[0]);
		// The control leaving Scene.ctrl is the sign that the request finished.
		assertTrue(h.until(() -> !Scene.ctrl.contains(n), 400));
		assertTrue(GameData.bLogin);
		assertEquals("kim", GameData.id);
		assertTrue(http("/admin").contains("user kim "));
	}

	@Test
	public void registerRefusesATakenNameAndBadNamesWithoutARequest() throws Exception
	{
		// Registers the name first, so the first of the four attempts meets a name that is already
		// taken.
		http("/idreg?id=kim&pass=");
		title("");
		h.tap(700, 140);
		CtrlNetwork n = StartTest.find(CtrlNetwork.class);
		tap(n.cb[1]);
		String[] name = {"kim", "a", "abcdefghijklmnopqrstuvwxyz", "k/m"};
		// Popup for each name in turn: taken 12, too short and too long both 16, slash 17.
		int[] var = {12, 16, 16, 17};
		for (int i = 0; i < 4; i++)
		{
			n.cet[0].setString(name[i]);
			tap(n.cb[0]);
			seePopup(var[i]);
			ok();
		}
		assertFalse(GameData.bLogin);
		// Version and notice lines are stripped from the dump; only the one user registered
		// beforehand may remain.
		assertEquals("user kim \n", http("/admin").replaceAll("(?m)^(version|notice).*\n", ""));
	}

	@Test
	public void loginModeLogsInWithTheRightPasswordOnly() throws Exception
	{
		http("/idreg?id=lee&pass=pw");
		title("");
		h.tap(700, 140);
		CtrlNetwork n = StartTest.find(CtrlNetwork.class);
		n.cet[0].setString("lee");
		n.cet[1].setString("px");
		tap(n.cb[0]);
		seePopup(11);
		ok();
		assertFalse(GameData.bLogin);
		n.cet[1].setString("pw");
		tap(n.cb[0]);
		assertTrue(h.until(() -> !Scene.ctrl.contains(n), 400));
		assertTrue(GameData.bLogin);
		// Clearing both fields and reloading shows that the login stored the name and password.
		GameData.id = GameData.pass = "";
		GameData.loadUserData();
		assertEquals("lee pw", GameData.id + " " + GameData.pass);
	}

	@Test
	public void serverDownGivesPopup15AndItsOkGoesBackToTheTitle() throws Exception
	{
		title("");
		// Stopped after the title has loaded, so only the register request fails.
		srv.stop();
		String ip = velnerel.lib.def.GAMESERVER_IP;
		h.tap(700, 140);
		CtrlNetwork n = StartTest.find(CtrlNetwork.class);
		n.cet[0].setString("kim");
		tap(n.cb[0]);
		seePopup(15);
		Scene old = h.view.scene;
		ok();
		h.waitScene(0);
		// A new title scene must be built, not the old one kept.
		assertNotSame(old, h.view.scene);
		assertFalse(GameData.bLogin);
		assertEquals("no fallback address", ip, velnerel.lib.def.GAMESERVER_IP);
	}

	@Test
	public void timeAttackRanksTimesLowestFirstPaysTheRankRewardOnceAndUploadsTheGhost() throws Exception
	{
		int[] t = {5000, 3000, 4000, 7000, 6000};
		for (int i = 0; i < 5; i++)
			http("/rank?track=ta10&type=0&id=p" + i + "&record=" + t[i]);
		title("kim");
		race("ta1", 0, 3500);
		h.goTo(1);
		SceneTIMEATTACK s = (SceneTIMEATTACK) h.view.scene;
		assertEquals("rank 2 pays 100", "100", seePopup(21));
		assertEquals(100, GameData.getVelnerel());
		_ranker[] r = s.rankNetwork.rank;
		assertEquals("2 3500 kim", r[0].nRank + " " + r[0].nScore + " " + r[0].strName);
		ranks(r, "p1 3000", "kim 3500", "p2 4000", "p0 5000", "p4 6000");
		assertEquals(local("ta1_0_.gcd"), http("/file?path=ta1/ta1_0_kim.gcd"));
		ok();
		h.goTo(1);
		SceneTIMEATTACK s2 = (SceneTIMEATTACK) h.view.scene;
		// On the revisit the ranking is loaded again; five more frames with no popup show that the
		// reward is not paid twice.
		assertTrue(h.until(() -> s2.rankNetwork.rank[0].nRank == 2, 400));
		h.frames(5);
		assertNull("paid once", popup());
		assertEquals(100, GameData.getVelnerel());
	}

	@Test
	public void tutorialRanksScoresHighestFirstAndLoadsALeadersGhostOrSaysItIsMissing() throws Exception
	{
		int[] sc = {300, 500, 400, 100, 200, 250};
		for (int i = 0; i < 6; i++)
			http("/rank?track=ts15&type=1&id=p" + i + "&record=" + sc[i]);
		// A body makes this a POST that stores a ghost for p1, laid out as Harness.record writes
		// one: a byte, then an int.
		http("/file?path=ts1/ts1_5_p1.gcd", (byte) 1, (byte) 0, (byte) 0, (byte) 1, (byte) 0xf4);
		title("kim");
		// selCtlg 2 selects the third tutorial tab before the scene is built.
		GameData.selCtlg = 2;
		h.goTo(9);
		SceneTUTORIAL s = (SceneTUTORIAL) h.view.scene;
		assertTrue(h.until(() -> s.cn.rank[5].nRank > 0, 400));
		// The player has no record here, so the own row keeps rank 0.
		assertEquals(0, s.cn.rank[0].nRank);
		ranks(s.cn.rank, "p1 500", "p2 400", "p0 300", "p5 250", "p4 200");
		tap(s.cGhost.getButton(0));
		// ft goes back to null once the ghost download finishes.
		assertTrue(h.until(() -> s.ft == null, 400));
		assertEquals("p1", GameData.ghostId);
		assertEquals(http("/file?path=ts1/ts1_5_p1.gcd"), local("ts1_5_p1.gcd"));
		// The second leader has no ghost on the server, so popup 27 shows and ghostId is cleared.
		tap(s.cGhost.getButton(1));
		seePopup(27);
		assertEquals("", GameData.ghostId);
		assertEquals(5, s.cGhost.select);
	}

	@Test
	public void titlePaysAStoredIdsRewardOnce() throws Exception
	{
		// Queues a reward for the id; a title started with that id stored pays it.
		http("/admin?reward=kim&amount=70");
		title("kim");
		assertEquals("70", seePopup(21));
		assertEquals(70, GameData.getVelnerel());
		ok();
		GameData.bReward = false;
		h.goTo(0);
		// wr going back to null marks the reward request as done.
		assertTrue(h.until(() -> ((SceneTITLE) h.view.scene).wr == null, 400));
		h.frames(5);
		assertNull(popup());
		assertEquals(70, GameData.getVelnerel());
	}

	@Test
	public void versionNoticeOnlyForANewerNameAndAReplyWithoutSlashIsIgnored() throws Exception
	{
		http("/admin?version=1.1");
		title("");
		seePopup(29);
		ok();
		http("/admin?version=1.0");
		// A second server that answers every path with the body "2.0" and no slash.
		HttpServer f = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		f.createContext("/", x -> {
			x.sendResponseHeaders(200, 3);
			x.getResponseBody().write("2.0".getBytes());
			x.close();
		});
		f.start();
		// First the real server, now reporting 1.0, then the one without a slash; neither may
		// raise a notice.
		for (String ip : new String[]{"" + srv.port(), "" + f.getAddress().getPort()})
		{
			velnerel.lib.def.GAMESERVER_IP = "127.0.0.1:" + ip;
			h.goTo(0);
			SceneTITLE t = (SceneTITLE) h.view.scene;
			// nNotice 1 with netNotice null marks the version check as done.
			assertTrue(h.until(() -> t.nNotice == 1 && t.netNotice == null, 400));
			h.frames(3);
			assertNull(ip, popup());
		}
		f.stop(0);
	}

	@Test
	public void firstBottomButtonOpensTheServersNoticePage()
	{
		http("/admin?notice=Road+works+today");
		title("");
		// Control 1 is the title's bottom menu; its button 0 starts the WebDialog activity.
		tap(((CtrlMenu) Scene.ctrl.get(1)).getButton(0));
		Intent i = h.nextActivity();
		assertEquals(WebDialog.class.getName(), i.getComponent().getClassName());
		// Robolectric only records the started intent, so the activity is built here from that
		// same intent.
		WebDialog d = Robolectric.buildActivity(WebDialog.class, i).setup().get();
		TextView tv = (TextView) view(d.getWindow().getDecorView(), ScrollView.class).getChildAt(0);
		assertTrue(h.until(() -> tv.getText().toString().equals("Road works today"), 400));
	}

	@Test
	public void storePurchaseIsRegisteredWithTheServer()
	{
		IabHelper.bPaid = true;
		title("kim");
		h.goTo(8);
		SceneGARAGE g = (SceneGARAGE) h.view.scene;
		tap(g.upMenu.getButton(3));
		tap(g.itemList.getButton(1));
		tap(g.ctrlBuyButton);
		// http runs on every polled frame until the purchase shows in the dump as "cash <id> G001
		// 0".
		assertTrue(h.until(() -> http("/admin").contains("cash kim G001 0"), 400));
	}
}
