/*
 * Stand-in for the game's HTTP server, which is not served: a plain program that keeps
 * tables in memory and answers the client's requests (ServerPoller) as the client reads them.
 * Replies are "code" or "code,data"; code 1 ok, -1 server error, 2 table closed,
 * 4 seat taken, 5 game started. Start it with the port to listen on, on loopback.
 */
package server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class TarneebServer {

	private static final class Player {
		String name;
		String avatar;
		String phone;
		int games;
		int wins;
		int losses;
	}

	private static final class Table {
		int id;
		String type;
		String name;
		boolean started = false;
		final Player[] seats = new Player[4];
		/** seats that had a player when the game started; the host plays the others */
		final boolean[] human = new boolean[4];
		/** moves: {cmd, seat, val} */
		final List<String[]> moves = new ArrayList<String[]>();
		/** per seat, how many moves it has read */
		final int[] read = new int[4];
	}

	private final Map<Integer, Table> tables = new HashMap<Integer, Table>();
	private int nextId = 1;
	private HttpServer http;

	public static void main(String[] args) throws IOException {
		int port = (args.length > 0) ? Integer.parseInt(args[0]) : 8765;
		new TarneebServer().start(port);
		System.out.println("Tarneeb stand-in server on http://localhost:" + port + "/");
	}

	/** Listens on the loopback address at the port. */
	public void start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				reply(exchange);
			}
		});
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	private void reply(HttpExchange exchange) throws IOException {
		String body;
		try {
			body = answer(query(exchange.getRequestURI().getRawQuery()));
		} catch (RuntimeException e) {
			body = "-1";
		}
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return values;
	}

	synchronized String answer(Map<String, String> q) {
		int action = Integer.parseInt(q.get("a"));
		if (action == 1) {
			return openTables();
		}
		if (action == 2) {
			Table table = new Table();
			table.id = nextId++;
			table.type = q.get("tt");
			table.name = q.get("tn");
			table.seats[0] = player(q);
			tables.put(table.id, table);
			return "1," + table.id;
		}
		if (action == 55) {
			return "1," + info();
		}
		Table table = tables.get(Integer.valueOf(q.get("tid")));
		if (table == null) {
			return "2";
		}
		switch (action) {
		case 3:
			return (table.started ? "5," : "1,") + seats(table);
		case 4: {
			int seat = Integer.parseInt(q.get("hid"));
			if (table.started) {
				return "5";
			}
			if (table.seats[seat] != null) {
				return "4";
			}
			table.seats[seat] = player(q);
			return "1";
		}
		case 5:
			if (!table.started) {
				table.started = true;
				for (int i = 0; i < 4; i++) {
					table.human[i] = table.seats[i] != null;
				}
			}
			return "1";
		case 6:
			return "1,0";
		case 7:
			return "1," + nextMove(table, Integer.parseInt(q.get("hid")));
		case 8:
			table.moves.add(new String[] {q.get("cmd"), q.get("hid"), q.get("val")});
			return "1";
		default:
			return "-1";
		}
	}

	private static Player player(Map<String, String> q) {
		Player p = new Player();
		p.name = q.get("un");
		p.phone = q.get("uph");
		p.avatar = q.get("uic");
		p.games = Integer.parseInt(q.get("gt"));
		p.wins = Integer.parseInt(q.get("gw"));
		p.losses = Integer.parseInt(q.get("gl"));
		return p;
	}

	/** Rows [id,31|51,name] of the tables not started. */
	private String openTables() {
		StringBuilder body = new StringBuilder("1");
		for (Table table : tables.values()) {
			String row = ",[" + table.id + "," + table.type + "," + table.name + "]";
			if (!table.started) {
				body.append(row);
			}
		}
		return body.toString();
	}

	/** Four rows [name,avatar,phone,games,wins-losses], [] for a free seat. */
	private static String seats(Table table) {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			Player p = table.seats[i];
			rows.append(i > 0 ? "," : "");
			rows.append(p == null ? "[]" : "[" + p.name + "," + p.avatar + "," + p.phone + "," + p.games + "," + p.wins + "-" + p.losses + "]");
		}
		return rows.toString();
	}

	/**
	 * The next move that the seat's client has not made itself: cmd,seat,val; "0,0,0" when there is none.
	 * The host's client also makes the moves of the computer players.
	 */
	private static String nextMove(Table table, int seat) {
		while (table.read[seat] < table.moves.size()) {
			String[] move = table.moves.get(table.read[seat]++);
			int by = Integer.parseInt(move[1]);
			boolean own = (by == seat) || (seat == 0 && !table.human[by]);
			if (!own) {
				return move[0] + "," + move[1] + "," + move[2];
			}
		}
		return "0,0,0";
	}

	/** The info text that a game shows while observing: what this server holds now. */
	private String info() {
		int open = 0;
		int players = 0;
		for (Table table : tables.values()) {
			open += table.started ? 0 : 1;
			for (Player p : table.seats) {
				players += (p == null) ? 0 : 1;
			}
		}
		return tables.size() + " tables, " + open + " open, " + players + " players";
	}
}
