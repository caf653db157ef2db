/*
 * Lets the user create a to-do reminder around one Event object held by the activity. initData
 * sets the Event's start time to the current or passed time, truncated to the hour and moved one
 * hour ahead. The title, date, remind way and voice are edited on screen, and saveTodo copies them
 * into the Event before storing it through EventStore. Voice choice goes out to
 * VoicerSquareWeaActivity under request code 201 and comes back through onActivityResult, which
 * updates the voiceValue, voiceName and voiceIconUrl fields that both the audition and saveTodo
 * read. The audition plays a bundled sound clip with a MediaPlayer and, when the clip completes,
 * speaks text built from the Event through the speech synthesizer. onDestroy stops and releases
 * both players.
 */
package com.belletro.weather.module.remind.todo;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.module.remind.RemindWeaFragment;
import com.belletro.weather.module.remind.voice.VoiceIconLoader;
import com.belletro.weather.module.remind.voice.VoicerSquareWeaActivity;
import com.belletro.weather.module.remind.widget.EventItemView;
import com.belletro.weather.util.DialogUtil;
import com.belletro.weather.util.LogUtil;
import com.belletro.weather.util.Prefs;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weathercal.R;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.letv.shared.widget.LeBottomSheet;
import com.alvonix.calendar.data.Event;
import com.alvonix.upgrade.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 创建待办事项的页面
public class AddTodoWeaActivity extends VActivity{

