/*
 * Copies an RssCollectionsInfo field by field into a new RssChannelInfo, whose add state starts at
 * 0.
 */
package com.gartetor.document;

public class ClassBridge {

    public static RssChannelInfo RssCollectionsInfo2RssChannelInfo(RssCollectionsInfo info) {
	return new RssChannelInfo(info.getUuid(), info.getChannel(), info.getUrl(),
		info.getResourceType(), info.getNeedLogin(), info.getUseClientTool());
    }
}
