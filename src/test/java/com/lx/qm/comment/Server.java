/*
 * Drives the stub server over plain HTTP so tests can create the data other clients would leave
 * behind. call sends alternating keys and values as a form POST and returns the reply text. field
 * pulls one quoted string value out of that text, and the helpers below chain the two. register
 * comes first, because its {cuser_id, usertoken} pair is what report, comment and signIn take.
 * publishedReport strings register, setChecker, report and a check call together, so the report it
 * returns is already approved.
 */
package com.lx.qm.comment;

import android.content.Context;

import com.lx.qm.TestSupport;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Calls the stub server the way other clients would: registering users, publishing, commenting. */
final class Server {

	/** POSTs key/value pairs to /qm/<name> and returns the reply text. */
	static String call(String name, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		// kv is read in pairs, key at i and value at i+1, so an odd count ends in
		// ArrayIndexOutOfBoundsException. Only values are URL-encoded; keys go in as written. For
		// example ("a", "x y", "b", "1") gives a=x+y&b=1.
		for (int i = 0; i < kv.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server().baseUrl() + "/qm/" + name).openConnection();
		// doOutput turns the request into a POST once getOutputStream is called. The body has to
		// be written before getInputStream, which sends the request and reads the reply.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
		}
		return bytes.toString("UTF-8");
	}

	static String field(String json, String key) {
		// Only a string value in the form "key":"value" matches. Numbers, nulls, or values holding
		// a quote give null, and when several match, the first one wins.
		Matcher m = Pattern.compile("\"" + key + "\":\"([^\"]*)\"").matcher(json);
		return m.find() ? m.group(1) : null;
	}

	/** A new user: {cuser_id, usertoken}. */
	static String[] register(String name) throws Exception {
		String reply = call("method_register", "user_name", name);
		return new String[] {field(reply, "cuser_id"), field(reply, "usertoken")};
	}

	/** Signs the app in as the user (the prefs registration leaves), or out with null. */
	static void signIn(String[] user, String name) {
		RuntimeEnvironment.getApplication().getSharedPreferences("qm", Context.MODE_PRIVATE).edit()
				.putString("u_user_id_1", user == null ? "" : user[0]).putString("usertoken_1", user == null ? "" : user[1])
				.putString("u_user_name", name).commit();
	}

	/** A report posted through report_news as PushServices posts it; pending until checked. */
	static String report(String[] user, String text) throws Exception {
		return field(call("report_news", "usertoken", user[1], "cuser_id", user[0], "content", text), "report_id");
	}

	/** A report posted and approved, as in the find feed. */
	static String publishedReport(String text) throws Exception {
		String[] editor = register("编辑");
		TestSupport.server().setChecker(editor[0], true);
		String id = report(editor, text);
		call("method_check_news", "usertoken", editor[1], "topic_id", "9902", "report_id", id, "check_status", "1");
		return id;
	}

	static String comment(String[] user, String reportId, String text) throws Exception {
		return field(call("method_addcomment", "usertoken", user[1], "cuser_id", user[0], "report_id", reportId,
				"comments", text, "comment_type", "2"), "comment_id");
	}

	static String comments(String reportId) throws Exception {
		return call("method_commentlist", "report_id", reportId, "pageindex", "1", "pagesize", "100");
	}
}
