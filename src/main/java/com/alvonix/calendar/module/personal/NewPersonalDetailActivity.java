/*
 * Shows a carousel of mode preview cards and applies the chosen mode when the change button is
 * tapped. setupViewPager sizes centred cards from the screen height and applies the fading
 * transformer. It relies on screenWidth, screenHeight, mRate, inflater and pictureArray being set
 * before it runs. change() either restarts the main screen with mMode or, for mode 5 without
 * finished menstrual setup, opens FemaleSetting. onActivityResult then closes this screen when
 * that setup returns OK.
 */
package com.alvonix.calendar.module.personal;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belletro.weathercal.R;
import com.alvonix.calendar.analytics.EventTracker;
import com.alvonix.calendar.analytics.TrackEvent;
import com.belletro.weather.util.Prefs;
import com.alvonix.calendar.module.MainActivity;
import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.module.browser.PlayActivity;
import com.alvonix.calendar.module.calendar.female.FemaleSetting;
import com.alvonix.calendar.module.calendar.month.DateParser;
import com.alvonix.calendar.module.setting.AppSettings;
import com.belletro.weather.widget.InsettableLayout;

public class NewPersonalDetailActivity extends VActivity {

    /**
     * Request code that onActivityResult matches to recognise the FemaleSetting result.
     */
    private static final int REQUEST_FEMALE_SETTING = 1001;

