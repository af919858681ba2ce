/*
 * Builds a three-tab status page as a LinearLayout and fills it from byte packets that arrive as
 * Handler messages, with one setter per packet kind. The constructors inflate the layout, look up
 * every view, and wire a tab indicator to a ViewPager whose pages already exist in that layout.
 * The handler matches msg.what against the hash codes of BaseActivity's characteristic constants
 * and passes the byte array to the matching setter. Each setter decodes fixed offsets into text
 * with units. The 0x2A03 and 0x2A04 setters share the charging and discharge current strings, and
 * 0x2A04 compares its inputs with its previous call to decide whether to swap the status
 * animation.
 */
package com.calmeto.watchpower.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import bleapp.volfw.watchpower.R;

import com.calmeto.watchpower.BaseActivity;
import com.calmeto.watchpower.util.DensityUtil;
import com.calmeto.watchpower.util.Utils;
import com.calmeto.watchpower.util.WorkModeConstant;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

import misc.Net;

/**
 * Does its setup in whichever of the two constructors is used, so it works from code and from XML
 * inflation alike.
 */
public class Fragment2 extends LinearLayout {

	private TextView tv_val1, tv_val2, tv_val3, tv_val4, tv_val14, tv_val15, tv_val16, tv_val17, tv_val18, tv_val19, tv_val5,
			tv_val6, tv_val7, tv_val8, tv_val9, tv_val10, tv_val11, tv_val12, tv_val13, tv_layout13_val1, tv_val21,
			tv_val31, tv_val32, tv_val33, tv_val34, tv_val35, tv_val36, tv_val37, tv_val38, tv_val23, tv_val24, tv_val25,
			tv_val26, tv_val27, tv_val28, tv_mode;
	private RelativeLayout rl_layout1, rl_layout2, rl_layout3, rl_layout4, rl_layout5, rl_layout6, rl_layout7, rl_layout8,
			rl_layout9, rl_layout10, rl_layout11, rl_layout12, rl_layout13;
	private ImageView iv_status;
	/**
	 * Whole-volt input voltage from the last 0x2A03 packet, also persisted to preferences by
	 * set0X2A03val.
	 */
	private int inputVoltage;

	private ScrollIndicatorView scrollIndicatorView;// 滚动指示器
	private IndicatorViewPager indicatorViewPager;
	private ViewPager viewPager;// ViewPager
	private List<String> tabTitles = new ArrayList<>();
	private MyAdapter adapter = new MyAdapter();
	private AnimationDrawable ad_centre;
	/**
	 * Written as a decimal string by set0X2A03val and read by set0X2A04val; empty until the first
	 * 0x2A03 packet after construction or init().
	 */
	private String battery_charging_current = "";// 充电电流
	private String battery_discharge_current = "";// 放电电流
	/**
	 * The *_temp fields hold what set0X2A04val saw on its previous call; when they all match the
	 * new values, the running animation is left alone.
	 */
	private String battery_charging_current_temp = "";// 上次的充电电流
	private String battery_discharge_current_temp = "";// 上次的放电电流
	/**
	 * Starts empty and can never equal a one-character work mode, so the first 0x2A04 packet
	 * always picks a drawable.
	 */
	private String mode_temp = "";
	private String status_temp = "";

	public Fragment2(Context context) {
		super(context);
		// Inflation must come before initView, since every findViewById there resolves against the
		// children added here.
		setContentView();
		initView();
		setListeners();
	}

	public Fragment2(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContentView();
		initView();
		setListeners();
	}

	void setContentView() {
		// The inflated children are attached directly to this LinearLayout as the root.
		View.inflate(getContext(), R.layout.fragment2, this);
	}

