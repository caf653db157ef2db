/*
 * Runs one tab of the ringtone picker. Depending on its type, the tab lists saved, bundled and
 * system ringtones, lists audio files on device storage, or hosts a WebView owned by
 * RingtoneWeaActivity. The list tabs share mDatas with a RingtoneAdapter: loadRingtones refills
 * that list and marks the current choice, and showRingtones redraws it. Taps return through
 * onRingtoneSelected, which previews the sound on a single reused MediaPlayer and keeps
 * selectedRingtone and the activity's selected id in step. applyRingtone later stores the choice
 * in SettingPrefs and posts it on EventBus, and onDestroy releases the player and tears down the
 * WebView.
 */
package com.belletro.weather.module.remind.ringtone;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.App;
import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.module.base.BaseFragment2;
import com.belletro.weather.module.browser.PlayActivity;
import com.belletro.weather.module.setting.NamedValue;
import com.belletro.weather.module.setting.SettingPrefs;
import com.belletro.weathercal.R;
import com.alvonix.calendar.module.remind.ringtone.AlarmRingtone;
import com.alvonix.calendar.module.remind.ringtone.RingEntity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.callback.SaveCallback;

/**
 * 铃声选择标签
 */
public class RingtoneTabFragment extends BaseFragment2 implements RingtoneAdapter.RingtoneSelectListener {

    /**
     * Tab types.
     */
    public static final int TYPE_SYSTEM = 100;
    public static final int TYPE_LOCAL = 101;
    public static final int TYPE_WEB = 102;

    private static final String KEY_REMIND_TAB_TYPE = "remind_tab_type";

    /**
     * Set by newInstance and read back from the arguments in bindUI. It decides which loader,
     * which adapter branches and which teardown steps run.
     */
    private int mType;
    /**
     * Supplied through setRingType. On the system tab it goes to the adapter to choose which rows
     * show the icon. On the web tab it picks the script stopWebPlayback runs and the share URL
     * openPlayer builds.
     */
    private int ringType;
    /**
     * The adapter receives this same list instance, so it is cleared and filled in place rather
     * than replaced.
     */
    List<AlarmRingtone> mDatas = new ArrayList<>();

    private RingtoneAdapter adapter;

    @BindView(R.id.remind_tab_recycler)
    RecyclerView mRecyclerView;

    @BindView(R.id.ring_no_data)
    TextView noDataView;

    @BindView(R.id.web_view_container)
    LinearLayout webViewLayout;
    /**
     * The chosen row of this tab. Other rows are matched against it by name, not by identity.
     */
    private AlarmRingtone selectedRingtone;

    /**
     * Created on the first preview and reset between previews. It is released only in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Kept so that canGoBack can dismiss the dialog on a back press.
     */
    private Dialog deleteDialog;
    /**
     * A name to select on the next loadRingtones call instead of the saved one. It is used once
     * and then cleared.
     */
    private String pendingSelectName;

    /**
     * The type is written both to the field and to the arguments Bundle. bindUI reads the Bundle
     * copy, so a recreated fragment gets its type back from its arguments.
     */
    public static RingtoneTabFragment newInstance(int type) {

        RingtoneTabFragment fragment = new RingtoneTabFragment();

        Bundle args = new Bundle();
        args.putInt(KEY_REMIND_TAB_TYPE, type);
        fragment.setType(type);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_remind_tab;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        if (getArguments() != null) {
            // Falls back to the current field value when the key is absent.
            mType = getArguments().getInt(KEY_REMIND_TAB_TYPE, mType);
        }
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The web tab gets no adapter, so showRingtones does nothing there.
        if (mType == TYPE_WEB) {
            WebView webView = ((RingtoneWeaActivity) activity).getWebView();
            showWebView(webView);
        } else {
            adapter = new RingtoneAdapter(mDatas, this);
            adapter.setSelectListener(this);
            mRecyclerView.setAdapter(adapter);
            // Only the local tab loads at once. The system tab's list stays empty until update
            // runs.
            if (mType == TYPE_LOCAL) {
                showRingtones(loadRingtones(mType));
            }
        }
    }

