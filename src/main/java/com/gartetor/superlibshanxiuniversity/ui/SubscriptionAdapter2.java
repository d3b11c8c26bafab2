/*
 * Grid adapter over a list the caller owns. The list is read on every call, so the owner edits it
 * and then calls notifyDataSetChanged. A tap goes to OnItemClickListener and a long press to
 * onEditingStarted; in edit mode, a delete control on real channels reports the position and item.
 * setEditMode affects only views bound afterwards, so the owner must refresh the grid after
 * changing it.
 */
package com.gartetor.superlibshanxiuniversity.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.document.RssChannelInfo;
import com.gartetor.resource.ResourcePathGenerator;
import com.gartetor.superlibshanxiuniversity.R;

import java.io.File;
import java.util.List;

/**
 * A cell for each channel; the null item is the "add" cell. Cells are a quarter of the grid high.
 */
public class SubscriptionAdapter2 extends BaseAdapter {

    public interface OnItemEditorListener {
	void onEditingStarted();

	void onDelete(int position, RssChannelInfo item);
    }

    public interface OnItemClickListener {
	void onItemClick(RssChannelInfo item);
    }

    private final Context context;
    private final List<RssChannelInfo> channels;
    /**
     * Grid height in pixels, fixed at construction; each cell gets a quarter of it, so 800 gives
     * 200-pixel cells, and later resizes are not followed.
     */
    private final int parentHeight;
    private OnItemEditorListener onItemEditorListener;
    private OnItemClickListener onItemClickListener;
    private boolean editMode;

    public SubscriptionAdapter2(Context context, List<RssChannelInfo> channels,
	    int parentHeight) {
	this.context = context;
	this.channels = channels;
	this.parentHeight = parentHeight;
    }

    public void setOnItemEditorListener(OnItemEditorListener listener) {
	this.onItemEditorListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
	this.onItemClickListener = listener;
    }

    public boolean isEditMode() {
	return editMode;
    }

    public void setEditMode(boolean editMode) {
	this.editMode = editMode;
    }

    @Override
    public int getCount() {
	return channels.size();
    }

    @Override
    public Object getItem(int position) {
	return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
	// The position serves as the id, so ids shift when earlier items are removed.
	return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
	if (convertView == null) {
	    convertView = LayoutInflater.from(context).inflate(R.layout.item_subscription,
		    parent, false);
	    // Set only on freshly inflated views; recycled ones already carry the same height.
	    convertView.setLayoutParams(new AbsListView.LayoutParams(
		    ViewGroup.LayoutParams.MATCH_PARENT, parentHeight / 4));
	}
	final RssChannelInfo item = channels.get(position);
	ImageView ivCover = (ImageView) convertView.findViewById(R.id.ivCover);
	TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
	View tvDelete = convertView.findViewById(R.id.tvDelete);
	if (item == null) {
	    ivCover.setImageResource(R.drawable.ic_add);
	    tvName.setText("添加");
	} else {
	    String cover = ResourcePathGenerator.getLocalImagePathById(item.getUuid());
	    // The cover is decoded from the file on every bind; with no file, the default cover is
	    // shown.
	    if (new File(cover).exists())
		ivCover.setImageBitmap(BitmapFactory.decodeFile(cover));
	    else
		ivCover.setImageResource(R.drawable.cover_default);
	    tvName.setText(item.getChannel());
	}
	// The add cell never shows delete, even in edit mode.
	tvDelete.setVisibility(editMode && item != null ? View.VISIBLE : View.GONE);
	// Listeners are attached again on every bind, so recycled views report their current position
	// and item. Both listeners must be set before the grid is shown, and a tap on the add cell
	// passes null to onItemClick.
	convertView.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		onItemClickListener.onItemClick(item);
	    }
	});
	convertView.setOnLongClickListener(new View.OnLongClickListener() {
	    @Override
	    public boolean onLongClick(View v) {
		onItemEditorListener.onEditingStarted();
		// Returning true consumes the long press, so no click follows it.
		return true;
	    }
	});
	tvDelete.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		onItemEditorListener.onDelete(position, item);
	    }
	});
	return convertView;
    }
}
