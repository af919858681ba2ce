/*
 * Builds a dimmed dialog with a title, a content area and up to three buttons, from fields set
 * before it is first shown. The constructor caps the window height. onCreate inflates the layout,
 * wires the buttons, shows or hides each button by whether its text is null, and inserts the
 * content view. A delayed task then shrinks the content area when the title, content and buttons
 * together exceed the capped height. Button taps go to the one registered OnDialogClickListener,
 * after the dialog is dismissed if the flag for that button allows it.
 */
package com.calmeto.watchpower.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bleapp.volfw.watchpower.R;

import com.calmeto.watchpower.util.DensityUtil;

public class DialogView extends Dialog {
    private Handler handler;
    private TextView tv_title;
    private TextView tv_content;
    private String titleStr;
    private Button btn_ok;
    private Button btn_cancel;
    private View viewcontent;
    /**
     * Because these defaults are non-null, OK and Cancel show unless set to null, while the custom
     * button starts hidden.
     */
    private String okStr="确定";
    private String cancelStr="取消";
    private String customStr=null;
    private Button btn_custom;
    /**
     * Window height in pixels, set by the constructor and used as the limit for the title, content
     * and buttons together.
     */
    private int windowHeight = 0;
    private RelativeLayout rl_content;
    private RelativeLayout rl_title;
    private Context context;
    private LinearLayout ll_btn;
    private View view_line1, view_line2;
    /**
     * A value of -1 means the content area keeps the layout's own background.
     */
    private int backgoundResId = -1;
    /**
     * When false, the matching button still reports its tap but leaves the dialog open.
     */
    private boolean IsdismissCustom = true;
    private boolean IsdismissOK= true;

    public void dismissdialog(boolean dismiss){

        this.IsdismissOK = dismiss;
    }

    public void dismissdialogCustom(boolean dismiss){

        this.IsdismissCustom = dismiss;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every setter value is read here, and onCreate runs once on the first show. Setters must
        // therefore run before that show, because later changes do not reach views already built.
        setContentView(R.layout.dialogview);
        rl_title = findViewById(R.id.rl_title);
        tv_title = findViewById(R.id.tv_title);
        rl_content = findViewById(R.id.rl_content);
        if (backgoundResId != -1) {
            rl_content.setBackgroundResource(backgoundResId);
        }
        view_line1 = findViewById(R.id.view_line1);
        view_line2 = findViewById(R.id.view_line2);
        btn_ok = findViewById(R.id.btn_ok);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_custom = findViewById(R.id.btn_custom);
        ll_btn = findViewById(R.id.ll_btn);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsdismissOK){

                    dismiss();
                }
                if (mOnDialogClickListener!=null){
                    mOnDialogClickListener.OnOKClickListener(v);
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel always dismisses, unlike OK and custom, and it does so before the
                // listener runs.
                dismiss();
                if (mOnDialogClickListener!=null){
                    mOnDialogClickListener.OnCancelClickListener(v);
                }
            }
        });
        btn_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsdismissCustom){

                    dismiss();
                }
                if (mOnDialogClickListener!=null){
                    mOnDialogClickListener.OnCustomClickListener(v);
                }
            }
        });
        if (titleStr!=null){
            tv_title.setText(titleStr);
        }
        if (okStr!=null){
            btn_ok.setText(okStr);

        }else {
            view_line1.setVisibility(View.GONE);
            btn_ok.setVisibility(View.GONE);
        }
        if (cancelStr!=null){
            btn_cancel.setText(cancelStr);

        }else {
            view_line2.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.GONE);
        }
        // This block runs after the OK block, so view_line1 ends up visible exactly when customStr
        // is set, whatever okStr is.
        if (customStr!=null){
            btn_custom.setText(customStr);
            view_line1.setVisibility(View.VISIBLE);
            btn_custom.setVisibility(View.VISIBLE);
        }else {
            view_line1.setVisibility(View.GONE);
            btn_custom.setVisibility(View.GONE);
        }
        // The whole button bar hides only when all three texts are null, and its height then
        // counts as 0 in the resize task.
        if (okStr==null&&cancelStr==null&&customStr==null){
            ll_btn.setVisibility(View.GONE);
        }else {
            ll_btn.setVisibility(View.VISIBLE);
        }
        // A custom view takes precedence over a message, and with neither the content area stays
        // empty.
        if (viewcontent != null) {
            ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            rl_content.addView(viewcontent,layoutParams);
        } else if (tv_content != null) {
            rl_content.addView(tv_content);
        }
        // Shrink the content area so title, content and buttons fit within the window height
        handler.postDelayed(new Runnable() {
            public void run() {
                // Heights are read after a 10 ms delay rather than in onCreate, where views that
                // are not yet laid out report 0.
                ViewGroup.LayoutParams layoutParams = rl_content.getLayoutParams();
                int btnnheight = 0;
                if (ll_btn.getVisibility() == View.VISIBLE) {
                    btnnheight = ll_btn.getHeight();
                }
                // Example: windowHeight 1740, buttons 150 and title 120 give a limit of 1470.
                // Content 1600 tall is cut to 1470, while content 1400 tall is left alone.
                if ((rl_content.getHeight() > windowHeight - btnnheight - rl_title.getHeight())) {
                    layoutParams.height = windowHeight - btnnheight - rl_title.getHeight();
                    rl_content.setLayoutParams(layoutParams);
                }
            }
        }, 10);
    }

    public DialogView(Context context) {
        super(context, R.style.dialog);
        this.context=context;
        // The Handler binds to the Looper of the constructing thread, so the resize task later
        // runs on that thread.
        handler = new Handler();
        Window win = this.getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        win.setWindowAnimations(R.style.mystyle);
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window height is the display height minus 60 dp, which leaves that much of the
        // screen uncovered.
        lp.height = d.getHeight() - DensityUtil.dip2px(getContext(), 60);
        windowHeight = lp.height;
        getWindow().setAttributes(lp);
    }

    public void setTitle(String title){
        this.titleStr=title;
    }
    public void setBackgroundResource(int resId) {
        backgoundResId = resId;
    }

    public void setOk(String ok){
        this.okStr=ok;
    }
    public void setCancel(String cancel){
        this.cancelStr=cancel;
    }
    public void setCustomStr(String Custom) {
        this.customStr = Custom;
    }
    public void setcontent(View v){
        // Null is ignored, so a content view, once set, cannot be cleared through this method.
        if (v!=null){
            this.viewcontent=v;
        }
    }
    public void setMessage(String message) {
        // Each call builds a new TextView and replaces any earlier message. The message shows only
        // when no content view was set.
        tv_content = new TextView(context);
        this.tv_content.setText(message);
        this.tv_content.setTextColor(Color.BLACK);
        this.tv_content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    }

    @Override
    public void setOnShowListener(OnShowListener listener) {
        super.setOnShowListener(listener);
    }

    private OnDialogClickListener mOnDialogClickListener=null;
    /**
     * Only one listener is kept: a new call replaces the old one, and null stops the callbacks.
     */
    public void AddDialogClickListener(OnDialogClickListener monDialogClickListener){
        this.mOnDialogClickListener=monDialogClickListener;
    }
}
