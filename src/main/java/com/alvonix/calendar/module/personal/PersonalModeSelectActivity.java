/*
 * Shows a three-column grid of personal calendar modes, marks the one currently stored in
 * AppSettings and switches mode when an image is tapped. initData builds the item list from two
 * resource arrays and the modeTags table. The adapter, the span lookup and the margin decoration
 * all read that list and the sizes computed in bindUI. A tap either reopens the main screen with
 * the chosen mode and finishes, or, for tag 5 before its setup is done, opens FemaleSetting for a
 * result; a RESULT_OK from it closes this screen. Two buttons open web pages for feedback and
 * help.
 */
package com.alvonix.calendar.module.personal;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belletro.weathercal.R;
import com.belletro.weather.bean.CommonAdapterItem;
import com.belletro.weather.bean.PersonalCalendarItem;
import com.alvonix.calendar.analytics.EventTracker;
import com.alvonix.calendar.analytics.TrackEvent;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.util.Prefs;
import com.belletro.weather.util.ButterKnifeUtil;
import com.alvonix.calendar.module.MainActivity;
import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.module.browser.PlayActivity;
import com.alvonix.calendar.module.calendar.female.FemaleSetting;
import com.alvonix.calendar.module.setting.AppSettings;
import com.belletro.weather.widget.InsettableLayout;
import com.umeng.analytics.AnalyticsConfig;

import java.util.ArrayList;

public class PersonalModeSelectActivity extends VActivity {
    public static final String PERSONAL_REMOVE_TIPS_KEY = "personal_remove_tips";
    /**
     * The presence of this preference key decides whether the tips show; see initData.
     */
    public static final String CLICK_FEMALE_TIPS_KEY = "click_female_tips";
    /**
     * View types stored in each item's type field. HEAD and FOOTER span all three columns, and
     * CONTENT takes one cell.
     */
    public static final int HEAD = 0;
    public static final int CONTENT = 1;
    public static final int FOOTER = 2;
    public static final String REPORT_KEY = "report";
    /**
     * Request codes checked in onActivityResult, where a RESULT_OK under either one finishes this
     * screen.
     */
    private static final int REQUEST_CODE_FEMALE_SETTING = 103;
    private static final int REQUEST_CODE_PRIMARY = 102;
    @BindView(R.id.container)
    InsettableLayout mContainer;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private PersonalModeAdapter adapter;
    /**
     * Cell image width and height in pixels, computed once in bindUI and applied to every bound
     * image.
     */
    private int mViewWidth;
    private int itemHeight;
    private boolean skipFirstItem;
    private boolean showFemaleTips;
    /**
     * Number of entries read from the title and thumbnail arrays; both arrays and modeTags need at
     * least this many.
     */
    private int mLength = 7;
    private boolean femaleSettingDone;
    /**
     * Mode read from AppSettings. The item whose tag equals it shows the selected marker and, when
     * tapped, only reopens the main screen.
     */
    private int currentMode;
    // item data
    private ArrayList<CommonAdapterItem<PersonalCalendarItem>> mItems = new ArrayList<>();
    private TypedArray titles;
    private DisplayMetrics displayMetrics;
    private float mRate;

    // mode tag for each entry of the title array
    private int[] modeTags = {-1, 0, 2, 3, 4, 1, 5};

