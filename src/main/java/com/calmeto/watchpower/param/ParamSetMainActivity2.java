/*
 * Shows a single action button whose behaviour depends on the id extra. For 23, a click opens a
 * confirmation dialog and only its positive button broadcasts parameter_todefault_set_action. For
 * 28, a click broadcasts battery_equalization_now_set_action at once. For other ids the button
 * keeps its layout text and clicks do nothing.
 */
package com.calmeto.watchpower.param;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import bleapp.volfw.watchpower.R;

import com.calmeto.watchpower.BaseActivity;
import com.calmeto.watchpower.util.Constant;

/**
 * 默认设置和电池均衡立即平衡
 */
public class ParamSetMainActivity2 extends BaseActivity
{
	private Button setting_button; // 设置按钮
	private ImageButton ib_back; // 返回按钮
	private int id = 0; // id
	/**
	 * Replaced with a new Intent on every broadcast; it carries no extras, so receivers only see
	 * the action.
	 */
	private Intent intent = null; // 广播传递的Intent

	/**
	 * 设置界面的布局
	 */
	@Override
	public void setContentView()
	{
		setContentView(R.layout.paramset2_layout);
	}

	/**
	 * 初始化控件
	 */
	@Override
	public void init()
	{
		// 返回按钮
		ib_back = findViewById(R.id.ib_back);
		// 设置按钮
		setting_button = findViewById(R.id.setting_button);
		// id的值
		id = getIntent().getIntExtra("id", 0);

		// 标题
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		// 默认设置
		if (id == 23)
		{
			// For id 23 the button repeats the screen title passed in the title extra.
			setting_button.setText(getIntent().getStringExtra("title"));
		}
		// 立即均衡
		else if (id == 28)
		{
			setting_button.setText(getString(R.string.message_Activate));
		}
	}

	/**
	 * 监听
	 */
	@Override
	public void setlisteners()
	{
		// 设置返回按钮
		ib_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 调用父类中的返回方法
				back();
			}
		});

		// 按钮点击事件
		setting_button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 点击默认设置
				if (id == 23)
				{
					// 点击默认设置
					new AlertDialog.Builder(ParamSetMainActivity2.this)
							// 设置 对话框 的标题
							.setTitle(getResources().getString(R.string.message_factoryReset))
							.setPositiveButton(getResources().getString(R.string.message_ok),
									new DialogInterface.OnClickListener()
									{

										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											// Only the positive button sends the broadcast; the
											// negative button does nothing beyond the dialog's
											// default dismissal.
											intent = new Intent(Constant.parameter_todefault_set_action);
											if (intent != null)
											{
												sendBroadcast(intent);
											}
										}
									})
							.setNegativeButton(getResources().getString(R.string.message_cancel),
									new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
										}
									})
							.show();// 显示此对话框

				}
				// 立即均衡
				else if (id == 28)
				{
					// There is no confirmation step here, unlike id 23, so each tap sends another
					// broadcast.
					intent = new Intent(Constant.battery_equalization_now_set_action);
					if (intent != null)
					{
						sendBroadcast(intent);
					}
				}
			}
		});
	}
}
