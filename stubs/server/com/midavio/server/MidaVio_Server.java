package com.midavio.server;

/*
 * Stand-in for MidaVio's web server (the PHP endpoints under /android/ and the notice board under
 * /bbs/), which can't be had here. It answers every host name the app uses (stubs/hosts points
 * them at 127.0.0.1) on port 80, keeps its SQLite database and its files in a folder given at its
 * start, and computes each answer from them, as ../shared/server-contract.md describes.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class MidaVio_Server
{
	private static MidaVio_Server server = null;

	private static final String NORMAL = "replace(replace(%s, '+82', '0'), '-', '')";
	private static final String PAGE_COLUMNS = "_id, pName, pPhone, pClass, pGroup, pDate, pTime, pTemplate, pPublic, pSubject1";
	private static final String[] SAVE_FIELDS = { "NAME", "PHONE", "CLASS", "GROUP", "DATE", "TIME", "TEMPLATE", "PUBLIC",
			"DIRECTION", "KEYWORD", "SUBJECT1", "CONTENT1", "CONTENT2", "CONTENT3", "CONTENT4", "CONTENT5", "PICTURE1",
			"PICTURE2", "PICTURE3", "PICTURE4", "PICTURE5", "CAPTION1", "CAPTION2", "CAPTION3", "CAPTION4", "CAPTION5",
			"MOVIE1", "VOICE1", "LINK1", "LINK2", "LINK3", "LINK4", "LINK5", "MEMO1", "MEMO2", "MEMO3", "MEMO4", "MEMO5",
			"BACKGROUND", "UPDATE" };
	private static final String[] SAVE_COLUMNS = { "pName", "pPhone", "pClass", "pGroup", "pDate", "pTime", "pTemplate", "pPublic",
			"pDirection", "pKeyword", "pSubject1", "pContent1", "pContent2", "pContent3", "pContent4", "pContent5", "pPicture1",
			"pPicture2", "pPicture3", "pPicture4", "pPicture5", "pCaption1", "pCaption2", "pCaption3", "pCaption4", "pCaption5",
			"pMovie1", "pVoice1", "pLink1", "pLink2", "pLink3", "pLink4", "pLink5", "pMemo1", "pMemo2", "pMemo3", "pMemo4", "pMemo5",
			"pBackground", "pUpdate" };

	private final Connection db;
	private final File files;

	/**
	 * Starts the server once per JVM over the folder root (database midavio.db, files under android/).
	 */
	public static synchronized void start(File root) throws Exception
	{
		if ( server != null )
			return;

		server = new MidaVio_Server(root);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		http.createContext("/", server::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	private MidaVio_Server(File root) throws Exception
	{
		root.mkdirs();
		files = new File(root, "android");
		files.mkdirs();

		File dbFile = new File(root, "midavio.db");
		boolean bNew = !dbFile.exists();
		db = DriverManager.getConnection("jdbc:sqlite:" + dbFile.getPath());
		if ( bNew )
		{
			String schema = new String(getClass().getResourceAsStream("/schema.sql").readAllBytes(), StandardCharsets.UTF_8);
			try (Statement st = db.createStatement()) {
				for ( String sql : schema.replaceAll("(?m)^--.*$", "").split(";") )
					if ( !sql.trim().isEmpty() )
						st.executeUpdate(sql);
			}
		}
	}

	//--------------------------------------------------------------------------
	// Requests

	private void handle(HttpExchange ex) throws IOException
	{
		byte[] reply;
		String type = "text/html; charset=utf-8";
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, List<String>> form = path.endsWith(".php") && !path.endsWith("upload.php") ? parseForm(body) : null;
			Map<String, List<String>> query = parseQuery(ex.getRequestURI());

			synchronized (db) {
				switch ( path ) {
				case "/android/querysql.php": reply = ascii(querySQL(one(form, "QuerySQL"))); break;
				case "/android/execsql.php": execSQL(one(form, "ExecSQL")); reply = new byte[0]; break;
				case "/android/userinfo.php": reply = ascii(userInfo(form)); break;
				case "/android/userlist.php": reply = ascii(userList(form)); break;
				case "/android/pagelist.php": reply = ascii(pageList(form)); break;
				case "/android/pagelist2.php": reply = ascii(pageList2(form)); break;
				case "/android/pagelist3.php": reply = ascii(pageList3(form)); break;
				case "/android/notice.php": reply = ascii(json(select("Select wr_id, wr_datetime, wr_subject From AppNotice Order by wr_datetime DESC, wr_id DESC"))); break;
				case "/android/datasave.php": dataSave(form); reply = new byte[0]; break;
				case "/android/upload.php": upload(body); reply = new byte[0]; break;
				case "/android/fileinfo.php": reply = ascii(fileInfo(one(form, "file"), one(form, "size"))); break;
				case "/android/background.php": reply = ascii(background(one(form, "Folder"))); break;
				case "/android/image.php": reply = image(one(query, "url"), query, "/android"); break;
				case "/android/Image/Program/background.php": reply = image(one(query, "url"), query, ""); break;
				case "/bbs/board.php": reply = board(one(query, "wr_id")); break;
				default:
					File file = stored(path.substring("/android".length()));
					if ( !path.startsWith("/android/") || file == null || !file.isFile() ) {
						ex.sendResponseHeaders(404, -1);
						ex.close();
						return;
					}
					reply = Files.readAllBytes(file.toPath());
					type = "application/octet-stream";
				}
			}
		} catch (Exception e) {
			System.err.println("MidaVio_Server: " + ex.getRequestURI() + ": " + e);
			reply = "null".getBytes(StandardCharsets.US_ASCII);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply);
		}
	}

	/**
	 * Form fields: names decoded once, values twice (the app encodes each value before the form
	 * encoding), every value of a repeated name kept in order.
	 */
	private static Map<String, List<String>> parseForm(byte[] body)
	{
		Map<String, List<String>> form = new LinkedHashMap<>();
		for ( String pair : new String(body, StandardCharsets.US_ASCII).split("&") ) {
			if ( pair.isEmpty() )
				continue;
			int i = pair.indexOf('=');
			String name = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
			String value = i < 0 ? "" : URLDecoder.decode(URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8), StandardCharsets.UTF_8);
			form.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
		}
		return form;
	}

	/**
	 * Query parameters as the app writes them: not URL-encoded, so only split.
	 */
	private static Map<String, List<String>> parseQuery(URI uri)
	{
		Map<String, List<String>> query = new LinkedHashMap<>();
		String raw = uri.getRawQuery();
		if ( raw != null )
			for ( String pair : raw.split("&") ) {
				int i = pair.indexOf('=');
				String value = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1).replace("+", "%2B"), StandardCharsets.UTF_8);
				query.computeIfAbsent(i < 0 ? pair : pair.substring(0, i), k -> new ArrayList<>()).add(value);
			}
		return query;
	}

	private static String one(Map<String, List<String>> form, String name)
	{
		List<String> values = form.get(name);
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	private static List<String> phones(Map<String, List<String>> form)
	{
		return form.getOrDefault("mobilephone[]", new ArrayList<>());
	}

	private static String normal(String phone)
	{
		return phone.replace("+82", "0").replace("-", "");
	}

	//--------------------------------------------------------------------------
	// Database

	private String querySQL(String sql)
	{
		try (Statement st = db.createStatement()) {
			if ( !st.execute(sql) )
				return "null";
			return json(rows(st.getResultSet()));
		} catch (SQLException e) {
			System.err.println("MidaVio_Server: " + e.getMessage() + " in " + sql);
			return "null";
		}
	}

	private void execSQL(String sql)
	{
		try (Statement st = db.createStatement()) {
			st.execute(sql);
		} catch (SQLException e) {
			System.err.println("MidaVio_Server: " + e.getMessage() + " in " + sql);
		}
	}

	private List<Map<String, Object>> select(String sql, Object... args) throws SQLException
	{
		try (PreparedStatement st = db.prepareStatement(sql)) {
			for ( int i = 0; i < args.length; i++ )
				st.setObject(i + 1, args[i]);
			return rows(st.executeQuery());
		}
	}

	private static List<Map<String, Object>> rows(ResultSet rs) throws SQLException
	{
		List<Map<String, Object>> rows = new ArrayList<>();
		ResultSetMetaData md = rs.getMetaData();
		while ( rs.next() ) {
			Map<String, Object> row = new LinkedHashMap<>();
			for ( int i = 1; i <= md.getColumnCount(); i++ ) {
				row.putIfAbsent(md.getColumnLabel(i), rs.getObject(i));
			}
			rows.add(row);
		}
		rs.close();
		return rows;
	}

	/**
	 * FriendTBL columns named in arglist, each checked against the table.
	 */
	private List<String> argColumns(String argList) throws SQLException
	{
		List<String> known = new ArrayList<>();
		for ( Map<String, Object> column : select("Select name From pragma_table_info('FriendTBL')") )
			known.add((String) column.get("name"));

		List<String> columns = new ArrayList<>();
		for ( String name : argList.split(",") ) {
			if ( !known.contains(name.trim()) )
				throw new SQLException("unknown column " + name);
			columns.add(name.trim());
		}
		return columns;
	}

	private String userInfo(Map<String, List<String>> form) throws SQLException
	{
		List<String> columns = argColumns(one(form, "arglist"));
		if ( !columns.contains("fPackage") )
			columns.add("fPackage");

		List<Map<String, Object>> out = new ArrayList<>();
		for ( String phone : phones(form) ) {
			List<Map<String, Object>> found = select("Select " + String.join(", ", columns) + " From FriendTBL Where "
					+ String.format(NORMAL, "fPhone") + " = ? Order by _id Limit 1", normal(phone));
			Map<String, Object> row = new LinkedHashMap<>();
			for ( String column : columns )
				row.put(column, found.isEmpty() ? null : found.get(0).get(column));
			out.add(row);
		}
		return json(out);
	}

	private String userList(Map<String, List<String>> form) throws SQLException
	{
		String group = one(form, "group");
		List<Object> args = new ArrayList<>(Arrays.asList(normal(one(form, "mobilephone[]")), one(form, "class")));
		boolean bAll = group == null || group.isEmpty() || group.equals("전체");
		if ( !bAll )
			args.add(group);

		return json(select("Select " + String.join(", ", argColumns(one(form, "arglist"))) + " From FriendTBL Where "
				+ String.format(NORMAL, "fPhone") + " In (Select " + String.format(NORMAL, "lLinkPhone") + " From LinkTBL Where "
				+ String.format(NORMAL, "lPhone") + " = ? And lClass = ?" + (bAll ? "" : " And lGroup = ?")
				+ ") Order by fName", args.toArray()));
	}

	private String pageList(Map<String, List<String>> form) throws SQLException
	{
		String open = one(form, "open");
		List<String> phones = phones(form);
		if ( phones.isEmpty() )
			return "null";

		String order = " Order by pDate DESC, pTime DESC";
		if ( "LINK".equals(open) )
			return json(select("Select " + PAGE_COLUMNS + " From PageTBL Where (pPublic = '공개' And " + String.format(NORMAL, "pPhone")
					+ " In (Select " + String.format(NORMAL, "lLinkPhone") + " From LinkTBL Where " + String.format(NORMAL, "lPhone")
					+ " = ? And lClass = ?)) Or " + String.format(NORMAL, "pPhone") + " = ?" + order, normal(phones.get(0)), one(form, "class"),
					normal(phones.get(0))));

		List<Object> args = new ArrayList<>();
		for ( String phone : phones )
			args.add(normal(phone));
		return json(select("Select " + PAGE_COLUMNS + " From PageTBL Where " + String.format(NORMAL, "pPhone") + " In ("
				+ String.join(", ", Collections.nCopies(phones.size(), "?")) + ")"
				+ ("전체".equals(open) ? "" : " And pPublic = '공개'") + order, args.toArray()));
	}

	private String pageList2(Map<String, List<String>> form) throws SQLException
	{
		String group = one(form, "group");
		List<Object> args = new ArrayList<>(Arrays.asList(one(form, "name")));
		if ( group != null )
			args.add(group);

		return json(select("Select " + PAGE_COLUMNS + " From PageTBL Where pName = ?" + (group == null ? "" : " And pGroup = ?")
				+ ("전체".equals(one(form, "open")) ? "" : " And pPublic = '공개'") + " Order by pDate DESC, pTime DESC", args.toArray()));
	}

	private String pageList3(Map<String, List<String>> form) throws SQLException
	{
		String phone = one(form, "mobilephone[]");
		if ( phone == null )
			return json(select("Select " + PAGE_COLUMNS + " From PageTBL Order by pDate DESC, pTime DESC"));
		return json(select("Select " + PAGE_COLUMNS + " From PageTBL Where " + String.format(NORMAL, "pPhone")
				+ " = ? Order by pDate DESC, pTime DESC", normal(phone)));
	}

	/**
	 * Inserts the page, or updates the row with the same phone, date and time (keeping _id and pTheme).
	 */
	private void dataSave(Map<String, List<String>> form) throws SQLException
	{
		Object[] values = new Object[SAVE_FIELDS.length];
		List<String> sets = new ArrayList<>();
		for ( int i = 0; i < SAVE_FIELDS.length; i++ ) {
			String value = one(form, "P_" + SAVE_FIELDS[i]);
			values[i] = value == null ? "" : value;
			sets.add(SAVE_COLUMNS[i] + " = excluded." + SAVE_COLUMNS[i]);
		}
		try (PreparedStatement st = db.prepareStatement("Insert Into PageTBL (" + String.join(", ", SAVE_COLUMNS) + ") Values ("
				+ String.join(", ", Collections.nCopies(SAVE_COLUMNS.length, "?")) + ") On Conflict (pPhone, pDate, pTime) Do Update Set "
				+ String.join(", ", sets))) {
			for ( int i = 0; i < values.length; i++ )
				st.setObject(i + 1, values[i]);
			st.executeUpdate();
		}
	}

	//--------------------------------------------------------------------------
	// Files

	/**
	 * The stored file for a path under /android, or null for a path that leaves the folder.
	 */
	private File stored(String path)
	{
		if ( path == null || Arrays.asList(path.split("/")).contains("..") )
			return null;
		return new File(files, path);
	}

	/**
	 * The app's multipart body: the path part, then the file part, each after a blank line.
	 */
	private void upload(byte[] body) throws IOException
	{
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int pathStart = text.indexOf("\r\n\r\n") + 4;
		String path = text.substring(pathStart, text.indexOf("\r\n--*****", pathStart));
		int fileStart = text.indexOf("\r\n\r\n", text.indexOf("name=\"uploadedfile\"")) + 4;
		int fileEnd = text.lastIndexOf("\r\n--*****--");

		File file = stored(path);
		if ( file == null )
			throw new IOException("bad path " + path);
		file.getParentFile().mkdirs();
		byte[] data = Arrays.copyOfRange(body, fileStart, fileEnd);
		Files.write(file.toPath(), data);

		if ( file.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png)") ) {
			File thumbs = new File(file.getParentFile(), "Thumbs");
			thumbs.mkdirs();
			Files.write(new File(thumbs, file.getName()).toPath(), data);
		}
	}

	private String fileInfo(String url, String size)
	{
		String path = URI.create(url).getPath();
		File file = path != null && path.startsWith("/android/") ? stored(path.substring("/android".length())) : null;
		boolean bSame = file != null && file.isFile() && String.valueOf(file.length()).equals(size);
		return "[{\"flag\":\"" + (bSame ? "YES" : "NO") + "\"}]";
	}

	/**
	 * A folder's entries by name: sub-folders, and files with an extension; never Thumbs.
	 */
	private String background(String folder)
	{
		File dir = stored(folder);
		String[] names = dir == null ? null : dir.list();
		if ( names == null )
			return "null";
		Arrays.sort(names);

		List<String> out = new ArrayList<>();
		for ( String name : names )
			if ( !name.equals("Thumbs") && (new File(dir, name).isDirectory() || name.contains(".")) )
				out.add(quote(name));
		return out.isEmpty() ? "null" : "[" + String.join(",", out) + "]";
	}

	/**
	 * A page that shows the image at url (under prefix) in a width x height box; a missing
	 * Thumbs copy falls back to the image itself.
	 */
	private byte[] image(String url, Map<String, List<String>> query, String prefix)
	{
		String src = prefix + url;
		if ( src.contains("/Thumbs/") ) {
			File thumb = stored(src.substring("/android".length()));
			if ( thumb == null || !thumb.isFile() )
				src = src.replace("/Thumbs/", "/");
		}
		String style = "1".equals(one(query, "gray")) ? " style=\"filter:grayscale(1)\"" : "";
		return ("<html><head><meta charset=\"utf-8\"></head><body style=\"margin:0\"><img src=\"" + html(src) + "\" width=\"" + html(one(query, "width"))
				+ "\" height=\"" + html(one(query, "height")) + "\"" + style + "></body></html>").getBytes(StandardCharsets.UTF_8);
	}

	private byte[] board(String id) throws SQLException
	{
		List<Map<String, Object>> rows = select("Select wr_subject, wr_content, wr_datetime From AppNotice Where wr_id = ?", id);
		String page = rows.isEmpty() ? "<p>없는 글입니다.</p>"
				: "<h3>" + html((String) rows.get(0).get("wr_subject")) + "</h3><p>" + html((String) rows.get(0).get("wr_datetime"))
				+ "</p><div>" + html((String) rows.get(0).get("wr_content")) + "</div>";
		return ("<html><head><meta charset=\"utf-8\"></head><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	//--------------------------------------------------------------------------
	// Output

	private static byte[] ascii(String text)
	{
		return text.getBytes(StandardCharsets.US_ASCII);
	}

	/**
	 * Rows as a JSON array of objects in pure ASCII; no rows as the text null.
	 */
	private static String json(List<Map<String, Object>> rows)
	{
		if ( rows.isEmpty() )
			return "null";

		StringBuilder sb = new StringBuilder("[");
		for ( Map<String, Object> row : rows ) {
			sb.append(sb.length() > 1 ? ",{" : "{");
			int n = 0;
			for ( Map.Entry<String, Object> e : row.entrySet() ) {
				Object v = e.getValue();
				sb.append(n++ > 0 ? "," : "").append(quote(e.getKey())).append(':')
						.append(v == null ? "null" : v instanceof Number ? v.toString() : quote(v.toString()));
			}
			sb.append('}');
		}
		return sb.append(']').toString();
	}

	private static String quote(String s)
	{
		StringBuilder sb = new StringBuilder("\"");
		for ( char c : s.toCharArray() ) {
			if ( c == '"' || c == '\\' )
				sb.append('\\').append(c);
			else if ( c < 0x20 || c > 0x7e )
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.append('"').toString();
	}

	private static String html(String s)
	{
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
