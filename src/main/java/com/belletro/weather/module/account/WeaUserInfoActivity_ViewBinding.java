/*
 * Connects the user-info layout to WeaUserInfoActivity. The constructor looks up each required
 * view by id, stores it in the activity's field, and wires the four editable rows to their click
 * handlers. The row views are also kept here, so that unbind can detach their listeners and clear
 * every field it set. unbind may be called only once.
 */
package com.belletro.weather.module.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class WeaUserInfoActivity_ViewBinding implements Unbinder {
    private WeaUserInfoActivity target;

    /**
     * Own references to the clickable rows, kept so that unbind can remove their listeners after
     * the activity's fields are cleared.
     */
    private View viewItemUserAvatar;
    private View viewItemUserNickName;
    private View viewItemUserAge;
    private View viewItemUserGender;

    @UiThread
    public WeaUserInfoActivity_ViewBinding(final WeaUserInfoActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent from the layout, and uses the description
        // string to name the field and method in the message.
        view = Utils.findRequiredView(source, R.id.item_user_avatar, "field 'mItemUserAvatar' and method 'onOpenCameraClick'");
        target.mItemUserAvatar = Utils.castView(view, R.id.item_user_avatar, "field 'mItemUserAvatar'", RelativeLayout.class);
        viewItemUserAvatar = view;
        // DebouncingOnClickListener drops extra clicks that arrive before it re-enables itself on
        // the main thread, so a quick double tap opens one dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOpenCameraClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_user_nick_name, "field 'mItemUserNickName' and method 'onSetNickNameClick'");
        target.mItemUserNickName = Utils.castView(view, R.id.item_user_nick_name, "field 'mItemUserNickName'", RelativeLayout.class);
        viewItemUserNickName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSetNickNameClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_user_age, "field 'mItemUserAge' and method 'onSetAgeClick'");
        target.mItemUserAge = Utils.castView(view, R.id.item_user_age, "field 'mItemUserAge'", RelativeLayout.class);
        viewItemUserAge = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSetAgeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_user_gender, "field 'mItemUserGender' and method 'onSetGenderClick'");
        target.mItemUserGender = Utils.castView(view, R.id.item_user_gender, "field 'mItemUserGender'", RelativeLayout.class);
        viewItemUserGender = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSetGenderClick();
            }
        });
        // The value views are display-only, so they are bound by type with no listener.
        target.mUserAvatarValue = Utils.findRequiredViewAsType(source, R.id.image_user_avatar_value, "field 'mUserAvatarValue'", ImageView.class);
        target.mUserNickNameValue = Utils.findRequiredViewAsType(source, R.id.text_nick_name, "field 'mUserNickNameValue'", TextView.class);
        target.mUserAgeValue = Utils.findRequiredViewAsType(source, R.id.text_user_age, "field 'mUserAgeValue'", TextView.class);
        target.mUserGenderValue = Utils.findRequiredViewAsType(source, R.id.text_user_gender_value, "field 'mUserGenderValue'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WeaUserInfoActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mItemUserAvatar = null;
        target.mItemUserNickName = null;
        target.mItemUserAge = null;
        target.mItemUserGender = null;
        target.mUserAvatarValue = null;
        target.mUserNickNameValue = null;
        target.mUserAgeValue = null;
        target.mUserGenderValue = null;

        // Removing the listeners stops the row views from holding inner classes that reference the
        // activity.
        viewItemUserAvatar.setOnClickListener(null);
        viewItemUserAvatar = null;
        viewItemUserNickName.setOnClickListener(null);
        viewItemUserNickName = null;
        viewItemUserAge.setOnClickListener(null);
        viewItemUserAge = null;
        viewItemUserGender.setOnClickListener(null);
        viewItemUserGender = null;
    }
}
