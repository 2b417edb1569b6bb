/*
 * Callback that, when set, replaces the strip's fixed colour list, giving the indicator colour for
 * each tab position.
 */
package com.elterel.taiapp.view;

/**
 * Gives SlidingTabLayout the colour of the selected-tab line for each tab position.
 */
public interface TabColorizerListener {
    int getIndicatorColor(int position);
}
