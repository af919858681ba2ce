/*
 * Draws a grid table: a header row of column names, then a ListView with one row per data list,
 * framed by 1 dp lines. initView must run first, because it stores the rows, builds the header
 * through itemView and creates the adapter that addList and clearData then notify. Header and body
 * cells both use zero width with weight 1 between 1 dp vertical lines, so columns line up when a
 * row has as many entries as there are columns. Long-pressing a row sends that row and the column
 * names to the registered listener.
 */
package com.calmeto.watchpower.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bleapp.volfw.watchpower.R;

import com.calmeto.watchpower.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class TableView extends RelativeLayout {
	/**
	 * Held by reference from initView and passed unchanged to the listener.
	 */
	private List<Object> columnnames = new ArrayList<Object>();
	private OnClickTableCellListener mOnClickTableCellListener = null;

	public TableView(Context context) {
		super(context);
	}

	public TableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnClickTableCellListener(OnClickTableCellListener onClickTableCellListener) {
		this.mOnClickTableCellListener = onClickTableCellListener;
	}
	/**
	 * Backing rows for the adapter, where each inner list is one table row.
	 */
	private List<List<Object>> datas = new ArrayList<List<Object>>();
	/**
	 * Stays null until initView runs, so calling addList or clearData before then fails.
	 */
	private MyAdapter adapter = null;

	public void initView(List<Object> columns, List<List<Object>> strings) {
		// Clears the views from an earlier call, so a repeated call rebuilds the table instead of
		// stacking a second one.
		removeAllViews();
		datas.clear();
		// The outer list is copied into datas, but each inner row list is shared. Both strings and
		// columns must be non-null.
		datas.addAll(strings);
		this.columnnames = columns;
		LinearLayout linearLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(params);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		// The layout parameters that itemView set on the header row are replaced here by params2.
		LinearLayout itemView = itemView(getContext(), columns);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.addView(itemView, params2);
		View view_line1 = new View(getContext());
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(getContext(), 1));
		view_line1.setLayoutParams(params5);
		view_line1.setBackgroundColor(getResources().getColor(
				R.color.horizontallinecolor));
		linearLayout.addView(view_line1);
		ListView listView = new ListView(getContext());
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		listView.setLayoutParams(params3);
		// A zero cache color hint keeps the list from filling with a solid color while it scrolls.
		listView.setCacheColorHint(0);
		listView.setDividerHeight(1);
		// Each call creates a new adapter, and the old one is dropped along with the old ListView.
		listView.setAdapter(adapter =new MyAdapter());
		linearLayout.addView(listView, params3);
		View view_line2 = new View(getContext());
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(getContext(), 1));
		view_line2.setLayoutParams(params4);
		view_line2.setBackgroundColor(getResources().getColor(
				R.color.horizontallinecolor));
		linearLayout.addView(view_line2);
		addView(linearLayout);
	}

	public void addList(List<Object> strings) {
		datas.add(strings);
		// Appends the row at the end and redraws the list. The list itself is stored, not copied.
		adapter.notifyDataSetChanged();
	}
	public void clearData(){
		datas.clear();
		adapter.notifyDataSetChanged();
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is built on each call and convertView is not reused, so each row's
			// cells always come from its own list.
			MyView myView = new MyView(getContext(), datas.get(position));
			// Even positions get bg_cell2 and odd positions get bg_cell3, so rows 0, 2 and 4 share
			// one shade and rows 1 and 3 share the other.
			if (position % 2 == 0) {
				myView.setBackgroundColor(getResources().getColor(R.color.bg_cell2));
			}else {
				myView.setBackgroundColor(getResources().getColor(R.color.bg_cell3));
			}
			myView.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (mOnClickTableCellListener != null) {
						// The row is looked up by the captured position at the moment of the
						// press, not when the view was built.
						mOnClickTableCellListener.OnClick(datas.get(position),columnnames);
					}
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
			return myView;
		}

	}
	private LinearLayout itemView(Context context, List<Object> list){
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				DensityUtil.dip2px(getContext(), 100));
		linearLayout.setLayoutParams(params);
		// Leading 1 dp line. With one more line after each cell, n columns give 2n + 1 children.
		View view_line1 = new View(getContext());
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(getContext(), 1),
				LayoutParams.MATCH_PARENT);
		view_line1.setLayoutParams(params5);
		view_line1.setBackgroundColor(getResources().getColor(
				R.color.horizontallinecolor));
		linearLayout.addView(view_line1);
		for (int i = 0; i < list.size(); i++) {
			RelativeLayout relativeLayout = new RelativeLayout(context);
			// Each header cell is tagged with its column name object.
			relativeLayout.setTag(list.get(i));
			relativeLayout.setBackgroundColor(getResources().getColor(R.color.bg_cell1));

			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					DensityUtil.dip2px(getContext(), 100),
					LayoutParams.WRAP_CONTENT);
			// The header text sits centered in a 100 dp wide box inside a cell that is 35 dp tall
			// and gets its width from the weight.
			params2.addRule(CENTER_IN_PARENT);

			TextView textView = new TextView(context);
			// Column entries must be non-null here, since toString is called without a check.
			textView.setText(list.get(i).toString());
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(getResources().getColor(
					R.color.activitytextcolor));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			relativeLayout.addView(textView, params2);
			LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
					0,
					DensityUtil.dip2px(context, 35));
			params4.weight = 1;
			linearLayout.addView(relativeLayout, params4);

			View view_line2 = new View(getContext());
			RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(
					DensityUtil.dip2px(getContext(), 1),
					LayoutParams.MATCH_PARENT);
			view_line2.setLayoutParams(params6);
			view_line2.setBackgroundColor(getResources().getColor(
					R.color.horizontallinecolor));
			linearLayout.addView(view_line2);
		}
		return linearLayout;
	}
	private class MyView extends LinearLayout{

		/**
		 * Prints the row's second entry, the time in a history row, when it has one.
		 */
		public MyView(Context context,List<Object> list) {
			super(context);
			System.err.println("time "+(list.size() > 1 ? list.get(1) : ""));
			init(list);
		}

		private void init(List<Object> list){
			setOrientation(LinearLayout.HORIZONTAL);
			View view_line1 = new View(getContext());
			LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(getContext(), 1),
					LayoutParams.MATCH_PARENT);
			view_line1.setLayoutParams(params5);
			view_line1.setBackgroundColor(getResources().getColor(
					R.color.horizontallinecolor));
			addView(view_line1);
			for (int i = 0; i < list.size(); i++) {
				RelativeLayout relativeLayout = new RelativeLayout(getContext());
				// Body text wraps its content, unlike the fixed 100 dp width of the header text.
				RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				params2.addRule(CENTER_IN_PARENT);
				TextView textView = new TextView(getContext());
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(getResources().getColor(
						R.color.activitytextcolor));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				// A null cell shows as empty text instead of causing a failure.
				textView.setText(list.get(i)!=null?list.get(i).toString():"");
				relativeLayout.addView(textView,params2);
				LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
						0,
						DensityUtil.dip2px(getContext(), 35));
				params4.weight = 1;
				addView(relativeLayout, params4);

				View view_line2 = new View(getContext());
				LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(
						DensityUtil.dip2px(getContext(), 1),
						LayoutParams.MATCH_PARENT);
				view_line2.setLayoutParams(params6);
				view_line2.setBackgroundColor(getResources().getColor(
						R.color.horizontallinecolor));
				addView(view_line2);
			}
		}
	}

}
