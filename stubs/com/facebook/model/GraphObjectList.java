// Stand-in for the Facebook SDK's list of graph objects: a JSON array.
package com.facebook.model;

import org.json.JSONArray;

public interface GraphObjectList<T> {
	JSONArray getInnerJSONArray();
}
