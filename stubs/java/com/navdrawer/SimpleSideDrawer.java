// Stand-in for the unserved com.navdrawer library: a menu panel laid over the activity's content at the left or right edge.
package com.navdrawer;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SimpleSideDrawer {
    private final Activity mActivity;
    private View mLeft;
    private View mRight;

    public SimpleSideDrawer(Activity act) {
        mActivity = act;
    }

    public void setLeftBehindContentView(int layoutId) {
        mLeft = addPanel(layoutId, Gravity.LEFT);
    }

    public void setRightBehindContentView(int layoutId) {
        mRight = addPanel(layoutId, Gravity.RIGHT);
    }

    public void toggleLeftDrawer() {
        show(mLeft, mLeft.getVisibility() != View.VISIBLE);
    }

    public void toggleRightDrawer() {
        show(mRight, mRight.getVisibility() != View.VISIBLE);
    }

    public void closeLeftSide() {
        show(mLeft, false);
    }

    public void closeRightSide() {
        show(mRight, false);
    }

    private View addPanel(int layoutId, int gravity) {
        ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        View panel = LayoutInflater.from(mActivity).inflate(layoutId, content, false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                panel.getLayoutParams().width, ViewGroup.LayoutParams.MATCH_PARENT, gravity);
        panel.setClickable(true);
        panel.setVisibility(View.GONE);
        content.addView(panel, lp);
        return panel;
    }

    private void show(View panel, boolean open) {
        panel.setVisibility(open ? View.VISIBLE : View.GONE);
        if (open) {
            panel.bringToFront();
        }
    }
}
