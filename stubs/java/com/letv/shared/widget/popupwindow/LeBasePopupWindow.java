// Stand-in for the LeUI LeBasePopupWindow, written from its subclass: a PopupWindow that shows its content view
// below its anchor view (PF), or above it when there is no room below.
package com.letv.shared.widget.popupwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class LeBasePopupWindow extends PopupWindow {
    protected Context mContext;
    /** The view the popup holds. */
    protected ViewGroup mContentView;
    /** The anchor the popup was last shown at. */
    protected View PF;

    public LeBasePopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        setOutsideTouchable(true);
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setContainView(ViewGroup view) {
        if (mContentView == null) {
            mContentView = view;
        }
        setContentView(mContentView);
    }

    /** Called before showing, with the anchor in PF. */
    public void setPopupGravity(int popGravity) {
    }

    protected void onPrevShow(View popupView, int width, int height, int maxHeight) {
    }

    protected void onPopupPositionChange(boolean isDown) {
    }

    protected int getAdjustVerticalOffset() {
        return 0;
    }

    /** Shows the popup under the anchor, or above it when the space below is too small. */
    public void showAtView(View anchor) {
        PF = anchor;
        setPopupGravity(Gravity.NO_GRAVITY);
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        int[] pos = new int[2];
        anchor.getLocationOnScreen(pos);
        int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
        int below = screenHeight - pos[1] - anchor.getHeight();
        boolean down = below >= height || below >= pos[1];
        onPrevShow(content, width, height, down ? below : pos[1]);
        onPopupPositionChange(down);
        int y = (down ? 0 : -(anchor.getHeight() + height)) + getAdjustVerticalOffset();
        showAsDropDown(anchor, anchor.getWidth() - width, y);
    }
}