    private static final String TAG = AddTodoWeaActivity.class.getSimpleName();

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.remind_add_todo_voice_content_edit)
    EditText mEdit;
    @BindView(R.id.remind_item_date)
    EventItemView mDate;
    @BindView(R.id.remind_item_voice)
    EventItemView mVoice;
    @BindView(R.id.voice_listen_btn)
    TextView mVoiceListenBtn;
    @BindView(R.id.remind_item_title)
    EventItemView mTitleItem;
    @BindView(R.id.remind_item_remind_way)
    EventItemView mRemindWayItem;

    /**
     * The one Event this screen fills in. initData sets its type, repeat type and first start
     * time. speakTodoTitle and saveTodo each write the title, alarm type and start time into it
     * again.
     */
    Event event = new Event();

    /**
     * Voice identifier passed to the synthesizer as voice_name. When it is empty, the audition
     * opens the voice picker instead of playing, saveTodo skips every voice field, and the
     * exposure events report the not-used type.
     */
    private String voiceValue;
    /**
     * Shown name of the chosen voice. saveTodo copies voice data only when both this and
     * voiceValue are non-empty.
     */
    private String voiceName;
    /**
     * Optional icon URL of the chosen voice. onActivityResult replaces it only with a non-empty
     * value, so an older URL can survive a later selection.
     */
    private String voiceIconUrl;
    /**
     * Created in initData and destroyed in onDestroy. speakTodoTitle checks it for null before
     * use.
     */
    private SpeechSynthesizer speechSynthesizer;
    /**
     * Created lazily by prepareMediaPlayer and reused for each audition. onDestroy releases it and
     * sets it to null, so a later prepare would build a new one.
     */
    private MediaPlayer mediaPlayer;
    //选择提醒方式
    private LeBottomSheet remindWaySheet;

    /**
     * Every callback is empty, so speaking progress, completion and errors are not acted on.
     */
    private SynthesizerListener speakListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {

        }

        @Override
        public void onSpeakPaused() {

        }

        @Override
        public void onSpeakResumed() {

        }

        @Override
        public void onBufferProgress(int i, int i1, int i2, String s) {

        }

        @Override
        public void onSpeakProgress(int i, int i1, int i2) {

        }

        @Override
        public void onCompleted(SpeechError speechError) {

        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    /**
     * Only logs the init result code. Speaking later depends on the synthesizer being non-null,
     * not on this code.
     */
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int i) {
            Log.d("abcd", "InitListe ner init() code = " + i + " ErrorCode.SUCCESS = 0");
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_remind_add_todo_voice;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        setSupportActionBar(mToolbar);
        // Toolbar navigation goes through the same confirmExit as the back key, so both ways out
        // ask before a typed title is discarded.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmExit();
            }
        });
    }

    @Override
    public Object createPresenter() {
        // This screen works without a presenter.
        return null;
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * Finishes at once when the title is empty. Otherwise it shows an OK/Cancel bottom sheet in
     * which only the OK listener finishes the activity; the second listener is null.
     */
    private void confirmExit() {
        String title = mTitleItem.getEditText();
        if (TextUtils.isEmpty(title)) {
            // 如果没有填写标题，则直接退出
            AddTodoWeaActivity.this.finish();
            return;
        }

        DialogUtil.showBottomSheet(AddTodoWeaActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddTodoWeaActivity.this.finish();
            }
        }, null, new String[]{getString(R.string.ok), getString(R.string.cancel)}, getString(R.string.title_edit), null, false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Extras are absent when the activity is launched through start(). A missing bundle or
        // missing calendar then falls back to the current time.
        Bundle bundle = getIntent().getExtras();
        Calendar cal = bundle == null ? null : (Calendar) bundle.getSerializable(RemindWeaFragment.EXTRA_DATE_CALENDAR);
        if (cal == null) {
            cal = Calendar.getInstance();
        }
        // Example: 14:37:20 becomes 14:00:00 and then 15:00:00. A time such as 23:10 rolls over to
        // 00:00 of the next day, because add carries into the date.
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.add(Calendar.HOUR_OF_DAY, 1);
        mDate.setCalendar(cal);
        event.setEventType(Event.EVENT_TYPE_TODO)
                .setRepeatType(0)
                .setStartTime(cal.getTime());

        // Created once per activity. Its init result is reported to initListener.
        speechSynthesizer = SpeechSynthesizer.createSynthesizer(this, initListener);
        mVoiceListenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                auditionVoice();
            }
        });
        // Voice fields start from the fresh Event. The remind-way item and voice row visibility
        // are then set from the Event's current remind way.
        refreshVoice();
        applyRemindWay(event.getRemindWay());
    }

    /**
     * With no voice chosen, this opens the picker with fromAudition true instead of playing. With
     * a voice but an empty title, it shows a toast, because the spoken text is built from that
     * title.
     */
    private void auditionVoice() {
        Log.d("abcd","checkVoicer() -->> mVoicerValue = " + voiceValue);
        AnalyticsTracker.obtain("BtnAudition", EventLabels.EventTypes.CLICK).send();
        if (TextUtils.isEmpty(voiceValue)) {
            openVoicerSquare(true);
        } else {
            String title = mTitleItem.getEditText();
            if (TextUtils.isEmpty(title)) {
                ToastUtils.showToastResource(R.string.please_enter_content);
            } else {
                playAudition();
            }
        }
    }

    private void playAudition() {
        // The network check guards both the clip and the speech, since speakTodoTitle selects the
        // cloud engine.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToastResource(R.string.net_not_connected);
            return;
        }
        // A MediaPlayer accepts a new data source only in the idle state. Without this reset, a
        // second audition would fail in setDataSource.
        prepareMediaPlayer();
        try {
            // Plays a raw resource of this package, addressed by its numeric id in an
            // android.resource URI.
            mediaPlayer.setDataSource(
                    this, Uri.parse("android.resource://" + getPackageName() + "/raw/2131361801")
            );
            mediaPlayer.setVolume(1, 1);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(false);
            // prepare is synchronous, so start below runs on a ready player. The completion
            // listener chains the spoken title after the clip ends.
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    speakTodoTitle();
                }
            });
            mediaPlayer.start();
        } catch (IOException e) {
            // On an IOException the clip is skipped and the title is spoken at once.
            e.printStackTrace();
            // Calling speakTodoTitle here means a clip that cannot be loaded still leads to the
            // spoken title.
            speakTodoTitle();
        }
    }

    private void prepareMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        }
    }

    /**
     * Writes the current title, alarm type 1 and the picked date into the shared Event before
     * building the speech text, so the audition reflects unsaved edits. saveTodo writes these same
     * fields again.
     */
    private void speakTodoTitle() {
        String title = mTitleItem.getEditText();
        event.setTitle(title)
                .setAlarmDefType(1)
                .setStartTime(mDate.getCalendar().getTime());

        String speakingText = VoiceIconLoader.getSpeechText(event);
        // Nothing is spoken when the built text is empty or the synthesizer was not created.
        if (!TextUtils.isEmpty(speakingText) && speechSynthesizer != null) {
            // Parameters are set again before every startSpeaking call, so a voice changed in
            // onActivityResult is used by the next audition.
            speechSynthesizer.setParameter("params", null);
            speechSynthesizer.setParameter("engine_type", "cloud");
            //设置播报发音人
            speechSynthesizer.setParameter("voice_name", voiceValue);
            speechSynthesizer.setParameter("request_audio_focus", "true");
            //设置音频保存路径，wav格式
            speechSynthesizer.setParameter("audio_format", "wav");
            // The synthesized speech is also written as a wav file to msc/tts.wav under external
            // storage.
            speechSynthesizer.setParameter("tts_audio_path",
                    Environment.getExternalStorageDirectory() + "/msc/tts.wav");
            //使用文本合成方式
            int code = speechSynthesizer.startSpeaking(speakingText, speakListener);
            // The return code is only logged, and no toast is shown for it.
            Log.d("abcd","playVoice() -->> code = " + code + "  ErrorCode.SUCCESS = 0");
        }
    }

    /**
     * Called once from initData. It copies the voice fields from the Event, binds the audition
     * button to the current voice, shows the voicer name (or the will-not-use text when the name
     * is empty), and sends an exposure event tagged with whether a voice is in use.
     */
    private void refreshVoice() {
        refreshVoiceBadge();
        voiceValue = event.getVoiceValue();
        voiceName = event.getVoiceShowName();
        voiceIconUrl = event.getVoiceIconUrl();
        VoiceIconLoader.bindAuditionButton(this, voiceValue, mVoiceListenBtn);

        if (TextUtils.isEmpty(voiceName)) {
            mVoice.setVoicerName(getString(R.string.will_not_use));
        } else {
            mVoice.setVoicerName(voiceName);
        }
        VoiceIconLoader.loadVoicerIcon(this, "", mVoice.getVoicerImg(), voiceValue);
        AnalyticsTracker.obtain("VoiceExp", EventLabels.EventTypes.EXPOSE)
                .addProp("type", getVoiceTypeText())
                .send();
    }

    /**
     * An empty voiceValue maps to the not-used label and anything else to the used label. Both
     * exposure events use this.
     */
    private String getVoiceTypeText() {
        return TextUtils.isEmpty(voiceValue) ? getString(R.string.voice_type_not_use) : getString(R.string.voice_type_use);
    }

    private void refreshVoiceBadge() {
        // The preference defaults to true when it was never written, so the new badge shows until
        // the voice item is first tapped.
        if (Prefs.getBoolean("show_voice_new", true)) {
            mVoice.showNewBadge();
        } else {
            mVoice.hideNewBadge();
        }
    }

    @OnClick(R.id.remind_item_voice)
    protected void onVoiceClick() {
        // The preference is written before the refresh, so the badge hides at once and stays
        // hidden wherever the same key is read.
        Prefs.putBoolean("show_voice_new", false);
        refreshVoiceBadge();
        openVoicerSquare(false);
    }

    /**
     * 跳转语音声音更换界面
     * @param fromAudition true:从点击试听方式打开 false:从点击语音item方式打开
     */
    private void openVoicerSquare(boolean fromAudition) {
        // Passes the current voice under seletedPerson so the picker knows it. Request code 201 is
        // the value onActivityResult checks.
        Intent intent = new Intent(this, VoicerSquareWeaActivity.class);
        intent.putExtra("seletedPerson", voiceValue);
        intent.putExtra("title", getResources().getString(R.string.todo));
        intent.putExtra("showToast", fromAudition);
        startActivityForResult(intent, 201);
    }

    @Override
    public void onResume() {
        super.onResume();
        mToolbar.setTitle(getResources().getString(R.string.todo));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps a repeated call from adding the confirm item twice.
        menu.clear();
        getMenuInflater().inflate(R.menu.remind_add_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The confirm action is the only path that stores the to-do.
            case R.id.remind_add_confirm:
                saveTodo();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Refuses to save without a title. Otherwise it fills the Event and finishes only when
     * EventStore.saveEvent returns true, so a failed save leaves the form open for another try.
     */
    private void saveTodo() {
        String title = mTitleItem.getEditText();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showToastResource(R.string.unable_create_no_title);
        } else {
            event.setTitle(title)
                    .setAlarmDefType(1)
                    .setStartTime(mDate.getCalendar().getTime())
                    .setIsLunar(mDate.getLunar());
            // Voice data is copied only when both value and name exist, and the icon URL is
            // optional. Without a voice, hasVoice is not set here.
            if (!TextUtils.isEmpty(voiceValue) && !TextUtils.isEmpty(voiceName)){
                event.setVoiceValue(voiceValue);
                event.setVoiceShowName(voiceName);
                if (!TextUtils.isEmpty(voiceIconUrl)){
                    event.setVoiceIconUrl(voiceIconUrl);
                }
                event.setHasVoice(true);
            }
            if (EventStore.saveEvent(event)) {
                ToastUtils.showToastResource(R.string.save_success);
                finish();
            } else {
                ToastUtils.showToastResource(R.string.save_error);
            }
        }
    }

    /**
     * Acts only on request 201 with RESULT_OK and non-null data. The fields change only when both
     * returned strings are non-empty and the value differs from the current one. Example: current
     * value A and result A leaves the fields as they are. Result B with no icon URL changes the
     * name and value but keeps the old icon URL.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.debugWithTag("abcd","onActivityResult() -->> thread = " + Thread.currentThread().getName() + " pid = " + android.os.Process.myPid());
        if (requestCode == 201 &&
                data != null && resultCode == RESULT_OK) {
            String voicerName = data.getStringExtra("voicer_name");
            String voicerValue = data.getStringExtra("voicer_value");
            LogUtil.debugWithTag("abcd","onActivityResult() -->> voicerName = " + voicerName + " voicerValue = " + voicerValue);
            if (!TextUtils.isEmpty(voicerName) && !TextUtils.isEmpty(voicerValue)
                    && !TextUtils.equals(voicerValue, this.voiceValue)){
                mVoice.setVoicerName(voicerName);
                this.voiceName = voicerName;
                this.voiceValue = voicerValue;
                String voiceIconUrl =  data.getStringExtra("voicer_icon_url");
                if (!TextUtils.isEmpty(voiceIconUrl)){
                    this.voiceIconUrl = voiceIconUrl;
                }
                // Reloads the icon with the possibly kept older URL plus the new voice value.
                VoiceIconLoader.loadVoicerIcon(this, this.voiceIconUrl, mVoice.getVoicerImg(), this.voiceValue);
            }
            // Runs even when the selection did not change, so the audition button is rebound and
            // the exposure sent after every accepted result.
            VoiceIconLoader.bindAuditionButton(this, this.voiceValue, mVoiceListenBtn);
            LogUtil.debugWithTag("abcd","onActivityResult() -->> mVoicerName = " + voiceName + " mVoicerValue = " + voiceValue);
            AnalyticsTracker.obtain("VoiceExp", EventLabels.EventTypes.EXPOSE)
                    .addProp("type", getVoiceTypeText())
                    .send();
        }
    }

    @OnClick(R.id.remind_item_remind_way)
    public void remindWayClick(){
        remindWaySheet = new LeBottomSheet(this);
        showRemindWayOptions(remindWaySheet);
        remindWaySheet.appear();
    }


    /**
     * Builds one row per option, keyed by tag. The row position is the remind-way value: 0 for
     * fullscreen and 1 for notification, matching applyRemindWay.
     */
    private void showRemindWayOptions(final LeBottomSheet sheet){
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        String[] remindWayArray = new String[]{getString(R.string.remind_fullscreen),getString(R.string.remind_notification)};
        for (String s : remindWayArray){
            Map<String,Object> map = new HashMap<String, Object>();
            map.put("tag",s);
            list.add(map);
        }
        sheet.setCancelable(true);
        sheet.setStyle(
                this,
                list,
                new String[]{"tag"},
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // The view and the Event receive the same position, so the displayed way
                        // and the saved way agree.
                        applyRemindWay(position);
                        event.setRemindWay(position);
                        sheet.disappear();
                    }
                },
                false,
                getString(R.string.setting_remind),
                getString(R.string.cancel),
                false,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        sheet.disappear();
                    }
                });
    }

    /**
     * Only 1 means notification, which hides the voice item. Any other value, including 0, shows
     * the fullscreen text with the voice item visible.
     */
    public void applyRemindWay(int remindWay){
        if (remindWay == 1){
            mRemindWayItem.setContent(getString(R.string.remind_notification));
            mVoice.setVisibility(View.GONE);
        }else {
            mRemindWayItem.setContent(getString(R.string.remind_fullscreen));
            mVoice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * No date extra is passed, so initData starts from the current time.
     */
    public static void start(Activity activity) {
        ActivityLauncher.create().from(activity)
                .to(AddTodoWeaActivity.class)
                .launch();
    }

    /**
     * The calendar is passed as a serializable extra under the key initData reads.
     */
    public static void startWithDate(Activity activity, Calendar calendar) {
        ActivityLauncher.create().from(activity)
                .to(AddTodoWeaActivity.class)
                .putExtra(RemindWeaFragment.EXTRA_DATE_CALENDAR, calendar)
                .launch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (speechSynthesizer != null) {
            speechSynthesizer.stopSpeaking();
            speechSynthesizer.destroy();
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