    public static final String EXTRA_SHOW_MODE = "show_mode";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.change)
    TextView mChangeMode;
    @BindView(R.id.container)
    InsettableLayout mContainer;
    @BindView(R.id.content)
    TextView mContent;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.emptyView)
    RelativeLayout mEmptyView;

    private String[] sourceNames;
    private int screenWidth, screenHeight;

    private int itemWidth, itemHeight;

    private float mRate;

    private int mMode;
    private int initialMode;

    private int mContentHeight = -1;
    private int availableHeight;

    private TypedArray pictureArray;
    private LayoutInflater inflater;

    /**
     * Keeps three pages on each side of the current one alive, so the neighbouring cards visible
     * in the padding are already built.
     */
    public static final int OFFSCREEN_LIMIT = 3;
    private ViewPager pagerUnused;
    /**
     * Starts at 49, the page setupViewPager selects first, and onPageSelected keeps it updated.
     */
    private int mCurrentPosition = 100 / 2 - 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_new_detail_layout;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
    }

    /**
     * Card height is the available height minus top and bottom padding. That padding is a larger
     * share of the screen when mRate is at least 1.87. Width is 0.567 of that height. For example,
     * with screenHeight 2000 and mRate 2.0, paddingTop is 48 and bottom is 44; an availableHeight
     * of 1600 gives itemHeight 1508 and itemWidth 855. A screenWidth of 1080 then gives padding
     * 112 and pageMargin 48.
     */
    private void setupViewPager(int reservedHeight) {
        // 减去顶部保留高度和48dp
        availableHeight = screenHeight - reservedHeight - DateParser.dp(this, 48.0F);
        // 计算paddingTop
        float paddingTop = 0;
        if (mRate >= 1.87f) {
            paddingTop = screenHeight * 0.024f;
        } else {
            paddingTop = screenHeight * 0.015f;
        }
        // 计算bottom
        float pagerBottom = 0;
        if (mRate >= 1.87f) {
            pagerBottom = screenHeight * 0.022f;
        } else {
            pagerBottom = screenHeight * 0.014f;
        }

        itemHeight = (int) (availableHeight - paddingTop - pagerBottom);
        // 宽度按高度的0.567倍计算
        itemWidth = (int) ((availableHeight - paddingTop - pagerBottom) * 0.567f);

        int padding = (screenWidth - itemWidth) / 2;

        // Equal start and end padding centre one card and leave part of each neighbour visible on
        // both sides.
        mViewPager.setPaddingRelative(padding, (int) paddingTop, padding, (int) pagerBottom);
        int pageMargin = (int) (padding * 0.43);
        mViewPager.setPageMargin(pageMargin);

        // ViewPager positions count from the view's left edge, padding included, in units of its
        // client width, which here is about itemWidth. A centred card therefore reports roughly
        // padding/itemWidth, and in the example that is about 0.131. AlphaTransform subtracts this
        // so the centred card reads 0.
        mViewPager.setPageTransformer(false, new AlphaTransform((float) padding / (float) itemWidth));

        mViewPager.setOffscreenPageLimit(OFFSCREEN_LIMIT);

        PersonalPagerAdapter pagerAdapter = new PersonalPagerAdapter();

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mViewPager.setAdapter(pagerAdapter);
        // Starting at 49 of 100 pages leaves room to swipe either way. 49 % 3 = 1, so the first
        // card shows the second picture.
        mViewPager.setCurrentItem(49);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_comment, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsume = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            // Logs an exposure event, then opens the questionnaire page in PlayActivity with the
            // current mode as a query parameter. The beta host is used when AppSettings reports
            // the beta server, and the page title is formatted from the toolbar title.
            case R.id.menu_comment:
                EventTracker.newEvent("QuestionnaireExp", TrackEvent.EventType.EXPOSE)
                        .addParam("from", getString(R.string.comment_button)).send();
                PlayActivity.start(
                        this,
                        AppSettings.isBetaServer() ?
                                "http://images.example/news/questionnaire/beta/talk.html?mode="
                                        + mMode :
                                "http://images.example/news/questionnaire/talk.html?mode="
                                        + mMode,
                        String.format(getString(R.string.comment_view_title), mToolbar.getTitle()), "1");
                break;
            default:
                // Any other item is handled by the superclass, and that result is returned.
                isConsume = super.onOptionsItemSelected(item);
                break;
        }
        return isConsume;
    }

    @OnClick(R.id.change)
    public void change() {
        // An unchanged mode is not saved again; the main screen is restarted with it and this
        // screen closes.
        if (initialMode == mMode) {
            setResult(RESULT_OK);
            MainActivity.startMainActivityWithMode(this, mMode);
            finish();
        } else {
            if (mMode == 5) {
                // Mode 5 needs finished menstrual setup. Without it, the mode is not saved here,
                // and FemaleSetting is opened for a result instead.
                boolean overSetting = Prefs.getBoolean("menstrual_setting_over", false);
                if (overSetting) {
                    AppSettings.saveMode(mMode);
                    MainActivity.startMainActivityWithMode(this, mMode);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Intent femaleSetting = new Intent();
                    femaleSetting.setPackage(getPackageName());
                    femaleSetting.setClass(getBaseContext(), FemaleSetting.class);
                    startActivityForResult(femaleSetting, REQUEST_FEMALE_SETTING);
                }
                // sourceNames is read at mMode + 1, so mode 5 reads index 6 and the array needs at
                // least seven entries.
                EventTracker.newEvent("SetPcalClk", TrackEvent.EventType.CLICK).addParam("from", sourceNames[mMode + 1])
                        .addParam("position", "详情页").send();
            } else {
                AppSettings.saveMode(mMode);
                MainActivity.startMainActivityWithMode(this, mMode);
                setResult(RESULT_OK);
                EventTracker.newEvent("SetPcalClk", TrackEvent.EventType.CLICK).addParam("from", sourceNames[mMode + 1])
                        .addParam("position", "详情页").send();
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from FemaleSetting closes this screen. Any other result leaves the
        // user on the carousel.
        if (requestCode == REQUEST_FEMALE_SETTING && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private class PersonalPagerAdapter extends PagerAdapter {

        /**
         * A fixed 100 pages stand in for an endless carousel, and the pictures repeat every three
         * pages.
         */
        public static final int COUNT = 100;

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page is forced to the itemWidth × itemHeight computed in setupViewPager.
            ImageView view = (ImageView) inflater.inflate(R.layout.personal_item_layout, container, false);
            view.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
            // position % 3 picks the picture. For example, page 50 uses index 2, and 0 is used
            // when the entry has no resource.
            view.setImageResource(pictureArray.getResourceId((position % 3), 0));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object view) {
            container.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself, so a plain identity check matches a
            // view to its key.
            return view == object;
        }

        @Override
        public int getCount() {
            return COUNT;
        }
    }
}
