/*
 * Notepad discover page with two image entries, bound with their clicks by
 * NoteDiscoverFragment_ViewBinding. The rank entry opens RankWeaActivity directly. The achievement
 * entry opens AchievementHallActivity when a session token exists or the
 * "medal_login_hint_is_again" preference is true; otherwise it shows a login prompt. The prompt's
 * checkbox writes that same preference, so ticking it makes later taps skip the prompt. The prompt
 * is kept in a field so repeated taps don't stack dialogs and so it can be dismissed when the view
 * is destroyed.
 */
package com.belletro.weather.module.note.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.account.WechatLoginActivity;
import com.belletro.weather.module.base.BaseFragment2;
import com.belletro.weather.util.Prefs;
import com.letv.shared.widget.LeCheckBox;
import com.belletro.weathercal.R;

/**
 * 记事本发现界面
 */

public class NoteDiscoverFragment extends BaseFragment2 {
    @BindView(R.id.rank_list)
    ImageView mRankListIv;
    @BindView(R.id.achievement_hall)
    ImageView mAchievementHallIv;
    /**
     * Last login prompt built by showLoginDialog; null until the first prompt, and used to avoid
     * duplicates and for dismissal.
     */
    private AlertDialog dialog;

    public static NoteDiscoverFragment newInstance() {
        return new NoteDiscoverFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_note_discover;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public Object createPresenter() {
        // This screen uses no presenter.
        return null;
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @OnClick({R.id.achievement_hall})
    public void onStartAchievementHall(View view) {
        // The flag defaults to false, so without a token the prompt appears until the user ticks
        // its checkbox.
        boolean isLoginStatus = Prefs.getBoolean("medal_login_hint_is_again", false);
        if (SessionManager.hasToken() || isLoginStatus) {
            AchievementHallActivity.start(getActivity(), "记事本发现页");
        } else {
            showLoginDialog();
        }
    }

    public void showLoginDialog() {
        // A new dialog is built only when none exists or the previous one is no longer showing, so
        // a second tap while it is open does nothing.
        if (null == dialog || !dialog.isShowing()) {
            View layout = View.inflate(getActivity(), R.layout.widget_save_dialog, null);
            TextView cancelTv = layout.findViewById(R.id.exit);
            TextView okTv = layout.findViewById(R.id.save);
            TextView msgTv = layout.findViewById(R.id.save_dialog_content);
            LeCheckBox checkBox = layout.findViewById(R.id.checkbox);
            // The shared dialog layout's checkbox is shown here because this prompt uses it for
            // the "don't ask again" choice.
            checkBox.setVisibility(View.VISIBLE);
            cancelTv.setText(R.string.think_again);
            okTv.setText(R.string.login_right_now);
            msgTv.setText(R.string.medal_no_login_tips_content);
            checkBox.setText(R.string.login_not_again_hint);
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            okTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // The dialog is dismissed before login starts; this code does not open the
                    // hall after login.
                    WechatLoginActivity.start(getActivity());
                }
            });
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                    // Unticking writes false, which brings the prompt back on the next tap without
                    // a token.
                    Prefs.put("medal_login_hint_is_again", isCheck);
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(layout);
            dialog = builder.create();
            // Touches outside the dialog do not close it; the two buttons do.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @OnClick({R.id.rank_list})
    public void jumpToRank(View view) {
        RankWeaActivity.start(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The prompt is dismissed with the view so its window is not left behind after the
        // fragment's view goes.
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
