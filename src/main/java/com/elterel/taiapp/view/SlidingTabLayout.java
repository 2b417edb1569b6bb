/*
 * Builds one tab view per ViewPager page inside a horizontal LinearLayout (TabStrip), which is the
 * only child of this HorizontalScrollView. setViewPager clears the strip, registers a PageListener
 * and builds the tabs, so the layout, icon and distribution setters only affect tabs built after
 * they are called. The listener passes each page position and offset to the strip, which stores
 * them and redraws the indicator between two tabs. It also scrolls the view so that the current
 * tab sits at the left edge. Tabs are added in page order, so a tapped tab's child index is its
 * page number.
 */
package com.elterel.taiapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrollable strip with one tab per page of a ViewPager. A tap on a tab shows its page, and
 * paging moves a coloured line at the top or bottom of the strip under the selected tab.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Child index in this strip equals page index, which both the click listener and scrollToTab
     * rely on.
     */
    private final TabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * When true, tabs share the width equally by weight; the value is read only while tabs are
     * built.
     */
    private boolean distributeEvenly;
    private boolean drawable;
    /**
     * Icon resource ids indexed by page position; they are used only when the drawable flag is
     * also set.
     */
    private int[] drawables;
    /**
     * Zero means each tab is a plain centred TextView; otherwise this layout is inflated and its
     * title is found by tabViewTextViewId.
     */
    private int tabViewLayoutId;
    private int tabViewTextViewId;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the strip to the scroll view's width when the tabs are narrower,
        // which the weighted even distribution needs.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Whether the tabs show the icons given to setDrawables.
     */
    public void setDrawable(boolean drawable) {
        this.drawable = drawable;
    }

    public void setDrawables(int[] drawables) {
        this.drawables = drawables;
    }

    /**
     * textViewId must name a TextView inside that layout, because the title is cast and its text
     * set without a null check.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        this.tabViewLayoutId = layoutResId;
        this.tabViewTextViewId = textViewId;
    }

    /**
     * Only the drawing changes, so an invalidate is enough and no new layout is needed.
     */
    public void setIndicatorIndex(IndicatorPosition position) {
        tabStrip.indicatorPosition = position;
        tabStrip.invalidate();
    }

    /**
     * At least one colour is needed, because without a colorizer the strip picks a colour by
     * position modulo the array length.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.indicatorColors = colors;
        tabStrip.invalidate();
    }

    /**
     * When set, a colorizer takes precedence over the colour array for every position.
     */
    public void setCustomTabColorizer(TabColorizerListener colorizer) {
        tabStrip.colorizer = colorizer;
        tabStrip.invalidate();
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Existing tabs are removed first, so another call rebuilds the strip from the pager's
        // current adapter; a null pager just leaves the strip empty.
        tabStrip.removeAllViews();
        if (pager != null) {
            pager.addOnPageChangeListener(new PageListener());
            populateTabStrip();
        }
    }

    /**
     * Requires the pager to have an adapter already; one view is built per page, from page 0 to
     * getCount() minus 1.
     */
    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        // One listener is shared by all tabs; it turns the clicked view's index in the strip into
        // the page to show.
        OnClickListener tabClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(tabStrip.indexOfChild(view));
            }
        };
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView tabTitle;
            if (tabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                tabTitle = (TextView) tabView.findViewById(tabViewTextViewId);
            } else {
                tabTitle = new TextView(getContext());
                tabTitle.setGravity(Gravity.CENTER);
                tabView = tabTitle;
            }
            // An icon is placed above the title only when icons are enabled and this position has
            // one; extra pages simply get no icon.
            if (drawable && drawables != null && i < drawables.length) {
                tabTitle.setCompoundDrawablesWithIntrinsicBounds(0, drawables[i], 0, 0);
            }
            tabTitle.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);
            // Marks the current page's tab as selected from the start, before any page event
            // arrives.
            tabView.setSelected(i == viewPager.getCurrentItem());

            // Even distribution uses width 0 with weight 1, so n tabs each get 1/n of the strip;
            // for example, three tabs on a 900 px strip get 300 px each.
            LinearLayout.LayoutParams params = distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            tabStrip.addView(tabView, params);
        }
        // Puts the indicator under the current page straight away, with no offset.
        tabStrip.onPageMoved(viewPager.getCurrentItem(), 0f);
    }

    /**
     * Scrolls so that the tab's left edge, moved on by offset times its width, is at the view's
     * left; a tab at 200 px that is 100 px wide, with offset 0.5, gives a scroll to 250, and
     * HorizontalScrollView clamps this to its range.
     */
    private void scrollToTab(int position, float offset) {
        View tab = tabStrip.getChildAt(position);
        // A position with no tab leaves the scroll where it is.
        if (tab != null) {
            scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()), 0);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        /**
         * The last state reported by the pager; onPageSelected reads it to decide whether to snap
         * the indicator.
         */
        private int scrollState = ViewPager.SCROLL_STATE_IDLE;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabStrip.onPageMoved(position, positionOffset);
            scrollToTab(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // Snaps the indicator only when the pager is idle, as in a jump with no animation;
            // while dragging or settling, onPageScrolled keeps moving it, and a snap here would
            // make it jump ahead.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onPageMoved(position, 0f);
                scrollToTab(position, 0f);
            }
            // Selected state is updated on every tab, whatever the scroll state.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(i == position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }
    }

    /**
     * The row of tabs; it draws the selected-tab line over them, sliding with the page offset.
     */
    private static class TabStrip extends LinearLayout {
        /**
         * One Paint object is reused for every draw; only its colour changes.
         */
        private final Paint paint = new Paint();
        /**
         * Line height is 3 dp in pixels, for example 9 px at density 3, with the fraction
         * truncated.
         */
        private final int thickness;
        IndicatorPosition indicatorPosition = IndicatorPosition.BOTTOM;
        /**
         * The default single colour, used for every tab until colours or a colorizer are set.
         */
        int[] indicatorColors = {0xFF33B5E5};
        TabColorizerListener colorizer;
        /**
         * Position and fraction as last reported by onPageMoved; dispatchDraw reads both to place
         * the line.
         */
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // A ViewGroup does not draw itself by default; this clears that flag so the strip is
            // drawn as a normal view.
            setWillNotDraw(false);
            thickness = (int) (3 * getResources().getDisplayMetrics().density);
        }

        /**
         * Called from populateTabStrip and from both page callbacks; it stores the values and
         * redraws the strip, but does not change its layout.
         */
        void onPageMoved(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            invalidate();
        }

        private int getIndicatorColor(int position) {
            if (colorizer != null) {
                return colorizer.getIndicatorColor(position);
            }
            // Colours cycle by position: with two colours, tab 3 uses index 1.
            return indicatorColors[position % indicatorColors.length];
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // Children are drawn first, so the line is painted over the tabs.
            super.dispatchDraw(canvas);
            View selected = getChildAt(selectedPosition);
            // If there is no tab at the stored position, for example before any tabs exist,
            // nothing is drawn.
            if (selected == null) {
                return;
            }
            float left = selected.getLeft();
            float right = selected.getRight();
            View next = getChildAt(selectedPosition + 1);
            // Moves both edges towards the next tab: with tab 0 at 0 to 200 and tab 1 at 200 to
            // 350, an offset of 0.5 gives 100 to 275.
            if (selectionOffset > 0f && next != null) {
                left += selectionOffset * (next.getLeft() - left);
                right += selectionOffset * (next.getRight() - right);
            }
            // The line keeps the left tab's colour for the whole transition.
            paint.setColor(getIndicatorColor(selectedPosition));
            float top = indicatorPosition == IndicatorPosition.TOP ? 0 : getHeight() - thickness;
            canvas.drawRect(left, top, right, top + thickness, paint);
        }
    }
}
