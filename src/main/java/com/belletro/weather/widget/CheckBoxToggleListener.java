/*
 * Click handler that flips the dialog's checkBox between checked and unchecked, always passing
 * true as the second setChecked argument.
 */
package com.belletro.weather.widget;

import android.view.View;

class CheckBoxToggleListener implements View.OnClickListener {
    BottomSheetDialog dialog;

    @Override
    public void onClick(View view) {
        if(!this.dialog.checkBox.isChecked()) {
            this.dialog.checkBox.setChecked(true, true);
        } else {
            this.dialog.checkBox.setChecked(false, true);
        }

    }
}
