/*
 * Edits a text the caller passes in under the extra "comprehend" and hands the edited text back
 * under the same extra with RESULT_OK. Three ComprehendFragment pages under tabs sit below the
 * edit box, and any String posted on the default EventBus while the activity is registered
 * replaces the edited text. textModified tracks whether the text differs from what came in; a back
 * press while it is set opens a dialog offering to exit without a result or to save. Registration
 * happens in initData and is undone in onDestroy.
 */
package com.belletro.weather.module.note.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.module.base.ToolbarActivity;
import com.belletro.weather.util.StatusBarUtils;
import com.belletro.weathercal.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoteComprehendActivity extends ToolbarActivity implements ViewPager.OnPageChangeListener, TextWatcher, View.OnClickListener {

    private final static String TAG = NoteComprehendActivity.class.getSimpleName();
    /**
     * Holds the incoming text, which afterTextChanged compares against; saveAndFinish replaces it
     * with the final text.
     */
    private String comprehendText;

    @BindView(R.id.comprehend_select_edit)
    EditText mEditText;
    @BindView(R.id.note_comprehend_tab_layout)
    TabLayout mCategoryTab;
    @BindView(R.id.note_comprehend_viewpager)
    ViewPager mViewPager;
    @BindView(R.id.clear_select)
    ImageView mClearSelect;
    /**
     * Set by edits, bus events and clearing; back presses read it to decide whether to ask before
     * leaving.
     */
    private boolean textModified = false;
    private ComprehendFragment ancientFragment;
    private ComprehendFragment modernFragment;
    private ComprehendFragment foreignFragment;
    private AlertDialog saveDialog;

    @Override
    protected String getTitleText() {
        return getString(R.string.note_comprehend);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_note_comprehend;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        mToolbar.setTitleTextColor(getColor(R.color.note_edit_confirm));
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        mClearSelect.setOnClickListener(this);
        List<String> titleList = new ArrayList<>();
        titleList.add(getString(R.string.note_ancient_prose));
        titleList.add(getString(R.string.note_modern_times));
        titleList.add(getString(R.string.note_foreign_language));
        Intent intent = getIntent();
        // The incoming text is set before the watcher is added, so loading it does not mark the
        // text as modified.
        if (intent != null && intent.hasExtra("comprehend")) {
            comprehendText = intent.getStringExtra("comprehend");
            mEditText.setText(comprehendText);
        }
        mEditText.addTextChangedListener(this);
        List<Fragment> fragments = new ArrayList<>();

        ancientFragment = new ComprehendFragment();
        // Pages are created with 1, 2 and 3 in the same order as the ancient, modern and foreign
        // titles.
        ancientFragment = ComprehendFragment.newInstance(1);
        modernFragment = new ComprehendFragment();
        modernFragment = ComprehendFragment.newInstance(2);
        foreignFragment = new ComprehendFragment();
        foreignFragment = ComprehendFragment.newInstance(3);

        fragments.add(ancientFragment);
        fragments.add(modernFragment);
        fragments.add(foreignFragment);
        // Both lists are indexed by page position, so they must have the same length and order.
        ComprehendPagerAdapter adapter = new ComprehendPagerAdapter(getFragmentManager(), fragments, titleList);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(this);
        // A limit of 3 with three pages keeps every page loaded whichever one is shown.
        mViewPager.setOffscreenPageLimit(3);
        mCategoryTab.setupWithViewPager(mViewPager);

    }

    /**
     * Runs on the main thread for any String posted on the default bus. setText then fires
     * afterTextChanged, which resets textModified from a comparison with the incoming text, so an
     * event that restores that text leaves the flag false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnComprehendChange(String comprehendText) {
        if (!mEditText.getText().toString().equals(comprehendText)) {
            textModified = true;
        }
        mEditText.setText(comprehendText);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.obtain("NpEditRemarkListExp", EventLabels.EventTypes.CLICK).send();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy; events posted before this call are not
        // delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @OnClick(R.id.img_save_music)
    public void onProcessSave() {
        saveAndFinish();
        AnalyticsTracker.obtain("NpEditRemarkSaveClk", EventLabels.EventTypes.CLICK).send();
    }

    @Override
    protected void navigateBack() {
        // Clearing the flag means the next back press, with no further edits, leaves without the
        // dialog.
        if (textModified) {
            showSaveDialog();
            textModified = false;
        } else
            super.navigateBack();
    }

    public void saveAndFinish() {
        Intent intent = new Intent();
        // Empty text is returned as an empty string rather than left unset.
        if (TextUtils.isEmpty(mEditText.getText())) {
            comprehendText = "";
        } else
            comprehendText = mEditText.getText().toString();
        intent.putExtra("comprehend", comprehendText);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Positions follow the tab order set in bindUI: ancient, modern, foreign.
        switch (position) {
            case 0:
                AnalyticsTracker.obtain("NpEditRemarkAncientClk", EventLabels.EventTypes.CLICK).send();
                break;
            case 1:
                AnalyticsTracker.obtain("NpEditRemarkModernClk", EventLabels.EventTypes.CLICK).send();
                break;
            case 2:
                AnalyticsTracker.obtain("NpEditRemarkForeignClk", EventLabels.EventTypes.CLICK).send();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private static class ComprehendPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> mFragments;
        private List<String> titles;

        ComprehendPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            this.mFragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_select:
                // setText fires afterTextChanged first, which may clear the flag, so it is set to
                // true afterwards; clearing an original text that was already empty still counts
                // as a change.
                mEditText.setText("");
                textModified = true;
                AnalyticsTracker.obtain("NpEditRemarkDeleteClk", EventLabels.EventTypes.CLICK).send();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Typing back to the exact incoming text resets the flag: with "abc" passed in, deleting and
     * retyping "c" leaves it false. Without an incoming text every change sets it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // the original text may be absent when no extra was passed
        textModified = !s.toString().equals(comprehendText);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the default bus would keep delivering events to the destroyed activity.
        EventBus.getDefault().unregister(this);
        if (saveDialog != null)
            saveDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Same rule as navigateBack: ask once, then let the next back press through.
        if (textModified) {
            showSaveDialog();
            textModified = false;
        } else
            super.onBackPressed();
    }

    public void showSaveDialog() {
        // Builds a new dialog only when none is showing, so repeated back presses do not stack
        // dialogs.
        if (saveDialog == null || !saveDialog.isShowing()) {
            View view = View.inflate(this, R.layout.widget_save_dialog, null);
            TextView exit = (TextView) view.findViewById(R.id.exit);
            TextView save = (TextView) view.findViewById(R.id.save);
            TextView saveContent = (TextView) view.findViewById(R.id.save_dialog_content);
            saveContent.setText(R.string.note_save_comprehend);

            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (saveDialog != null)
                        saveDialog.dismiss();
                    // Finishes without setResult, so the caller gets the default cancelled result
                    // and no text.
                    NoteComprehendActivity.this.finish();
                }
            });

            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // saveAndFinish sets the result and finishes before the dialog is dismissed.
                    saveAndFinish();
                    if (saveDialog != null)
                        saveDialog.dismiss();
                    AnalyticsTracker.obtain("NpEditReturnConformClk", EventLabels.EventTypes.EXPOSE).addProp("from", "退出设置感悟").send();
                }
            });
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(view);
            saveDialog = builder.create();
            // Touching outside does not close the dialog; its buttons or the back key do.
            saveDialog.setCanceledOnTouchOutside(false);
            saveDialog.show();
            AnalyticsTracker.obtain("NpEditReturnPopupExp", EventLabels.EventTypes.EXPOSE).addProp("from", "退出设置感悟").send();
        }
    }
}
