/*
 * Callback that receives the selected min and max after each change.
 */
package com.dalvolin.view.seekbar;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
