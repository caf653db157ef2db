// Stand-in for the LeUI LeButton, written from its callers: a plain framework Button.
package com.letv.shared.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LeButton extends Button {
    public LeButton(Context context) {
        super(context);
    }

    public LeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