    public void update() {
        showRingtones(loadRingtones(mType));
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((RingtoneWeaActivity) activity).initPlayer();
        if (mType == TYPE_SYSTEM) {
            ((RingtoneWeaActivity) activity).refreshViewPager();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public int getType() {
        return mType;
    }

    public List<AlarmRingtone> loadRingtones(int type) {

        mDatas.clear();

        AlarmRingtone currentRingtone = SettingPrefs.getAlarmRingtone(getActivity());
        String selectedName;
        // Example: with pendingSelectName set to A and B as the saved ringtone, this load selects
        // A and clears the pending name, so the next load selects B.
        if (pendingSelectName != null) {
            selectedName = pendingSelectName;
            pendingSelectName = null;
        } else {
            selectedName = currentRingtone.getName();
        }

        if (type == TYPE_SYSTEM) {
            loadSystemRingtones(currentRingtone);
        } else if (type == TYPE_LOCAL) {
            loadLocalRingtones(currentRingtone);
        }

        // Every row whose name equals selectedName is marked, so with duplicate names several rows
        // are checked and selectedRingtone ends up as the last of them. All other rows are
        // cleared, which overrides the flags the loaders set.
        if (mDatas != null && mDatas.size() > 0) {
            for (AlarmRingtone ringtone : mDatas) {
                if (TextUtils.equals(selectedName, ringtone.getName())) {
                    selectedRingtone = ringtone;
                    if (!ringtone.isSelected()) {
                        ringtone.setSelected(true);
                    }
                    ((RingtoneWeaActivity) activity).setSelectedRingId(selectedName);
                    continue;
                }
                ringtone.setSelected(false);
            }
        }

        return mDatas;
    }

    private void loadLocalRingtones(AlarmRingtone currentRingtone) {
        // Without the permission the list stays empty for now. onRequestPermissionsResult reloads
        // it once request 300 is granted.
        if (!hasStoragePermission()) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 300);
            return;
        }
        String columns[] = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.Media.DATA};
        String mime[] = new String[]{"audio/mpeg", "audio/x-ms-wma"};//MP3格式和Window自带的格式
        // The two selection arguments fill the two placeholders, so only rows of either MIME type
        // come back.
        Cursor cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                columns, MediaStore.Audio.AudioColumns.MIME_TYPE + "=? or "
                        + MediaStore.Audio.AudioColumns.MIME_TYPE + "=?", mime, null);
        if (cursor != null && cursor.moveToFirst()) {
            String title = null;
            do {
                title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE));// 歌名
                int id_index = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                long id = cursor.getLong(id_index);
                // Appending the row id to the external audio URI gives the content URI that is
                // later used for playback.
                Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);

                AlarmRingtone ringtone = new AlarmRingtone(title, uri.toString(),
                        title.equals(currentRingtone.getName()));

                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                File file = new File(path);
                // 查询的音乐文件可能不存在, 因此进行校验
                if (file.exists()) {
                    ringtone.setLocalPath(path);
                    mDatas.add(ringtone);
                }

            } while (cursor.moveToNext());
        }
        // Closed whether or not any rows were read.
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // A denial, or a cancelled request with an empty results array, leaves the list empty.
        if (requestCode == 300) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showRingtones(loadRingtones(TYPE_LOCAL));
            }
        }
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(App.instance, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void loadSystemRingtones(AlarmRingtone currentRingtone) {
        // The call order fixes the sections: saved ringtones first, then the bundled default, then
        // system ringtones. Example: with two saved entries and 30 system ringtones, rows 0 and 3
        // carry headers and the list has 33 rows.
        loadSavedRingtones(currentRingtone.getName());
        addDefaultRingtone(currentRingtone);
        RingtoneManager manager = new RingtoneManager(getActivity());
        manager.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor cursor = manager.getCursor();
        if (cursor.moveToFirst()) {
            int count = 0;
            do {
                // The URI column holds the base URI the id is appended to.
                String alarmName = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                Uri uri = Uri.parse(cursor.getString(RingtoneManager.URI_COLUMN_INDEX));
                long id = cursor.getLong(RingtoneManager.ID_COLUMN_INDEX);
                Uri ringtoneUri = ContentUris.withAppendedId(uri, id);

                AlarmRingtone ringtone = new AlarmRingtone(alarmName, ringtoneUri.toString(),
                        alarmName.equals(currentRingtone.getName()));
                // Only the first system row gets the header and the system flag, and the flag
                // makes the adapter show its spacer image.
                if(count == 0){
                    ringtone.setSystem(true);
                    ringtone.setTitle(true);
                    ringtone.setTitleText(activity.getString(R.string.system_ring));
                }
                // System rows never allow deletion, so a long press does nothing on them.
                ringtone.setCanDelete(false);
                mDatas.add(ringtone);
                count++;
            } while (cursor.moveToNext());
        }
    }

    private void addDefaultRingtone(AlarmRingtone currentRingtone) {

        String uri = "android.resource://" + getContext().getPackageName() + "/raw/2131361800";
        Uri ringtoneUri = Uri.parse(uri);
        // The bundled default is identified by this name, and selectDefaultRingtone looks for the
        // same string.
        String name = "little star";
        AlarmRingtone defaultRingtone = new AlarmRingtone(name, ringtoneUri.toString(),
                name.equals(currentRingtone.getName()));
        // The default heads the my-ring section only when no saved ringtones were added before it.
        if(mDatas.size() == 0){
            defaultRingtone.setTitle(true);
            defaultRingtone.setTitleText(activity.getString(R.string.my_ring));
        }
        defaultRingtone.setCanDelete(false);
        mDatas.add(defaultRingtone);

    }

    private void loadSavedRingtones(String currentRingtoneName) {

        List<RingEntity> ringEntities = RingManager.getInstance().copyRingList();
        List<AlarmRingtone> savedRingtones = RingManager.getInstance().toAlarmRingtones(ringEntities, currentRingtoneName);
        // The conversion works on a copy taken from RingManager. The first converted entry opens
        // the section.
        int count = savedRingtones.size();
        for(int i=0; i<count; i++){
            AlarmRingtone ringtone = savedRingtones.get(i);
            if(i == 0){
                ringtone.setTitle(true);
                ringtone.setTitleText(activity.getString(R.string.my_ring));
            }
            mDatas.add(ringtone);
        }
    }

    protected void showRingtones(List<AlarmRingtone> datas) {

        // Does nothing without an adapter, which is the case on the web tab.
        if (adapter != null) {
            if (datas == null || datas.size() <= 0) {
                showNoData();
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                adapter.setData(datas);
                // Only the system tab passes ringType on, because only the system branch of the
                // adapter reads it.
                if (mType == TYPE_SYSTEM) {
                    adapter.setRingType(ringType);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 显示无数据提示
     */
    private void showNoData() {
        mRecyclerView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
    }

    /**
     * The argument is compared with the tab type constants, so any value other than TYPE_LOCAL or
     * TYPE_WEB yields the system label.
     */
    public static String getTitle(int position) {
        String title = App.instance.getString(R.string.setting_remind_ring_system);
        if (position == TYPE_LOCAL) {
            title = App.instance.getString(R.string.setting_remind_ring_phone);
        } else if (position == TYPE_WEB) {
            title = App.instance.getString(R.string.setting_remind_ring_recomend);
        }
        return title;
    }

    @Override
    public void onRingtoneSelected(AlarmRingtone ringtone) {
        notifyActivityPlaybackStart();
        // isSame is decided against the previous selection before selectedRingtone is overwritten
        // below.
        boolean isSame = false;
        if (selectedRingtone != null && TextUtils.equals(ringtone.getName(), selectedRingtone.getName())) {
            isSame = true;
        }
        // When the tapped row is already the selection, the flags are left as they are.
        if (!isSame) {
            highlightRingtone(ringtone);
        }

        selectedRingtone = ringtone;
        // reset returns the player to the idle state, which MediaPlayer requires before
        // setDataSource can be called again.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setDataSource(getActivity(), Uri.parse(ringtone.getUri()));
            mediaPlayer.setVolume(1.0f, 1.0f);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
            mediaPlayer.setLooping(false);
            // prepare blocks until the source is ready. An IOException is only printed, so the
            // selection still changes but nothing plays.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only a newly chosen local file is handed to the activity to be added.
        if (mType == TYPE_LOCAL && !isSame) {
            ((RingtoneWeaActivity) activity).addRingtone(ringtone);
        }
    }

    /**
     * Acts only when the given name matches this tab's selection. Prefs are written and the event
     * posted only if the name differs from the stored ringtone, so applying the same one again
     * sends nothing.
     */
    public void applyRingtone(String selectedRingtoneId) {
        if (selectedRingtone != null && TextUtils.equals(selectedRingtoneId, selectedRingtone.getName())) {
            AlarmRingtone original = SettingPrefs.getAlarmRingtone(activity);
            if (!isSameRingtone(original, selectedRingtone)) {
                SettingPrefs.saveRingtone(selectedRingtone);
                EventBus.getDefault().post(new NamedValue<>("ringtone", selectedRingtone));
                //埋点 铃声切换
                if (getType() == TYPE_SYSTEM) { // 系统
                    AnalyticsTracker.obtain("click_system_bell_set__starcalendar", EventLabels.EventTypes.CLICK).send();
                } else if (getType() == TYPE_WEB) { // 推荐
                    AnalyticsTracker.obtain("click_Recommend_bell_set__starcalendar", EventLabels.EventTypes.CLICK).send();
                } else if (getType() == TYPE_LOCAL) {
                    AnalyticsTracker.obtain("click_local_bell_set__starcalendar", EventLabels.EventTypes.CLICK).send();
                }
            }
        }
    }

    /**
     * Compares names only. A null on either side counts as different, so a missing stored ringtone
     * lets applyRingtone save.
     */
    private boolean isSameRingtone(AlarmRingtone left, AlarmRingtone right) {
        if (left != null && right != null) {
            if (TextUtils.equals(left.getName(), right.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The WebView belongs to the activity. It is added to this tab's container here and removed
     * again in onDestroy before being destroyed.
     */
    public void showWebView(WebView webView) {
        mRecyclerView.setVisibility(View.GONE);
        webViewLayout.setVisibility(View.VISIBLE);
        webViewLayout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        this.webView = webView;
    }

    private WebView webView;

    /**
     * The player is stopped but kept for reuse.
     */
    public void stopPlayback() {

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        }
        if (mType == TYPE_WEB && webView != null) {
            stopWebPlayback();
        }
    }

    private void stopWebPlayback() {
        // Any other ringType runs no script.
        if(ringType == 55){
            webView.loadUrl("javascript:stopMusic()");
        }else if(ringType == 56){
            webView.loadUrl("javascript:KY.ine.stopPlay()");
        }
    }

    /**
     * Besides answering, this dismisses an open delete dialog on the system tab and returns true
     * so that the back press is consumed.
     */
    public boolean canGoBack() {

        if (mType == TYPE_WEB && webView != null) {
            return webView.canGoBack();
        } else if (mType == TYPE_SYSTEM && deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Uses webView without a null check, so call it only after canGoBack returned true on the web
     * tab.
     */
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The WebView is detached from the container and its callbacks are cleared before destroy.
        if (mType == TYPE_WEB && webView != null) {
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.setDownloadListener(null);
            if(webViewLayout != null){
                webViewLayout.removeAllViews();
            }
            webView.removeAllViews();
            webView.destroy();

        }
    }

    /**
     * Unlike the other casts in this class, this one checks the activity type first.
     */
    private void notifyActivityPlaybackStart(){
        Activity activity = getActivity();
        if(activity instanceof RingtoneWeaActivity){
            RingtoneWeaActivity rawActivity = (RingtoneWeaActivity) activity;
            rawActivity.hidePreviousFragment();
        }
    }

    /**
     * Inserts without looking for an existing row of the same name. saveRingtone is the variant
     * that checks.
     */
    public void selectRingtone(AlarmRingtone ringtone) {
        insertRingtoneAtTop(ringtone);
    }

    public void saveRingtone(AlarmRingtone ringtone) {
        boolean exists = containsRingtone(ringtone);
        if (!exists) {
            insertRingtoneAtTop(ringtone);
            RingEntity ringEntity = RingManager.getInstance().toRingEntity(ringtone, true);
            RingManager.getInstance().addRing(ringEntity);
            // The save runs asynchronously and its result is ignored. The RingManager list was
            // already updated above.
            ringEntity.saveAsync().listen(new SaveCallback() {
                @Override
                public void onFinish(boolean success) {

                }
            });
        } else {
            highlightRingtone(ringtone);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Requires a non-empty mDatas, because the current first row hands its header text to the new
     * one. Example: with little star heading the section at index 0, inserting X makes X the
     * header row at 0 and little star a plain row at 1.
     */
    private void insertRingtoneAtTop(AlarmRingtone ringtone) {
        clearSelection();
        selectedRingtone = ringtone;
        ((RingtoneWeaActivity) activity).setSelectedRingId(selectedRingtone.getName());
        AlarmRingtone first = mDatas.get(0);
        first.setTitle(false);
        ringtone.setTitle(true);
        ringtone.setTitleText(first.getTitleText());
        mDatas.add(0, ringtone);
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears only the first row whose name matches. selectedRingtone itself is kept.
     */
    public void clearSelection() {
        if (selectedRingtone != null) {
            for (AlarmRingtone ringtone : mDatas) {
                if (TextUtils.equals(ringtone.getName(), selectedRingtone.getName())) {
                    ringtone.setSelected(false);
                    break;
                }
            }
        }
    }

    /**
     * selectedRingtone becomes the list's own instance rather than the argument, so later flag
     * changes act on the displayed row.
     */
    private void highlightRingtone(AlarmRingtone ringtone) {
        for (AlarmRingtone candidate : mDatas) {
            if (TextUtils.equals(ringtone.getName(), candidate.getName())) {
                candidate.setSelected(true);
                selectedRingtone = candidate;
                ((RingtoneWeaActivity) activity).setSelectedRingId(candidate.getName());
            } else {
                candidate.setSelected(false);
            }
        }
    }

    private boolean containsRingtone(AlarmRingtone ringtone) {
        boolean found = false;
        for (AlarmRingtone candidate : mDatas) {
            if (TextUtils.equals(candidate.getName(), ringtone.getName())) {
                found = true;
                break;
            }
        }
        return found;
    }

    public void setPendingSelection(String ringtoneName) {
        if (mType == 0) {
            pendingSelectName = ringtoneName;
        } else if (mType == TYPE_LOCAL && !TextUtils.isEmpty(ringtoneName)) {
            for (AlarmRingtone ringtone : mDatas) {
                ringtone.setSelected(TextUtils.equals(ringtone.getName(), ringtoneName));
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Each call builds a new dialog, docked full width at the bottom, and replaces the field.
     * Tapping its delete entry deletes the ringtone and closes the dialog.
     */
    public void showDeleteDialog(final AlarmRingtone ringtone) {
        deleteDialog = new Dialog(activity, R.style.Ring_Delete_Style);
        deleteDialog.setContentView(R.layout.ring_delete_layout);
        Window window = deleteDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        deleteDialog.setCancelable(true);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.show();
        View deleteTextView = deleteDialog.findViewById(R.id.ring_delete_txt);
        deleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteRingtone(ringtone);
                deleteDialog.dismiss();
            }
        });
    }

    private void deleteRingtone(AlarmRingtone ringtone) {
        // 确认列表中包含需要删除的铃声
        if(mDatas.contains(ringtone)){
            // When the first row is deleted, its header passes to the next row. Example: deleting
            // A at index 0 with the my-ring header makes B at index 1 the header row, and B
            // becomes index 0 after removal.
            if(mDatas.get(0).equals(ringtone) && mDatas.size() > 1){
                mDatas.get(1).setTitle(true);
                mDatas.get(1).setTitleText(mDatas.get(0).getTitleText());
            }
            mDatas.remove(ringtone);
            // selectedRingtone may be null when no row matched. Deleting the selected ringtone
            // falls back to the default one, and applyRingtone then saves it.
            if(selectedRingtone != null && selectedRingtone.getName().equals(ringtone.getName())){
                selectDefaultRingtone();
                if(mType == TYPE_SYSTEM){
                    stopPlayback();
                }
            }
            adapter.notifyDataSetChanged();
            applyRingtone(selectedRingtone != null ? selectedRingtone.getName() : null);
        }
        // The entry is removed from the ring store even when the row was not in this list.
        RingManager.getInstance().removeRing(ringtone);
    }

    /**
     * Selects the first row named like the bundled default. If no such row exists,
     * selectedRingtone is left unchanged.
     */
    private void selectDefaultRingtone(){
        int count = mDatas.size();
        for(int i=0; i<count; i++){
            AlarmRingtone ringtone = mDatas.get(i);
            String ringName = "little star";
            if(ringName.equals(ringtone.getName())){
                ringtone.setSelected(true);
                selectedRingtone = ringtone;
                break;
            }
        }
    }

    public void openPlayer(AlarmRingtone ringtone){
        // The click is tracked before the id lookup. With no id for the ringtone, nothing opens.
        AnalyticsTracker.obtain("KyRtCRBTClk", EventLabels.EventTypes.CLICK).send();
        String ringId = RingManager.getInstance().getRingId(ringtone);
        if (!TextUtils.isEmpty(ringId)) {
            String playHtmlUrl = RingManager.getInstance().getShareUrl(ringId, ringType);
            PlayActivity.start(activity, playHtmlUrl, ringtone.getName());
        }
    }

    /**
     * Read later by showRingtones, stopWebPlayback and openPlayer.
     */
    public void setRingType(int ringType) {
        this.ringType = ringType;
    }

    /**
     * Only the web tab records a selection this way.
     */
    public void setSelectedRecommend(AlarmRingtone ringtone) {
        if(mType == TYPE_WEB){
            selectedRingtone = ringtone;
        }
    }

    /**
     * Called only from newInstance. bindUI may overwrite the value from the arguments.
     */
    private void setType(int mType) {
        this.mType = mType;
    }
}