    /**
     * Opens this screen with the caller's source string stored under REPORT_KEY.
     */
    public static void startReport(Activity activity, String from) {
        ActivityLauncher.create().from(activity).to(PersonalModeSelectActivity.class).putString(REPORT_KEY, from).launch();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_mode_layout;
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // Lets the container lay out under the status and navigation bars.
        mContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        int leftPadding = getResources().getDimensionPixelOffset(R.dimen.size_dimen_12);
        int rightPadding = getResources().getDimensionPixelOffset(R.dimen.size_dimen_14);
        // Screen width minus twice the summed side padding, split into three columns. A 1080 px
        // screen with 36 and 42 px padding gives (1080 - 156) / 3 = 308 px wide cells.
        mViewWidth = (getResources().getDisplayMetrics().widthPixels - (leftPadding + rightPadding) * 2) / 3;
        // Keeps the thumbnail aspect ratio: 308 px wide becomes (int) 467.698 = 467 px tall.
        itemHeight = (int) (mViewWidth * 1.5185f);
        femaleSettingDone = false;
        currentMode = AppSettings.getPersonalMode();
        displayMetrics = getResources().getDisplayMetrics();
        mRate = displayMetrics.heightPixels * 1.f / displayMetrics.widthPixels;
        adapter = new PersonalModeAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        // Maps each position's view type to a column span of the three-column grid, so header and
        // footer rows fill a whole line.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int ret = 0;
                // Goes through the adapter, so it reads the type stored on the item in mItems.
                switch (adapter.getItemViewType(position)) {
                    case HEAD:
                    case FOOTER:
                        ret = 3;
                        break;
                    case CONTENT:
                        ret = 1;
                        break;
                }
                return ret;
            }
        });
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addItemDecoration(new MarginItemDecoration());
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void initData(Bundle bundle) {
        // Tips show only when the key has never been written; the put at the end of this method
        // writes it.
        showFemaleTips = !Prefs.contains(CLICK_FEMALE_TIPS_KEY);
        CommonAdapterItem<PersonalCalendarItem> item = new CommonAdapterItem<>();
        titles = getResources().obtainTypedArray(R.array.personal_calendar_titles);
        TypedArray thumbsIcons = getResources().obtainTypedArray(R.array.personal_calendar_thumb_icons);
        skipFirstItem = false;
        // With skipFirstItem false, the loop reads indices 1 to 6. It adds six CONTENT items whose
        // tags are 0, 2, 3, 4, 1 and 5, in that order.
        for (int i = skipFirstItem ? 0 : 1; i < mLength; i++) {
            item = new CommonAdapterItem<>();
            item.type = CONTENT;
            item.title = titles.getString(i);
            item.iconRes = thumbsIcons.getResourceId(i, 0);
            item.tag = modeTags[i];
            mItems.add(item);
        }
        // The typed arrays are recycled once the strings and resource ids have been copied into
        // the items.
        titles.recycle();
        thumbsIcons.recycle();
        // Needs bindUI to have created the adapter already; this tells it the list has been
        // filled.
        adapter.notifyDataSetChanged();

        Prefs.put(CLICK_FEMALE_TIPS_KEY, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the stored mode each time the screen returns to the foreground, so taps compare
        // against the latest value.
        currentMode = AppSettings.getPersonalMode();
    }

    @OnClick(R.id.comment)
    public void submitIdea() {
        // Reports an exposure event, then opens the questionnaire page in PlayActivity; the
        // beta-server flag picks which of two page paths is loaded.
        EventTracker.event("QuestionnaireExp", TrackEvent.EventType.EXPOSE)
                .addParam("from", getString(R.string.submit_idea_for_calendar)).report();
        String ideaPath = AppSettings.isBetaServer() ? "http://assets.example/news/questionnaire/beta/idea.html"
                : "http://assets.example/news/questionnaire/idea.html";
        PlayActivity.start(this, ideaPath, getString(R.string.submit_idea_for_calendar), "0");
    }

    @OnClick(R.id.help)
    public void jumpHelpPage() {
        String channel = AnalyticsConfig.getChannel(this);
        // Picks one of six help pages. The beta or release server decides first, then a fixed
        // channel name, then the out-version flag.
        String url = AppSettings.isBetaServer() ? (channel.equals("yunpingtai") ? "http://assets.example/calendar/web/beta/introduce/introduce_le.html"
                : (AppSettings.isOutVersion() ? "http://assets.example/calendar/web/beta/introduce/introduce_out.html" : "http://assets.example/calendar/web/beta/introduce/introduce_zy.html"))
                : (channel.equals("yunpingtai") ? "http://assets.example/calendar/web/introduce/introduce_le.html"
                : (AppSettings.isOutVersion() ? "http://assets.example/calendar/web/introduce/introduce_out.html" : "http://assets.example/calendar/web/introduce/introduce_zy.html"));
        PlayActivity.start(this, url, getString(R.string.mode_calendar_help_info));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes end the same way: a RESULT_OK finishes this screen, and any other
        // result leaves it open.
        if (requestCode == REQUEST_CODE_PRIMARY && resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == REQUEST_CODE_FEMALE_SETTING && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Footer rows have no bound fields, but binding is still run on the item view.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }

    /**
     * Holds the mode title, the preview image that takes taps, and the marker shown for the
     * current mode.
     */
    static class ContentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.img)
        ImageView img;
        @BindView(R.id.selected_icon)
        ImageView selected;

        public ContentViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }


    class PersonalModeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Only CONTENT rows carry data; header and footer rows are left as inflated.
            switch (getItemViewType(position)) {
                case HEAD:
                    break;
                case CONTENT: {
                    final CommonAdapterItem<PersonalCalendarItem> item = mItems.get(position);
                    ContentViewHolder content = (ContentViewHolder) holder;
                    // Every image gets the grid cell size from bindUI and sits below the title.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mViewWidth, itemHeight);
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.name);
                    content.img.setLayoutParams(layoutParams);
                    content.img.setImageResource(item.iconRes);
                    content.name.setText(item.title);
                    content.img.setImageResource(item.iconRes);
                    content.name.setText(item.title);
                    // This test reruns on each bind, which is why the mode changes below call
                    // notifyDataSetChanged.
                    content.selected.setVisibility(currentMode == item.tag ? View.VISIBLE : View.GONE);
                    // The listener captures this item, so a recycled holder gets a fresh listener
                    // on every bind.
                    content.img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the mode already in use stores nothing new. It reopens the
                            // main screen in that mode and reports RESULT_OK.
                            if (currentMode == item.tag) {
                                MainActivity.startMainActivityWithMode(PersonalModeSelectActivity.this, item.tag);
                                PersonalModeSelectActivity.this.setResult(RESULT_OK);
                                PersonalModeSelectActivity.this.finish();
                            } else {
                                // Tag 5 needs its own setup first: the stored flag
                                // menstrual_setting_over decides between switching now and opening
                                // FemaleSetting.
                                if (item.tag == 5) {
                                    boolean femaleDone = Prefs.getBoolean("menstrual_setting_over", false);
                                    if (femaleDone) {
                                        AppSettings.setPersonalMode(item.tag);
                                        adapter.notifyDataSetChanged();
                                        MainActivity.startMainActivityWithMode(PersonalModeSelectActivity.this, item.tag);
                                        PersonalModeSelectActivity.this.finish();
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setPackage(getPackageName());
                                        intent.setClass(getBaseContext(), FemaleSetting.class);
                                        // This screen stays open and the mode is not stored here;
                                        // onActivityResult finishes the screen when FemaleSetting
                                        // returns RESULT_OK.
                                        startActivityForResult(intent, REQUEST_CODE_FEMALE_SETTING);
                                    }
                                    // The click event is reported on both tag 5 paths.
                                    EventTracker.event("SetPcalClk", TrackEvent.EventType.CLICK)
                                            .addParam("from", item.title).addParam("position", "中心页").report();
                                } else {
                                    // Every other tag switches at once: the code stores the mode,
                                    // refreshes the markers, opens the main screen, reports the
                                    // click and closes.
                                    AppSettings.setPersonalMode(item.tag);
                                    adapter.notifyDataSetChanged();
                                    MainActivity.startMainActivityWithMode(PersonalModeSelectActivity.this, item.tag);
                                    EventTracker.event("SetPcalClk", TrackEvent.EventType.CLICK)
                                            .addParam("from", item.title).addParam("position", "中心页").report();
                                    PersonalModeSelectActivity.this.finish();
                                }
                            }
                        }
                    });
                    break;
                }
                case FOOTER:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Types come from the items, so every position in this list is CONTENT.
            return mItems.get(position).type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            // Anything but FOOTER, including HEAD, gets a content holder.
            switch (viewType) {
                default:
                    viewHolder = new ContentViewHolder(LayoutInflater.from(PersonalModeSelectActivity.this).inflate(R.layout.guide_item_personal_content_layout, parent, false));
                    break;
                case FOOTER:
                    viewHolder = new FooterViewHolder(LayoutInflater.from(PersonalModeSelectActivity.this).inflate(R.layout.guider_page_mode_footer_layout, parent, false));
            }
            return viewHolder;
        }


    }

    private class MarginItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * margin is the outer gap on each side, and space is two thirds of it, rounded down by
         * integer division.
         */
        private int margin, space;

        public MarginItemDecoration() {
            margin = getResources().getDimensionPixelOffset(R.dimen.size_dimen_8);
            //要让第一个和第三个的居中，就要第二个的宽度更小一点
            space = margin * 2 / 3;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only items whose root view is a RelativeLayout get offsets; other roots get none.
            if (view instanceof RelativeLayout) {
                int position = parent.getChildLayoutPosition(view);
                // Position modulo 3 is the column, which holds because every item is a one-span
                // CONTENT cell. With margin 24 and space 16, the columns get (24, -8), (8, 8) and
                // (-8, 24). Each pair sums to 16, so all three columns keep the same width.
                if (position % 3 == 0) {
                    //左侧item
                    outRect.left = margin;
                    outRect.right = space - margin;
                } else if (position % 3 == 1) {
                    //中间item
                    outRect.left = margin - space;
                    outRect.right = margin - space;
                } else {
                    outRect.left = space - margin;
                    outRect.right = margin;
                }
            }
        }
    }

}
