/*
 * Serializable bundle of settings for a web viewer screen: address, title, and flags for client
 * tools, scaling, the home button, home actions and favorites. Only url and title can be read back
 * here; the other fields are only set, and travel with the object wherever it is serialized.
 */
package com.gartetor.document;

import java.io.Serializable;

public class WebViewerParams implements Serializable {
    /**
     * Every field starts as null, 0 or false until its setter runs.
     */
    private String url;
    private String title;
    private int useClientTool;
    private boolean scalability;
    private String action;
    private int showWebHomeBtn;
    private String homeAction;
    private String homeBroadcastAction;
    private int favoritesType;

    public String getUrl() {
	return url;
    }

    public void setUrl(String url) {
	this.url = url;
    }

    public String getTitle() {
	return title;
    }

    public void setTitle(String title) {
	this.title = title;
    }

    public void setUseClientTool(int useClientTool) {
	this.useClientTool = useClientTool;
    }

    public void setScalability(boolean scalability) {
	this.scalability = scalability;
    }

    public void setAction(String action) {
	this.action = action;
    }

    public void setShowWebHomeBtn(int showWebHomeBtn) {
	this.showWebHomeBtn = showWebHomeBtn;
    }

    public void setHomeAction(String homeAction) {
	this.homeAction = homeAction;
    }

    public void setHomeBroadcastAction(String homeBroadcastAction) {
	this.homeBroadcastAction = homeBroadcastAction;
    }

    public void setFavoritesType(int favoritesType) {
	this.favoritesType = favoritesType;
    }
}
