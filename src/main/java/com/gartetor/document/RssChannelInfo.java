/*
 * Extends the channel entry with an integer add state that only setAddState writes; it starts at
 * 0.
 */
package com.gartetor.document;

public class RssChannelInfo extends RssCollectionsInfo {
    private int addState;

    public RssChannelInfo(String uuid, String channel, String url,
	    int resourceType, int needLogin, int useClientTool) {
	super(uuid, channel, url, resourceType, needLogin, useClientTool);
    }

    public void setAddState(int addState) {
	this.addState = addState;
    }
}
