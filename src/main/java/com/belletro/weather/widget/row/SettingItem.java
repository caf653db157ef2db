/*
 * Describes one row of a settings list. Each constructor fixes an integer type code from the
 * arguments it takes and fills only the fields that code needs, leaving the rest null, false or 0.
 */
package com.belletro.weather.widget.row;

import android.support.annotation.IntRange;

public class SettingItem {


    int type;
    String label;
    public String subTitle;
    public String value;
    public String iconUrl;
    public boolean checked;
    int groupId;
    public int action;

    public SettingItem(String label, @IntRange(from = 0) int groupId, String value, int action) {
        // Action 6 doubles as type 6 and any other action yields type 0, so the same four
        // arguments can produce two different types.
        if (action == 6) {
            type = 6;
        } else {
            type = 0;
        }
        this.label = label;
        this.value = value;
        this.groupId = groupId;
        this.action = action;
    }

    public SettingItem(String label, int groupId, boolean checked, int action) {
        type = 1;
        this.label = label;
        this.groupId = groupId;
        this.checked = checked;
        this.action = action;
    }

    public SettingItem(String label, int groupId) {
        type = 3;
        this.groupId = groupId;
        this.label = label;
    }

    /**
     * Carries no label or action, only the group.
     */
    public SettingItem(int groupId) {
        type = 8;
        this.groupId = groupId;
    }

    public SettingItem(String label, int groupId, String value, String iconUrl, int action) {
        type = 4;
        this.groupId = groupId;
        this.label = label;
        this.iconUrl = iconUrl;
        this.action = action;
        this.value = value;
    }

    /**
     * The only constructor where the caller picks the type directly; it does not check the value
     * against the codes the other constructors use.
     */
    public SettingItem(String label, int groupId, String value, int action, int type) {
        this.type = type;
        this.label = label;
        this.value = value;
        this.groupId = groupId;
        this.action = action;
    }


    /**
     * Same as the checked constructor but with a subtitle, under its own type code 7.
     */
    public SettingItem(String label,String subTitle, int groupId, boolean checked, int action) {
        type = 7;
        this.label = label;
        this.groupId = groupId;
        this.checked = checked;
        this.action = action;
        this.subTitle = subTitle;
    }


}
