/*
 * Runs a rich-text note editor with a bottom tool bar for font formatting, stationery (paper
 * style) selection, image insertion, a date row, a comprehend text and background music. The
 * presenter loads the note and the stationery list and calls back into showNote, setContentText,
 * setStationeries and insertImage. The fragment turns editor spans into HTML through
 * getContentHtml and hands new Note objects back to the presenter to save or update. Font and
 * stationery panels share one piece of state, the scroll view's bottom margin, which
 * shiftScrollMargin grows when a panel opens and the matching hide method shrinks again.
 * editTopBound and editBottomBound mark the vertical band where a touch switches the read-only
 * editor into edit mode.
 */
package com.belletro.weather.module.note.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belletro.weather.App;
import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.event.MusicIdHolder;
import com.belletro.weather.util.AppUtil;
import com.belletro.weather.util.ContentUtils;
import com.belletro.weather.util.DialogUtil;
import com.belletro.weather.util.FileUtil;
import com.belletro.weather.util.KeyboardUtil;
import com.belletro.weather.util.LogUtil;
import com.belletro.weather.util.Prefs;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.base.BaseFragment;
import com.belletro.weather.module.browser.PlayActivity;
import com.belletro.weather.module.calendar.month.CalendarUtils;
import com.belletro.weather.module.note.LunarNames;
import com.belletro.weather.module.note.MedalManager;
import com.belletro.weather.module.note.presenter.NoteEditPresenter;
import com.belletro.weather.module.note.c.NavBarUtil;
import com.belletro.weather.module.note.c.InputMethodUtils;
import com.belletro.weather.module.note.c.ScreenUtils;
import com.belletro.weather.module.note.c.StationeryFileHelper;
import com.belletro.weather.module.note.d.DateFormatUtils;
import com.belletro.weather.module.note.d.HighlightUtils;
import com.belletro.weather.module.note.data.Music;
import com.belletro.weather.module.note.data.Note;
import com.belletro.weather.module.note.data.Notebook;
import com.belletro.weather.module.note.data.Stationery;
import com.belletro.weather.module.note.rtf.CheckboxBulletSpan;
import com.belletro.weather.module.note.rtf.DrawableFactory;
import com.belletro.weather.module.note.rtf.RTFEditText;
import com.belletro.weather.module.note.rtf.RtfFontBoardInfo;
import com.belletro.weather.module.note.rtf.RtfHtmlUtil;
import com.belletro.weather.module.note.rtf.RtfImageSpan;
import com.belletro.weather.module.note.rtf.RtfStyleSpan;
import com.belletro.weather.module.note.rtf.TypedAbsoluteSizeSpan;
import com.belletro.weather.module.note.rtf.TypedForegroundColorSpan;
import com.belletro.weather.module.note.widget.MusicCardView;
import com.belletro.weather.module.note.widget.NewNoteEditText;
import com.belletro.weather.module.note.widget.NoteFontBoardView;
import com.belletro.weather.module.note.widget.NoteScrollView;
import com.belletro.weather.module.note.widget.NoteToolsBar;
import com.belletro.weather.module.note.widget.ResizeLayout;
import com.belletro.weather.module.note.widget.ShareDialog;
import com.belletro.weather.module.note.widget.StationeryView;
import com.belletro.weather.widget.picker.LunarDateFormatter;
import com.belletro.weather.widget.picker.WheelTime;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;
import com.belletro.weathercal.R;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The fragment is its own listener for the music card's buttons (onClick), the stationery list
 * (SkinListener), the font board and the tool bar, so those widgets call back into the methods
 * below rather than into separate classes.
 */
