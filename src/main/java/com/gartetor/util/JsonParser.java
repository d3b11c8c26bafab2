/*
 * Provides blocking HTTP helpers. request sends an optional UTF-8 body and returns the whole
 * response text. getUpdateVersion parses that text as JSON into the shared Global update fields,
 * which the home screen's update offer reads.
 */
package com.gartetor.util;

import com.chaoxing.document.Global;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class JsonParser {

    public static void getUpdateVersion(String url) {
	try {
	    // Either all three Global fields are written or none. A parse failure or a missing verName
	    // throws before the first assignment, while optString yields an empty string for a missing
	    // updateInfo or downloadUrl.
	    JSONObject json = new JSONObject(request(url, "GET", null));
	    Global.verName = json.getString("verName");
	    Global.updateInfo = json.optString("updateInfo");
	    Global.downloadUrl = json.optString("downloadUrl");
	} catch (Exception e) {
	    // Network and parse failures are only logged under the tag "getUpdateVersion", so callers
	    // see no error and the fields keep their earlier values.
	    L.i("getUpdateVersion", e.toString());
	}
    }

    /**
     * Answers the response body, or null when the backend answers with an error status.
     */
    public static String request(String url, String method, String body)
	    throws IOException {
	HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
	conn.setRequestMethod(method);
	if (body != null) {
	    // setDoOutput has to be set before getOutputStream, or HttpURLConnection refuses to open
	    // the request body.
	    conn.setDoOutput(true);
	    OutputStream out = conn.getOutputStream();
	    out.write(body.getBytes("UTF-8"));
	    out.close();
	}
	// Any status of 400 or above, such as 404 or 500, takes this branch; all lower statuses have
	// their body read.
	if (conn.getResponseCode() >= 400)
	    return null;
	// The \A delimiter makes the whole stream a single token. An empty body has no token at all,
	// hence the empty string rather than null.
	Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
	return scanner.hasNext() ? scanner.next() : "";
    }
}