	void initView() {
		rl_layout1 = findViewById(R.id.rl_layout1);
		rl_layout2 = findViewById(R.id.rl_layout2);
		rl_layout3 = findViewById(R.id.rl_layout3);
		rl_layout4 = findViewById(R.id.rl_layout4);
		rl_layout5 = findViewById(R.id.rl_layout5);
		rl_layout6 = findViewById(R.id.rl_layout6);
		rl_layout7 = findViewById(R.id.rl_layout7);
		rl_layout8 = findViewById(R.id.rl_layout8);
		rl_layout9 = findViewById(R.id.rl_layout9);
		rl_layout10 = findViewById(R.id.rl_layout10);
		rl_layout11 = findViewById(R.id.rl_layout11);
		rl_layout12 = findViewById(R.id.rl_layout12);
		rl_layout13 = findViewById(R.id.rl_layout13);
		tv_val1 = findViewById(R.id.tv_val1);
		tv_val2 = findViewById(R.id.tv_val2);
		tv_val3 = findViewById(R.id.tv_val3);
		tv_val4 = findViewById(R.id.tv_val4);
		tv_val14 = findViewById(R.id.tv_val14);
		tv_val15 = findViewById(R.id.tv_val15);
		tv_val16 = findViewById(R.id.tv_val16);
		tv_val17 = findViewById(R.id.tv_val17);
		tv_val18 = findViewById(R.id.tv_val18);
		tv_val19 = findViewById(R.id.tv_val19);
		tv_val5 = findViewById(R.id.tv_val5);
		tv_val6 = findViewById(R.id.tv_val6);
		tv_val7 = findViewById(R.id.tv_val7);
		tv_val8 = findViewById(R.id.tv_val8);
		tv_val9 = findViewById(R.id.tv_val9);
		tv_val10 = findViewById(R.id.tv_val10);
		tv_val11 = findViewById(R.id.tv_val11);
		tv_val12 = findViewById(R.id.tv_val12);
		tv_val13 = findViewById(R.id.tv_val13);
		tv_layout13_val1 = findViewById(R.id.tv_layout13_val1);
		tv_val21 = findViewById(R.id.tv_val21);
		tv_val23 = findViewById(R.id.tv_val23);
		tv_val24 = findViewById(R.id.tv_val24);
		tv_val25 = findViewById(R.id.tv_val25);
		tv_val26 = findViewById(R.id.tv_val26);
		tv_val27 = findViewById(R.id.tv_val27);
		tv_val28 = findViewById(R.id.tv_val28);
		tv_val31 = findViewById(R.id.tv_val31);
		tv_val32 = findViewById(R.id.tv_val32);
		tv_val33 = findViewById(R.id.tv_val33);
		tv_val34 = findViewById(R.id.tv_val34);
		tv_val35 = findViewById(R.id.tv_val35);
		tv_val36 = findViewById(R.id.tv_val36);
		tv_val37 = findViewById(R.id.tv_val37);
		tv_val38 = findViewById(R.id.tv_val38);
		tv_mode = findViewById(R.id.tv_mode);
		iv_status = findViewById(R.id.iv_centre);

		viewPager = findViewById(R.id.viewFlipper);
		scrollIndicatorView = findViewById(R.id.moretab_indicator);
		// Selected tab text uses the tabselectcolor resource at size 15.6 and the others gray at
		// 13; the bar under the tab is 4 thick in the same colour.
		scrollIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(
				getContext().getResources().getColor(R.color.tabselectcolor), Color.GRAY).setSize(15.6f, 13f));
		scrollIndicatorView.setScrollBar(new ColorBar(getContext(), getContext().getResources().getColor(
				R.color.tabselectcolor), 4));

		// With three pages, keeping two on each side of the current one leaves every page retained
		// whichever tab is shown.
		viewPager.setOffscreenPageLimit(2);
		indicatorViewPager = new IndicatorViewPager(scrollIndicatorView, viewPager);

		// The order of these titles must match the order of page children in the ViewPager,
		// because position i uses both tabTitles.get(i) and viewPager.getChildAt(i).
		tabTitles = new ArrayList<String>();
		tabTitles.add(getResources().getString(R.string.message_baseinfo));
		tabTitles.add(getResources().getString(R.string.message_productinfo));
		tabTitles.add(getResources().getString(R.string.message_ratinginfo));
		adapter = new MyAdapter();