public class NoteEditFragment extends BaseFragment<NoteEditPresenter> implements View.OnClickListener, StationerySection.SkinListener
        , NoteFontBoardView.FontBoardListener, NoteToolsBar.ToolsBarListener {
    /**
     * Tags given to the tool bar items in bindUI; onToolsBarClick compares the tag it receives
     * against these strings to pick an action, so each must stay distinct and match what bindUI
     * registers.
     */
    private static final String SET_FONT = "setFont";
    private static final String CHANGE_STATIONERY = "changeStationery";
    private static final String INSERT_IMAGE = "insertImage";
    private static final String ADD_DATE = "addDate";
    private static final String ADD_GANWU = "addGanwu";
    private static final String ADD_BG_MUSIC = "addBgMusic";
    /**
     * Set by the host through setCallback. When it is null, onItemSelected and applyStationery
     * skip applying the stationery entirely, and setContentText falls back to the plain look with
     * a light status bar.
     */
    private NoteEditCallback callback;

    @BindView(R.id.note_edit_bar)
    NoteToolsBar mEditBar;
    @BindView(R.id.stationery_switch_view)
    RecyclerView mStationeryList;
    /**
     * Root layout whose touch listener, set in bindUI, turns on editing inside the touch band, and
     * whose resize listener closes both panels when it reports code -3.
     */
    @BindView(R.id.root_layout)
    ResizeLayout layout;
    /**
     * Mask and its shadow cover the start of the stationery list once the list has scrolled away
     * from its first item; the scroll listener in bindUI toggles both together.
     */
    @BindView(R.id.view_shop_mask)
    ImageView mShopMaskView;
    @BindView(R.id.view_shop_mask_shadow)
    ImageView mShopMaskShadow;
    @BindView(R.id.note_edit)
    NewNoteEditText mRTFEditText;
    @BindView(R.id.date_time)
    TextView mDateTime;
    @BindView(R.id.date_time_iv)
    ImageView mDateTimeIv;
    @BindView(R.id.font_container)
    NoteFontBoardView mRTFContainer;
    @BindView(R.id.stationery_container)
    View mStationeryContainer;
    /**
     * The four format toggles drive editor format types 7, 8, 9 and 13 through applyFormat. Their
     * selected state is mirrored onto mTop1 to mTop4 and the divider lines by updateFormatButtons.
     */
    @BindView(R.id.text_b)
    View mBtnB;
    @BindView(R.id.text_i)
    View mBtnI;
    @BindView(R.id.text_u)
    View mBtnU;
    @BindView(R.id.text_h)
    View mBtnH;
    /**
     * Each divider sits between two neighbouring toggles and is marked selected when either
     * neighbour is selected.
     */
    @BindView(R.id.vertical_1)
    View mDivideLine1;
    @BindView(R.id.vertical_2)
    View mDivideLine2;
    @BindView(R.id.vertical_3)
    View mDivideLine3;
    @BindView(R.id.top_1)
    View mTop1;
    @BindView(R.id.top_2)
    View mTop2;
    @BindView(R.id.top_3)
    View mTop3;
    @BindView(R.id.top_4)
    View mTop4;
    @BindView(R.id.note_music_card)
    MusicCardView mMusicCard;

    /**
     * Its bottom margin is the shared space counter for open panels; shiftScrollMargin adds and
     * removes room for the font panel, the stationery panel and the tools panel.
     */
    @BindView(R.id.scrollView)
    NoteScrollView mScrollView;
    //comprehend
    @BindView(R.id.comprehend_text)
    TextView mComprehendText;

    /**
     * Cached in bindUI; bindFormatButtons, openStationeryShop and isKeyboardShowing treat a null
     * value as "not attached" and skip their work.
     */
    private Activity activity;
    /**
     * Stays null for a new note and is set by showNote when an existing note is loaded. Both save
     * methods choose between creating and updating by checking it, and saveNote(long) only opens
     * the details screen while it is still null.
     */
    private Note note;
    private int screenHeight;
    private int statusBarHeight;
    private int actionBarHeight;
    private int toolbarHeight;
    /**
     * Screen-pixel band for the root layout's touch listener: a touch strictly between
     * editTopBound and editBottomBound turns on editing. editTopBound moves up or down by
     * dateRowHeight whenever the date row is shown or hidden.
     */
    private int editBottomBound;
    private int editTopBound;
    private int dateRowHeight;
    /**
     * Date fields shown in the date row. month is 1-based, unlike Calendar.MONTH, so every read
     * from calendar adds 1 and every write subtracts 1.
     */
    private int year;
    private int month;
    private int day;
    /**
     * True when the loaded note has a nonzero stickie time; it is passed unchanged to the
     * presenter's save and update calls.
     */
    private boolean isStickie = false;
    private Notebook notebook;
    private StationerySection stationerySection;
    private SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * Set by scrollToStationery so the next onScrolled recomputes the mask visibility even when it
     * reports dx of 0; the scroll listener clears it again.
     */
    private boolean scrollToItemPending;
    /**
     * The same list object is handed to stationerySection in bindUI, so setStationeries and
     * updateStationeries clear and refill it in place instead of replacing it. Adapter positions
     * run one ahead of indexes in this list (see onItemSelected).
     */
    private List<Stationery> stationeries = new ArrayList<>();
    /**
     * Holds the note's date; both the displayed year/month/day and the saved note time come from
     * it. The date picker's today button replaces the instance with a fresh one.
     */
    private Calendar calendar;
    private boolean isLunar;
    private boolean showDate;
    private boolean showComprehend;
    /**
     * Records edits that may not change the HTML (date, notebook, comprehend, music), so the
     * update paths save even when originalContent still equals the current HTML.
     */
    private boolean contentChanged = false;
    private String comprehend;
    private ShareDialog imageDialog;
    /**
     * Empty until applyStationeryStyle stores an id. The save paths compare it with the note's
     * last-used stationery to treat a stationery switch as a change.
     */
    private String stationeryId = "";
    private Stationery stationery;
    private AlertDialog saveDialog;
    /**
     * HTML snapshot taken at the end of setContentText; the save paths compare the current HTML
     * against it to detect text edits.
     */
    private String originalContent = "";

    private long noteId;
    private LinearLayoutManager layoutManager;
    private GestureDetector mDetector;
    /**
     * photoFile is a fixed file on external storage that the camera writes into. cameraUri is kept
     * in a field because onActivityResult for request 161 inserts that stored URI rather than
     * anything from the returned intent.
     */
    private Uri cameraUri;
    private File photoFile = new File(Environment.getExternalStorageDirectory().getPath() +
            "/" + "note_pic.jpg");

    private Music bgMusic;
    private MediaPlayer mMediaPlayer;
    /**
     * True only between the player's onPrepared callback and the next pause or view destruction;
     * onClick uses it to choose between play and pause.
     */
    private boolean isMusicPlaying = false;
    /**
     * While true, opening the stationery panel asks the presenter for categories once; onPause
     * sets it back to true, so they are fetched again after each pause.
     */
    private boolean isFirstStationeryOpen = true;
    /**
     * 44 dp converted to pixels. While the first stationery item is at the start of the list, the
     * mask shows only once that item's right edge is at or left of this value.
     */
    private int maskMargin = (int) (44 * ScreenUtils.density);
    private String fromSource;
    private boolean isNewNote;
    private AlertDialog musicUnavailableDialog;
    private String keyword;
    private boolean isSearch;
    /**
     * Set by applyStationery so that setStationeries, when the list arrives for a new note, does
     * not replace an explicitly applied stationery with the default one.
     */
    private boolean stationeryApplied;
    /**
     * True during the 200 ms delay before the font panel appears; a second SET_FONT tap in that
     * window is ignored, so the 196 dp margin is added only once.
     */
    private boolean fontPanelPending;

    /**
     * Created on the thread that constructs the fragment, so the delayed panel reveals posted
     * through it run on that thread and can touch views. Only postDelayed is used; handleMessage
     * adds nothing to the default.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_note_edit;
    }

    /**
     * Registers the six tool bar items by index and tag, builds the horizontal stationery list,
     * binds the format buttons, measures bar heights to set the touch band, and installs the
     * touch, long-click, gesture and resize listeners on the editor and root layout.
     */
    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // The count of 6 must match the indexes 0 to 5 used by the setToolsIcon calls that follow.
        mEditBar.setToolsIconCount(6);
        mEditBar.setToolsIcon(0, SET_FONT, R.drawable.ic_note_font_new);
        mEditBar.setToolsIcon(1, CHANGE_STATIONERY, R.drawable.ic_note_stationery);
        mEditBar.setToolsIcon(2, INSERT_IMAGE, R.drawable.ic_note_img_new);
        mEditBar.setToolsIcon(3, ADD_DATE, R.drawable.ic_note_date_new);
        mEditBar.setToolsIcon(4, ADD_GANWU, R.drawable.ic_note_comprehend_new);
        mEditBar.setToolsIcon(5, ADD_BG_MUSIC, R.drawable.ic_music_new);
        mEditBar.setToolsBarClickListener(this);

        activity = getActivity();
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mStationeryList.setLayoutManager(layoutManager);
        sectionAdapter = new SectionedRecyclerViewAdapter();
        stationerySection = new StationerySection(getActivity());
        stationerySection.setData(stationeries);
        stationerySection.setListener(this);
        mStationeryList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs for any horizontal scroll, or once after scrollToStationery, which sets
                // scrollToItemPending because a programmatic scroll can report dx of 0.
                if (dx != 0 || scrollToItemPending) {
                    scrollToItemPending = false;
                    int firstIndex = layoutManager.findFirstVisibleItemPosition();
                    // Past the first item the mask always shows. On the first item it shows only
                    // when that item's right edge is at or left of maskMargin: with density 2,
                    // maskMargin is 88 px, so a right edge at 80 px shows the mask and one at 120
                    // px hides it.
                    if (firstIndex > 0) {
                        mShopMaskView.setVisibility(View.VISIBLE);
                        mShopMaskShadow.setVisibility(View.VISIBLE);
                    } else {
                        // findViewByPosition returns null when there is no view for that position
                        // (for example -1 with an empty list); the masks then keep whatever state
                        // they had.
                        View view = layoutManager.findViewByPosition(firstIndex);
                        if (view != null) {
                            if (view.getRight() > maskMargin) {
                                mShopMaskView.setVisibility(View.GONE);
                                mShopMaskShadow.setVisibility(View.GONE);
                            } else {
                                mShopMaskView.setVisibility(View.VISIBLE);
                                mShopMaskShadow.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });

        sectionAdapter.addSection(stationerySection);
        mStationeryList.setAdapter(sectionAdapter);

        bindFormatButtons();
        // The editor starts read-only. Editing is turned on later by a tap inside the touch band,
        // a single tap on the editor, opening the font panel, or inserting an image.
        mRTFEditText.setTextEditable(false);
        if (mRTFEditText != null) {
            // Checkbox bullet icons are tinted with the editor's default text color so they match
            // the text drawn beside them.
            CheckboxBulletSpan.tintIcons(mRTFEditText.getTextColors().getDefaultColor());
        }

        mDetector = new GestureDetector(getActivity(), gestureListener);
        screenHeight = ScreenUtils.screenHeight;
        // The status bar height is looked up by name in the system resources; if the lookup
        // throws, the error is printed and statusBarHeight stays 0, which makes editTopBound
        // smaller.
        try {
            statusBarHeight = getResources().getDimensionPixelSize(
                    Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reads the theme's actionBarSize as pixels, defaulting to 0 when the attribute is
        // missing; the TypedArray is recycled right after, as the platform requires.
        TypedArray styledAttributes = getActivity().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        actionBarHeight = styledAttributes.getDimensionPixelOffset(0, 0);
        styledAttributes.recycle();
        // The tool bar height is a fixed 52 dp. At density 3 that is 156 px, so on a 2340 px
        // screen editBottomBound becomes 2184.
        toolbarHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, getResources()
                .getDisplayMetrics()));
        // With a navigation bar present its height is subtracted from the top bound. Example:
        // status bar 72, action bar 168 and navigation bar 144 give 96; without a navigation bar
        // the bound is 240.
        if (NavBarUtil.hasNavigationBar(App.instance)) {
            editTopBound = statusBarHeight + actionBarHeight - NavBarUtil.getNavigationBarHeight(App.instance);
        } else {
            editTopBound = statusBarHeight + actionBarHeight;
        }
        editBottomBound = screenHeight - toolbarHeight;
        // Date row height is a fixed 35 dp (105 px at density 3). It is added to the top bound
        // here when the date is already visible, and added or removed again in onToolsBarClick
        // whenever ADD_DATE toggles.
        dateRowHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics()));
        if (mDateTime.getVisibility() == View.VISIBLE) {
            editTopBound = editTopBound + dateRowHeight;
        }

        // Tapping the date text opens the picker, which edits calendar and the year/month/day
        // fields directly.
        mDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
                AnalyticsTracker.obtain("NpEditDateDisplayClk", EventLabels.EventTypes.CLICK).send();
            }
        });

        // In read-only mode the long press is passed to the editor's handleLongClick and its
        // result returned; in edit mode returning false lets the normal long-press handling run.
        mRTFEditText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!mRTFEditText.isEditMode()) {
                    return mRTFEditText.handleLongClick();
                }
                return false;
            }
        });

        // Touches reach the gesture detector only outside selection mode, so a single tap during
        // text selection does not close panels or change the edit state.
        mRTFEditText.setOnAfterTouchListener(new NewNoteEditText.OnAfterTouchListener() {
            @Override
            public boolean onAfterTouch(MotionEvent event) {
                if (!mRTFEditText.getIsInSelectionMode())
                    mDetector.onTouchEvent(event);
                return false;
            }
        });

        mRTFEditText.setRTFSpanStateListener(new RTFEditText.SpanStateListener() {
            @Override
            public void onSpanStateChanged(int state) {
            }
        });

        // Only in read-only mode: a touch strictly inside the band turns on editing and
        // auto-scroll and consumes the event. Touches outside the band, or any touch in edit mode,
        // return false and pass on.
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!mRTFEditText.isEditMode()) {
                    if (event.getY() > editTopBound && event.getY() < editBottomBound) {
                        mRTFEditText.setTextEditable(true);
                        mScrollView.setNeedScrollAuto(true);
                        return true;
                    }
                }
                return false;
            }
        });
        // Any resize reported with code -3 closes both panels and re-enables auto-scroll; other
        // codes are ignored.
        layout.setResizeListener(new ResizeLayout.ResizeListener() {
            @Override
            public void onResize(int code) {
                if (code == -3) {
                    mScrollView.setNeedScrollAuto(true);
                    hideFontPanel();
                    hideStationeryPanel();
                }
            }
        });
        mMusicCard.setMenuClickListener(this);
        setEditBarVisible(true);
        mRTFContainer.setFontItemClickListener(this);
    }

    /**
     * Only onSingleTapUp does anything: it closes both panels and, in read-only mode, turns on
     * editing and reports the tap as consumed. Every other callback returns false or does nothing.
     */
    GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            hideStationeryPanel();
            hideFontPanel();
            if (!mRTFEditText.isEditMode()) {
                mRTFEditText.setTextEditable(true);
                mScrollView.setNeedScrollAuto(true);
                return true;
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return false;
        }
    };

    /**
     * Reads the launch arguments. With NOTE_ID the presenter loads that note and search settings
     * are kept for highlighting; without it the screen starts a new note with a light status bar
     * and an untinted music card. The notebook argument is read in either case.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        calendar = Calendar.getInstance();
        Bundle arguments = getArguments();
        // "from" is kept so saveNote can tag the analytics event with its source; it is null when
        // there are no arguments.
        fromSource = arguments != null ? arguments.getString("from") : null;
        if (arguments != null && arguments.containsKey(NoteEditWeaActivity.NOTE_ID)) {
            int noteId = arguments.getInt(NoteEditWeaActivity.NOTE_ID, -1);
            keyword = arguments.getString("keyword", "");
            isSearch = arguments.getBoolean("isSearch", false);
            getPresenter().loadNote(noteId);
            isNewNote = false;
        } else {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            mMusicCard.resetTint();
            isNewNote = true;
        }
        if (arguments != null && arguments.containsKey(NoteEditWeaActivity.NOTE_BOOK)) {
            notebook = arguments.getParcelable(NoteEditWeaActivity.NOTE_BOOK);
        }
        // Runs only while showNote has not yet set note. Example: on 5 March month becomes 3
        // because Calendar.MONTH is 0-based; the date row is shown and the ADD_DATE item checked.
        if (note == null) {
            showDate = true;
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
            refreshDateText();
            mDateTime.setVisibility(View.VISIBLE);
            mDateTimeIv.setVisibility(View.VISIBLE);
            mEditBar.setItemChecked(ADD_DATE, true);
        }
        // The stationery list arrives later through setStationeries, which also applies the
        // default stationery for a new note.
        getPresenter().loadStationeries();
    }

    @NonNull @Override
    public NoteEditPresenter createPresenter() {
        return new NoteEditPresenter();
    }

    /**
     * Builds a snapshot for the font board from RtfStyleSpans over the current selection. Types 0
     * to 5 set the paragraph content type, 10 to 12 the alignment, 16 strike-through, and 14 and
     * 15 size and color when the span is the typed subclass. Types 7, 8, 9 and 13 only switch the
     * matching toggle on and never off here. When several spans of one group overlap, the last one
     * in the array wins. Returns null only when the editor view is null.
     */
    private RtfFontBoardInfo getFormatState() {
        if (mRTFEditText != null) {
            final RtfFontBoardInfo format = new RtfFontBoardInfo();
            Spannable spannableContent = mRTFEditText.getText();
            RtfStyleSpan[] list = spannableContent.getSpans(
                    mRTFEditText.getSelectionStart(),
                    mRTFEditText.getSelectionEnd(),
                    RtfStyleSpan.class);
            for (RtfStyleSpan span :
                    list) {
                int type = span.getType();
                switch (type) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5: {
                        format.setContent(type);
                        break;
                    }
                    case 10:
                    case 11:
                    case 12: {
                        format.setAlign(type);
                        break;
                    }
                    case 7: {
                        mBtnB.setSelected(true);
                        break;
                    }
                    case 8: {
                        mBtnI.setSelected(true);
                        break;
                    }
                    case 9: {
                        mBtnU.setSelected(true);
                        break;
                    }
                    case 13: {
                        mBtnH.setSelected(true);
                        break;
                    }
                    case 16: {
                        format.setStrokeThrough(type);
                        break;
                    }
                    case 14: {
                        if (span instanceof TypedAbsoluteSizeSpan) {
                            format.setFontSize(((TypedAbsoluteSizeSpan) span).getSize());
                        }
                        break;
                    }
                    case 15: {
                        if (span instanceof TypedForegroundColorSpan) {
                            format.setFontColor(((TypedForegroundColorSpan) span)
                                    .getForegroundColor());
                        }
                        break;
                    }
                }
            }
            return format;
        }
        return null;
    }

    /**
     * Keeps the tool bar's pop-menu flag and the SET_FONT check mark in step; both are set to the
     * same value.
     */
    private void setFontPopMenu(boolean isPopMenu) {
        mEditBar.setIsPopMenu(isPopMenu);
        mEditBar.setItemChecked(SET_FONT, isPopMenu);
    }

    /**
     * Returns early, leaving the buttons unbound, when the cached activity is null or the host is
     * finishing or destroyed. Otherwise it installs a listener from editor to buttons, syncs the
     * four toggles with the editor's current styles, then installs click listeners from buttons to
     * editor.
     */
    private void bindFormatButtons() {
        Activity activity = getActivity();
        if (this.activity == null || activity == null || activity.isFinishing()
                || activity.isDestroyed()) {
            return;
        }

        // The editor reports each style change here with its type; the matching toggle follows,
        // then the top indicators and dividers are refreshed.
        mRTFEditText.setBIUStateListener(new RTFEditText.BiuStateListener() {
            @Override
            public void onBiuStateChanged(int type, boolean on) {
                switch (type) {
                    case 7:
                        mBtnB.setSelected(on);
                        break;
                    case 8:
                        mBtnI.setSelected(on);
                        break;
                    case 9:
                        mBtnU.setSelected(on);
                        break;
                    case 13:
                        mBtnH.setSelected(on);
                        break;
                }
                updateFormatButtons();
            }
        });

        // Initial sync so the toggles match the editor's styles before any change event arrives.
        mBtnB.setSelected(mRTFEditText.isBold());
        mBtnI.setSelected(mRTFEditText.isItalic());
        mBtnU.setSelected(mRTFEditText.isUnderline());
        mBtnH.setSelected(mRTFEditText.isHighlight());
        updateFormatButtons();

        mBtnB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When applyFormat returns false the toggle is resynced from the editor's bold
                // state; when it returns true nothing is set here, so the toggle changes only
                // through the listener above. The same pattern holds for the other three buttons.
                if (!mRTFEditText.applyFormat(7))
                    mBtnB.setSelected(mRTFEditText.isBold());
                updateFormatButtons();
                AnalyticsTracker.obtain("NpEditFontSetClk", EventLabels.EventTypes.CLICK).addProp("type","加粗").send();
            }
        });
        mBtnI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mRTFEditText.applyFormat(8))
                    mBtnI.setSelected(mRTFEditText.isItalic());
                updateFormatButtons();
                AnalyticsTracker.obtain("NpEditFontSetClk", EventLabels.EventTypes.CLICK).addProp("type","倾斜").send();
            }
        });
        mBtnU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mRTFEditText.applyFormat(9))
                    mBtnU.setSelected(mRTFEditText.isUnderline());
                updateFormatButtons();
                AnalyticsTracker.obtain("NpEditFontSetClk", EventLabels.EventTypes.CLICK).addProp("type","下划线").send();
            }
        });
        mBtnH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mRTFEditText.applyFormat(13))
                    mBtnH.setSelected(mRTFEditText.isHighlight());
                updateFormatButtons();
                AnalyticsTracker.obtain("NpEditFontSetClk", EventLabels.EventTypes.CLICK).addProp("type","荧光笔").send();
            }
        });
    }

    /**
     * Checks the chosen paragraph format against a budget of 10000 units: the GB2312 byte size of
     * the text, plus 2 for formats 0 to 2 or 3 for formats 3 to 6, minus a credit for the current
     * format. Example: 9999 bytes, current format 0 (credit 2), new format 4 (+3) gives 10002 − 2
     * = 10000, which still applies. Over budget, nothing is applied and the pop menu closes when
     * the format differs.
     */
    @Override
    public void onFontSizeSelected(final int format) {
        int needMore = 0;
        int allNum = 10000;
        int contentLen = 0;
        int sizeLen = 0;
        contentLen += countGbBytes();
        RtfFontBoardInfo formatFont = getFormatState();
        // With no format state the type is -1, so no credit is taken and the byte count stays in
        // full.
        int currentType = formatFont == null ? -1 : formatFont.getContent();
        switch (currentType) {
            case 0:
            case 1: {
                sizeLen = 2;
                break;
            }
            case 2: {
                sizeLen = 0;
                break;
            }
            case 3: {
                sizeLen = 0;
                // Current format 3 replaces the byte count with a flat 3 instead of adding to it,
                // so the budget check then sees only 3 plus the new format's cost.
                contentLen = 3;
                break;
            }
            case 4:
            case 5:
            case 6: {
                sizeLen = 3;
                break;
            }
            default:
                break;
        }
        needMore += contentLen;
        switch (format) {
            case 0:
            case 1:
            case 2: {
                needMore += 2;
                break;
            }
            case 3:
            case 4:
            case 5:
            case 6: {
                needMore += 3;
                break;
            }
            default:
                break;
        }
        // The chosen format is logged by its label only when its index falls inside the string
        // array.
        final String[] stringArray = getResources().getStringArray(R.array.text_format_list);
        if (stringArray != null && format < stringArray.length) {
            AnalyticsTracker.obtain("NpEditFontSetClk", EventLabels.EventTypes.CLICK).addProp("type",stringArray[format]).send();
        }
        // Within the budget the format is applied; otherwise the editor text is left unchanged.
        if (needMore - sizeLen <= allNum) {
            mRTFEditText.applyFormat(format);
        } else {
            if (currentType != format) {
                setFontPopMenu(false);
            }
        }
    }

    /**
     * Group 14 is font size and 15 font color, the same type numbers getFormatState reads from
     * spans. The value is stored on the editor first, then the format of that type is applied.
     * Other group types are ignored.
     */
    @Override
    public void onFontValueChanged(int groupType, int value) {
        if (groupType == 14) {
            mRTFEditText.setFontSize(value);
            mRTFEditText.applyFormat(14);
        } else if (groupType == 15) {
            mRTFEditText.setFontColor(value);
            mRTFEditText.applyFormat(15);
        }
    }

    /**
     * Mirrors the toggles onto the top indicators and dividers; a divider is on when either
     * neighbour is on, so with only italic on, dividers 1 and 2 light. The isAdded guard makes
     * listener calls that arrive while the fragment is not attached do nothing.
     */
    private void updateFormatButtons() {
        if (isAdded()) {
            mTop1.setSelected(mBtnB.isSelected());
            mTop2.setSelected(mBtnI.isSelected());
            mTop3.setSelected(mBtnU.isSelected());
            mTop4.setSelected(mBtnH.isSelected());
            mDivideLine1.setSelected(mBtnB.isSelected() || mBtnI.isSelected());
            mDivideLine2.setSelected(mBtnI.isSelected() || mBtnU.isSelected());
            mDivideLine3.setSelected(mBtnU.isSelected() || mBtnH.isSelected());
        }
    }

    private void setEditBarVisible(boolean show) {
        if (mEditBar != null) {
            if (show) {
                mEditBar.setVisibility(View.VISIBLE);
            } else {
                mEditBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStationeryPanelHidden() {
    }

    /**
     * Any focus change on the font board closes both panels, whatever hasFocus is.
     */
    @Override
    public void onFontBoardFocus(View v, boolean hasFocus) {
        hideFontPanel();
        hideStationeryPanel();
    }

    /**
     * Acts only while the container is visible, so repeated calls do nothing. It subtracts the
     * container's current height from the scroll margin, unchecks the item, clears the pop-menu
     * flag and shows the cursor again if editing.
     */
    public void hideStationeryPanel() {
        if (mStationeryContainer != null && mStationeryContainer.getVisibility() == View.VISIBLE) {
            shiftScrollMargin(-mStationeryContainer.getHeight());
            mStationeryContainer.setVisibility(View.GONE);
            mEditBar.setItemChecked(CHANGE_STATIONERY, false);
            mEditBar.setIsPopMenu(false);
            setCursorVisibleIfEditable(true);
        }
    }

    /**
     * Acts only while the panel is visible: subtracts its height from the scroll margin, hides and
     * resets the board, and clears the SET_FONT check mark and pop-menu flag.
     */
    public void hideFontPanel() {
        if (mRTFContainer != null && mRTFContainer.getVisibility() == View.VISIBLE) {
            shiftScrollMargin(-mRTFContainer.getHeight());
            mRTFContainer.setVisibility(View.GONE);
            mRTFContainer.reset();
            setFontPopMenu(false);
        }
    }

    public void showInsertImageError() {
        ToastUtils.showToastResource(R.string.insert_img_error);
    }

    /**
     * Counts image spans over the whole text; returns 0 for a null or empty editor.
     * showImagePicker compares this count against its limit of 9.
     */
    private int countImageSpans() {
        int numberImg = 0;
        if (mRTFEditText != null && mRTFEditText.length() > 0) {
            RtfImageSpan[] spans = mRTFEditText.getEditableText().getSpans(0, mRTFEditText.length(), RtfImageSpan.class);
            if (spans != null) {
                numberImg = spans.length;
            }
        }
        return numberImg;
    }

    /**
     * Receives the id of the stored note. It posts the id on the event bus, sends analytics, and
     * keeps the id. Only for a brand-new note with nothing loaded does it open the details screen,
     * count the note toward the medal when a session token exists, and close this screen.
     */
    public void saveNote(long id) {
        EventBus.getDefault().post(new MusicIdHolder(id));
        AnalyticsTracker tracker = AnalyticsTracker.obtain("HomeNpNumExp", EventLabels.EventTypes.ADD);
        if (fromSource != null && "商城信纸".equals(fromSource)) {
            tracker.addProp("from", "商城信纸");
        }
        tracker.send();
        noteId = id;
        AnalyticsTracker.obtain("NpEditSaveClk", EventLabels.EventTypes.CLICK).send();
        // The id is narrowed to int for launchFrom; for an existing note this method only records
        // the id and returns.
        if (isNewNote && note == null) {
            NoteDetailsActivity.launchFrom(getActivity(), (int) noteId, notebook,"记事本编辑页");
            if (SessionManager.hasToken()) {
                // The stored counter is read with a default of 0 and written back one higher
                // before the medal upload is triggered.
                Prefs.put("record_new_note_for_medal", Prefs.getInt("record_new_note_for_medal", 0) + 1);
                MedalManager.getInstance().uploadNewNoteMedal();
            }
            getActivity().finish();
        }
    }

    public void postNoteEvent(int id) {
        EventBus.getDefault().post(new MusicIdHolder(id));
    }

    /**
     * Parses stored note HTML into spanned text. Given a stationery, it also stores it in
     * this.stationery, which setContentText later applies. Images are scaled to the width left
     * after the side margins, for example 1080 − 60 − 60 − 1 = 959. Empty or null HTML gives an
     * empty string.
     */
    public CharSequence formatContent(String html, Stationery stationery) {
        // Before layout the editor width is 0, so the screen width is used instead.
        int screenWidth = mRTFEditText.getWidth() > 0 ? mRTFEditText.getWidth() : ScreenUtils.screenWidth;
        int maxWidth;
        if (stationery != null) {
            this.stationery = stationery;
            maxWidth = screenWidth - stationery.getLeftMargin() - stationery.getRightMargin() - 1;
        } else {
            maxWidth = screenWidth - mRTFEditText.getCompoundPaddingLeft() -
                    mRTFEditText.getCompoundPaddingRight() - 1;
        }

        // Newlines are turned into <br> before parsing so line breaks in the stored text survive
        // as breaks in the spanned result.
        CharSequence content = TextUtils.isEmpty(html) ? "" :
                RtfHtmlUtil.parseRtf(html.replace("\n", "<br>"), new RtfHtmlUtil.DrawableProvider() {
                    @Override
                    public Drawable getDrawable(String source) {
                        // The two check sources become checkbox icons drawn in the editor's
                        // default text color, checked or not; every other source is treated as an
                        // image URI scaled to maxWidth.
                        if ("ICON_CHECK_ON".equals(source)) {
                            return DrawableFactory.createCheckIcon(getContext(), mRTFEditText.getTextColors().getDefaultColor(), true);
                        } else if ("ICON_CHECK_OFF".equals(source)) {
                            return DrawableFactory.createCheckIcon(getContext(), mRTFEditText.getTextColors().getDefaultColor(), false);
                        }
                        return DrawableFactory.createImageDrawable(getContext(), Uri.parse(source),
                                maxWidth, false);
                    }
                }, null);

        // In search mode the keyword is highlighted; this is skipped when the HTML is empty.
        if (isSearch && !TextUtils.isEmpty(html)) {
            content = HighlightUtils.highlightKeyword(getContext(), content, keyword);
        }
        return content;
    }

    /**
     * Dispatches a tool bar click by its tag. Font and stationery panels toggle open and closed
     * and close each other; image, comprehend and music open a dialog or another screen.
     */
    @Override
    public void onToolsBarClick(View view, int id, String tag) {
        if (INSERT_IMAGE.equals(tag)) {
            hideStationeryPanel();
            hideFontPanel();
            showImagePicker();
            AnalyticsTracker.obtain("NpEditPicClk", EventLabels.EventTypes.CLICK).send();
        } else if (SET_FONT.equals(tag)) {
            hideStationeryPanel();
            final ImageView fontButton = (ImageView) view.findViewById(R.id.button);
            if (fontButton == null) {
                LogUtil.errorWithTag("NoteEditFragment", "onClickSubButton SET_FONT btn is null");
            } else {
                // A tap while the panel is showing closes it; a tap while a reveal is pending does
                // nothing, so the margin is not added twice.
                if (mRTFContainer.getVisibility() == View.VISIBLE) {
                    hideFontPanel();
                    fontButton.setSelected(false);
                } else if (!fontPanelPending) {
                    // Room for the font panel (196 dp) is added to the scroll margin now;
                    // hideFontPanel later subtracts the panel's measured height.
                    shiftScrollMargin(ScreenUtils.dpToPx(196));
                    // In edit mode the soft input is requested; in read-only mode editing is
                    // enabled with the caret at the end of the text. Afterwards the keyboard is
                    // hidden if it is showing.
                    if (mRTFEditText.isEditMode()) {
                        InputMethodUtils.showSoftInputUnchecked(App.instance, 0, null);
                    } else {
                        mRTFEditText.setTextEditableOnly(true);
                        mScrollView.setNeedScrollAuto(true);
                        mRTFEditText.setSelection(mRTFEditText.getText().length());
                    }
                    if (isKeyboardShowing()) {
                        KeyboardUtil.hideKeyboard(this.getActivity());
                    }
                    // The format state is read before the panel appears, so the board opens with
                    // the selection's current size, color and paragraph type.
                    RtfFontBoardInfo formatInfo = getFormatState();
                    mRTFContainer.setFontInfo(formatInfo);
                    updateFormatButtons();
                    fontPanelPending = true;
                    // The panel is revealed 200 ms later; until then fontPanelPending blocks
                    // another open. The reveal clears the flag, shows the container and checks the
                    // button.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fontPanelPending = false;
                            setFontPopMenu(true);
                            mRTFContainer.setVisibility(View.VISIBLE);
                            fontButton.setSelected(true);
                            setFontPopMenu(true);
                        }
                    }, 200);
                }
                AnalyticsTracker.obtain("NpEditFontClk", EventLabels.EventTypes.CLICK).send();
            }
        } else if (CHANGE_STATIONERY.equals(tag)) {
            // Categories are requested only on the first open after creation or after the last
            // onPause.
            if (isFirstStationeryOpen) {
                isFirstStationeryOpen = false;
                getPresenter().loadStationeryCategories();
            }
            hideFontPanel();
            if (mStationeryContainer.getVisibility() == View.VISIBLE) {
                hideStationeryPanel();
            } else {
                // The stationery margin (172 dp) is added at once, while the container itself
                // appears 200 ms later. The cursor stays hidden while the panel is open, and
                // hideStationeryPanel shows it again.
                shiftScrollMargin(ScreenUtils.dpToPx(172));
                if (isKeyboardShowing()) {
                    KeyboardUtil.hideKeyboard(this.getActivity());
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mEditBar.setItemChecked(CHANGE_STATIONERY, true);
                        mStationeryContainer.setVisibility(View.VISIBLE);
                        mEditBar.setIsPopMenu(true);
                    }
                }, 200);
                // The cursor is hidden only while editing; setCursorVisibleIfEditable does nothing
                // in read-only mode.
                setCursorVisibleIfEditable(false);
                AnalyticsTracker.obtain("NpEditSkinClk", EventLabels.EventTypes.CLICK).send();
            }
        } else if (ADD_DATE.equals(tag)) {
            contentChanged = true;
            if (mEditBar.isItemChecked(ADD_DATE)) {
                hideDateRow();
                // The touch band's top moves back up by the date row height, for example 105 px at
                // density 3, matching the increase made when the row was shown.
                editTopBound = editTopBound - dateRowHeight;
                showDate = false;
                mEditBar.setItemChecked(ADD_DATE, false);
                AnalyticsTracker.obtain("NpEditDateClk", EventLabels.EventTypes.CLICK)
                        .addProp("state", "关").send();
            } else {
                showDate = true;
                // Turning the date on reloads the fields from calendar, which keeps the note's
                // stored date rather than resetting it to today.
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH) + 1;
                day = calendar.get(Calendar.DAY_OF_MONTH);
                refreshDateText();
                mDateTime.setVisibility(View.VISIBLE);
                mDateTimeIv.setVisibility(View.VISIBLE);
                mEditBar.setItemChecked(ADD_DATE, true);
                editTopBound = editTopBound + dateRowHeight;
                AnalyticsTracker.obtain("NpEditDateClk", EventLabels.EventTypes.CLICK)
                        .addProp("state", "开").send();
            }
        } else if (ADD_GANWU.equals(tag)) {
            // A null comprehend is replaced with an empty string before being passed; the edited
            // text returns in onActivityResult under request code 1.
            Intent intent = new Intent(getContext(), NoteComprehendActivity.class);
            if (TextUtils.isEmpty(comprehend)) {
                comprehend = "";
            }
            intent.putExtra("comprehend", comprehend);
            startActivityForResult(intent, 1);
            AnalyticsTracker.obtain("NpEditRemarkClk", EventLabels.EventTypes.CLICK).send();
        } else if (ADD_BG_MUSIC.equals(tag)) {
            // The current music, if any, is passed so the picker can show it; the choice returns
            // under request code 162.
            Intent intent = new Intent(getContext(), NoteMusicWeaActivity.class);
            if (bgMusic != null) {
                intent.putExtra("music", bgMusic);
            }
            startActivityForResult(intent, 162);
            AnalyticsTracker.obtain("NpEditBGMClk", EventLabels.EventTypes.CLICK).send();
        }
    }

    /**
     * Bound by ButterKnife to the shop button inside the stationery panel.
     */
    @OnClick(R.id.stationery_shop)
    public void onOpenStationeryShop() {
        openStationeryShop();
    }

    /**
     * Hides only the date views and unchecks the item; the caller is the one that adjusts
     * editTopBound and showDate.
     */
    private void hideDateRow() {
        if (mDateTime != null) {
            if (mDateTime.getVisibility() == View.VISIBLE) {
                mDateTime.setVisibility(View.GONE);
                mDateTimeIv.setVisibility(View.GONE);
                mEditBar.setItemChecked(ADD_DATE, false);
            }
        }
    }

    /**
     * Changes cursor visibility only in edit mode, so a read-only editor is never given a cursor.
     */
    private void setCursorVisibleIfEditable(boolean visible) {
        if (mRTFEditText == null) {
            return;
        }
        if (mRTFEditText.isEditMode()) {
            mRTFEditText.setCursorVisible(visible);
        }
    }

    /**
     * Measures the plain text in GB2312 bytes, where each CJK character takes 2 bytes and ASCII 1:
     * three CJK characters and four letters give 10. If the charset is not supported, the
     * character count is used instead.
     */
    private int countGbBytes() {
        int byteNum = 0;
        if (mRTFEditText == null) {
            return byteNum;
        }
        String contentString = mRTFEditText.getText().toString();
        try {
            byteNum = contentString.getBytes("GB2312").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            byteNum = contentString.length();
        }
        return byteNum;
    }

    /**
     * Refuses once 9 images are present and ignores the call while the dialog is already showing.
     * The dialog is built once, then reused; its text button starts the camera and its image
     * button opens the gallery.
     */
    public void showImagePicker() {
        if (countImageSpans() >= 9) {
            ToastUtils.showToastResource(R.string.note_image_limit);
        } else if (imageDialog != null && imageDialog.isShowing()) {
            return;
        } else {
            if (imageDialog == null) {
                // Listeners are attached only when the dialog is first built, so later calls reuse
                // the same camera and gallery actions.
                imageDialog = new ShareDialog.ShareDialogBuilder(getContext())
                        .setOnTextClickListener(new ShareDialog.ShareClickListener() {
                            @Override
                            public void onClick(View v) {
                                takePhotoWithPermission();
                                AnalyticsTracker.obtain("NpEditPicSetClk", EventLabels.EventTypes.CLICK).addProp("type", Integer.toString(0)).send();
                            }
                        }).setOnImageClickListener(new ShareDialog.ShareClickListener() {
                            @Override
                            public void onClick(View v) {
                                pickImageWithPermission();
                                AnalyticsTracker.obtain("NpEditPicSetClk", EventLabels.EventTypes.CLICK).addProp("type", Integer.toString(1)).send();
                            }
                        })
                        .setRightMargin(R.dimen.note_img_right)
                        .create();
            }
            imageDialog.show();
            // Buttons take the stationery's font color when one is applied, otherwise the default
            // toggle color. Color.parseColor throws on a malformed color string.
            if (stationery != null) {
                imageDialog.setButtonTint(Color.parseColor(stationery.getFontColor()));
            } else {
                imageDialog.setButtonTint(activity.getColor(R.color.note_edit_toggle_color));
            }
            imageDialog.setShareLabels(R.string.note_img_take, R.string.note_share_pic, R.string.note_share_web);
            imageDialog.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Needs both CAMERA and READ_EXTERNAL_STORAGE. When either is missing, only the missing ones
     * are requested under code 3, and onRequestPermissionsResult continues from there.
     */
    private void takePhotoWithPermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (FileUtil.hasSdCard()) {
                cameraUri = Uri.fromFile(photoFile);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    cameraUri = FileProvider.getUriForFile(getContext(), "com.belletro.weathercal.custom.fileprovider", photoFile);
                }
                startCamera(cameraUri, 161);
            } else {
                ToastUtils.showToast(getString(R.string.no_sdcard));
            }
        } else {
            // The request array lists only permissions not yet granted, so an already granted one
            // is not asked for again.
            List<String> permissions = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            requestPermissions(permissions.toArray(new String[0]), 3);
        }
    }

    /**
     * Opens the gallery at once when reading storage is allowed; otherwise it requests that
     * permission under code 4.
     */
    private void pickImageWithPermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            pickImage(160);
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4);
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled camera, gallery, comprehend or music screen leaves
     * everything as it was. 161 inserts the stored cameraUri, 160 a picked image, 1 a comprehend
     * text and 162 a music choice.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 161:
                    getPresenter().insertImage(cameraUri);
                    break;
                case 160:
                    if (FileUtil.hasSdCard()) {
                        // The picked content URI is resolved to a file path and, from Android N
                        // on, wrapped in a FileProvider URI just like the camera path.
                        Uri uri = Uri.parse(FileUtil.getPathFromUri(getContext(), data.getData()));
                        Uri imageUri = uri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            imageUri = FileProvider.getUriForFile(getContext(), "com.belletro.weathercal.custom.fileprovider", new File(uri.getPath()));
                        }
                        getPresenter().insertImage(imageUri);
                    } else {
                        ToastUtils.showToast("设备没有SD卡！");
                    }
                    break;
                case 1:
                    if (data != null) {
                        comprehend = data.getStringExtra("comprehend");
                        contentChanged = true;
                        refreshComprehend();
                    }
                    break;
                case 162:
                    if (data != null) {
                        bgMusic = data.getParcelableExtra("music");
                        contentChanged = true;
                        refreshMusicCard();
                    }
                    break;
            }
        }
    }

    /**
     * Request code 3 continues the camera path only when every permission was granted; code 4
     * continues the gallery path when the first result is granted. An empty result array for code
     * 4 falls to the refusal toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3:
                if (AppUtil.allGranted(grantResults)) {
                    if (FileUtil.hasSdCard()) {
                        cameraUri = Uri.fromFile(photoFile);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            cameraUri = FileProvider.getUriForFile(getContext(), "com.belletro.weathercal.custom.fileprovider", photoFile);
                        }
                        startCamera(cameraUri, 161);
                    } else {
                        ToastUtils.showToast(getString(R.string.no_sdcard));
                    }
                } else {
                    ToastUtils.showToast(getString(R.string.admit_camera));
                }
                break;
            case 4:
                // The length check guards against an empty result array, which the platform
                // delivers when the request is interrupted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage(160);
                } else {
                    ToastUtils.showToast(getString(R.string.admit_sdcard));
                }
                break;
        }
    }

    /**
     * Turns on editing with the caret at the end if needed, then inserts the image at the editor's
     * current selection. The image width is limited to the editor's inner width, for example 1080
     * − 48 − 48 − 1 = 983.
     */
    public void insertImage(Uri uri) {
        if (mRTFEditText != null) {
            boolean isInEditMode = mRTFEditText.isEditMode();
            if (!isInEditMode) {
                mRTFEditText.setTextEditableOnly(true);
                mScrollView.setNeedScrollAuto(true);
                mRTFEditText.setSelection(mRTFEditText.getText().length());
            }
            // Uses the measured width, unlike formatContent, which falls back to the screen width
            // when the editor has none.
            int maxWidth = mRTFEditText.getWidth() - mRTFEditText.getCompoundPaddingLeft() -
                    mRTFEditText.getCompoundPaddingRight() - 1;
            mRTFEditText.insertImage(getContext(), mRTFEditText.getText(), uri, maxWidth, isInEditMode);
        }
    }

    /**
     * Saves without asking. A new note with text, media or music is created and the method returns
     * false; an existing changed note is updated and returns true, or shows a toast and returns
     * false when the HTML is empty and there is no music. When nothing needs saving it returns
     * true.
     */
    public boolean saveNoteIfChanged() {
        boolean saved = true;
        String html = getContentHtml();
        // A new note is created only if its trimmed text is not empty, it holds media, or it has
        // music; an empty new note is dropped without a message.
        if (note == null
                && (!TextUtils.isEmpty(ContentUtils.trimmedText(html))
                || ContentUtils.hasMedia(html)
                || bgMusic != null)) {
            Note newNote = new Note(-1,
                    html,
                    stationeryId,
                    isLunar,
                    calendar.getTimeInMillis(),
                    showDate
            );
            // Local music is stored by its id with no online id; online music is stored by its
            // unique key with music id 0, so each saved note holds exactly one kind of music
            // reference.
            if (bgMusic != null) {
                if (TextUtils.isEmpty(bgMusic.getOnlineUrl())) {
                    newNote.setMusicId(bgMusic.getId());
                    newNote.setMusicOnlineId(null);
                } else {
                    newNote.setMusicOnlineId(bgMusic.getUniqueKey());
                    newNote.setMusicId(0);
                }
            }
            // The comprehend text is saved only when it is visible and not empty, so a cleared
            // comprehend is simply left off the new note.
            if (showComprehend && !TextUtils.isEmpty(comprehend)) {
                newNote.setShowComprehend(1);
                newNote.setComprehend(comprehend);
            }
            getPresenter().saveNote(newNote, notebook, isStickie);
            // The applied stationery becomes the default that setStationeries picks for the next
            // new note.
            if (stationery != null) {
                Prefs.put("set_default_stationery", stationery.getId());
                getPresenter().deleteStationery(stationery);
            }
            saved = false;
        } else if (note != null
                && (contentChanged
                || !originalContent.equals(html)
                || (!stationeryId.equals(note.getLastUseStationery()) && !TextUtils.isEmpty(stationeryId)))) {
            // An existing note counts as changed when contentChanged is set, the HTML differs from
            // the snapshot, or a non-empty stationery id differs from the note's last used one.
            // The uid and uuid are copied so the update targets the same record.
            Note newNote = new Note(note.getId(),
                    html,
                    stationeryId,
                    isLunar,
                    calendar.getTimeInMillis(),
                    showDate);
            if (bgMusic != null) {
                if (TextUtils.isEmpty(bgMusic.getOnlineUrl())) {
                    newNote.setMusicId(bgMusic.getId());
                    newNote.setMusicOnlineId(null);
                } else {
                    newNote.setMusicOnlineId(bgMusic.getUniqueKey());
                    newNote.setMusicId(0);
                }
            }
            if (showComprehend && !TextUtils.isEmpty(comprehend)) {
                newNote.setShowComprehend(1);
                newNote.setComprehend(comprehend);
            }
            newNote.setUid(note.getUid());
            newNote.setUuid(note.getUuid());
            // This branch checks the raw HTML for emptiness, not the trimmed text, so
            // whitespace-only content still updates.
            if (!TextUtils.isEmpty(html) || bgMusic != null) {
                getPresenter().updateNote(newNote, isStickie, notebook);
                // The default stationery preference changes only when this note's stationery was
                // switched.
                if (stationeryId != null && !stationeryId.equals(note.getLastUseStationery())) {
                    Prefs.put("set_default_stationery", stationeryId);
                    getPresenter().deleteStationery(stationery);
                }
                saved = true;
            } else {
                ToastUtils.showToastResource(R.string.note_content_empty);
                saved = false;
            }
        }
        return saved;
    }

    /**
     * Uses the same change checks as saveNoteIfChanged but shows the save dialog instead of
     * saving. Returns true when the dialog was shown and false when there is nothing to save.
     */
    public boolean saveNoteOnExit() {
        String html = getContentHtml();
        boolean tips = true;
        // An empty new note gives no dialog and the method returns false.
        if (note == null
                && (!TextUtils.isEmpty(ContentUtils.trimmedText(html))
                || ContentUtils.hasMedia(html)
                || bgMusic != null)) {
            Note newNote = new Note(-1,
                    html,
                    stationeryId,
                    isLunar,
                    calendar.getTimeInMillis(),
                    showDate
            );
            if (bgMusic != null) {
                if (TextUtils.isEmpty(bgMusic.getOnlineUrl())) {
                    newNote.setMusicId(bgMusic.getId());
                    newNote.setMusicOnlineId(null);
                } else {
                    newNote.setMusicOnlineId(bgMusic.getUniqueKey());
                    newNote.setMusicId(0);
                }
            }
            if (showComprehend && !TextUtils.isEmpty(comprehend)) {
                newNote.setComprehend(comprehend);
                newNote.setShowComprehend(1);
            }
            showSaveDialog(newNote, html);
        } else if (note != null
                && (contentChanged
                || !originalContent.equals(html)
                || (!stationeryId.equals(note.getLastUseStationery()) && !TextUtils.isEmpty(stationeryId)))){

            // The note is built the same way as in saveNoteIfChanged; the emptiness check happens
            // later, in the dialog's save button.
            Note newNote = new Note(note.getId(),
                    html,
                    stationeryId,
                    isLunar,
                    calendar.getTimeInMillis(),
                    showDate);
            if (bgMusic != null) {
                if (TextUtils.isEmpty(bgMusic.getOnlineUrl())) {
                    newNote.setMusicId(bgMusic.getId());
                    newNote.setMusicOnlineId(null);
                } else {
                    newNote.setMusicOnlineId(bgMusic.getUniqueKey());
                    newNote.setMusicId(0);
                }
            }
            newNote.setUid(note.getUid());
            newNote.setUuid(note.getUuid());
            if (showComprehend && !TextUtils.isEmpty(comprehend)) {
                newNote.setComprehend(comprehend);
                newNote.setShowComprehend(1);
            }
            showSaveDialog(newNote, html);
        } else {
            tips = false;
        }
        return tips;
    }

    /**
     * Serialises the editor text through RtfHtmlUtil. The writer handles only image spans, turning
     * each into an <img src=...> tag with the span's source, and returns true for them and false
     * for every other span. writeEnd writes nothing, so images get no closing tag.
     */
    private String getContentHtml() {
        return RtfHtmlUtil.toRtfString(mRTFEditText.getText(), new RtfHtmlUtil.RtfStyleWriter() {
            @Override
            public boolean write(StringBuilder builder, CharacterStyle span) {
                // The source written here is what formatContent's DrawableProvider receives back
                // when the note is parsed again.
                if (span instanceof RtfImageSpan) {
                    builder.append("<img src=");
                    builder.append(((RtfImageSpan) span).getSource());
                    builder.append(">");
                    return true;
                }
                return false;
            }

            @Override
            public void writeEnd(StringBuilder builder, CharacterStyle span) {
            }
        });
    }

    /**
     * Applies a loaded note: music card, stickie flag, date and comprehend. A null note changes
     * only the field.
     */
    public void showNote(Note note) {
        this.note = note;
        if (this.note != null) {
            bgMusic = this.note.getBgMusic();
            refreshMusicCard();
            isStickie = this.note.getStickieTime() != 0;
            // Content is requested only while the editor is empty, so text already in the editor
            // is not replaced.
            if (TextUtils.isEmpty(mRTFEditText.getText().toString())) {
                getPresenter().loadNoteContent(this.note);
            }
            long noteDateTime = this.note.getNoteTime();
            // A note time of 0 leaves calendar and isLunar as they were; the date row is also
            // shown only when the note's showTime flag is set and the time is nonzero.
            if (noteDateTime != 0) {
                isLunar = this.note.isLunar();
                calendar.setTimeInMillis(noteDateTime);
            }
            // Example: a note timed 2 July with showTime set gives month 7 and day 2, and the date
            // row appears checked.
            if (this.note.showTime() && noteDateTime != 0) {
                showDate = true;
                mEditBar.setItemChecked(ADD_DATE, true);
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH) + 1;
                day = calendar.get(Calendar.DAY_OF_MONTH);
                refreshDateText();
                mDateTime.setVisibility(View.VISIBLE);
                mDateTimeIv.setVisibility(View.VISIBLE);
            }
            if (this.note.showComprehend() && this.note.getComprehend() != null) {
                comprehend = this.note.getComprehend();
                refreshComprehend();
            }
        }
    }

    /**
     * EXTRA_OUTPUT tells the camera app to write the full image to the given URI; the result is
     * handled in onActivityResult under the given code.
     */
    public void startCamera(Uri uri, int requestCode) {
        Intent intent = new Intent();
        intent.setAction("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, requestCode);
    }

    public void pickImage(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    /**
     * Marks the note changed, so moving an existing note to another notebook alone still triggers
     * an update.
     */
    public void setNotebook(Notebook notebook) {
        this.notebook = notebook;
        contentChanged = true;
    }

    public void finish() {
        getActivity().finish();
    }

    /**
     * Refills the shared list in place and refreshes the adapter. For a new note with no
     * stationery applied yet, it applies the stored default id, or "c07" when none is stored. If
     * the default id is not in the list, the "c07" entry is used; if neither is found, the
     * stationery stays as it was. Finally it reselects and scrolls to the section's selected
     * entry.
     */
    public void setStationeries(List<Stationery> stationeries) {
        this.stationeries.clear();
        this.stationeries.addAll(stationeries);
        sectionAdapter.notifyDataSetChanged();
        // The loop stops at the default entry, so a "c07" entry that comes after it is never
        // visited.
        if (isNewNote && !stationeryApplied) {
            String defaultId = Prefs.getString("set_default_stationery", "c07");
            Stationery defaultStationery = null;
            Stationery firstStationery = null;
            for (Stationery stationery :
                    stationeries) {
                if ("c07".equals(stationery.getId())) {
                    getPresenter().deleteStationery(stationery);
                    firstStationery = stationery;
                }
                if (stationery.getId().equals(defaultId)) {
                    defaultStationery = stationery;
                    break;
                }
            }
            // formatContent with null HTML only records the chosen stationery;
            // setContentText(null) then clears the editor and applies that stationery's style.
            formatContent(null, defaultStationery == null ? firstStationery : defaultStationery);
            setContentText(null);
            stationeryApplied = false;
        }
        // After the data change the section's selected id is mapped back to an adapter position,
        // and the list scrolls there when the position is past 4.
        int selection = stationerySection.findPosition(stationerySection.getSelectedType());
        stationerySection.setSelectedPosition(selection);
        scrollToStationery(selection);
    }

    /**
     * Same as setStationeries but never applies a default stationery, so the editor's current
     * style is kept.
     */
    public void updateStationeries(List<Stationery> stationeries) {
        this.stationeries.clear();
        this.stationeries.addAll(stationeries);
        sectionAdapter.notifyDataSetChanged();
        int selection = stationerySection.findPosition(stationerySection.getSelectedType());
        stationerySection.setSelectedPosition(selection);
        scrollToStationery(selection);
    }

    /**
     * Adapter position 1 maps to stationeries[0], so index position − 1 is used. The style is
     * applied only when a callback is set, but the item is always redrawn.
     */
    @Override
    public void onItemSelected(int position) {
        if (mRTFEditText != null) {
            mRTFEditText.getText();
        }
        // A position of 0 would give index -1 and throw, so this relies on the section reporting
        // only item positions from 1 up.
        Stationery stationery = stationeries.get(position - 1);
        if (callback != null) {
            callback.onStationeryApplied(stationery);
            applyStationeryStyle(stationery);
        }
        sectionAdapter.notifyItemChanged(position);
    }

    /**
     * Only redraws the deselected item; stationery state is left unchanged.
     */
    @Override
    public void onItemDeselected(int position) {
        sectionAdapter.refreshSectionItem(stationerySection, position);
    }

    @Override
    public void openStationeryShop() {
        if (activity != null) {
            StationeryShopWeaActivity.start(activity, stationery);
        }
    }

    /**
     * Needs a callback; without one nothing happens. With resetParams the editor is cleared and
     * restyled through formatContent and setContentText; without it only the style changes and the
     * text stays. Either way stationeryApplied is set so setStationeries will not override this
     * choice.
     */
    public void applyStationery(Stationery stationery, boolean resetParams) {
        if (callback != null) {
            callback.onStationeryApplied(stationery);
            if (resetParams) {
                formatContent(null, stationery);
                setContentText(null);
            } else {
                applyStationeryStyle(stationery);
            }
            stationeryApplied = true;
            getPresenter().deleteStationery(stationery);
        }
    }

    /**
     * Sets the text with the caret at the end, then applies the stored stationery or restores the
     * plain look. The HTML snapshot is taken last so that change detection starts from exactly
     * this content.
     */
    public void setContentText(CharSequence content) {
        if (mRTFEditText != null) {
            mRTFEditText.setText(content);
            mRTFEditText.setSelection(mRTFEditText.getText().length());
            mRTFEditText.getText();
        }
        if (callback != null && stationery != null) {
            callback.onStationeryApplied(stationery);
            applyStationeryStyle(stationery);
        } else {
            mMusicCard.resetTint();
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Taken after the stationery style is applied; originalContent is what the save methods
        // compare the current HTML against.
        originalContent = getContentHtml();
    }

    /**
     * First keeps the list selection in step with the given stationery, then, for a non-null
     * stationery, stores its id and maps its values to the editor. Sizes, spacing and margins are
     * multiplied by ScreenUtils.getScale().
     */
    public void applyStationeryStyle(Stationery stationery) {
        String selectedId = stationerySection.getSelectedType();
        // The selection is updated unless both the stationery and the selected id are empty, or
        // their ids already match. A null stationery with an existing selection clears it to the
        // empty id.
        if ((stationery != null || !TextUtils.isEmpty(selectedId)) && (stationery == null || !stationery.getId().equals(selectedId))) {
            String id = stationery == null ? "" : stationery.getId();
            int selectedPosition = stationerySection.findPosition(id);
            stationerySection.setSelected(id, selectedPosition);
            scrollToStationery(selectedPosition);
            sectionAdapter.notifyDataSetChanged();
        }
        if (stationery != null) {
            stationeryId = stationery.getId();
            this.stationery = stationery;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDateTime.getLayoutParams();
            // For preset 0 the date row sits below the header image. Example: a 400 px header at
            // scale 1.5 is 600 px; 600 − 72 − 168 + 3 = 363. Negative results are clamped to 5,
            // and other presets always use 5.
            if (this.stationery.getPreset() == 0) {
                int height = StationeryView.getImageHeight(StationeryFileHelper.getHeaderPath
                        (stationery.getId()));
                int top = (int) (height * ScreenUtils.getScale());
                params.topMargin = top - statusBarHeight - actionBarHeight + 3;
                if (params.topMargin < 0) {
                    params.topMargin = 5;
                }
            } else {
                params.topMargin = 5;
            }
            mDateTime.setLayoutParams(params);

            mRTFEditText.setMinHeight(-1);
            // The same color tints the text, date, comprehend, date icon, tool bar and music card;
            // parseColor throws on a malformed color string.
            int mainColor = Color.parseColor(stationery.getFontColor());
            mRTFEditText.setTextColor(mainColor);
            mDateTime.setTextColor(mainColor);
            mComprehendText.setTextColor(mainColor);
            setMainColor(mainColor);
            mMusicCard.applyTint(mainColor, getActivity().getTheme());
            mRTFEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, stationery.getFontSize() * ScreenUtils.getScale());
            // Letter spacing is applied only above 7, as the excess over 7 relative to font size,
            // then scaled. Example: spacing 10, font size 16, scale 2 gives 3 / 16 × 2 = 0.375. At
            // 7 or below there is no extra spacing.
            if (stationery.getLetterSpacing() > 7) {
                mRTFEditText.setLetterSpacing((stationery.getLetterSpacing() - 7) * 1.0f / stationery.getFontSize() * ScreenUtils.getScale());
            } else {
                mRTFEditText.setLetterSpacing(0f);
            }
            // Extra line spacing is 1.4 × line space × scale, truncated: line space 10 at scale 2
            // gives 28 px added per line, with a multiplier of 1.
            mRTFEditText.setLineSpacing((int) (1.4 * (stationery.getLineSpace() * ScreenUtils.getScale())), 1.0f);
            mRTFEditText.setParaSpacing(stationery.getParagraphSpace());
            mRTFEditText.setParaSpacingExt(stationery.getParagraphSpace());

            // Stationery margins become editor padding after scaling; formatContent subtracts the
            // unscaled margins when it sizes images.
            mRTFEditText.setPadding((int) (stationery.getLeftMargin() * ScreenUtils.getScale()),
                    (int) (stationery.getTopMargin() * ScreenUtils.getScale()),
                    (int) (stationery.getRightMargin() * ScreenUtils.getScale()),
                    (int) (stationery.getBottomMargin() * ScreenUtils.getScale()));
        }
    }

    /**
     * Tints the date icon and tool bar with the given color and forwards it to the callback when
     * one is set.
     */
    public void setMainColor(int mainColor) {

        DrawableCompat.setTint(mDateTimeIv.getDrawable(), mainColor);
        mEditBar.setMainColor(mainColor);
        if (callback != null) {
            callback.onMainColorChanged(mainColor);
        }
    }

    /**
     * Returns false without a cached activity; otherwise it is true when either the input method
     * reports the keyboard shown or the window frame check below finds the visible area shortened.
     */
    public boolean isKeyboardShowing() {
        return activity != null &&
                (InputMethodUtils.isSoftInputShown(App.instance) || isSoftKeyboardOpen(activity));
    }

    /**
     * Compares the decor view height with the bottom of the visible frame, minus the navigation
     * bar height when there is one. Example: decor 2340, frame bottom 2214, nav bar 126 gives 0,
     * so closed; a frame bottom of 1400 gives a nonzero gap, so open.
     */
    public boolean isSoftKeyboardOpen(Activity context) {
        int screenHeight = context.getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        if (NavBarUtil.hasNavigationBar(context)) {
            return screenHeight - rect.bottom - NavBarUtil.getNavigationBarHeight(context) != 0;
        } else {
            return screenHeight - rect.bottom != 0;
        }
    }

    /**
     * When either panel is open, both are closed and true is returned so the caller stops handling
     * back; otherwise false.
     */
    public boolean onBackPressed() {
        if ((mStationeryContainer != null && mStationeryContainer.getVisibility() == View.VISIBLE) ||
                (mRTFContainer != null && mRTFContainer.getVisibility() == View.VISIBLE)) {
            hideStationeryPanel();
            hideFontPanel();
            return true;
        } else {
            return false;
        }
    }

    public void setCallback(NoteEditCallback callback) {
        this.callback = callback;
    }

    /**
     * Handles the music card buttons. Play toggles playback and, when the music file no longer
     * exists, offers to pick another. Ring opens PlayActivity with the music's ring and name.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.music_card_play:
                if(bgMusic!=null){
                    if (isMusicPlaying) {
                        pauseBgMusic();
                    } else {
                        // The file check runs before each play, so a removed file shows the dialog
                        // instead of reaching the player.
                        if(new File(bgMusic.getPath()).exists()){
                            playBgMusic();
                        }else{
                            showMusicUnavailableDialog();
                        }
                    }
                }
                break;
            case R.id.music_card_ring:
                PlayActivity.start(getActivity(), bgMusic.getRing(), bgMusic.getName());
                AnalyticsTracker.obtain("NpDPCRBTClk", EventLabels.EventTypes.CLICK).addProp("from", "记事本编辑页").send();
                break;
        }
    }

    /**
     * Reuses one player, creating it on first use. It is reset before each new data source, since
     * MediaPlayer accepts setDataSource only in the idle state. Playback loops and starts in
     * onPrepared after asynchronous preparation, so isMusicPlaying turns true only once playback
     * begins. An IOException is logged and leaves the state unchanged.
     */
    public void playBgMusic() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        try {
            // Reset puts the player back in the idle state whatever its previous state was.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(bgMusic.getPath());
            mMediaPlayer.setVolume(1.0f, 1.0f);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setLooping(true);
            // The listener is registered before prepareAsync, so the prepared callback cannot be
            // missed.
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();
                    isMusicPlaying = true;
                    mMusicCard.setPlay(true);
                }
            });
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.debug("play bg music error");
        }
    }

    /**
     * Pauses only a player that is actually playing; during asynchronous preparation this does
     * nothing, and onPrepared may still start playback.
     */
    public void pauseBgMusic() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            isMusicPlaying = false;
            mMusicCard.setPlay(false);
        }
    }

    /**
     * Reloads the fields from calendar and shows a wheel picker limited to the years 1971 to 2056.
     * Wheel changes write into calendar and the fields at once; confirm only records the lunar
     * mode, marks the note changed and redraws the date text.
     */
    public void showDatePicker() {
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = View.inflate(getContext(), R.layout.time_pick_dialog, null);
        final WheelTime wheelTime = (WheelTime) view.findViewById(R.id.time_pick);
        // Years outside this range cannot be picked in the wheel.
        wheelTime.setMinYear(1971);
        wheelTime.setMaxYear(2056);
        wheelTime.setLunarMode(false);
        wheelTime.setDate(year, month, day);
        final TextView solarText = (TextView) view.findViewById(R.id.solar_time);
        final TextView lunarText = (TextView) view.findViewById(R.id.lunar_time);
        solarText.setSelected(true);
        lunarText.setSelected(false);
        // Switching between solar and lunar resets the wheel to the current fields, which hold the
        // last picked solar date.
        solarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lunarText.setSelected(false);
                solarText.setSelected(true);
                wheelTime.setLunarMode(false);
                wheelTime.setDate(year, month, day);
            }
        });
        lunarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lunarText.setSelected(true);
                solarText.setSelected(false);
                wheelTime.setLunarMode(true);
                wheelTime.setDate(year, month, day);
            }
        });
        final TextView selectedText = (TextView) view.findViewById(R.id.selected_time);
        selectedText.setText(LunarDateFormatter.formatDate(year, month, day));
        wheelTime.setOnDateChangedListener(new WheelTime.OnDateChangedListener() {
            // Solar changes go straight into the fields and into calendar, with month converted
            // back to 0-based.
            @Override
            public void onDateChanged(WheelTime view, int year, int month, int day) {
                selectedText.setText(LunarDateFormatter.formatDate(year, month, day));
                NoteEditFragment.this.year = year;
                NoteEditFragment.this.month = month;
                NoteEditFragment.this.day = day;
                calendar.set(year, month - 1, day);
            }

            @Override
            public void onLunarDateChanged(WheelTime view, int year, int month, int day, boolean
                    isLeap) {
                // A lunar pick is converted to solar at once, so the fields and calendar always
                // hold a solar date, and isLunar affects only how refreshDateText displays it.
                int[] solars = LunarDateFormatter.lunarToSolar(year, month, day, isLeap);
                String solarStr = LunarDateFormatter.formatSolarDate(solars);
                selectedText.setText(solarStr);
                NoteEditFragment.this.year = solars[0];
                NoteEditFragment.this.month = solars[1];
                NoteEditFragment.this.day = solars[2];
                calendar.set(NoteEditFragment.this.year, NoteEditFragment.this.month - 1,
                        NoteEditFragment.this.day);
            }
        });
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // Replaces calendar with a fresh instance carrying the current date and time, switches
        // back to solar and redraws the text.
        view.findViewById(R.id.to_today).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                contentChanged = true;
                // A new Calendar instance is used instead of resetting the old one, so the time of
                // day becomes the current time as well.
                calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH) + 1;
                day = calendar.get(Calendar.DAY_OF_MONTH);
                isLunar = false;
                refreshDateText();
            }
        });
        // The confirm button does not read the wheel, because its listeners have already stored
        // every change; it only marks the note changed, keeps the wheel's lunar mode and refreshes
        // the text.
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                contentChanged = true;
                isLunar = wheelTime.isLunarMode();
                refreshDateText();
                AnalyticsTracker.obtain("NpEditDateConformClk", EventLabels.EventTypes.CLICK).addProp("type", isLunar ? "农历" : "公历").send();
            }
        });
        dialog.show();
        AnalyticsTracker.obtain("NpEditDatePopupExp", EventLabels.EventTypes.EXPOSE).send();
    }

    /**
     * The weekday index from CalendarUtils selects a name from WEEK_NAMES. In lunar mode the solar
     * fields are formatted as a lunar date; otherwise month and day are written as Chinese
     * numerals with month and day markers. Five spaces then separate the weekday name.
     */
    public void refreshDateText() {
        // Indexes WEEK_NAMES directly, so the index must fall within that array.
        int week = CalendarUtils.getDayOfWeek(year, month, day);
        String weekStr = LunarNames.WEEK_NAMES[week];
        String formatText;
        if (isLunar) {
            formatText = LunarDateFormatter.formatLunarDate(year, month, day) + "     " + weekStr;
        } else {
            formatText = DateFormatUtils.numberToChinese(month) + "月" + DateFormatUtils.numberToChinese(day) + "日     " + weekStr;
        }
        mDateTime.setText(formatText);
    }

    /**
     * Builds a new dialog only when none is showing. Exit closes the screen without saving. Save
     * creates a new note, or updates an existing one and closes the screen when it has text, media
     * or music; otherwise it shows a toast and the screen stays open.
     */
    public void showSaveDialog(Note newNote, String html) {
        if (saveDialog == null || !saveDialog.isShowing()) {
            View view = View.inflate(getContext(), R.layout.widget_save_dialog, null);
            TextView exitView = (TextView) view.findViewById(R.id.exit);
            TextView saveView = (TextView) view.findViewById(R.id.save);
            exitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (saveDialog != null) {
                        saveDialog.dismiss();
                    }
                    finish();
                }
            });
            saveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (saveDialog != null) {
                        saveDialog.dismiss();
                    }
                    // The new-note branch does not finish the screen here; saveNote(long) does
                    // that once the stored id arrives.
                    if (note == null) {
                        getPresenter().saveNote(newNote, notebook, isStickie);
                        if (stationery != null) {
                            Prefs.put("set_default_stationery", stationery.getId());
                            getPresenter().deleteStationery(stationery);
                        }
                    } else if (!TextUtils.isEmpty(ContentUtils.trimmedText(html)) || ContentUtils.hasMedia(html) || bgMusic != null) {
                        // The update path keeps the same rule as saveNoteIfChanged: the default
                        // stationery changes only when this note's stationery was switched.
                        getPresenter().updateNote(newNote, isStickie, notebook);
                        if (stationeryId != null && !stationeryId.equals(note.getLastUseStationery())) {
                            //修改记事本 记录信纸
                            Prefs.put("set_default_stationery", stationeryId);
                            getPresenter().deleteStationery(stationery);
                        }
                        finish();
                    } else {
                        ToastUtils.showToastResource(R.string.note_content_empty);
                    }
                    AnalyticsTracker.obtain("NpEditReturnConformClk", EventLabels.EventTypes.EXPOSE).addProp("from", "退出编辑记事").send();
                }
            });
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setView(view);
            saveDialog = builder.create();
            saveDialog.setCanceledOnTouchOutside(false);
            saveDialog.show();
            AnalyticsTracker.obtain("NpEditReturnPopupExp", EventLabels.EventTypes.EXPOSE).addProp("from", "退出编辑记事").send();
        }
    }

    /**
     * Stops the music, closes both panels so their margins are removed, and resets the first-open
     * flag so categories are reloaded on the next stationery open.
     */
    @Override
    public void onPause() {
        super.onPause();
        isFirstStationeryOpen = true;
        pauseBgMusic();
        hideFontPanel();
        hideStationeryPanel();
    }

    /**
     * Shows and fills the music card and checks the music item when music is set; hides the card
     * and unchecks the item when it is null.
     */
    public void refreshMusicCard() {
        if (bgMusic == null) {
            mMusicCard.setVisibility(View.GONE);
            mEditBar.setItemChecked(ADD_BG_MUSIC, false);
        } else {
            mMusicCard.setVisibility(View.VISIBLE);
            mMusicCard.setEnable(true);
            mMusicCard.setContent(bgMusic);
            mEditBar.setItemChecked(ADD_BG_MUSIC, true);
        }
    }

    /**
     * Adds the delta to the bottom margin and sets left, top and right to 0. Opening and closing
     * must use matching amounts to return to the start: +588 px (196 dp at density 3) then −588
     * restores it.
     */
    public void shiftScrollMargin(int deltaHeight) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mScrollView.getLayoutParams();
        params.setMargins(0, 0, 0, params.bottomMargin + deltaHeight);
        mScrollView.setLayoutParams(params);
    }

    /**
     * Growing or shrinking the margin by the bar's current height keeps the content clear of the
     * tools panel as it toggles.
     */
    @Override
    public void onToolsPanelToggled(boolean isOn) {
        if (isOn) {
            shiftScrollMargin(mEditBar.getHeight());
        } else {
            shiftScrollMargin(-mEditBar.getHeight());
        }
        AnalyticsTracker.obtain("NpEditOACClk", EventLabels.EventTypes.CLICK).send();
    }

    /**
     * showComprehend follows the text: empty or null hides the label and unchecks the item,
     * otherwise the label shows it. The save paths include the comprehend only while this flag is
     * true.
     */
    public void refreshComprehend() {
        if (TextUtils.isEmpty(comprehend)) {
            showComprehend = false;
            mComprehendText.setVisibility(View.GONE);
            mComprehendText.setText("");
            mEditBar.setItemChecked(ADD_GANWU, false);
        } else {
            showComprehend = true;
            mComprehendText.setVisibility(View.VISIBLE);
            mEditBar.setItemChecked(ADD_GANWU, true);
            mComprehendText.setText(comprehend);
        }
    }

    /**
     * Only positions above 4 scroll, to the item just before the target; the flag makes the scroll
     * listener recompute the mask afterwards.
     */
    public void scrollToStationery(int position) {
        if (layoutManager != null && position > 4) {
            scrollToItemPending = true;
            layoutManager.scrollToPosition(position - 1);
        }
    }

    /**
     * Dismisses both dialogs and releases the player, then clears the field and the playing flag
     * so the next play builds a new player.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (imageDialog != null) {
            imageDialog.dismiss();
        }
        if (musicUnavailableDialog != null) {
            musicUnavailableDialog.dismiss();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            isMusicPlaying = false;
        }
    }

    /**
     * Builds a new dialog only when none is showing. Confirm reopens the music picker under
     * request code 162 with the current music; cancel just dismisses it.
     */
    public void showMusicUnavailableDialog() {
        if (musicUnavailableDialog == null || !musicUnavailableDialog.isShowing()) {
            musicUnavailableDialog = DialogUtil.showSimpleAlertDialog(getActivity(),
                    R.layout.widget_dialog_share_tips,
                    getString(R.string.music_unavailable),
                    getString(R.string.confirm),
                    getString(R.string.cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(),NoteMusicWeaActivity.class);
                            if (bgMusic!= null) {
                                intent.putExtra("music", bgMusic);
                            }
                            startActivityForResult(intent, 162);
                            musicUnavailableDialog.dismiss();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            musicUnavailableDialog.dismiss();
                        }
                    });
            musicUnavailableDialog.show();
        }
    }

    /**
     * Host hooks: onStationeryApplied fires before a stationery's style is applied, and
     * onMainColorChanged carries the stationery's font color.
     */
    public interface NoteEditCallback {
        void onStationeryApplied(Stationery Stationery);

        void onMainColorChanged(int mainColor);
    }

    /**
     * Arguments may carry NOTE_ID, NOTE_BOOK, "keyword", "isSearch" and "from"; initData reads
     * them after the fragment is created.
     */
    public static NoteEditFragment newInstance(Bundle arguments) {
        NoteEditFragment fragment = new NoteEditFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}
