/*
 * Looks up the four views by id in a root view and assigns them to the activity's fields. unbind
 * sets them back to null. The one-argument constructor uses the window's decor view as the root,
 * so it needs the content view to be set already. findRequiredViewAsType throws if a view is
 * missing or has the wrong type. A second call to unbind throws instead of clearing the fields
 * again.
 */
package com.alvonix.calendar.module.step.medal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class MedalTransparentActivity_ViewBinding implements Unbinder {
    private MedalTransparentActivity target;

    @UiThread
    public MedalTransparentActivity_ViewBinding(MedalTransparentActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MedalTransparentActivity_ViewBinding(MedalTransparentActivity target, View source) {
        this.target = target;

        target.exitView = Utils.findRequiredViewAsType(source, R.id.step_exit_view, "field 'exitView'", RelativeLayout.class);
        target.centerView = Utils.findRequiredViewAsType(source, R.id.medal_center_view, "field 'centerView'", LinearLayout.class);
        target.allView = Utils.findRequiredViewAsType(source, R.id.medal_all_view, "field 'allView'", RelativeLayout.class);
        target.noMoreRemindCheckBox = Utils.findRequiredViewAsType(source, R.id.medal_checkbox, "field 'noMoreRemindCheckBox'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MedalTransparentActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.exitView = null;
            target.centerView = null;
            target.allView = null;
            target.noMoreRemindCheckBox = null;
        }
    }
}
