/*
 * Shows one note from a notebook's list in read-only form and lets the user flip to neighbouring
 * notes, hear the note read aloud, play its background music, share it, lock it, pin it, move it
 * or delete it. The presenter loads the note list into setData; showNote then loads the content,
 * and formatContent and showContent render it with or without stationery. The fields currentNote,
 * sticky, encrypted, currentNotebook and noteChanged hold edits made on this screen until saveNote
 * passes them to the presenter, which happens on pause and before each flip. Reading aloud splits
 * the text into segments that AloudSpeechListener plays one after another, and EventBus
 * subscribers react to login, lock, sync and music events.
 */
package com.belletro.weather.module.note.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.App;
import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.event.MusicIdHolder;
import com.belletro.weather.event.PathHolder;
import com.belletro.weather.event.StatusHolder;
import com.belletro.weather.event.NoteSyncedEvent;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.WeChatShareHelper;
import com.belletro.weather.module.account.AccountEvent;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.account.WechatLoginActivity;
import com.belletro.weather.module.base.ToolbarActivity;
import com.belletro.weather.module.browser.PlayActivity;
import com.belletro.weather.module.note.LunarNames;
import com.belletro.weather.module.note.MedalManager;
import com.belletro.weather.module.note.cache.NoteCache;
import com.belletro.weather.module.note.c.ScreenUtils;
import com.belletro.weather.module.note.c.StationeryFileHelper;
import com.belletro.weather.module.note.data.Music;
import com.belletro.weather.module.note.data.MedalBean;
import com.belletro.weather.module.note.data.Note;
import com.belletro.weather.module.note.data.NoteContract;
import com.belletro.weather.module.note.data.Notebook;
import com.belletro.weather.module.note.data.Stationery;
import com.belletro.weather.module.note.presenter.NoteDetailsPresenter;
import com.belletro.weather.module.note.rtf.DrawableFactory;
import com.belletro.weather.module.note.rtf.RtfHtmlUtil;
import com.belletro.weather.module.note.rtf.RtfImageSpan;
import com.belletro.weather.module.note.d.DateFormatUtils;
import com.belletro.weather.module.note.d.HighlightUtils;
import com.belletro.weather.module.note.widget.DetailCustomLayout;
import com.belletro.weather.module.note.widget.MedalDialog;
import com.belletro.weather.module.note.widget.MoreDialog;
import com.belletro.weather.module.note.widget.MusicCardView;
import com.belletro.weather.module.note.widget.NewNoteEditText;
import com.belletro.weather.module.note.widget.NoteShareDialog;
import com.belletro.weather.module.note.widget.ShareDialog;
import com.belletro.weather.module.note.widget.StationeryView;
import com.belletro.weather.util.ContentUtils;
import com.belletro.weather.util.DialogUtil;
import com.belletro.weather.util.LogUtil;
import com.belletro.weather.util.NetworkUtil;
import com.belletro.weather.util.StatusBarUtils;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weather.widget.picker.LunarDateFormatter;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;
import com.belletro.weathercal.R;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.alvonix.calendar.module.remind.voice.VoiceSquareEntity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * activity detailed display note
 */
public class NoteDetailsActivity extends ToolbarActivity implements View.OnClickListener, VoicePeopleSection.OnVoiceSelectListener {

    /**
     * Intent extra key for the id of the note to open; initData reads it with a default of -1.
     */
    public static String EXTRA_NOTE_ID = "note_id";
    /**
     * Intent extra key for the Parcelable notebook whose notes can be flipped through; it is
     * optional.
     */
    public static String EXTRA_NOTE_BOOK = "note_book";

    @BindView(R.id.toolbar_note_detail)
    View mAppBar;
    @BindView(R.id.detail_layout)
    DetailCustomLayout rootLayout;
    @BindView(R.id.previous_note)
    ImageView mPreviousNote;
    @BindView(R.id.next_note)
    ImageView mNextNote;
    @BindView(R.id.text_to_speech)
    ImageView mTextToSpeech;
    @BindView(R.id.encrypt_img_view)
    ImageView mEncryptNote;
    @BindView(R.id.share_note)
    ImageView mShareNote;
    @BindView(R.id.more_perations)
    ImageView mMorePerations;
    @BindView(R.id.edit_note)
    ImageView mEditNote;
    @BindView(R.id.stationery_view)
    StationeryView mStationery;
    @BindView(R.id.date_days)
    TextView mDateDay;
    @BindView(R.id.note_content)
    NewNoteEditText mRTFEditText;
    @BindView(R.id.comprehend_text)
    TextView mComprehend;
    @BindView(R.id.text_to_speech_float_layout)
    LinearLayout mSpeechFloatContain;
    @BindView(R.id.aloud_stop_play_img_view)
    ImageView mAloudPlayView;
    @BindView(R.id.note_music_card)
    MusicCardView mMusicCard;
    @BindView(R.id.play_music_img)
    ImageView mPlayBgMusic;

    /**
     * One adapter, holding the single voice section, serves the voice-choice popup each time the
     * popup is shown.
     */
    private SectionedRecyclerViewAdapter adapter;
    private ShareDialog shareOptionsDialog;
    private NoteShareDialog shareDialog;
    private MedalDialog medalDialog;
    /**
     * Dialog shown when the note's music file is missing; its confirm button opens the music
     * picker with request code 3.
     */
    private AlertDialog musicDialog;
    private MoreDialog operationsDialog;
    private AlertDialog loginDialog;
    private AlertDialog shareTipsDialog;
    RecyclerView voicePeopleRecycler;
    TextView voicePeopleError;
    private PopupWindow voicePeoplePopup;
    private VoicePeopleSection voicePeopleSection;
    /**
     * Created in bindUI and destroyed in onDestroy; every read-aloud call goes through it.
     */
    private SpeechSynthesizer speechSynthesizer;

    private int statusBarHeight;
    /**
     * Height of the theme's action bar in pixels, or 0 if the attribute is missing;
     * applyStationeryLayout subtracts it from the stationery header height.
     */
    private int actionBarSize;
    /** The content's text size and padding from the layout, kept for notes without stationery. */
    private float contentTextSize;
    private int contentPadding;
    private int noteId;
    /**
     * Notebook from the intent, or null; it is passed to loadNotes and becomes currentNotebook
     * each time a note is shown.
     */
    private Notebook notebook;
    /**
     * When true, formatContent highlights searchKeyword in the rendered text.
     */
    private boolean searching;
    private String searchKeyword;
    /**
     * Set when the login hint was opened from the web-share button, so that a later successful
     * login pushes the note; the lock button clears it.
     */
    private boolean loginPendingShare;
    /**
     * Once a medal dialog has come from showMedalList it stays true, and the note-count request is
     * not sent again.
     */
    private boolean medalShown;
    /**
     * HTML of the content as shown, rebuilt at the end of every showContent call.
     */
    private String noteRtf;
    /**
     * Set when the note was pushed for web sharing; onNoteSyncEvent uses it to open the note once
     * after the sync event arrives.
     */
    private boolean syncPending = false;
    private Animation rotateAnimation;
    private String fromSource;
    /**
     * File path where the synthesizer writes its audio, passed as tts_audio_path in configureTts.
     */
    private String tempAudioPath;
    private String comprehendStr;
    /**
     * Not reassigned anywhere in this class, so configureTts takes the cloud branch.
     */
    private String engineType = "cloud";
    /**
     * Voice used for cloud speech; onVoiceSelected replaces it and restarts reading.
     */
    private String voiceName = "xiaoyan";
    private String speechText = "";
    /**
     * Id of the stationery last applied to the layout; it is forwarded to the picture-share
     * screen.
     */
    private String lastStationeryId;
    /**
     * Vertical offset for toasts, set to a quarter of the screen height in initData; for a 2000 px
     * screen it is 500.
     */
    private int toastOffset;
    private int speakProgress = 0;
    private int bufferProgress = 0;
    /**
     * Read-aloud state: 0 reset by startSpeaking, 1 speaking, 2 paused, 3 a segment finished; the
     * play/pause button acts only on 1 and 2.
     */
    private int speechState = 0;
    /**
     * Index of the shown note in notes; flipping moves it and showNote writes the note back at
     * this index.
     */
    private int mPosition;
    private List<Note> notes;
    /**
     * Text chunks read in order: optional date, optional comprehend text, then the content split
     * into pieces of at most 300 characters.
     */
    private List<String> speechSegments;
    /**
     * Stationery of the shown note, or null; formatContent sets it and showContent, share menus
     * and picture sharing read it.
     */
    private Stationery stationery;
    private boolean sticky;
    private boolean encrypted;
    /**
     * True once sticky, lock state, notebook or music changed since the note was shown; saveNote
     * writes only when it is set.
     */
    private boolean noteChanged = false;
    /**
     * True while the synthesizer reports buffer progress below 100; startSpeaking treats a tap
     * during buffering as a stop.
     */
    private boolean bufferingSpeech = false;
    private boolean musicPlaying = false;
    /**
     * True after pauseBgMusic, so the next play tap resumes from the paused point instead of
     * preparing the file again.
     */
    private boolean musicPaused = false;
    /**
     * Records whether music was playing when the activity paused; onResume restarts only in that
     * case.
     */
    private boolean musicPausedByPause = false;
    /**
     * Set before opening another screen so that onPause stops reading aloud; without it reading
     * continues while paused.
     */
    private boolean stopSpeechOnPause = false;
    private Notebook currentNotebook;
    private Note currentNote;
    /**
     * Extras of the launch intent kept from bindUI for initData to read.
     */
    private Bundle bundle;
    private MediaPlayer mMediaPlayer;

