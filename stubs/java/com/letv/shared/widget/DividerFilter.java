// Stand-in for the LeUI DividerFilter, written from its implementer: tells a list which dividers to draw and how.
package com.letv.shared.widget;

public interface DividerFilter {
    boolean topDividerEnabled();

    boolean bottomDividerEnabled();

    boolean dividerEnabled(int position);

    int leftDividerMargin(int position);

    int rightDividerMargin(int position);

    boolean forceDrawDivider(int position);

    int dividerPaddingColor();
}
