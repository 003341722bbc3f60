// Stand-in for the Facebook SDK 3 (the real SDK needs Facebook's servers and login screens, which
// cannot be reached here); only the members the game calls. Either a graph object or an error.
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
	private final GraphObject graphObject;
	private final FacebookException error;

	Response(GraphObject graphObject, FacebookException error) {
		this.graphObject = graphObject;
		this.error = error;
	}

	public FacebookException getError() {
		return error;
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}

	@Override
	public String toString() {
		return "Response{graphObject=" + graphObject + ", error=" + error + "}";
	}
}
