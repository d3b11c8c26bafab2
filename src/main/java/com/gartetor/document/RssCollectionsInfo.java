/*
 * Serializable channel entry of six fields, with static converters between JSON array text and a
 * list. toJson and fromJson use the same keys, so a list survives a round trip in the same order.
 */
package com.gartetor.document;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RssCollectionsInfo implements Serializable {
    private String uuid;
    private String channel;
    private String url;
    private int resourceType;
    private int needLogin;
    private int useClientTool;

    public RssCollectionsInfo(String uuid, String channel, String url,
	    int resourceType, int needLogin, int useClientTool) {
	this.uuid = uuid;
	this.channel = channel;
	this.url = url;
	this.resourceType = resourceType;
	this.needLogin = needLogin;
	this.useClientTool = useClientTool;
    }

    public String getUuid() {
	return uuid;
    }

    public String getChannel() {
	return channel;
    }

    public String getUrl() {
	return url;
    }

    public int getResourceType() {
	return resourceType;
    }

    public int getNeedLogin() {
	return needLogin;
    }

    public int getUseClientTool() {
	return useClientTool;
    }

    /**
     * Only uuid is required: a missing uuid throws JSONException, while a missing channel or url
     * becomes the empty string and a missing number becomes 0.
     */
    public static List<RssCollectionsInfo> fromJson(String json) throws JSONException {
	// Throws JSONException if the text is not a JSON array, for example a single object.
	JSONArray array = new JSONArray(json);
	List<RssCollectionsInfo> list = new ArrayList<RssCollectionsInfo>();
	for (int i = 0; i < array.length(); i++) {
	    JSONObject o = array.getJSONObject(i);
	    list.add(new RssCollectionsInfo(o.getString("uuid"), o.optString("channel"),
		    o.optString("url"), o.optInt("resourceType"), o.optInt("needLogin"),
		    o.optInt("useClientTool")));
	}
	return list;
    }

    /**
     * An empty list gives "[]"; a null channel or url leaves its key out of the object, so
     * fromJson reads it back as the empty string.
     */
    public static String toJson(List<RssCollectionsInfo> list) throws JSONException {
	JSONArray array = new JSONArray();
	for (RssCollectionsInfo info : list) {
	    array.put(new JSONObject().put("uuid", info.uuid).put("channel", info.channel)
		    .put("url", info.url).put("resourceType", info.resourceType)
		    .put("needLogin", info.needLogin).put("useClientTool", info.useClientTool));
	}
	return array.toString();
    }
}
