package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for the game's server (not part of the app; compiled with it only because stubs/ is a
 * source root). Plain HTTP on 127.0.0.1; keeps what it is sent in memory and, when given, in a
 * data file rewritten after every change.
 *   java stubs/server/GameServer.java PORT [DATAFILE]      (PORT 0 = any free port)
 *   in-process: GameServer s = GameServer.start(0, null); s.port(); s.stop();
 * Requests (GET, query values URL-encoded, replies UTF-8 text; 403 = refused, 404 = not there):
 *   /idreg?id=&pass=        new user; 403 when the name is taken
 *   /login?id=&pass=        403 for an unknown name or a wrong password
 *   /rank?track=&id=&type=&record=   type 0 time (lower is better), 1 score (higher is better);
 *                           record > 0 replaces the player's record when better. Reply: lines
 *                           "rank\tscore\tname", own line first (rank 0 = none), then the top five
 *   /reward?id=             the pending reward amount (0 = none); it is paid once, then forgotten
 *   /cash?id=&code=&price=  adds a line to the cash log
 *   /version                "<version name>/<notice text>"
 *   /notice                 the notice text
 *   /file?path=             the stored file (ghost record); POST stores the body under path
 *   /admin?reward=ID&amount=N, /admin?version=NAME, /admin?notice=TEXT  sets them (any mix);
 *                           replies with all data in the data-file form
 * Data file: one item a line, fields URL-encoded and split by spaces:
 *   version NAME | notice TEXT | user ID PASS | record TRACK ID VALUE | reward ID AMOUNT |
 *   cash ID CODE PRICE | file PATH BASE64
 */
public class GameServer implements HttpHandler
{
	String version = "", notice = "";
	Map<String, String> users = new LinkedHashMap<>();
	Map<String, Map<String, Integer>> records = new LinkedHashMap<>();
	Map<String, Integer> rewards = new LinkedHashMap<>();
	List<String[]> cash = new ArrayList<>();
	Map<String, byte[]> files = new LinkedHashMap<>();
	File data;
	HttpServer http;

	public static void main(String[] a) throws IOException
	{
		GameServer s = start(Integer.parseInt(a[0]), a.length > 1 ? a[1] : null);
		System.out.println("GameServer on 127.0.0.1:" + s.port());
	}

	/** Starts a server on 127.0.0.1:port (0 = a free port), loading dataFile when it exists. */
	public static GameServer start(int port, String dataFile) throws IOException
	{
		GameServer s = new GameServer();
		if (dataFile != null)
		{
			s.data = new File(dataFile);
			if (s.data.exists())
				for (String line : Files.readAllLines(s.data.toPath()))
					if (!line.isEmpty())
						s.load(line.split(" ", -1));
		}
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/", s);
		s.http.start();
		return s;
	}

	public int port()
	{
		return http.getAddress().getPort();
	}

	public void stop()
	{
		http.stop(0);
	}

	void load(String[] f)
	{
		for (int i = 1; i < f.length; i++)
			f[i] = URLDecoder.decode(f[i], StandardCharsets.UTF_8);
		switch (f[0])
		{
		case "version": version = f[1]; break;
		case "notice": notice = f[1]; break;
		case "user": users.put(f[1], f[2]); break;
		case "record": records.computeIfAbsent(f[1], k -> new LinkedHashMap<>()).put(f[2], Integer.parseInt(f[3])); break;
		case "reward": rewards.merge(f[1], Integer.parseInt(f[2]), Integer::sum); break;
		case "cash": cash.add(new String[]{f[1], f[2], f[3]}); break;
		case "file": files.put(f[1], Base64.getDecoder().decode(f[2])); break;
		}
	}

