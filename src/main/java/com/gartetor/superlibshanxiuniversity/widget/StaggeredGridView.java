/*
 * A GridView whose column count setter maps to setNumColumns and whose item margin sets equal
 * horizontal and vertical spacing; cells are laid out as in any GridView.
 */
package com.gartetor.superlibshanxiuniversity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class StaggeredGridView extends GridView {

    public StaggeredGridView(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public void setColumnCount(int count) {
	setNumColumns(count);
    }

    public void setItemMargin(int margin) {
	setHorizontalSpacing(margin);
	setVerticalSpacing(margin);
    }
}
