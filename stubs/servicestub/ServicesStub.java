/*
 * Stand-in for the four outside services that the app talks to and that this machine can't
 * reach: the chart feed, the artist information service, the link shortener and the share page
 * service, with the cover, artist image and preview files that their answers name. Answers are
 * worked out from each request and from the data files in stubs/data.
 * Started alone: mvn -q compile exec:java -Dexec.mainClass=servicestub.ServicesStub -Dexec.classpathScope=compile
 */
package servicestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServicesStub
{
	/** The port that the app's service settings (res/values/strings.xml) name */
	public static final int PORT = 8765;
	static final String BASE = "http://localhost:" + PORT;
	static final String DATA = "stubs/data/";
	static final String[] COVER_SIZES = { "s", "m", "l" };
	static final String[] HEADSHOT_SIZES = { "small", "medium", "large", "extralarge", "mega" };
	static final String[] IMAGE_SIZES = { "original", "large", "largesquare", "medium", "small", "extralarge" };

	private static HttpServer server;
	private final Map<String, String> shortLinks = new HashMap<String, String>();
	private final List<JSONObject> sharePages = new ArrayList<JSONObject>();

	public static void main(String[] args) throws IOException
	{
		start();
		System.out.println("Services stand-in on " + BASE);
	}

	/** Starts the server once; a server already on the port is taken as this one. */
	public static synchronized void start() throws IOException
	{
		if (server != null) return;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		} catch (BindException e) {
			return;
		}
		final ServicesStub stub = new ServicesStub();
		server.createContext("/", exchange -> {
			try {
				stub.handle(exchange);
			} catch (Exception e) {
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
	}

	void handle(HttpExchange ex) throws Exception
	{
		String path = ex.getRequestURI().getPath();
		Map<String, String> query = query(ex.getRequestURI().getRawQuery());
		Matcher chart = Pattern.compile("/(\\w+)/rss/topsongs/limit=(\\d+)/json").matcher(path);
		if (chart.matches()) {
			json(ex, chart(chart.group(1), Integer.parseInt(chart.group(2))));
		} else if (path.equals("/2.0/") && "artist.getinfo".equals(query.get("method"))) {
			json(ex, artistInfo(query.get("artist")));
		} else if (path.equals("/2.0/") && "artist.getimages".equals(query.get("method"))) {
			json(ex, artistImages(query.get("artist")));
		} else if (path.equals("/shorten")) {
			String code = Integer.toString(1000 + shortLinks.size(), 36);
			shortLinks.put(code, query.get("longUrl"));
			send(ex, 200, "text/plain", (BASE + "/s/" + code).getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/s/") && shortLinks.containsKey(path.substring(3))) {
			ex.getResponseHeaders().set("Location", shortLinks.get(path.substring(3)));
			send(ex, 302, "text/plain", new byte[0]);
		} else if (path.equals("/sharepage") && ex.getRequestMethod().equals("POST")) {
			sharePages.add(new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			json(ex, new JSONObject().put("link", BASE + "/page/" + (sharePages.size() - 1)));
		} else if (path.matches("/page/\\d+") && Integer.parseInt(path.substring(6)) < sharePages.size()) {
			JSONObject page = sharePages.get(Integer.parseInt(path.substring(6)));
			String html = "<html><body><h1>" + page.getString("track") + "</h1><h2>" + page.getString("artist")
					+ "</h2><img src=\"" + page.getString("image_url") + "\"><audio controls src=\""
					+ page.getString("preview_url") + "\"></audio></body></html>";
			send(ex, 200, "text/html", html.getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/img/") && path.endsWith(".png")) {
			send(ex, 200, "image/png", png(path));
		} else if (path.startsWith("/preview/") && path.endsWith(".wav")) {
			send(ex, 200, "audio/wav", wav(path));
		} else {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The chart of a country, as a feed; a country without a data file has no entries */
	JSONObject chart(String country, int limit) throws Exception
	{
		JSONArray entries = new JSONArray();
		List<String> lines = new ArrayList<String>();
		try {
			lines = Files.readAllLines(Paths.get(DATA + "chart-" + country + ".tsv"), StandardCharsets.UTF_8);
		} catch (NoSuchFileException e) {
			// no chart for this country
		}
		for (int i = 0; i < lines.size() && i < limit; i++) {
			// title, artist, days since release, explicit
			String[] f = lines.get(i).split("\t");
			String key = encode(f[1] + "-" + f[0]);
			JSONObject name = label(f[0]);
			if (f[3].equals("1")) {
				name.put("attributes", new JSONObject().put("im:censoredLabel", f[0].replaceAll("(?<=\\w)[aeiou]", "*")));
			}
			JSONArray images = new JSONArray();
			for (String size : COVER_SIZES) {
				images.put(label(BASE + "/img/cover-" + key + "-" + size + ".png"));
			}
			entries.put(new JSONObject().put("im:name", name).put("im:artist", label(f[1]))
					.put("title", label(f[0] + " - " + f[1]))
					.put("im:releaseDate", label(LocalDate.now().minusDays(Integer.parseInt(f[2])) + "T00:00:00-07:00"))
					.put("link", new JSONArray().put(link(BASE + "/track/" + key)).put(link(BASE + "/preview/" + key + ".wav")))
					.put("im:image", images));
		}
		return new JSONObject().put("feed", new JSONObject().put("entry", entries));
	}

	JSONObject artistInfo(String name) throws Exception
	{
		String[] artist = artist(name);
		if (artist == null) {
			return new JSONObject().put("error", 6).put("message", "The artist you supplied could not be found");
		}
		JSONArray images = new JSONArray();
		for (String size : HEADSHOT_SIZES) {
			images.put(new JSONObject().put("#text", BASE + "/img/" + encode(name) + "-headshot-" + size + ".png").put("size", size));
		}
		JSONArray similar = new JSONArray();
		for (String other : artist[2].split(",")) {
			similar.put(new JSONObject().put("name", other).put("url", BASE + "/music/" + encode(other)));
		}
		String bio = artist[3] + " <a href=\"" + BASE + "/music/" + encode(name) + "\">Read more</a>";
		return new JSONObject().put("artist", new JSONObject().put("name", name).put("image", images)
				.put("bio", new JSONObject().put("content", bio))
				.put("similar", new JSONObject().put("artist", similar)));
	}

	JSONObject artistImages(String name) throws Exception
	{
		String[] artist = artist(name);
		JSONArray images = new JSONArray();
		for (int i = 0; artist != null && i < Integer.parseInt(artist[1]); i++) {
			JSONArray sizes = new JSONArray();
			for (String size : IMAGE_SIZES) {
				sizes.put(new JSONObject().put("#text", BASE + "/img/" + encode(name) + "-" + i + "-" + size + ".png").put("name", size));
			}
			images.put(new JSONObject().put("sizes", new JSONObject().put("size", sizes)));
		}
		return new JSONObject().put("images", new JSONObject().put("image", images));
	}

	/** name, number of images, similar artists, bio; null for an artist not in the data */
	static String[] artist(String name) throws Exception
	{
		for (String line : Files.readAllLines(Paths.get(DATA + "artists.tsv"), StandardCharsets.UTF_8)) {
			String[] f = line.split("\t");
			if (f[0].equalsIgnoreCase(name)) return f;
		}
		return null;
	}

	/** A 64x64 picture in a colour worked out from its name */
	static byte[] png(String path) throws Exception
	{
		// The real chart and artist services return actual artwork. Here every image is a flat
		// 64x64 square in a single colour, whatever size the path asks for.
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(path.hashCode() & 0xFFFFFF));
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** One second of a tone whose pitch is worked out from its name: 8 kHz, 8-bit mono PCM */
	static byte[] wav(String path)
	{
		int rate = 8000;
		// The real previews are clips of the songs. Here each preview is a one-second sine tone
		// between 220 and 879 Hz, because Math.abs(hash % 660) gives 0 to 659.
		double pitch = 220 + Math.abs(path.hashCode() % 660);
		ByteBuffer b = ByteBuffer.allocate(44 + rate).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + rate).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
				.putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
				.put("data".getBytes()).putInt(rate);
		for (int i = 0; i < rate; i++) {
			b.put((byte) (128 + 100 * Math.sin(2 * Math.PI * pitch * i / rate)));
		}
		return b.array();
	}

	static JSONObject label(String text) throws Exception
	{
		return new JSONObject().put("label", text);
	}

	static JSONObject link(String href) throws Exception
	{
		return new JSONObject().put("attributes", new JSONObject().put("href", href));
	}

	static String encode(String text) throws Exception
	{
		return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
	}

	static Map<String, String> query(String raw) throws Exception
	{
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return query;
	}

	static void json(HttpExchange ex, JSONObject body) throws IOException
	{
		send(ex, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