    /**
     * Receives the synthesizer's setup result; any non-zero code is shown to the user in a toast.
     */
    private InitListener initListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d("NoteDetailsActivity", "InitListener init() code = " + code);
            if (code != 0) {
                ToastUtils.showToastWithOffset("初始化失败,错误码：" + code, toastOffset);
            }
        }
    };

    @Override
    public Object newPresenter() {
        return createPresenter();
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_note_details;
    }

    @Override
    public void beforeSetContent() {
        super.beforeSetContent();
        // Makes the status bar fully opaque before the layout is set.
        StatusBarUtils.setStatusBarAlpha(this, 0xFF);
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // Registers with the share helper here; onDestroy releases it.
        WeChatShareHelper.getInstance().register(this);
        Intent dataIntent = getIntent();
        if (dataIntent != null) {
            bundle = dataIntent.getExtras();
            fromSource = dataIntent.getStringExtra("from");
            // Records a page exposure with the launch source, or an empty string when no source
            // was given.
            AnalyticsTracker.obtain("NpDetailsPageExp", EventLabels.EventTypes.EXPOSE).addProp("from", fromSource == null ? "" : fromSource).send();
        }
        // The system status bar height is looked up by resource name; if the lookup throws,
        // statusBarHeight keeps 0 and the header offset in applyStationeryLayout grows by that
        // amount.
        try {
            statusBarHeight = getResources()
                    .getDimensionPixelSize(Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reads the theme's actionBarSize attribute; the array is recycled at once as TypedArray
        // requires.
        TypedArray styledAttributes = obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        actionBarSize = styledAttributes.getDimensionPixelOffset(0, 0);
        styledAttributes.recycle();

        speechSynthesizer = SpeechSynthesizer.createSynthesizer(this, initListener);
        tempAudioPath = new File(getExternalFilesDir("star_note_aloud_voice"), "note_aloud_temp.wav").getPath();
        // Pads the app bar by the status bar height so its icons sit below the opaque status bar.
        mAppBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        // The content view is read-only here and its checkboxes cannot be toggled.
        mRTFEditText.setTextEditable(false);
        mRTFEditText.setCanCheck(false);
        // Stores the layout's text size and padding so showContent can restore them when a note
        // without stationery follows one with stationery.
        contentTextSize = mRTFEditText.getTextSize();
        contentPadding = mRTFEditText.getPaddingLeft();
        mPreviousNote.setOnClickListener(this);
        mNextNote.setOnClickListener(this);
        mTextToSpeech.setOnClickListener(this);
        mEncryptNote.setOnClickListener(this);
        mShareNote.setOnClickListener(this);
        mMorePerations.setOnClickListener(this);
        mEditNote.setOnClickListener(this);
        mPlayBgMusic.setOnClickListener(this);
        mMusicCard.setMenuClickListener(this);
        // Every child of the speech float bar gets this activity as listener, so its buttons reach
        // onClick and fall into the default branch, handleSpeechControl.
        int childCount = mSpeechFloatContain.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                mSpeechFloatContain.getChildAt(i).setOnClickListener(this);
            }
        }
        adapter = new SectionedRecyclerViewAdapter();
        rotateAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.rotate_all_over);
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        toastOffset = ScreenUtils.screenHeight / 4;
        if (bundle != null) {
            // Missing extras leave noteId at -1 and searching off with an empty keyword.
            noteId = bundle.getInt(EXTRA_NOTE_ID, -1);
            searchKeyword = bundle.getString("keyword", "");
            searching = bundle.getBoolean("isSearch", false);
        }

        if (bundle != null && bundle.containsKey(EXTRA_NOTE_BOOK)) {
            notebook = (Notebook) bundle.getParcelable(EXTRA_NOTE_BOOK);
        }
        ((NoteDetailsPresenter) getPresenter()).loadNotes(notebook);
        // Registered here and unregistered in onDestroy so the Subscribe methods receive events
        // only while the activity exists.
        EventBus.getDefault().register(this);
        // The voice section is added to the adapter once; the popup later only attaches the
        // adapter to its list.
        voicePeopleSection = new VoicePeopleSection(this);
        adapter.addSection(voicePeopleSection);
        voicePeopleSection.setIconDisabled(false);
        adapter.notifyDataSetChanged();
        voicePeopleSection.setSelectListener(this);
        speechSegments = new ArrayList<>();
        // Medals are requested only when the screen was opened from the edit page and the user is
        // logged in.
        if ("记事本编辑页".equals(fromSource) && SessionManager.hasToken()) {
            ((NoteDetailsPresenter) getPresenter()).loadMedals(1);
        }
    }

    public NoteDetailsPresenter createPresenter() {
        return new NoteDetailsPresenter();
    }

    /**
     * An empty or null list closes the screen. Otherwise the note whose id equals noteId becomes
     * the shown one; if none matches, nothing is shown and mPosition keeps its value.
     */
    public void setData(List<Note> data) {
        if (data == null || data.size() == 0) {
            finish();
            return;
        }
        notes = data;
        for (int i = 0; i < data.size(); i++) {
            Note note = data.get(i);
            if (noteId == note.getId()) {
                mPosition = i;
                showNote(data.get(i));
                break;
            }
        }
    }

    /**
     * Resets the screen state for a new note: change flag, notebook, music, lock icon, date,
     * comprehend text and edit button. Content is loaded separately by the presenter, which ends
     * in formatContent and showContent.
     */
    public void showNote(Note note) {
        noteChanged = false;
        currentNotebook = notebook;
        currentNote = note;
        // Stores the shown note back into the list so later flips and saves see the same object.
        notes.set(mPosition, currentNote);
        Music music = currentNote.getBgMusic();
        showMusicCard(music);
        // A new note must not resume the previous note's paused player position, so the paused
        // flag is cleared before any new playback.
        musicPaused = false;
        if (music != null) {
            playBgMusic();
        }
        String musicOnlineId = currentNote.getMusicOnlineId();
        // With no local music but an online id, the presenter fetches the music; playback waits
        // for that.
        if (music == null && !TextUtils.isEmpty(musicOnlineId)) {
            ((NoteDetailsPresenter) getPresenter()).fetchBgMusic(musicOnlineId);
        }
        sticky = currentNote.getStickieTime() != 0;
        encrypted = currentNote.getEncrypt() != 0;
        // Dropping the operations dialog forces showMoreMenu to rebuild it, so its sticky icon
        // matches the new note.
        dismissDialog(operationsDialog);
        operationsDialog = null;
        if (encrypted) {
            mEncryptNote.setImageResource(R.drawable.ic_detail_cancel_encrypt);
        } else {
            mEncryptNote.setImageResource(R.drawable.ic_detail_encrypt);
        }
        if (currentNote != null) {
            ((NoteDetailsPresenter) getPresenter()).loadNoteContent(currentNote);
        }

        long noteTime = note.getNoteTime();
        // The date row is shown only when the note allows it and has a non-zero time.
        if (note.showTime() && noteTime != 0) {
            showDate(noteTime, note.isLunar());
            mDateDay.setVisibility(View.VISIBLE);
        } else {
            mDateDay.setVisibility(View.GONE);
        }

        comprehendStr = note.getComprehend();
        // An empty comprehend text is treated like a hidden one, and comprehendStr is reset to
        // empty.
        if (note.showComprehend() && !TextUtils.isEmpty(comprehendStr)) {
            mComprehend.setText(comprehendStr);
            mComprehend.setVisibility(View.VISIBLE);
        } else {
            mComprehend.setVisibility(View.GONE);
            mComprehend.setText("");
            comprehendStr = "";
        }
        // Only notes tagged "D04" can be edited; the others get a dimmed edit button, and onClick
        // shows a toast for them.
        if ("D04".equals(currentNote.getNoteTag())) {
            mEditNote.setAlpha(1.0f);
        } else {
            mEditNote.setAlpha(0.4f);
        }

    }

    /**
     * Lunar display: DAY_OF_WEEK runs 1 for Sunday to 7 for Saturday, so value 0..6 indexes the
     * weekday names; Wednesday gives 4 - 1 = 3. The Gregorian year, month and day go to
     * LunarDateFormatter, and the weekday follows after five spaces.
     */
    public void showDate(long noteTime, boolean lunar) {
        if (lunar) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(noteTime);
            int value = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            String lunarWeekday = LunarNames.weekDays[value];
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            String chineseYear = LunarDateFormatter.formatLunarDate(year, month, day);
            String lunarDate = chineseYear + "     " + lunarWeekday;
            mDateDay.setText(lunarDate);
        } else {
            mDateDay.setText(DateFormatUtils.formatDateWithWeekday(noteTime));
        }
    }

    /**
     * Renders stored note HTML for display and records the stationery for showContent, which must
     * run afterwards. Image width is the view width minus the margins and one pixel; before
     * layout, when width is 0, screen width is used. For example, 1080 px with stationery margins
     * 40 and 40 gives 999 px.
     */
    public CharSequence formatContent(String content, Stationery item) {
        int editWidth = mRTFEditText.getWidth();
        if (editWidth <= 0) {
            editWidth = ScreenUtils.screenWidth;
        }

        int contentWidth;
        if (item != null) {
            stationery = item;
            contentWidth = editWidth - item.getLeftMargin() - item.getRightMargin() - 1;
        } else {
            stationery = null;
            contentWidth = editWidth - mRTFEditText.getCompoundPaddingLeft() - mRTFEditText.getCompoundPaddingRight() - 1;
        }

        CharSequence text;
        // Empty content gives an empty text; the stationery is still recorded above.
        if (TextUtils.isEmpty(content)) {
            text = "";
        } else {
            final int finalWidth = contentWidth;
            // Plain newlines become <br> before parsing so line breaks survive HTML parsing.
            text = RtfHtmlUtil.fromHtml(content.replace("\n", "<br>"), new RtfHtmlUtil.DrawableProvider() {
                @Override
                public Drawable getDrawable(String source) {
                    // Checkbox markers turn into check icons drawn in the current text color;
                    // every other source is parsed as an image URI and scaled to the content
                    // width.
                    if ("ICON_CHECK_ON".equals(source)) {
                        return DrawableFactory.createCheckDrawable(App.instance, mRTFEditText.getTextColors().getDefaultColor(), true);
                    } else if ("ICON_CHECK_OFF".equals(source)) {
                        return DrawableFactory.createCheckDrawable(App.instance, mRTFEditText.getTextColors().getDefaultColor(), false);
                    } else {
                        return DrawableFactory.createImageDrawable(App.instance, Uri.parse(source), finalWidth, false);
                    }
                }
            }, null);
            if (searching) {
                text = HighlightUtils.highlightKeyword(this, text, searchKeyword);
            }
        }
        return text;
    }

    /**
     * Sets the text, then applies either the stationery recorded by formatContent or the default
     * look, and finally rebuilds noteRtf from what is displayed.
     */
    public void showContent(CharSequence text) {
        if (mRTFEditText != null) {
            mRTFEditText.setText(text);
        }

        if (stationery != null) {
            mStationery.setVisibility(View.VISIBLE);
            applyStationery(stationery);
            applyStationeryLayout(stationery);
        } else {
            mStationery.setVisibility(View.GONE);
            // Default look: dark status bar icons, standard colors for text, icons, music card and
            // speech bar.
            mRTFEditText.setTextColor(getColor(R.color.note_edit_text));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            setMainColor(getColor(R.color.note_edit_toggle_color));
            mMusicCard.resetTint();
            mComprehend.setTextColor(getColor(R.color.note_edit_text));
            mDateDay.setTextColor(getColor(R.color.note_date_color));
            setSpeechFloatTint(getColor(R.color.note_edit_toggle_color));
            // The layout of a stationery note shown before is undone.
            mRTFEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
            mRTFEditText.setLetterSpacing(0f);
            mRTFEditText.setLineSpacing(0, 1.0f);
            mRTFEditText.setParaSpacing(0);
            mRTFEditText.setParaSpacingExt(0);
            mRTFEditText.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
            // Removes the header offset that applyStationeryLayout may have put on the date row.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDateDay.getLayoutParams();
            params.topMargin = 0;
            mDateDay.setLayoutParams(params);
        }

        noteRtf = buildRtfString();
    }

    /**
     * Turns the displayed text back into HTML; image spans are written as img tags carrying their
     * source, and every other span is left to RtfHtmlUtil.
     */
    private String buildRtfString() {
        return RtfHtmlUtil.toHtml(mRTFEditText.getText(), new RtfHtmlUtil.RtfStyleWriter() {
            @Override
            public boolean writeSpanStart(StringBuilder rtf, CharacterStyle span) {
                if (span instanceof RtfImageSpan) {
                    rtf.append("<img src=").append(((RtfImageSpan) span).getSource()).append(">");
                    return true;
                }
                return false;
            }

            @Override
            public void writeSpanEnd(StringBuilder rtf, CharacterStyle span) {
            }
        });
    }

    /**
     * Counts image spans in the displayed text; an absent or empty view gives 0. Sharing uses a
     * count above 0 to choose picture sharing directly.
     */
    private int countImageSpans() {
        if (mRTFEditText == null || mRTFEditText.length() <= 0) {
            return 0;
        }
        RtfImageSpan[] imageSpans = mRTFEditText.getEditableText().getSpans(0, mRTFEditText.length(), RtfImageSpan.class);
        return imageSpans == null ? 0 : imageSpans.length;
    }

    /**
     * Lays out text and date for the stationery and tints all controls with its font color. Sizes
     * in the stationery are multiplied by ScreenUtils.getScale() to get pixels.
     */
    public void applyStationeryLayout(Stationery item) {
        if (item != null) {
            lastStationeryId = item.getId();
            this.stationery = item;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDateDay.getLayoutParams();
            // For downloaded stationery (preset 0) the date starts below the header image: scaled
            // header height minus status bar and action bar, plus 3. A 400 px header with 60 and
            // 150 px bars gives 193; a negative result falls back to 5. Preset stationery always
            // uses 5.
            if (this.stationery.getPreset() == 0) {
                int imageHeight = (int) (StationeryView.getImageHeight(StationeryFileHelper.getHeaderPath(item.getId())) * ScreenUtils.getScale());
                params.topMargin = imageHeight - statusBarHeight - actionBarSize + 3;
                if (params.topMargin < 0) {
                    params.topMargin = 5;
                }
            } else {
                params.topMargin = 5;
            }
            mDateDay.setLayoutParams(params);
            mRTFEditText.setMinHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
            // The font color string must parse as a color; Color.parseColor throws otherwise.
            int fontColor = Color.parseColor(item.getFontColor());
            mRTFEditText.setTextColor(fontColor);
            mDateDay.setTextColor(fontColor);
            mComprehend.setTextColor(fontColor);
            setMainColor(fontColor);
            mMusicCard.applyTint(fontColor,getTheme());
            setSpeechFloatTint(fontColor);
            mRTFEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (item.getFontSize() * ScreenUtils.getScale()));
            // Letter spacing above 7 is converted to em units: (spacing - 7) / fontSize * scale.
            // Spacing 10, font size 15 and scale 2 give 3 / 15 * 2 = 0.4 em; values up to 7 mean
            // no extra spacing.
            if (item.getLetterSpacing() > 7) {
                mRTFEditText.setLetterSpacing((float) (item.getLetterSpacing() - 7) * 1.0f / item.getFontSize() * ScreenUtils.getScale());
            } else {
                mRTFEditText.setLetterSpacing(0f);
            }
            // Extra line spacing in pixels is lineSpace * scale * 1.4, truncated; lineSpace 10 at
            // scale 2 gives 28.
            mRTFEditText.setLineSpacing((int) ((item.getLineSpace() * ScreenUtils.getScale()) * 1.4), 1.0f);
            mRTFEditText.setParaSpacing(item.getParagraphSpace());
            mRTFEditText.setParaSpacingExt(item.getParagraphSpace());
            mRTFEditText.setPadding((int) (item.getLeftMargin() * ScreenUtils.getScale()),
                    (int) (item.getTopMargin() * ScreenUtils.getScale()),
                    (int) (item.getRightMargin() * ScreenUtils.getScale()),
                    (int) (item.getBottomMargin() * ScreenUtils.getScale()));
        }
    }

    /**
     * Draws the stationery background and picks the status bar icon color. Tag "EDC" means the
     * header holds a color string; preset stationery names drawable resources; the rest load
     * header, body and footer files by stationery id.
     */
    public void applyStationery(Stationery item) {
        int color = Color.WHITE;
        if ("EDC".equals(item.getTagId())) {
            mStationery.setStationeryColor(item.getHeader());
            color = Color.parseColor(item.getHeader());
        } else {
            if (item.getPreset() != 0) {
                int header = ContentUtils.getResId(item.getHeader(), R.drawable.class);
                int body = ContentUtils.getResId(item.getBody(), R.drawable.class);
                int footer = ContentUtils.getResId(item.getFooter(), R.drawable.class);
                mStationery.setStationeryResources(header, body, footer);
            } else {
                String headerPath = StationeryFileHelper.getHeaderPath(item.getId());
                String bodyPath = StationeryFileHelper.getBodyPath(item.getId());
                String footerPath = StationeryFileHelper.getFooterPath(item.getId());
                mStationery.setStationeryPaths(headerPath, bodyPath, footerPath);
            }
        }
        // Only the "EDC" branch changes color, so image stationery keeps white and always gets
        // dark status bar icons; a color with luminance 0.5 or more does too, darker ones get
        // light icons.
        if (ColorUtils.calculateLuminance(color) >= 0.5) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * Applies one tint to every toolbar icon and the navigation icon so they stay readable on the
     * current background.
     */
    public void setMainColor(int tintColor) {
        DrawableCompat.setTint(mPreviousNote.getDrawable(), tintColor);
        DrawableCompat.setTint(mNextNote.getDrawable(), tintColor);
        DrawableCompat.setTint(mTextToSpeech.getDrawable(), tintColor);
        DrawableCompat.setTint(mEncryptNote.getDrawable(), tintColor);
        DrawableCompat.setTint(mShareNote.getDrawable(), tintColor);
        DrawableCompat.setTint(mMorePerations.getDrawable(), tintColor);
        DrawableCompat.setTint(mToolbar.getNavigationIcon(), tintColor);
        DrawableCompat.setTint(mPlayBgMusic.getDrawable(), tintColor);
        DrawableCompat.setTint(mEditNote.getDrawable(), tintColor);
    }

    /**
     * Opens the details screen for a note id; the notebook extra is added only when not null, so
     * initData falls back to a null notebook.
     */
    public static void launch(Activity activity, int noteId, Notebook notebook) {
        activity.getTitle();
        ActivityLauncher launcher = ActivityLauncher.create()
                .from(activity)
                .putInt(EXTRA_NOTE_ID, noteId)
                .target(NoteDetailsActivity.class);
        if (notebook != null) {
            launcher.putParcelable(EXTRA_NOTE_BOOK, notebook);
        }
        launcher.launch();
    }

    /**
     * Same as launch but adds a "from" label, which is reported with the page exposure and decides
     * whether medals are loaded.
     */
    public static void launchFrom(Activity activity, int noteId, Notebook notebook, String from) {
        activity.getTitle();
        ActivityLauncher launcher = ActivityLauncher.create()
                .from(activity)
                .putInt(EXTRA_NOTE_ID, noteId)
                .target(NoteDetailsActivity.class).putString("from", from);
        if (notebook != null) {
            launcher.putParcelable(EXTRA_NOTE_BOOK, notebook);
        }
        launcher.launch();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.previous_note:
                // At the first note a toast is shown and nothing changes.
                if (mPosition == 0) {
                    ToastUtils.showToastResourceWithOffset(R.string.note_flip_first, toastOffset);
                    return;
                }
                int startPosition = mPosition;
                mPosition--;

                // When NoteCache reports an active note, locked notes are skipped. For positions
                // 0..4 shown at 3 with note 2 locked and note 1 unlocked, the loop lands on 1. If
                // every earlier note is locked, the old position is restored and the first-note
                // toast is shown.
                if (NoteCache.getInstance().hasActiveNote()) {
                    while (mPosition >= 0) {
                        Note note = notes.get(mPosition);
                        if (note.getEncrypt() == 0) {
                            // The current note is saved before showNote, which clears noteChanged
                            // and replaces currentNote; music and speech are stopped so the new
                            // note starts clean.
                            saveNote();
                            stopBgMusic();
                            stopSpeaking();
                            closeOverlays();
                            showNote(notes.get(mPosition));
                            break;
                        }

                        if (mPosition == 0) {
                            // all locked
                            mPosition = startPosition;
                            ToastUtils.showToastResourceWithOffset(R.string.note_flip_first, toastOffset);
                            return;
                        }
                        mPosition--;
                    }
                } else {
                    saveNote();
                    stopBgMusic();
                    stopSpeaking();
                    closeOverlays();
                    showNote(notes.get(mPosition));
                }

                AnalyticsTracker.obtain("NpDPPREVClk", EventLabels.EventTypes.CLICK).send();
                break;
            case R.id.next_note:
                // At the last note a toast is shown and nothing is flipped.
                if (mPosition == notes.size() - 1) {
                    ToastUtils.showToastResourceWithOffset(R.string.note_flip_last, toastOffset);
                    return;
                }
                mPosition++;

                // Mirror of the backward case: with an active cached note, locked notes ahead are
                // skipped, and when the scan reaches the end of the list the last-note toast is
                // shown.
                if (NoteCache.getInstance().hasActiveNote()) {
                    while (mPosition < notes.size()) {
                        Note note = notes.get(mPosition);
                        if (note.getEncrypt() == 0) {
                            saveNote();
                            stopBgMusic();
                            stopSpeaking();
                            closeOverlays();
                            showNote(notes.get(mPosition));
                            break;
                        }

                        if (mPosition == notes.size() - 1) {
                            // all locked
                            ToastUtils.showToastResourceWithOffset(R.string.note_flip_last, toastOffset);
                            return;
                        }
                        mPosition++;
                    }
                } else {
                    saveNote();
                    stopBgMusic();
                    stopSpeaking();
                    closeOverlays();
                    showNote(notes.get(mPosition));
                }

                AnalyticsTracker.obtain("NpDPNextClk", EventLabels.EventTypes.CLICK).send();
                break;
            case R.id.text_to_speech:
                AnalyticsTracker.obtain("NpDPVoiceClk", EventLabels.EventTypes.CLICK).send();
                // Starting reading closes both menus and shows the speech control bar.
                startSpeaking();
                dismissDialog(shareOptionsDialog);
                dismissDialog(operationsDialog);
                mSpeechFloatContain.setVisibility(View.VISIBLE);
                break;
            case R.id.encrypt_img_view:
                // Unlocking only updates the local flag and icon; the change is stored by saveNote
                // later.
                if (encrypted) {
                    setEncrypt(false);
                    mEncryptNote.setImageResource(R.drawable.ic_detail_encrypt);
                    ToastUtils.showToastResourceWithOffset(R.string.note_unlocked, toastOffset);
                    AnalyticsTracker.obtain("NpLockClk", EventLabels.EventTypes.CLICK).addProp("type", "移除隐私").send();
                } else {
                    // Locking requires login. When logged in, the presenter checks the password
                    // state, and the lock flow continues through onLockResult.
                    if (!SessionManager.hasToken()) {
                        showLoginHint(getString(R.string.gesture_login_hint));
                        loginPendingShare = false;
                    } else {
                        ((NoteDetailsPresenter) getPresenter()).verifyNotePassword(SessionManager.getUid(), false);
                    }
                    AnalyticsTracker.obtain("HomeNpSetLockClk", EventLabels.EventTypes.CLICK).send();
                }
                break;
            case R.id.share_note:
                // Notes whose summary equals the music-note label have no text to share and are
                // refused with a toast.
                boolean hasMedia = currentNote.getMusicId() > 0 || !TextUtils.isEmpty(currentNote.getMusicOnlineId());
                String text = ContentUtils.getNoteSummary(currentNote.getNote(), hasMedia);
                if (text.equals(getString(R.string.music_note))) {
                    ToastUtils.showToastResourceWithOffset(R.string.note_share_error_notext, toastOffset);
                } else if (NetworkUtil.isNetworkAvailable()) {
                    int drawableCount = countImageSpans();
                    // Notes with images go straight to picture sharing; text-only notes get the
                    // share menu.
                    if (drawableCount > 0) {
                        shareAsPicture();
                    } else {
                        dismissDialog(operationsDialog);
                        hideIfVisible(mSpeechFloatContain);
                        showShareMenu();
                    }
                } else {
                    ToastUtils.showToastResourceWithOffset(R.string.note_network_unenable, toastOffset);
                }
                break;
            case R.id.more_perations:
                AnalyticsTracker.obtain("NpDPMoreSetClk", EventLabels.EventTypes.CLICK).send();
                hideIfVisible(mSpeechFloatContain);
                dismissDialog(shareOptionsDialog);
                showMoreMenu();
                break;
            case R.id.edit_note:
                if (currentNote != null) {
                    if ("D04".equals(currentNote.getNoteTag())) {
                        NoteEditWeaActivity.start(this, currentNote.getId(), null);
                        AnalyticsTracker.obtain("NpEditClk", EventLabels.EventTypes.CLICK).send();
                    } else {
                        ToastUtils.showToastResource(R.string.note_disable_edit);
                    }
                    // Reading is stopped when the activity pauses for the editor.
                    stopSpeechOnPause = true;
                }
                break;
            // The card button and the toolbar button share one handler. A paused player resumes;
            // otherwise the file is checked and a missing file opens the replacement dialog.
            // Analytics reports the state after the tap.
            case R.id.music_card_play:
            case R.id.play_music_img:
                if (currentNote.getBgMusic() != null) {
                    if (!musicPlaying) {
                        if (musicPaused) {
                            continuePlay();
                        } else {
                            File file = new File(currentNote.getBgMusic().getPath());
                            if (!file.exists()) {
                                showMusicUnavailableDialog();
                            } else {
                                playBgMusic();
                            }
                        }
                    } else {
                        pauseBgMusic();
                    }
                    boolean card = view.getId() == R.id.music_card_play;
                    AnalyticsTracker.obtain("NpDPMusicClk", EventLabels.EventTypes.CLICK).addProp("type", musicPlaying ? "播放" : "暂停").addProp("from", card ? "音乐卡片" : "顶部").send();
                }
                break;
            case R.id.music_card_ring:
                // Opens the ring page for the current music; it assumes the note has background
                // music.
                PlayActivity.start(this, currentNote.getBgMusic().getRing(), currentNote.getBgMusic().getName());
                AnalyticsTracker.obtain("NpDPCRBTClk", EventLabels.EventTypes.CLICK).addProp("from","记事本详情页").send();
                stopSpeechOnPause = true;
                break;
            default:
                // Ids not matched above come from the speech float bar.
                handleSpeechControl(view);
                break;
        }
    }

    /**
     * Handles the lock check result. Without a pattern the user is sent to create one. With remove
     * set, the dismissed flag is cleared, note observers are notified and status 1 is posted,
     * which marks the note locked. Otherwise the unlock screen opens with action 6 and request
     * code 2, handled in onActivityResult.
     */
    public void onLockResult(Boolean hasPattern, boolean remove) {
        if (!hasPattern) {
            SetPatternLockWeaActivity.start(this);
        } else {
            if (remove) {
                NoteCache.getInstance().setDismissed(false);
                getContentResolver().notifyChange(NoteContract.notesUri, null);
                EventBus.getDefault().post(new StatusHolder(1));
            } else {
                Intent intent = new Intent(this, UnLockWeaActivity.class);
                intent.putExtra("action", 6);
                startActivityForResult(intent, 2);
                AnalyticsTracker.obtain("NpLockClk", EventLabels.EventTypes.CLICK).addProp("type", "设为隐私").send();
            }
        }
    }

    /**
     * Tints the background of each speech bar button; it assumes every child has a background.
     */
    public void setSpeechFloatTint(int color) {
        int childCount = mSpeechFloatContain.getChildCount();
        for (int i = 0; i < childCount; i++) {
            mSpeechFloatContain.getChildAt(i).getBackground().setTint(color);
        }
    }

    /**
     * The share dialog is built once and reused; its tint is refreshed on each show from the
     * stationery font color or the default color.
     */
    private void showShareMenu() {
        if (shareOptionsDialog == null || !shareOptionsDialog.isShowing()) {
            if (shareOptionsDialog == null) {
                shareOptionsDialog = new ShareDialog.ShareDialogBuilder(NoteDetailsActivity.this)
                        .setShowWeb(true)
                        .setOnImageClickListener(new ShareDialog.ShareClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareAsPicture();
                            }
                        })
                        .setOnTextClickListener(new ShareDialog.ShareClickListener() {
                            @Override
                            public void onClick(View v) {
                                // GB2312 uses 2 bytes per Chinese character, so more than 280
                                // bytes means more than 140 such characters; longer text first
                                // gets a tip offering picture sharing instead.
                                if (countGbBytes() > 140 * 2) {
                                    showShareTipsDialog();
                                } else {
                                    AnalyticsTracker.obtain("NpShareClk", EventLabels.EventTypes.CLICK).addProp("type", "文字").send();
                                    shareAsText();
                                }
                            }
                        })
                        .setOnWebClickListener(new ShareDialog.ShareClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Web sharing needs login and a server uuid. Without a uuid the
                                // note is pushed first, and onNoteSyncEvent opens it when the sync
                                // event arrives.
                                if (!SessionManager.hasToken()) {
                                    showLoginHint(getString(R.string.note_share_no_login_tips_content));
                                    loginPendingShare = true;
                                } else {
                                    if (TextUtils.isEmpty(currentNote.getUuid())) {
                                        ((NoteDetailsPresenter) getPresenter()).pushNote(currentNote.getId());
                                        syncPending = true;
                                    } else if (currentNote != null) {
                                        shareNoteWeb();
                                    }
                                }
                            }
                        })
                        .create();
            }
            shareOptionsDialog.show();
            if (stationery != null) {
                shareOptionsDialog.setButtonTint(Color.parseColor(stationery.getFontColor()));
            } else {
                shareOptionsDialog.setButtonTint(getColor(R.color.note_edit_toggle_color));
            }
            shareOptionsDialog.setCanceledOnTouchOutside(true);
            // Opening the menu hides the speech bar, so dismissing it brings the bar back if
            // reading is still going on.
            shareOptionsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (speechSynthesizer.isSpeaking()) {
                        mSpeechFloatContain.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    public void shareNoteWeb() {
        Intent intent = new Intent(this, WebNoteShareWeaActivity.class);
        intent.putExtra("note_uuid", currentNote.getUuid());
        startActivity(intent);
        stopSpeechOnPause = true;
    }

    /**
     * The more menu is rebuilt after each note change, because showNote nulls it, so its sticky
     * icon reflects the current note. Sticky changes go only to the local flag until saveNote.
     */
    public void showMoreMenu() {
        if (operationsDialog == null || !operationsDialog.isShowing()) {
            if (operationsDialog == null) {
                operationsDialog = new MoreDialog.MoreDialogBuilder(NoteDetailsActivity.this)
                        .setSticky(sticky)
                        .setOnMoveClickListener(new MoreDialog.MoreClickListener() {
                            @Override
                            public void onClick(View v) {
                                moveToNotebook();
                            }
                        })
                        .setOnStickyClickListener(new MoreDialog.MoreClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImageView imageView = (ImageView) v;
                                if (sticky) {
                                    setSticky(false);
                                    imageView.setImageResource(R.drawable.ic_detail_sticky);
                                    ToastUtils.showToastResourceWithOffset(R.string.note_detail_cancel_sticky, toastOffset);
                                    AnalyticsTracker.obtain("NpTopClk", EventLabels.EventTypes.CLICK).addProp("type", getString(R.string.cancel_sticky)).send();
                                } else {
                                    setSticky(true);
                                    imageView.setImageResource(R.drawable.ic_detail_cancel_sticky);
                                    ToastUtils.showToastResourceWithOffset(R.string.note_detail_sticky, toastOffset);
                                    AnalyticsTracker.obtain("NpTopClk", EventLabels.EventTypes.CLICK).addProp("type", getString(R.string.sticky)).send();
                                }
                            }
                        })
                        .setOnEncryptClickListener(new MoreDialog.MoreClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Despite the listener's name, this entry asks for deletion
                                // confirmation.
                                confirmDelete();
                                AnalyticsTracker.obtain("NpDPDeleteClk", EventLabels.EventTypes.CLICK).addProp("from", "记事本详情页").send();
                            }
                        }).create();
            }
            operationsDialog.show();
            if (stationery != null) {
                operationsDialog.setIconTint(Color.parseColor(stationery.getFontColor()));
            } else {
                operationsDialog.setIconTint(getColor(R.color.note_edit_toggle_color));
            }
            operationsDialog.setCanceledOnTouchOutside(true);
            operationsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (speechSynthesizer.isSpeaking()) {
                        mSpeechFloatContain.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Opens the notebook chooser with request code 1; the chosen notebook returns in
     * onActivityResult and is saved with the note later.
     */
    public void moveToNotebook() {
        Intent intent = new Intent(this, NotebookListActivity.class);
        intent.putExtra("choose", true);
        startActivityForResult(intent, 1);
        stopSpeaking();
        AnalyticsTracker.obtain("NpMovetofolderClk", EventLabels.EventTypes.CLICK).addProp("type", getString(R.string.move_to_notebook)).send();
    }


    private void hideIfVisible(View v) {
        if (v != null && v.getVisibility() == View.VISIBLE) {
            v.setVisibility(View.GONE);
        }
    }

    private void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Hides the speech bar and closes both menus and the voice popup; used by flipping and by the
     * back key.
     */
    private void closeOverlays() {
        hideIfVisible(mSpeechFloatContain);
        dismissDialog(shareOptionsDialog);
        dismissDialog(operationsDialog);
        dismissVoicePeoplePopup();
    }

    /**
     * Opens the text-share dialog only for non-empty text and only when it is not already showing;
     * either target sends the plain displayed text and reports a share to the presenter.
     */
    private void shareAsText() {
        if (!TextUtils.isEmpty(mRTFEditText.getText()) && (shareDialog == null || !shareDialog.isShowing())) {
            shareDialog = new NoteShareDialog.ShareDialogBuilder(NoteDetailsActivity.this)
                    .setTitle(getString(R.string.note_share_dialog_title))
                    .setWechatClickListener(new NoteShareDialog.ShareDialogListener() {
                        @Override
                        public void onClick() {
                            AnalyticsTracker.obtain("NpShareWechatClk", EventLabels.EventTypes.CLICK).addProp("type", "文字").send();
                            WeChatShareHelper.getInstance().shareTextToSession(NoteDetailsActivity.this, String.valueOf(mRTFEditText.getText()));
                            ((NoteDetailsPresenter) getPresenter()).shareNote(1);
                        }
                    })
                    .setCircleClickListener(new NoteShareDialog.ShareDialogListener() {
                        @Override
                        public void onClick() {
                            AnalyticsTracker.obtain("NpShareWechatFCClk", EventLabels.EventTypes.CLICK).addProp("type", "文字").send();
                            WeChatShareHelper.getInstance().shareTextToTimeline(NoteDetailsActivity.this, String.valueOf(mRTFEditText.getText()));
                            ((NoteDetailsPresenter) getPresenter()).shareNote(1);
                        }
                    }).show();
            shareDialog.setCanceledOnTouchOutside(true);
            AnalyticsTracker.obtain("NpSharePopupExp", EventLabels.EventTypes.EXPOSE).send();
        }
    }

    /**
     * A tip dialog already showing is dismissed first so only one exists; its buttons choose text
     * or picture sharing.
     */
    private void showShareTipsDialog() {
        if (shareTipsDialog != null && shareTipsDialog.isShowing()) {
            shareTipsDialog.dismiss();
        }
        shareTipsDialog = DialogUtil.showAlertDialog(this, R.layout.widget_dialog_share_tips, getString(R.string.note_share_text_tips), getString(R.string.note_text_share_tips_content),
                getString(R.string.note_share_text_bt), getString(R.string.note_share_picture_tb), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareAsText();
                        shareTipsDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareAsPicture();
                        shareTipsDialog.dismiss();
                    }
                });
    }

    /**
     * Replaces any login hint already showing; the second button opens the login screen.
     */
    public void showLoginHint(String title) {
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        loginDialog = DialogUtil.showAlertDialog(this, R.layout.widget_dialog_share_tips, getString(R.string.hint), title,
                getString(R.string.alert_later), getString(R.string.login_right_now), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WechatLoginActivity.start(NoteDetailsActivity.this);
                        loginDialog.dismiss();
                    }
                });
    }

    /**
     * Login success (status 0) after a web-share login prompt pushes the note and waits for the
     * sync event, as in the logged-in web-share path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangeEvent(AccountEvent event) {
        if (event.getStatus() == 0 && loginPendingShare) {
            ((NoteDetailsPresenter) getPresenter()).pushNote(currentNote.getId());
            syncPending = true;
            loginPendingShare = false;
        }
    }

    /**
     * Status 1 marks the note locked and changed; status 3 only resets the icon and leaves the
     * locked flag; status 2 shows the unlock success toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLockChangeEvent(StatusHolder statusHolder) {
        int status = statusHolder.getStatus();
        if (status == 2) {
            ToastUtils.showToastResource(R.string.note_unlock_success);
        } else if (status == 3) {
            mEncryptNote.setImageResource(R.drawable.ic_detail_encrypt);
        } else if (status == 1) {
            setEncrypt(true);
            mEncryptNote.setImageResource(R.drawable.ic_detail_cancel_encrypt);
        }
    }

    /**
     * Byte length of the displayed text in GB2312, or 0 without a view; if the encoding is
     * unsupported the character count is used instead.
     */
    private int countGbBytes() {
        int size;
        if (mRTFEditText == null) {
            size = 0;
        } else {
            String text = mRTFEditText.getText().toString();
            try {
                size = text.getBytes("GB2312").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                size = text.length();
            }
        }
        return size;
    }

    /**
     * Passes the content HTML, note id, stationery, time and, when shown, the date and comprehend
     * text to the picture-share screen; an empty HTML result does nothing.
     */
    private void shareAsPicture() {
        if (mRTFEditText == null || TextUtils.isEmpty(buildRtfString())) {
            return;
        }
        AnalyticsTracker.obtain("NpShareClk", EventLabels.EventTypes.CLICK).addProp("type", "图片").send();
        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_TEXT, buildRtfString());
        intent.putExtra("extra_note_id", currentNote.getId());
        intent.setClass(NoteDetailsActivity.this, SharePictureWeaActivity.class);
        intent.putExtra("extra_last_use_stationery_id", lastStationeryId);
        intent.putExtra("stationery", stationery);
        intent.putExtra("create_date", currentNote.getNoteTime());
        if ((currentNote.showTime()) && (!TextUtils.isEmpty(mDateDay.getText().toString()))) {
            intent.putExtra("date", mDateDay.getText().toString());
        }
        if (currentNote.showComprehend() && (!TextUtils.isEmpty(mComprehend.getText().toString()))) {
            intent.putExtra("comprehend", mComprehend.getText().toString());
        }
        startActivity(intent);
        stopSpeechOnPause = true;
    }

    /**
     * On confirm, deletes the note through the presenter using its uid, id and uuid; with no
     * current note the screen just closes.
     */
    private void confirmDelete() {
        DialogUtil.showBottomSheet(NoteDetailsActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentNote == null) {
                    finish();
                    return;
                }
                final String uid = currentNote.getUid();
                ((NoteDetailsPresenter) getPresenter()).deleteNote(uid, currentNote.getId(), currentNote.getUuid());
                AnalyticsTracker.obtain("NpDeleteConfirmClk", EventLabels.EventTypes.CLICK).addProp("type", currentNote.getNoteTag()).addProp("from", "详情页").send();
            }
        }, null, new String[]{getString(R.string.ok), getString(R.string.cancel)}, getString(R.string.note_delete_title), null, false);
        AnalyticsTracker.obtain("NpDeletePopupExp", EventLabels.EventTypes.EXPOSE).addProp("type", currentNote.getNoteTag()).addProp("from", "详情页").send();
    }

    /**
     * Handles the speech bar buttons: voice choice, play/pause by speechState, restart from the
     * beginning, and close, which stops speech and hides the bar.
     */
    private void handleSpeechControl(View view) {
        switch (view.getId()) {
            case R.id.aloud_people_selection_img_view:
                showVoicePeoplePopup();
                break;
            case R.id.aloud_stop_play_img_view:
                if (speechState == 2) {
                    AnalyticsTracker.obtain("NpDPVoicePlayClk", EventLabels.EventTypes.CLICK).addProp("type", "播放").send();
                    speechSynthesizer.resumeSpeaking();
                } else if (speechState == 1) {
                    AnalyticsTracker.obtain("NpDPVoicePlayClk", EventLabels.EventTypes.CLICK).addProp("type", "暂停").send();
                    speechSynthesizer.pauseSpeaking();
                }
                break;
            case R.id.aloud_replay_img_view:
                AnalyticsTracker.obtain("NpDPVoiceReRunClk", EventLabels.EventTypes.CLICK).send();
                startSpeaking();
                break;
            case R.id.speech_close_img_view:
                AnalyticsTracker.obtain("NpDPVoiceCloseClk", EventLabels.EventTypes.CLICK).send();
                stopSpeaking();
                hideIfVisible(mSpeechFloatContain);
                break;
        }
    }

    /**
     * Builds speechSegments and starts the first one; AloudSpeechListener chains the rest. Calling
     * it while buffering acts as a stop instead. The segments list and state are cleared first so
     * a restart never continues an older run.
     */
    private void startSpeaking() {
        speechSegments.clear();
        speechState = 0;
        if (bufferingSpeech) {
            speechSynthesizer.stopSpeaking();
            bufferingSpeech = false;
            mAloudPlayView.setImageResource(R.drawable.ic_note_aloud_play);
        } else {
            if (!NetworkUtil.isNetworkAvailable()) {
                ToastUtils.showToastResourceWithOffset(R.string.note_network_unenable, toastOffset);
                return;
            }
            boolean hasMedia = currentNote.getMusicId() > 0 || !TextUtils.isEmpty(currentNote.getMusicOnlineId());
            // Notes whose summary is only the image or music label have nothing to read and get a
            // toast.
            if (ContentUtils.getNoteSummary(currentNote.getNote(), hasMedia).equals(getString(R.string.image_note)) || ContentUtils.getNoteSummary(currentNote.getNote(), hasMedia).equals(getString(R.string.music_note))) {
                ToastUtils.showToastResourceWithOffset(R.string.no_note_to_aloud, toastOffset);
            } else {
                // Date and comprehend text come first, using what the views display; the date is
                // prefixed with the lunar or Gregorian label.
                if (currentNote.showTime()) {
                    if (currentNote.isLunar()) {
                        speechSegments.add("农历" + mDateDay.getText());
                    } else {
                        speechSegments.add("公历" + mDateDay.getText());
                    }
                }
                if (currentNote.showComprehend()) {
                    speechSegments.add((String) mComprehend.getText());
                }
                speechText = String.valueOf(mRTFEditText.getText());
                configureTts();
                // split long text into segments of 300 characters
                int textLength = speechText.length();
                // For 650 characters, 650 % 300 = 50, so two full pieces [0,300) and [300,600) are
                // added and then [600,650). Exactly 600 characters give two pieces with no empty
                // tail.
                if (textLength > 300) {
                    if (textLength % 300 == 0) {
                        int count = textLength / 300;
                        for (int i = 0; i < count; i++) {
                            speechSegments.add(speechText.substring(i * 300, (i + 1) * 300));
                        }
                    } else {
                        int floor = (int) Math.floor(textLength / 300);
                        for (int i = 0; i < floor; i++) {
                            speechSegments.add(speechText.substring(i * 300, (i + 1) * 300));
                        }
                        speechSegments.add(speechText.substring(floor * 300, textLength));
                    }
                } else {
                    speechSegments.add(speechText);
                }
                if (speechSegments.size() > 0) {
                    // A non-zero return code from the synthesizer means the start failed and is
                    // shown in a toast.
                    int ret = speechSynthesizer.startSpeaking(speechSegments.get(0), new AloudSpeechListener(0));
                    if (ret != 0) {
                        ToastUtils.showToastWithOffset("语音合成失败,错误码: " + ret, toastOffset);
                    }
                }
            }
        }
    }

    /**
     * Stops the synthesizer only when it speaks or buffers, then clears the segments and hides the
     * bar; calling it when idle changes nothing.
     */
    public void stopSpeaking() {
        if (speechSynthesizer.isSpeaking() || bufferingSpeech) {
            speechSynthesizer.stopSpeaking();
            bufferingSpeech = false;
            speechSegments.clear();
            hideIfVisible(mSpeechFloatContain);
        }
    }

    /**
     * A medal id of 0 means no medal. The medal dialog is prepared only when logged in and online,
     * and when the manager returns an id other than -1.
     */
    public void checkMedalUnlock(Integer medalId) {
        if (medalId != 0 && SessionManager.hasToken() && NetworkUtil.isNetworkAvailable() && NetworkUtil.isNetworkAvailable() && SessionManager.hasToken()) {
            MedalBean medalBean = MedalManager.getInstance().getNoteMedal(medalId, this);
            if (medalBean.getId() != -1) {
                showMedalDialog(medalBean);
            }
        }
    }

    private void showMedalDetail(MedalBean medalBean) {
        MedalDetailActivity.start(this, medalBean, "obtain_medal_dialog");
    }

    /**
     * Looks up a share medal by id; an id of -1 means there is nothing to show.
     */
    public void showMedalById(int medalId) {
        MedalBean medalBean = MedalManager.getInstance().getShareMedal(medalId, this);
        if (medalBean.getId() != -1) {
            showMedalDialog(medalBean);
        }
    }

    /**
     * Shows the first medal chosen from the list if any; when no medal has been shown on this
     * screen yet, the note count is requested instead.
     */
    public void showMedalList(List<MedalBean> medalList) {
        MedalBean listBean = MedalManager.getInstance().getTopFiveMedal(medalList, this);
        if (listBean.getId() != -1) {
            showMedalDialog(listBean);
            medalShown = true;
        }
        if (!medalShown) {
            ((NoteDetailsPresenter) getPresenter()).loadNoteCount();
        }
    }

    /**
     * Builds the medal dialog only when none is showing, and uploads the medal id as soon as it is
     * built; its button opens the medal detail page.
     */
    public void showMedalDialog(final MedalBean medalBean) {
        if (medalDialog == null || !medalDialog.isShowing()) {
            medalDialog = new MedalDialog.MedalDialogBuilder(NoteDetailsActivity.this)
                    .setTitle(medalBean.getTitle())
                    .setIconRes(medalBean.getMedalResIdLight())
                    .setOnButtonClickListener(new MedalDialog.MedalClickListener() {
                        @Override
                        public void onClick() {
                            showMedalDetail(medalBean);
                        }
                    }).create();
            MedalManager.getInstance().uploadMedal(medalBean.getId());
            medalDialog.setCanceledOnTouchOutside(true);
        }
    }


    /**
     * Clearing params first drops earlier settings before the engine, voice, stream, audio focus
     * and output file are set.
     */
    private void configureTts() {
        speechSynthesizer.setParameter("params", null);

        //设置合成
        if (engineType.equals("cloud")) {
            speechSynthesizer.setParameter("engine_type", "cloud");
            speechSynthesizer.setParameter("voice_name", voiceName);
        } else {
            speechSynthesizer.setParameter("engine_type", "local");
            speechSynthesizer.setParameter("voice_name", "");
        }

        speechSynthesizer.setParameter("stream_type", "3");
        speechSynthesizer.setParameter("request_audio_focus", "true");
        speechSynthesizer.setParameter("audio_format", "wav");
        speechSynthesizer.setParameter("tts_audio_path", tempAudioPath);
    }

    /**
     * Listener for one segment; segmentIndex tells it which piece of speechSegments it belongs to,
     * so it can start the next one when done.
     */
    class AloudSpeechListener implements SynthesizerListener {
        private int segmentIndex;

        public AloudSpeechListener(int segmentIndex) {
            this.segmentIndex = segmentIndex;
        }

        @Override
        public void onSpeakBegin() {
            speechState = 1;
            mAloudPlayView.setImageResource(R.drawable.ic_note_aloud_stop);
            // The reading-started toast appears only for the first segment, not for each chained
            // one.
            if (segmentIndex == 0) {
                ToastUtils.showToastResourceWithOffset(R.string.star_note_read_aloud, toastOffset);
            }
        }

        @Override
        public void onBufferProgress(int progress, int i1, int i2, String s) {
            bufferProgress = progress;
            // Buffering counts as finished only at exactly 100.
            bufferingSpeech = bufferProgress != 100;
        }

        @Override
        public void onSpeakPaused() {
            speechState = 2;
            mAloudPlayView.setImageResource(R.drawable.ic_note_aloud_play);
        }

        @Override
        public void onSpeakResumed() {
            speechState = 1;
            mAloudPlayView.setImageResource(R.drawable.ic_note_aloud_stop);
        }

        @Override
        public void onSpeakProgress(int textIndex, int i1, int i2) {
            // Records the text index of the current segment; the value is not read elsewhere in
            // this class.
            speakProgress = textIndex;
        }

        @Override
        public void onCompleted(SpeechError speechError) {
            speechState = 3;
            // If a further segment exists, it starts with a new listener for the next index. With
            // three segments, index 0 starts 1 and index 1 starts 2; at index 2, 2 + 1 == 3, so
            // the play icon is restored and the bar hidden. An error passed in is not checked, so
            // the chain continues anyway.
            if (segmentIndex + 1 <= speechSegments.size() - 1) {
                speechSynthesizer.startSpeaking(speechSegments.get(segmentIndex + 1), new AloudSpeechListener(segmentIndex + 1));
            }
            if (segmentIndex + 1 == speechSegments.size()) {
                mAloudPlayView.setImageResource(R.drawable.ic_note_aloud_play);
                hideIfVisible(mSpeechFloatContain);
            }
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the notebook chooser, 2 the unlock screen, 3 the music picker. Only the
        // notebook result skips the resultCode check and needs only data.
        if (1 == requestCode && data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                Notebook book = extras.getParcelable("book");
                setNotebook(book);
            }
        } else if (2 == requestCode && resultCode == RESULT_OK) {
            setEncrypt(true);
            mEncryptNote.setImageResource(R.drawable.ic_detail_cancel_encrypt);
            if (operationsDialog != null) {
                operationsDialog.showCancelEncryptIcon();
                operationsDialog.dismiss();
            }
        } else if (3 == requestCode && resultCode == RESULT_OK && data != null) {
            Music music = data.getParcelableExtra("music");
            if (music != null) {
                // Music without an online URL is local: its id is stored and any online id
                // cleared. Otherwise the online key is stored and the local id set to 0, so only
                // one source remains set.
                if (TextUtils.isEmpty(music.getOnlineUrl())) {
                    currentNote.setMusicId(music.getId());
                    currentNote.setMusicOnlineId(null);
                } else {
                    currentNote.setMusicOnlineId(music.getUniqueKey());
                    currentNote.setMusicId(0l);
                }
                currentNote.setBgMusic(music);
                noteChanged = true;
                showMusicCard(music);
            }
        }
    }

    /**
     * The setters only update local state and mark the note changed; saveNote writes the result.
     */
    public void setNotebook(Notebook notebook) {
        currentNotebook = notebook;
        noteChanged = true;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
        noteChanged = true;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypted = encrypt;
        noteChanged = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves pending edits first. musicPausedByPause is read before pauseBgMusic, because
        // pausing clears musicPlaying.
        saveNote();
        musicPausedByPause = musicPlaying;
        pauseBgMusic();
        if (stopSpeechOnPause) {
            stopSpeaking();
            stopSpeechOnPause = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only a player that onPause paused, tracked by musicPausedByPause. The
        // delay is 500 ms.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (musicPausedByPause) {
                    musicPausedByPause = false;
                    continuePlay();
                }
            }
        }, 500);
    }

    /**
     * Writes the note with its sticky, notebook and lock values only when something changed; the
     * presenter does the storage.
     */
    public void saveNote() {
        if (noteChanged && currentNote != null) {
            ((NoteDetailsPresenter) getPresenter()).saveNote(currentNote, sticky, currentNotebook, encrypted);
        }
    }

    /**
     * A change to the shown note reloads it; a matching online music id reloads the whole list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteChangeEvent(MusicIdHolder holder) {
        long id = holder.getId();
        if (id == currentNote.getId()) {
            ((NoteDetailsPresenter) getPresenter()).loadNote(id);
        }
        if (holder.getMusicOnlineId().equals(currentNote.getMusicOnlineId())) {
            ((NoteDetailsPresenter) getPresenter()).loadNotes(notebook);
        }
    }

    /**
     * Passes a downloaded music path to the presenter to store as a ring.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadMusicEvent(PathHolder holder) {
        ((NoteDetailsPresenter) getPresenter()).insertRing(holder.getPath());
    }

    /**
     * Runs once per pending push: the note is opened through the presenter and the flag cleared,
     * so later syncs are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteSyncEvent(NoteSyncedEvent event) {
        if (currentNote == null) {
            return;
        }
        if (syncPending) {
            ((NoteDetailsPresenter) getPresenter()).openNote(currentNote.getId());
            syncPending = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Speech is stopped before the synthesizer is destroyed, dialogs are closed, events
        // unsubscribed and the player released.
        WeChatShareHelper.getInstance().release();
        if (speechSynthesizer != null) {
            stopSpeaking();
            speechSynthesizer.destroy();
        }
        super.onDestroy();
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        if (operationsDialog != null && operationsDialog.isShowing()) {
            operationsDialog.dismiss();
            operationsDialog = null;
        }
        if (shareOptionsDialog != null && shareOptionsDialog.isShowing()) {
            shareOptionsDialog.dismiss();
            shareOptionsDialog = null;
        }
        if (voicePeoplePopup != null && voicePeoplePopup.isShowing()) {
            voicePeoplePopup.dismiss();
            voicePeoplePopup = null;
        }
        if (shareTipsDialog != null) {
            shareTipsDialog.dismiss();
            shareTipsDialog = null;
        }
        if (loginDialog != null) {
            loginDialog.dismiss();
            loginDialog = null;
        }
        if (musicDialog != null) {
            musicDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * A null music hides both the card and the toolbar music button; otherwise the card is filled
     * and enabled.
     */
    public void showMusicCard(Music music) {
        if (music == null) {
            mMusicCard.setVisibility(View.GONE);
            mPlayBgMusic.setVisibility(View.GONE);
        } else {
            mMusicCard.setVisibility(View.VISIBLE);
            mMusicCard.setEnable(true);
            mMusicCard.setContent(music);
            mPlayBgMusic.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reuses one player: reset clears the previous source, then the current note's file is
     * prepared asynchronously and looped, and playback and the spinning icon start in onPrepared.
     * Setup errors, such as a bad path, are caught and logged, leaving music stopped.
     */
    public void playBgMusic() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(currentNote.getBgMusic().getPath());
            mMediaPlayer.setVolume(1, 1);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mMediaPlayer.start();
                    mMusicCard.setPlay(true);
                    musicPlaying = true;
                    mPlayBgMusic.startAnimation(rotateAnimation);
                }
            });
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug("play bg music error");
        }
    }

    /**
     * Acts only while playing; it sets musicPaused so the next play tap or onResume calls
     * continuePlay.
     */
    public void pauseBgMusic() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mMusicCard.setPlay(false);
            musicPlaying = false;
            musicPaused = true;
            mPlayBgMusic.clearAnimation();
        }
    }

    /**
     * Resumes only a player paused by pauseBgMusic; a stopped or never prepared player is left
     * alone.
     */
    public void continuePlay() {
        if (mMediaPlayer != null && musicPaused) {
            mMediaPlayer.start();
            mMusicCard.setPlay(true);
            musicPlaying = true;
            musicPaused = false;
            mPlayBgMusic.startAnimation(rotateAnimation);
        }
    }

    /**
     * Stops without setting musicPaused, so the next play prepares the file again through
     * playBgMusic.
     */
    public void stopBgMusic() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMusicCard.setPlay(false);
            musicPlaying = false;
            mPlayBgMusic.clearAnimation();
        }
    }


    /**
     * Choosing the voice already in use does nothing; a new voice refreshes its row, restarts
     * reading from the start with that voice and closes the popup.
     */
    @Override
    public void onVoiceSelected(String voiceName, int position, String from) {
        if (!this.voiceName.equals(voiceName)) {
            AnalyticsTracker.obtain("NpDPVoiceInformantClk", EventLabels.EventTypes.CLICK).addProp("from", from).send();
            this.voiceName = voiceName;
            adapter.notifyItemChanged(position);
            startSpeaking();
            dismissVoicePeoplePopup();
        }
    }

    /**
     * A non-empty list fills the voice section and hides the error text; null or empty shows the
     * error. It relies on voicePeopleRecycler and voicePeopleError having been set by
     * showVoicePeoplePopup.
     */
    public void showVoicePeople(List<VoiceSquareEntity.CloudBean> voices) {
        if (voices != null && voices.size() > 0) {
            if (voicePeopleSection == null) {
                voicePeopleSection = new VoicePeopleSection(this);
                adapter.addSection(voicePeopleSection);
                voicePeopleRecycler.setAdapter(adapter);
            }
            voicePeopleSection.setVoiceList(voices);
            adapter.notifyDataSetChanged();
            voicePeopleError.setVisibility(View.GONE);
        } else {
            showVoicePeopleError();
        }
    }

    public void showVoicePeopleError() {
        voicePeopleError.setVisibility(View.VISIBLE);
    }

    /**
     * Back first closes the speech bar or menus; only with none showing does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (isOverlayShowing()) {
            closeOverlays();
        } else {
            super.onBackPressed();
        }
    }

    public boolean isOverlayShowing() {
        return mSpeechFloatContain.getVisibility() == View.VISIBLE
                || (shareOptionsDialog != null && shareOptionsDialog.isShowing())
                || (operationsDialog != null && operationsDialog.isShowing());
    }

    /**
     * Shows the popup at the bottom of the window, attaches the shared adapter to its list and
     * asks the presenter for the cloud voice list.
     */
    private void showVoicePeoplePopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View voicePeoplePopupView = inflater.inflate(R.layout.widget_popup_voice_peoples, null, false);
        if (voicePeoplePopup == null) {
            voicePeoplePopup = new PopupWindow(voicePeoplePopupView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        }
        View parent = getWindow().getDecorView();
        voicePeoplePopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        voicePeopleRecycler = (RecyclerView) voicePeoplePopupView.findViewById(R.id.voice_people_recycle);
        voicePeopleError = (TextView) voicePeoplePopupView.findViewById(R.id.voice_people_error);
        voicePeopleRecycler.setLayoutManager(new LinearLayoutManager(getBaseContext(), LinearLayoutManager.HORIZONTAL, false));
        voicePeopleRecycler.setAdapter(adapter);
        ((NoteDetailsPresenter) getPresenter()).loadCloudMusicList();
    }

    private void dismissVoicePeoplePopup() {
        if (voicePeoplePopup != null && voicePeoplePopup.isShowing()) {
            voicePeoplePopup.dismiss();
        }
    }

    /**
     * Replaces a missing music file: confirm opens the music picker with request code 3 and stops
     * speech on pause, while cancel just closes the dialog.
     */
    public void showMusicUnavailableDialog() {
        if (musicDialog == null || !musicDialog.isShowing()) {
            musicDialog = DialogUtil.showAlertDialog(this,
                    R.layout.widget_dialog_share_tips, "提示", getString(R.string.music_unavailable),
                    getString(R.string.confirm), getString(R.string.cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(NoteDetailsActivity.this, NoteMusicWeaActivity.class);
                            startActivityForResult(intent, 3);
                            stopSpeechOnPause = true;
                            musicDialog.dismiss();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            musicDialog.dismiss();
                        }
                    });
            musicDialog.show();
        }
    }
}
