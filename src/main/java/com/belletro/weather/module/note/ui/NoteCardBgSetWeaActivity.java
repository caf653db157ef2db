/*
 * Lets the user choose between two card backgrounds with a radio group and keeps the choice in
 * Prefs as 0 or 1. The key carries the signed-in user's uid, or is the separate no-login key when
 * there is no uid, so each account keeps its own choice. initData reads the stored value and
 * checks the matching button, onCheckedChanged writes each new choice, and onDestroy sends a
 * signed-in user's stored value to the presenter.
 */
package com.belletro.weather.module.note.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.base.ToolbarActivity;
import com.belletro.weather.module.note.presenter.NoteCardBgSetPresenter;
import com.belletro.weather.util.Prefs;
import com.belletro.weathercal.R;

public class NoteCardBgSetWeaActivity extends ToolbarActivity
        implements RadioGroup.OnCheckedChangeListener {
    private final static String TAG = NoteCardBgSetWeaActivity.class.getSimpleName();

    @BindView(R.id.note_card_bg_radios)
    RadioGroup mRadioGroup;
    private int background;

    @Override
    public Object createPresenter() {
        return buildPresenter();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.note_home_card_bg);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_note_home_card_set;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (!TextUtils.isEmpty(SessionManager.getUid())) {
            background = Prefs.getInt("note_home_card_background_" + SessionManager.getUid(), 0);
        } else
            background = Prefs.getInt("note_home_card_background_no_login", 0);

        // Any stored value other than 0 selects the white button, so a stored 1 checks white_bg.
        if (background == 0) {
            mRadioGroup.check(R.id.change_card_bg_color);
        } else {
            mRadioGroup.check(R.id.white_bg);
        }
    }

    public NoteCardBgSetPresenter buildPresenter() {

        return new NoteCardBgSetPresenter();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int itemIdx;
        if (R.id.change_card_bg_color == checkedId) {
            itemIdx = 0;
            // Only choice 0 also writes the key without a uid; choosing white leaves that key as
            // it was.
            Prefs.put("note_home_card_background", 0);
        } else {
            itemIdx = 1;
        }
        // The uid is read again here, so the value lands under whichever account is signed in at
        // the moment of the change.
        if (!TextUtils.isEmpty(SessionManager.getUid()))
            Prefs.put("note_home_card_background_" + SessionManager.getUid(), itemIdx);
        else
            Prefs.put("note_home_card_background_no_login", itemIdx);
    }

    public static void launch(Activity activity) {
        ActivityLauncher
                .getInstance()
                .from(activity)
                .to(NoteCardBgSetWeaActivity.class)
                .launch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Users without a uid are never sent to the presenter; their choice stays only in Prefs.
        if (!TextUtils.isEmpty(SessionManager.getUid())) {
            int cardBgType = Prefs.getInt("note_home_card_background_" + SessionManager.getUid(), 0);
            ((NoteCardBgSetPresenter) getPresenter()).saveCardType(cardBgType);
        }
    }
}
