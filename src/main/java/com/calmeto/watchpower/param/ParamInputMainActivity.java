/*
 * Lets the user enter one numeric setting and broadcasts it when accepted. init reads the id,
 * title, current value and, for some ids, range extras from the launching Intent, and picks the
 * keyboard type and unit label. The setting button's listener then checks the text, so init must
 * have run before setlisteners uses its widgets. The id selects both the broadcast action and the
 * allowed range: ids 15, 16 and 26 take their bounds from the bulk extras, 17 from its own under
 * extras, and 24, 25 and 27 use fixed limits. Empty, unparsable or out-of-range input only shows
 * the message_setFalse toast and sends nothing.
 */
package com.calmeto.watchpower.param;

import android.content.Intent;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import bleapp.volfw.watchpower.R;

import com.calmeto.watchpower.BaseActivity;
import com.calmeto.watchpower.util.Constant;
import com.calmeto.watchpower.util.Utils;

/**
 * 自定义键盘输入界面的activity
 */
public class ParamInputMainActivity extends BaseActivity
{
	private EditText et_input; // 输入框View
	private Button setting_button; // 设置按钮
	private ImageButton ib_back; // 返回键
	/**
	 * Stays 0 when the extra is missing, and 0 matches no branch in the click handler, so the
	 * button then sends nothing.
	 */
	private int id = 0; // ID

	/**
	 * Refilled from the Intent extras on each click for ids 15, 16 and 26; getDoubleExtra returns
	 * 0 for an absent extra, so a missing pair accepts only 0.
	 */
	private double minbulk_voltage, maxbulk_voltage; // minbulk_voltage、maxbulk_voltage最大、最小值
	private String b_voltage;

	/**
	 * 设置界面引用布局
	 */
	@Override
	public void setContentView()
	{
		// 自定义的输入函数
		setContentView(R.layout.paraminput_layout);
	}

	/**
	 * 初始化视图
	 */
	@Override
	public void init()
	{
		// 输入框ID
		et_input = findViewById(R.id.et_input);
		// 返回键ID
		ib_back = findViewById(R.id.ib_back);
		// 按钮ID
		setting_button = findViewById(R.id.setting_button);
		// ID
		id = getIntent().getIntExtra("id", 0);
		// 电压
		b_voltage = getIntent().getStringExtra("b_voltage");

		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		// 输入框
		et_input.setText(getIntent().getStringExtra("temp"));
		// 设置输入框的形式
		if (id == 24 || id == 25 || id == 27)
		{
			// 设置输入框弹出数字键盘
			et_input.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		// Only these ids set the unit label; the others keep whatever the layout defines.
		if (id == 15 || id == 16 || id == 17)
		{
			// 单位V
			((TextView) findViewById(R.id.tv_unit)).setText("V");
		}
	}

	/**
	 * 设置监听
	 */
	@Override
	public void setlisteners()
	{
		// 返回键的监听
		ib_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 调用父类中的的返回按钮
				back();
			}
		});
		// 设置按钮监听
		setting_button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 输入框开始对输入进一步判断
				if (et_input.getText().toString().trim().length() != 0)
				{
					// 获取输入框中的字符
					String temp = et_input.getText().toString().trim();
					// 获取后对其中的","进行处理
					if (temp.contains(","))
					{
						// 处理","
						temp = temp.replace(",", ".");
					}
					// Double.valueOf throws for text such as "12.5V", which the catch turns into
					// the toast; the comma replacement above lets "13,5" parse as 13.5.
					Double d = null;
					try
					{
						// 转换为数值
						d = Double.valueOf(temp);
					}
					// 异常情况
					catch (Exception e)
					{
						Utils.showToast(context, R.string.message_setFalse);
						return;
					}

					// Stays null for any id without a branch below, so nothing is broadcast and no
					// toast is shown.
					Intent intent = null; // 广播传递的intent
					// 充电器电压设置
					if (id == 15)
					{
						intent = new Intent(Constant.charging_float_set_action);
						minbulk_voltage = getIntent().getDoubleExtra("minbulk_voltage", 0);
						maxbulk_voltage = getIntent().getDoubleExtra("maxbulk_voltage", 0);
						// Bounds are inclusive: with min 12.0 and max 14.5, an entry of 14.5
						// passes and 14.6 is rejected.
						if (d < minbulk_voltage || d > maxbulk_voltage)
						{
							Utils.showToast(context, R.string.message_setFalse);
							return;
						}

					}
					// 充电器电压设置
					else if (id == 16)
					{
						intent = new Intent(Constant.charging_bulk_set_action);
						minbulk_voltage = getIntent().getDoubleExtra("minbulk_voltage", 0);
						maxbulk_voltage = getIntent().getDoubleExtra("maxbulk_voltage", 0);
						Log.e("minbulk+maxbulk_voltage", "......." + maxbulk_voltage + ":" + minbulk_voltage);
						if (d < minbulk_voltage || d > maxbulk_voltage)
						{
							Utils.showToast(context, R.string.message_setFalse);
							return;
						}
					}
					else if (id == 17)
					{
						// 电池低压输入
						intent = new Intent(Constant.battery_under_set_action);
						// Id 17 reads its own pair of extras, so the bulk fields keep their
						// earlier values.
						double minunder_voltage = getIntent().getDoubleExtra("minunder_voltage", 0);
						double maxunder_voltage = getIntent().getDoubleExtra("maxunder_voltage", 0);
						if (d < minunder_voltage || d > maxunder_voltage)
						{
							Utils.showToast(context, R.string.message_setFalse);
							return;
						}
					}
					// 电池均衡时间
					else if (id == 24)
					{
						intent = new Intent(Constant.battery_equalization_time_set_action);
						// 输入框的数值在5- 900之间
						if (d < 5.0 || d > 900.0)
						{
							Utils.showToast(context, R.string.message_setFalse);
							return;
						}
					}
					// 电池均衡间隔
					else if (id == 25)
					{
						intent = new Intent(Constant.battery_equalization_period_set_action);
						// Unlike ids 24 and 27, zero is accepted here, giving an inclusive range
						// of 0 to 90.
						if (d < 0 || d > 90.0)
						{
							Utils.showToast(context, R.string.message_setFalse);
							return;
						}
					}
					// 电池均衡器电压
					else if (id == 26)
					{
						intent = new Intent(Constant.battery_equalization_voltage_set_action);
						minbulk_voltage = getIntent().getDoubleExtra("minbulk_voltage", 0);
						maxbulk_voltage = getIntent().getDoubleExtra("maxbulk_voltage", 0);
						Log.e("minbulk+maxbulk_voltage", "......." + maxbulk_voltage + ":" + minbulk_voltage);
						if (d < minbulk_voltage || d > maxbulk_voltage)
						{
							Utils.showToast(context, R.string.message_setFalse);
							return;
						}
					}
					// 电池平衡超时时间
					else if (id == 27)
					{
						intent = new Intent(Constant.battery_equalization_overtime_set_action);
						// 输入框的数值在5- 900之间
						if (d < 5.0 || d > 900.0)
						{
							Utils.showToast(context, R.string.message_setFalse);
							return;
						}
					}

					// The broadcast carries the comma-normalised text rather than the parsed
					// number, so an entry of "13,50" is sent as "13.50".
					if (intent != null)
					{
						// 发送数据
						intent.putExtra("temp", temp);
						sendBroadcast(intent);
					}
				}
				// 输入为空
				else
				{
					Utils.showToast(context, R.string.message_setFalse);
				}
			}
		});
	}
}
