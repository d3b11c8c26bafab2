/*
 * Shows the channel passed in the "channelInfo" extra, with its channel name as the title and its
 * URL as the only view.
 */
package com.gartetor.ui.rss;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.gartetor.document.RssChannelInfo;

public class RssChannelContentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The cast needs an RssChannelInfo in the extra; the home grid puts one there when a
	// resource-type 2 channel cell is clicked.
	RssChannelInfo channelInfo = (RssChannelInfo) getIntent()
		.getSerializableExtra("channelInfo");
	setTitle(channelInfo.getChannel());
	TextView tvUrl = new TextView(this);
	tvUrl.setText(channelInfo.getUrl());
	setContentView(tvUrl);
    }
}
