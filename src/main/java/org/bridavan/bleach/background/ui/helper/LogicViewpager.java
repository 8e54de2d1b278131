/*
 * A ViewPager subclass with two constructors, one for code and one for inflation with layout
 * attributes.
 */
package org.bridavan.bleach.background.ui.helper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The full-screen viewer's pager, inflated from activity_logic_full.
 */
public class LogicViewpager extends ViewPager {

    public LogicViewpager(Context context) {
        super(context);
    }

    public LogicViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
