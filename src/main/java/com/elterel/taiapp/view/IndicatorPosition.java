/*
 * Selects the edge for the indicator: TOP starts the line at y zero, and BOTTOM ends it at the
 * strip's height.
 */
package com.elterel.taiapp.view;

/**
 * Where SlidingTabLayout draws the selected-tab line.
 */
public enum IndicatorPosition {
    TOP,
    BOTTOM
}
