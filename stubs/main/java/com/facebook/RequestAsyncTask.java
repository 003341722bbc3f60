// Stand-in for the Facebook SDK 3 (the real SDK needs Facebook's servers and login screens, which
// cannot be reached here); only the members the game calls. The requests are answered in the
// background from the in-memory graph, and their callbacks run on the main thread.
package com.facebook;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class RequestAsyncTask extends AsyncTask<Void, Void, List<Response>> {
	private final Request[] requests;

	public RequestAsyncTask(Request... requests) {
		this.requests = requests;
	}

	@Override
	protected List<Response> doInBackground(Void... params) {
		List<Response> responses = new ArrayList<Response>();
		for (Request request : requests) {
			responses.add(request.answer());
		}
		return responses;
	}

	@Override
	protected void onPostExecute(List<Response> responses) {
		for (int i = 0; i < requests.length; i++) {
			if (requests[i].getCallback() != null) {
				requests[i].getCallback().onCompleted(responses.get(i));
			}
		}
	}
}
