/*
 * Shows label and value pairs as rows in a rounded box that scrolls vertically. The colors, text
 * size and label width are read only when rows are built, so a setter changes only the rows that
 * later initData calls create. initData builds a new box, fills it through addItem and addLine,
 * and then sets it as the sole child.
 */
package com.calmeto.watchpower.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import bleapp.volfw.watchpower.R;

import com.calmeto.watchpower.util.DensityUtil;

import java.util.List;

public class DetailLayout extends ScrollView {
	private int labelColor=Color.BLACK;
	private int valueColor=Color.DKGRAY;
	/**
	 * Width of the label column, passed through DensityUtil.dip2px before use.
	 */
	private int labelWidth=100;
	/**
	 * Passed to TextView.setTextSize, which reads a plain number as sp.
	 */
	private int textSize=14;

	public DetailLayout(Context context) {
		super(context);
		init();
	}

	public DetailLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setLabelColor(int labelColor) {
		this.labelColor = labelColor;
	}

	public void setValueColor(int valueColor) {
		this.valueColor = valueColor;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setLabelWidth(int labelWidth) {
		this.labelWidth = labelWidth;
	}

	private void init() {
		// A fade length of zero removes the fading edge drawn at the ends of the scroll.
		setFadingEdgeLength(0);
	}

	/**
	 * Pairs lists and list by index. If either is null or their sizes differ, an empty box is
	 * still added. Each call replaces the box of the one before, as ScrollView holds one child.
	 */
	public void initData(List<Object> lists, List<Object> list) {
		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setBackgroundResource(R.drawable.bg_roundrectangle);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		if (lists != null && list != null && lists.size() == list.size()) {
			for (int i = 0; i < lists.size(); i++) {
				addItem(lists.get(i), list.get(i), linearLayout);
				// A divider goes between consecutive indices and never after the last one. It is
				// added even when addItem skipped a pair because of a null, so ("A", null), ("B",
				// "1") gives a divider above the B row.
				if (i != lists.size() - 1) {
					addLine(linearLayout);
				}
			}
		}

		removeAllViews();
		addView(linearLayout);
	}

	private void addLine(LinearLayout linearLayout) {
		View view = new View(getContext());
		view.setBackgroundColor(getResources().getColor(R.color.linecolor));
		// A height of 1 here is one pixel, not dp, so the divider stays a hairline at every
		// density.
		linearLayout.addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1));

	}

	private void addItem(Object label, Object value, LinearLayout linearLayout) {

		// If either value is null, the row is skipped entirely, because toString below would fail
		// on it.
		if (value == null || label == null) {
			return;
		}

		LinearLayout linearLayout2 = new LinearLayout(getContext());
		linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
		final int dip2px = DensityUtil.dip2px(getContext(), 8);
		linearLayout2.setPadding(dip2px, dip2px, dip2px, dip2px);
		TextView labeltv = new TextView(getContext());
		labeltv.setTextColor(labelColor);
		labeltv.setTextSize(textSize);
		labeltv.setText(label.toString());
		// The label takes a fixed width, so labels in every row line up in one column.
		linearLayout2.addView(labeltv, new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), labelWidth),
				LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView valuetv = new TextView(getContext());
		valuetv.setTextColor(valueColor);
		valuetv.setTextSize(textSize);
		valuetv.setText(value.toString());
		// Width 0 with weight 1 lets the value take all the width left after the label and the
		// padding.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight=1;
		linearLayout2.addView(valuetv, params);

		linearLayout.addView(linearLayout2);
	}
}
