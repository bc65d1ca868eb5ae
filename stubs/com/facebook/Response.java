// Stand-in for the Facebook SDK's response to a graph request: a graph object or an error.
package com.facebook;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;

public class Response {
	private final GraphObject graphObject;
	private final FacebookRequestError error;

	Response(GraphObject graphObject, FacebookRequestError error) {
		this.graphObject = graphObject;
		this.error = error;
	}

	public boolean getIsFromCache() {
		return false;
	}

	public FacebookRequestError getError() {
		return error;
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}

	/**
	 * Null: each request here answers with a single graph object.
	 */
	public GraphObjectList<GraphObject> getGraphObjectList() {
		return null;
	}
}
