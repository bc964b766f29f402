/*
 * Extends TabLayout so each tab gets either a view from a caller-supplied provider or a centered
 * TextView. Whichever view holds android.R.id.text1 is colored and bolded when its tab is the
 * pager's current item. F records the ViewPager before passing it on. The overridden c configures
 * a tab after the superclass handles it, whenever tab.d() returns null.
 */
package com.dorvirio.feature.base.publish.ui;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class CustomTabLayout extends TabLayout {
    
    /**
     * updateTabTextStyle picks color and typeface from these fields; size and padding apply only
     * to the default TextView.
     */
    public int selectedTextColor;
    public int unselectedTextColor;
    public float tabTextSize;
    public int tabHorizontalPadding;

    public ViewPager viewPager;
    public ViewProvider customViewProvider;

    @Override
    public void F(ViewPager viewPager, boolean autoRefresh) {
        this.viewPager = viewPager;
        super.F(viewPager, autoRefresh);
    }

    public final void configureTab(g_2 tab) {
        View tabView;
        if (customViewProvider != null) {
            tabView = customViewProvider.createTabView(tab.f());
        } else {
            TextView tv = new TextView(getContext());
            tv.setText(tab.h());
            tv.setTextSize(tabTextSize);
            tv.setPadding(tabHorizontalPadding, 0, tabHorizontalPadding, 0);
            tv.setGravity(Gravity.CENTER);
            // This simplifies code in #updateTabTextStyle()
            tv.setId(android.R.id.text1);
            tabView = tv;
        }

        // Styling happens only after F has stored a pager; until then the tab view keeps its
        // default color and typeface.
        ViewPager viewPager = this.viewPager;
        if (viewPager != null) {
            boolean selected = viewPager.getCurrentItem() == tab.f();
            updateTabTextStyle(tabView, selected);
        }

        tab.n(tabView);
    }

    public final void updateTabTextStyle(View view, boolean selected) {
        if (view == null) {
            // Avoid NPE
            return;
        }

        // Only a child with id android.R.id.text1 is styled, so provider views need that id to
        // change with selection; other views are left as they are.
        TextView tv = view.findViewById(android.R.id.text1);
        if (tv != null) {
            tv.setTextColor(selected ? selectedTextColor : unselectedTextColor);
            tv.setTypeface(Typeface.DEFAULT, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }


    @Override
    public void c(g_2 tab, int position, boolean moveToSelectedTab) {
        super.c(tab, position, moveToSelectedTab);

        if (tab.d() == null) {
            configureTab(tab);
        }

    }

    public void setCustomViewProvider(ViewProvider customViewProvider) {
        this.customViewProvider = customViewProvider;
    }

    public interface ViewProvider {

        View createTabView(int position);
    }
}
