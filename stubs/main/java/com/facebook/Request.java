// Stand-in for the Facebook SDK 3 (the real SDK needs Facebook's servers and login screens, which
// cannot be reached here); only the members the game calls. Requests are answered from a small
// in-memory graph that a run fills: putGraphUser for "me", addFqlRow for the friends that "fql"
// returns, clearGraph to empty it.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {
	private static final Pattern ORDER_BY = Pattern.compile("ORDER BY (\\w+)(?:=(\\w+))? DESC limit (\\d+)",
			Pattern.CASE_INSENSITIVE);

	private static String userId;
	private static String userName;
	private static final List<Object[]> fqlRows = new ArrayList<Object[]>();

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.callback = callback;
	}

	public Callback getCallback() {
		return callback;
	}

	/** The user that "me" answers; friends ("fql") are answered only once a user is filled. */
	public static synchronized void putGraphUser(String id, String name) {
		userId = id;
		userName = name;
	}

	/** One friend of the user, in the order added. */
	public static synchronized void addFqlRow(String uid, String name, boolean isAppUser) {
		fqlRows.add(new Object[] { uid, name, isAppUser });
	}

	public static synchronized void clearGraph() {
		userId = null;
		userName = null;
		fqlRows.clear();
	}

	/** Builds this request's response; called by RequestAsyncTask in the background. */
	Response answer() {
		if (session == null || !session.isOpened()) {
			return new Response(null, new FacebookException("session is not open"));
		}
		synchronized (Request.class) {
			try {
				if (userId != null && "me".equals(graphPath)) {
					return new Response(new GraphObject(new JSONObject().put("id", userId).put("name", userName)), null);
				}
				if (userId != null && "fql".equals(graphPath)) {
					return new Response(new GraphObject(new JSONObject().put("data", new JSONArray(queryFriends()))), null);
				}
			} catch (JSONException e) {
				return new Response(null, new FacebookException(e.toString()));
			}
		}
		return new Response(null, new FacebookException("unknown graph path: " + graphPath));
	}

	/**
	 * Follows the query's "ORDER BY column[=value] DESC limit n": rows whose column equals value
	 * (or, without a value, whose column is true) come first, in a stable sort.
	 */
	private List<JSONObject> queryFriends() throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object[] row : fqlRows) {
			rows.add(new JSONObject().put("uid", row[0]).put("name", row[1]).put("is_app_user", row[2]));
		}
		Matcher m = ORDER_BY.matcher(String.valueOf(parameters.getString("q")));
		if (m.find()) {
			final String column = m.group(1);
			final String value = m.group(2);
			Collections.sort(rows, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return rank(b) - rank(a);
				}

				private int rank(JSONObject row) {
					if (value != null) {
						return value.equals(String.valueOf(row.opt(column))) ? 1 : 0;
					}
					return row.optBoolean(column) ? 1 : 0;
				}
			});
			int limit = Integer.parseInt(m.group(3));
			if (rows.size() > limit) {
				rows = rows.subList(0, limit);
			}
		}
		return rows;
	}
}
