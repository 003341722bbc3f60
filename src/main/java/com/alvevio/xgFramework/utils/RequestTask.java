package com.alvevio.xgFramework.utils;

import android.os.AsyncTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Posts a JSON body; the parameters are url, json and user agent. The answer's status line is
 * logged and returned; a failure is logged and gives null.
 */
public class RequestTask extends AsyncTask<String, Void, String> {
	private static final String TAG = "RequestTask";

	@Override
	protected String doInBackground(String... params) {
		try {
			HttpPost post = new HttpPost(params[0]);
			post.setHeader("User-Agent", params[2]);
			StringEntity body = new StringEntity(params[1], "UTF-8");
			body.setContentType("application/json");
			post.setEntity(body);
			HttpResponse response = new DefaultHttpClient().execute(post);
			HttpEntity entity = response.getEntity();
			// An answer without a body (e.g. 204) has no entity to release.
			if (entity != null) {
				entity.consumeContent();
			}
			Log.d(TAG, "sendPixel; status=" + response.getStatusLine());
			return response.getStatusLine().toString();
		} catch (Exception e) {
			Log.e(TAG, "sendPixel failed; " + e);
			return null;
		}
	}
}