	String dump()
	{
		StringBuilder b = new StringBuilder();
		line(b, "version", version);
		line(b, "notice", notice);
		users.forEach((k, v) -> line(b, "user", k, v));
		records.forEach((t, m) -> m.forEach((k, v) -> line(b, "record", t, k, "" + v)));
		rewards.forEach((k, v) -> line(b, "reward", k, "" + v));
		for (String[] c : cash)
			line(b, "cash", c[0], c[1], c[2]);
		files.forEach((k, v) -> line(b, "file", k, Base64.getEncoder().encodeToString(v)));
		return b.toString();
	}

	static void line(StringBuilder b, String... f)
	{
		b.append(f[0]);
		for (int i = 1; i < f.length; i++)
			b.append(' ').append(URLEncoder.encode(f[i], StandardCharsets.UTF_8));
		b.append('\n');
	}

	/** Requests come one at a time (the server's own thread), so the maps need no locks. */
	public void handle(HttpExchange x) throws IOException
	{
		Map<String, String> q = new HashMap<>();
		String raw = x.getRequestURI().getRawQuery();
		if (raw != null)
			for (String kv : raw.split("&"))
			{
				int e = kv.indexOf('=');
				if (e > 0)
					q.put(kv.substring(0, e), URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
			}
		String id = q.get("id");
		int code = 200;
		String out = "";
		byte[] body = null;
		boolean changed = true;
		switch (x.getRequestURI().getPath())
		{
		case "/idreg":
			if (users.containsKey(id))
				code = 403;
			else
				users.put(id, q.get("pass"));
			break;
		case "/login":
			changed = false;
			if (!q.get("pass").equals(users.get(id)))
				code = 403;
			break;
		case "/rank":
			out = rank(q.get("track"), id, Integer.parseInt(q.get("type")), Integer.parseInt(q.get("record")));
			break;
		case "/reward":
			Integer r = rewards.remove(id);
			out = "" + (r == null ? 0 : r);
			break;
		case "/cash":
			cash.add(new String[]{id, q.get("code"), q.get("price")});
			break;
		case "/version":
			changed = false;
			out = version + "/" + notice;
			break;
		case "/notice":
			changed = false;
			out = notice;
			break;
		case "/file":
			if (x.getRequestMethod().equals("POST"))
				files.put(q.get("path"), x.getRequestBody().readAllBytes());
			else
			{
				changed = false;
				body = files.get(q.get("path"));
				if (body == null)
					code = 404;
			}
			break;
		case "/admin":
			if (q.containsKey("version"))
				version = q.get("version");
			if (q.containsKey("notice"))
				notice = q.get("notice");
			if (q.containsKey("reward"))
				rewards.merge(q.get("reward"), Integer.parseInt(q.get("amount")), Integer::sum);
			out = dump();
			break;
		default:
			changed = false;
			code = 404;
		}
		if (changed && data != null)
			Files.writeString(data.toPath(), dump());
		if (body == null)
			body = out.getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream os = x.getResponseBody();
		os.write(body);
		os.close();
	}

	/** Keeps record when it beats id's stored one, then answers id's line and the top five. */
	String rank(String track, String id, int type, int record)
	{
		Map<String, Integer> m = records.computeIfAbsent(track, k -> new LinkedHashMap<>());
		Integer old = m.get(id);
		if (record > 0 && (old == null || (type == 0 ? record < old : record > old)))
			m.put(id, record);
		List<Map.Entry<String, Integer>> list = new ArrayList<>(m.entrySet());
		list.sort((a, b) -> type == 0 ? a.getValue().compareTo(b.getValue()) : b.getValue().compareTo(a.getValue()));
		String own = "0\t0\t" + id + "\n";
		StringBuilder top = new StringBuilder();
		int n = 0;
		for (int i = 0; i < list.size(); i++)
		{
			// equal records share a rank
			if (i == 0 || !list.get(i).getValue().equals(list.get(i - 1).getValue()))
				n = i + 1;
			String s = n + "\t" + list.get(i).getValue() + "\t" + list.get(i).getKey() + "\n";
			if (list.get(i).getKey().equals(id))
				own = s;
			if (i < 5)
				top.append(s);
		}
		return own + top;
	}
}
