/*
 * Stand-in for the ViewPagerIndicator library's ScrollIndicatorView (not served by any registry):
 * a scrolling row of tab views; a tap shows its page, and the selected tab takes the selected
 * colour and size and the bar beneath it.
 */
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

/**
 * Builds one tab per adapter position, and select recolours and resizes each TextView tab and
 * redraws the bar under the chosen one in a single step; the library instead blends colours and
 * slides the bar as the pager scrolls.
 */
public class ScrollIndicatorView extends HorizontalScrollView {
    private final LinearLayout tabs;
    private OnTransitionTextListener transition;
    private ColorBar bar;
    private int selected;

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTransitionListener(OnTransitionTextListener transition) {
        this.transition = transition;
    }

    public void setScrollBar(ColorBar bar) {
        this.bar = bar;
    }

    void setTabs(IndicatorViewPager.IndicatorViewPagerAdapter adapter, final ViewPager viewPager) {
        tabs.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tab = adapter.getViewForTab(i, null, tabs);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabs.addView(tab);
        }
        select(viewPager.getCurrentItem());
    }

    void select(int position) {
        selected = position;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            if (transition != null && tab instanceof TextView) {
                transition.apply((TextView) tab, i == position);
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (bar != null && selected < tabs.getChildCount()) {
            View tab = tabs.getChildAt(selected);
            bar.draw(canvas, tab.getLeft(), tab.getRight(), getHeight());
        }
    }
}
