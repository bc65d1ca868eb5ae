// Stand-in for the Facebook SDK's graph request (a sign-in service, not rebuilt here): with no Graph
// server, each request is answered at once, with a graph object made from the request itself (its
// path, method and parameter names) when it has an access token, else with an error.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters != null ? parameters : new Bundle();
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public static void executeBatchAsync(Request... requests) {
		for (Request request : requests) {
			request.callback.onCompleted(request.execute());
		}
	}

	private Response execute() {
		boolean hasToken = parameters.get("access_token") != null || (session != null && session.getAccessToken() != null);
		if (!hasToken) {
			return new Response(null, new FacebookRequestError(400, 104, "OAuthException", "An access token is required to request this resource.",
					FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION));
		}
		try {
			JSONObject result = new JSONObject();
			result.put("path", graphPath);
			result.put("method", httpMethod.name());
			result.put("parameters", new JSONArray(parameters.keySet()));
			return new Response(new GraphObject(result), null);
		} catch (JSONException e) {
			throw new FacebookException(e.getMessage());
		}
	}
}