		indicatorViewPager.setAdapter(adapter);

	}

	/**
	 * Supplies tab labels from tabTitles and hands back the ViewPager's existing child views as
	 * pages instead of inflating new ones.
	 */
	private class MyAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {
		@Override
		public int getCount() {
			return tabTitles.size();
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.tab_top, container, false);
			}

			TextView textView = (TextView) convertView;
			textView.setText(tabTitles.get(position));
			// Width is 1.3 times the measured text width plus 8 dp in pixels; text 100 px wide
			// gives 130 px plus that 8 dp value.
			textView.setWidth((int) (getTextWidth(textView) * 1.3f) + DensityUtil.dip2px(getContext(), 8));
			return convertView;

		}

		@Override
		public View getViewForPage(int position, View convertView, ViewGroup container) {

			// Requires each page child to be a ScrollView whose first child is a LinearLayout of
			// RelativeLayout rows; any other structure throws ClassCastException here.
			ScrollView v = (ScrollView) viewPager.getChildAt(position);
			LinearLayout linearLayout1 = (LinearLayout) v.getChildAt(0);
			for (int i = 0; i < linearLayout1.getChildCount(); i++) {
				RelativeLayout relativeLayout = (RelativeLayout) linearLayout1.getChildAt(i);
				// Rows alternate colours: even indices 0, 2, 4 get bgcolor and odd ones get white.
				if (i % 2 == 0) {
					relativeLayout.setBackgroundColor(getContext().getResources().getColor(R.color.bgcolor));
				} else {
					relativeLayout.setBackgroundColor(getContext().getResources().getColor(R.color.white));
				}
			}
			return viewPager.getChildAt(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as unchanged keeps the ViewPager from removing or recreating
			// pages when the adapter is notified.
			return PagerAdapter.POSITION_UNCHANGED;
		}

		private int getTextWidth(TextView textView) {
			if (textView == null) {
				return 0;
			}
			Rect bounds = new Rect();
			String text = textView.getText().toString();
			Paint paint = textView.getPaint();
			paint.getTextBounds(text, 0, text.length(), bounds);
			// Left plus width equals bounds.right, so any offset before the first glyph counts
			// toward the width.
			int width = bounds.left + bounds.width();
			return width;
		}
	}

	void setListeners() {

	}

	// 开始动画
	private void startAnimation() {
		// Re-reads the background each time because the setters replace it with
		// setBackgroundResource; the cast requires every resource they pass to be an
		// AnimationDrawable.
		ad_centre = (AnimationDrawable) iv_status.getBackground();
		if (ad_centre != null) {
			ad_centre.start();
		}
	}

	// 结束动画
	private void stopAnimation() {
		// Stops only the drawable captured by the last startAnimation call.
		if (ad_centre != null) {
			ad_centre.stop();
		}
	}

	/**
	 * Posts the reset to the UI thread so it can be called from any thread, and the cast means the
	 * context must be an Activity. Clearing mode_temp makes the next 0x2A04 packet fail the
	 * unchanged check and choose a fresh animation. status_temp and the current _temp fields keep
	 * their old values.
	 */
	public void init() {
		((Activity)Fragment2.this.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//动画
				mode_temp="";
				// The frame drawable is set but not started, and ad_centre still refers to the
				// previous drawable until startAnimation runs.
				iv_status.setBackgroundResource(R.anim.power_frame);
				//基本
				tv_val1.setText("");
				tv_val2.setText("");
				tv_val3.setText("");
				tv_val4.setText("");
				tv_val5.setText("");
				tv_val6.setText("");
				tv_val7.setText("");
				tv_val8.setText("");
				tv_val9.setText("");
				tv_val10.setText("");
				tv_val11.setText("");
				tv_val12.setText("");
				tv_val13.setText("");
				tv_layout13_val1.setText("");
				//设备
				tv_val14.setText("");
				tv_val15.setText("");
				tv_val16.setText("");
				tv_val17.setText("");
				tv_val18.setText("");
				tv_val19.setText("");
				tv_val21.setText("");
				tv_val23.setText("");
				tv_val24.setText("");
				tv_val25.setText("");
				tv_val26.setText("");
				tv_val27.setText("");
				tv_val28.setText("");
				//额定
				tv_val31.setText("");
				tv_val32.setText("");
				tv_val33.setText("");
				tv_val34.setText("");
				tv_val35.setText("");
				tv_val36.setText("");
				tv_val37.setText("");
				tv_val38.setText("");

				tv_mode.setText("---");

				// Emptied so the 0x2A04 logic treats the charging current as not zero until a new
				// 0x2A03 packet arrives.
				battery_charging_current="";
				battery_discharge_current="";
			}
		});
	}
	
	
	/** 产品信息 */
	public void set0X2A01val(byte[] buffer) {
		// Two 8-byte text fields at offsets 3 and 12 are decoded with the platform default
		// charset, so the buffer needs at least 20 bytes.
		tv_val23.setText(new String(buffer, 3, 8));
		tv_val24.setText(new String(buffer, 12, 8));
	}

	/** 电网 */
	public void set0X2A11val(byte[] buffer) {
		// The first 8 bytes are turned into a String and back into bytes before the check. When
		// Utils.isByteNull returns true, the three rows are shown and filled; otherwise they are
		// hidden.
		if (Utils.isByteNull(new String(buffer, 0, 8).getBytes())) {
			rl_layout9.setVisibility(View.VISIBLE);
			rl_layout1.setVisibility(View.VISIBLE);
			rl_layout2.setVisibility(View.VISIBLE);
			tv_val25.setText(new String(buffer, 0, 8));
			// Voltage is read in tenths, so a raw 2305 displays as "230.5 V"; power at offset 14
			// is shown as the raw whole number.
			tv_val3.setText(String.format("%.1f", Net.h2l_short(Net.byte2short(buffer, 12)) * 0.1) + " V");
			tv_val4.setText(String.format("%s", Net.h2l_short(Net.byte2short(buffer, 14))) + " Watt"); // 功率
		} else {
			rl_layout9.setVisibility(View.GONE);
			rl_layout1.setVisibility(View.GONE);
			rl_layout2.setVisibility(View.GONE);
		}
	}

	/** Load On*/
	public void set0X2A12val(byte[] buffer) {
		// Same offsets and scaling as set0X2A11val, applied to the rl_layout10, rl_layout3 and
		// rl_layout4 rows.
		if (Utils.isByteNull(new String(buffer, 0, 8).getBytes())) {
			rl_layout10.setVisibility(View.VISIBLE);
			rl_layout3.setVisibility(View.VISIBLE);
			rl_layout4.setVisibility(View.VISIBLE);
			tv_val26.setText(new String(buffer, 0, 8));

			tv_val14.setText(String.format("%.1f", Net.h2l_short(Net.byte2short(buffer, 12)) * 0.1) + " V");
			tv_val15.setText(String.format("%s", Net.h2l_short(Net.byte2short(buffer, 14))) + " Watt"); // 功率
		} else {
			rl_layout10.setVisibility(View.GONE);
			rl_layout3.setVisibility(View.GONE);
			rl_layout4.setVisibility(View.GONE);
		}
	}

	/** INV*/
	public void set0X2A13val(byte[] buffer) {
		// Same decoding again, for the rl_layout11, rl_layout5 and rl_layout6 rows.
		if (Utils.isByteNull(new String(buffer, 0, 8).getBytes())) {
			rl_layout11.setVisibility(View.VISIBLE);
			rl_layout5.setVisibility(View.VISIBLE);
			rl_layout6.setVisibility(View.VISIBLE);
			tv_val27.setText(new String(buffer, 0, 8));
			tv_val16.setText(String.format("%.1f", Net.h2l_short(Net.byte2short(buffer, 12)) * 0.1) + " V");
			tv_val17.setText(String.format("%s", Net.h2l_short(Net.byte2short(buffer, 14))) + " Watt"); // 功率

		} else {
			rl_layout11.setVisibility(View.GONE);
			rl_layout5.setVisibility(View.GONE);
			rl_layout6.setVisibility(View.GONE);
		}
	}

	/** PV*/
	public void set0X2A14val(byte[] buffer) {
		// Same decoding again, for the rl_layout12, rl_layout7 and rl_layout8 rows.
		if (Utils.isByteNull(new String(buffer, 0, 8).getBytes())) {
			rl_layout12.setVisibility(View.VISIBLE);
			rl_layout7.setVisibility(View.VISIBLE);
			rl_layout8.setVisibility(View.VISIBLE);
			tv_val28.setText(new String(buffer, 0, 8));
			tv_val18.setText(String.format("%.1f", Net.h2l_short(Net.byte2short(buffer, 12)) * 0.1) + " V");
			tv_val19.setText(String.format("%s", Net.h2l_short(Net.byte2short(buffer, 14))) + " Watt"); // 功率

		} else {
			rl_layout12.setVisibility(View.GONE);
			rl_layout7.setVisibility(View.GONE);
			rl_layout8.setVisibility(View.GONE);
		}
	}
	
	/** GRID用此 */
	public void set0X2A03val(byte[] buffer) {
		// Offsets 0 and 2 are in tenths, while offset 16 is in hundredths, so raw 5123 shows as
		// "51.23 V".
		tv_val1.setText(String.format("%.1f", Net.h2l_short(Net.byte2short(buffer, 0)) * 0.1) + " V");
		tv_val2.setText(String.format("%.1f", Net.h2l_short(Net.byte2short(buffer, 2)) * 0.1) + " Hz");
		tv_val5.setText(String.format("%.2f", Net.h2l_short(Net.byte2short(buffer, 16)) * 0.01) + " V");
		battery_charging_current = String.format("%s", Net.h2l_short(Net.byte2short(buffer, 18)));
		// Both bytes 0xFF and a value of 0 each display "----". The numeric string is still stored
		// in every case for the 0x2A04 comparisons.
		if (buffer[18] == (byte) 0xFF && buffer[19] == (byte) 0xFF) {
			tv_val7.setText("----");
		} else if (battery_charging_current.equals("0")) {
			tv_val7.setText("----");
		} else {
			tv_val7.setText(battery_charging_current + " A");
		}
		tv_val9.setText(String.format("%.1f", Net.h2l_short(Net.byte2short(buffer, 4)) * 0.1) + " V");
		// The int cast truncates, so raw 2309 (230.9 V) is stored as 230.
		inputVoltage=(int)(Net.h2l_short(Net.byte2short(buffer, 4)) * 0.1);
		Log.e("Fragment2","inputVoltage"+inputVoltage);	//这里记录一下电压值给后面用
		// Written with commit, which saves synchronously, to the Fragment2 preferences file under
		// key inputVoltage on every 0x2A03 packet.
		SharedPreferences preference2 = getContext().getSharedPreferences("Fragment2", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference2.edit();
		editor.putInt("inputVoltage", inputVoltage);
		editor.commit();
		
		tv_val10.setText(String.format("%.1f", Net.h2l_short(Net.byte2short(buffer, 6)) * 0.1) + " Hz");
		tv_val11.setText(String.format("%s", Net.h2l_short(Net.byte2short(buffer, 8))) + " VA"); // 功率
		tv_val12.setText(String.format("%s", Net.h2l_short(Net.byte2short(buffer, 10))) + " Watt"); // 功率
		tv_val13.setText(String.format("%s", Net.h2l_short(Net.byte2short(buffer, 12))) + " %");
	}

	/** battery*/
	public void set0X2A04val(byte[] buffer) {
		// The work mode is the single character at byte 12, decoded with the default charset; it
		// selects both the mode label and the animation branch below.
		String work_mode = new String(buffer, 12, 1);		 
		battery_discharge_current = String.format("%s", Net.h2l_short(Net.byte2short(buffer, 4)));
		tv_val6.setText(String.format("%s", Net.h2l_short(Net.byte2short(buffer, 0))) + " %");
		// Byte 13 equal to 1 shows the extra power row fed from offset 14, and any other value
		// hides it; the buffer needs at least 16 bytes.
		if (buffer[13] != 1) {
			rl_layout13.setVisibility(View.GONE);
		} else {
			rl_layout13.setVisibility(View.VISIBLE);
			tv_layout13_val1.setText(String.format("%s", Net.h2l_short(Net.byte2short(buffer, 14))) + " Watt"); // 功率
		}
		tv_val8.setText(battery_discharge_current + " A");
		byte[] arrR = Utils.getBitArray(buffer[6]);

		// The last three entries of the bit array for byte 6 are joined into a status key such as
		// "110", with each entry printed as a number.
		String statusStr = String.format("%s%s%s", arrR[5], arrR[6], arrR[7]);

		String modeStr = WorkModeConstant.getWorkMode(getContext(), work_mode);
		tv_mode.setText(modeStr);

		// In modes H and B the currents also take part in the unchanged check, because the choice
		// of 110 animation depends on them.
		if (work_mode.equals("H") || work_mode.equals("B")) {
			// When the mode, the status and both currents equal the previous call, nothing is
			// redrawn, so the animation is not restarted on every packet.
			if (mode_temp.equals(work_mode) && status_temp.equals(statusStr)
					&& battery_charging_current.equals(battery_charging_current_temp)
					&& battery_discharge_current.equals(battery_discharge_current_temp)) {
			} else {
				stopAnimation();
				// For status keys other than 000 and 110, the current background stays and is
				// stopped and restarted.
				if (statusStr.equals("000")) {
					iv_status.setBackgroundResource(R.anim.battery000_frame);
				} else if (statusStr.equals("110")) {
					// battery_charging_current is filled by set0X2A03val; until a 0x2A03 packet
					// arrives after init() it is empty, which counts as not zero.
					if ("0".equals(battery_charging_current)
							&& Integer.valueOf(battery_discharge_current) > 0) {
						// Because the && short-circuits, the discharge string is parsed only when
						// charging reads "0". Charging 0 with discharge 3 picks 110a; anything
						// else picks 110b.
						iv_status.setBackgroundResource(R.anim.battery110a_frame);
					} else {
						iv_status.setBackgroundResource(R.anim.battery110b_frame);
					}
				}
				startAnimation();
			}
		} else {
			// Other modes ignore the currents, so only a change of mode or status triggers a
			// redraw.
			if (mode_temp.equals(work_mode) && status_temp.equals(statusStr)) {
			} else {
				stopAnimation();
				// Mode P uses power_frame for every status. A mode or status pair not listed keeps
				// the current background, which is then restarted.
				if (work_mode.equals("P")) {
					iv_status.setBackgroundResource(R.anim.power_frame);
				} else if (work_mode.equals("S")) {
					if (statusStr.equals("000")) {
						iv_status.setBackgroundResource(R.anim.power_frame);
					} else if (statusStr.equals("110")) {
						iv_status.setBackgroundResource(R.anim.standby110_frame);
					} else if (statusStr.equals("101")) {
						iv_status.setBackgroundResource(R.anim.standby101_frame);
					} else if (statusStr.equals("111")) {
						iv_status.setBackgroundResource(R.anim.standby111_frame);
					}
				} else if (work_mode.equals("L")) {
					if (statusStr.equals("000")) {
						iv_status.setBackgroundResource(R.anim.line000_frame);
					} else if (statusStr.equals("101")) {
						iv_status.setBackgroundResource(R.anim.line101_frame);
					} else if (statusStr.equals("111")) {
						iv_status.setBackgroundResource(R.anim.line111_frame);
					}
				} else if (work_mode.equals("F")) {
					if (statusStr.equals("000")) {
						iv_status.setBackgroundResource(R.anim.fault_frame);
					} else if (statusStr.equals("110")) {
						iv_status.setBackgroundResource(R.anim.fault110_frame);
					} else if (statusStr.equals("101")) {
						iv_status.setBackgroundResource(R.anim.fault101_frame);
					} else if (statusStr.equals("111")) {
						iv_status.setBackgroundResource(R.anim.fault111_frame);
					}
				}
				startAnimation();
			}
		}
		// Recorded after every call, including unchanged ones, so the next packet is always
		// compared with this one.
		mode_temp = work_mode;
		status_temp = statusStr;
		battery_charging_current_temp = battery_charging_current;
		battery_discharge_current_temp = battery_discharge_current;

	}

	/** 额定 */
	public void set0X2A05val(byte[] buffer) {
		// Byte 16 maps 0 to "Grid tie", 1 to "Off Grid", and any other value to "Hybrid".
		tv_val21.setText(buffer[16] == (byte) 0x00 ? "Grid tie" : buffer[16] == (byte) 0x01 ? "Off Grid" : "Hybrid");
		tv_val31.setText(String.format("%.1f", Net.h2l_short(Net.byte2short(buffer, 0)) * 0.1) + " V");
		tv_val32.setText(String.format("%.1f", Net.h2l_short(Net.byte2short(buffer, 2)) * 0.1) + " A");
		// Offsets are read out of order: offset 14 feeds tv_val33 and offsets 4 to 12 feed
		// tv_val34 to tv_val38, so the buffer needs at least 17 bytes.
		tv_val33.setText(String.format("%.1f", Net.h2l_short(Net.byte2short(buffer, 14)) * 0.1) + " V");
		tv_val34.setText(String.format("%.1f", Net.h2l_short(Net.byte2short(buffer, 4)) * 0.1) + " V");
		tv_val35.setText(String.format("%.1f", Net.h2l_short(Net.byte2short(buffer, 6)) * 0.1) + " Hz");
		tv_val36.setText(String.format("%.1f", Net.h2l_short(Net.byte2short(buffer, 8)) * 0.1) + " A");
		tv_val37.setText(String.format("%s", Net.h2l_short(Net.byte2short(buffer, 10))) + " VA"); // 功率
		tv_val38.setText(String.format("%s", Net.h2l_short(Net.byte2short(buffer, 12))) + " W"); // 功率
	}

	/**
	 * Built during construction with the no-argument Handler constructor, so messages run on the
	 * Looper of the thread that created this view.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public synchronized void handleMessage(Message msg) {
			// msg.what must be the hashCode of one of BaseActivity's characteristic constants and
			// msg.obj the raw byte array; unmatched codes are ignored.
			Object obj = msg.obj;
			if (msg.what == BaseActivity.CHARACTERISTIC_UUID_0X2A01.hashCode()) {
				set0X2A01val((byte[]) obj);
				Log.e("Fragment2Handler","www"+msg.what+"hhh"+msg.obj.toString());
			} else if (msg.what == BaseActivity.CHARACTERISTIC_UUID_0X2A02.hashCode()) {
				// 0x2A02 is not shown on this page
			} else if (msg.what == BaseActivity.CHARACTERISTIC_UUID_0X2A03.hashCode()) {
				set0X2A03val((byte[]) obj);
			} else if (msg.what == BaseActivity.CHARACTERISTIC_UUID_0X2A04.hashCode()) {
				set0X2A04val((byte[]) obj);
			} else if (msg.what == BaseActivity.CHARACTERISTIC_UUID_0X2A05.hashCode()) {
				set0X2A05val((byte[]) obj);
			} else if (msg.what == BaseActivity.CHARACTERISTIC_UUID_0X2A11.hashCode()) {
				set0X2A11val((byte[]) obj);
			} else if (msg.what == BaseActivity.CHARACTERISTIC_UUID_0X2A12.hashCode()) {
				set0X2A12val((byte[]) obj);
			} else if (msg.what == BaseActivity.CHARACTERISTIC_UUID_0X2A13.hashCode()) {
				set0X2A13val((byte[]) obj);
			} else if (msg.what == BaseActivity.CHARACTERISTIC_UUID_0X2A14.hashCode()) {
				set0X2A14val((byte[]) obj);
			}
		}
	};
}
