/*
 * Edits one birthday reminder. It loads a Birthday from the fragment arguments and the parent's
 * Event into a form, lets the user change photo, name, date, time, alarms, relation, phone and
 * remind way through bottom sheets, and on save writes the form back into both objects and stores
 * the event on an IO thread. The date and time pickers work on temp copies of the committed fields
 * and copy them over only on confirm, so cancel keeps the last committed state. The alarm sheet
 * edits alarmChecked live but keeps a clone to put back on cancel. Photo, contact and permission
 * flows are tied together by the request codes 163 to 165, 500 and 5 to 7.
 */
package com.belletro.weather.module.remind.edit;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.belletro.weather.bean.Birthday;
import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.module.remind.VoiceRemindEditFragment;
import com.belletro.weather.module.remind.widget.EventItemView;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.util.DateFormatUtils;
import com.belletro.weather.util.DateUtil;
import com.belletro.weather.util.DialogUtil;
import com.belletro.weather.util.FileUtil;
import com.belletro.weather.util.GlideOptions;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weather.widget.BottomSheetDialog;
import com.belletro.weather.widget.picker.LunarDateFormatter;
import com.belletro.weather.widget.picker.TimeWheel2;
import com.belletro.weather.widget.picker.WheelTime;
import com.belletro.weathercal.R;
import com.letv.shared.widget.LeCheckBox;
import com.alvonix.calendar.data.Event;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BirthdayEditWeaFragment extends VoiceRemindEditFragment {

    @BindView(R.id.photo)
    ImageView mPhoto;
    @BindView(R.id.name)
    EditText mName;
    @BindView(R.id.gender_group)
    RadioGroup mRadioGroup;
    @BindView(R.id.pick_time)
    TextView mPickTime;
    @BindView(R.id.pick_date)
    TextView mPickDate;
    @BindView(R.id.pick_relation)
    EditText mRelation;
    @BindView(R.id.phone_value)
    EditText mPhoneValue;
    @BindView(R.id.remind_alarm)
    EventItemView mAlarm;
    @BindView(R.id.remind_item_remind_way)
    EventItemView mRemindWayItem;
    @BindView(R.id.remind_item_remarks)
    EventItemView mRemarks;
    @BindView(R.id.remind_item_voice)
    EventItemView mVoice;

    /**
     * Committed birthday date and time. Date confirm writes year, month and day into it, time
     * confirm writes hour and minute, and save stores its time as the event start. While the year
     * is hidden its year is 1901.
     */
    private Calendar calendar;
    private Birthday birthday;
    private Event event;
    /**
     * Loaded in initData. Its length sets alarmCount, and a label's index is the same index used
     * in alarmChecked and Event.BitMasks.BIT_MASKS.
     */
    private String[] alarmLabels = null;
    private String[] relationLabels = null;
    /**
     * One sheet object is reused by the relation, alarm, date and time pickers, each swapping in
     * its own content with setStyle before appear.
     */
    private BottomSheetDialog bottomSheetDialog;
    private int relationIndex = 0;
    /**
     * Committed date with a 1-based month (January is 1), unlike Calendar.MONTH; year keeps the
     * real year even while hideYear puts 1901 into the calendar.
     */
    private int year, month, day;
    private boolean isLunar, hideYear;
    /**
     * Pending values edited while a dialog is open: confirm copies them into the committed fields,
     * cancel copies the committed ones back.
     */
    private int tempYear, tempMonth, tempDay;
    private boolean tempLunar, tempHideYear;
    /**
     * savedHour and savedMinute mirror the calendar's committed time; tempHour and tempMinute
     * follow the time wheel until confirm or cancel.
     */
    private int savedHour, savedMinute, tempHour, tempMinute;
    private Uri cameraUri, contactUri;
    private File photoFile;
    /**
     * Lunar position the date wheel uses in lunar mode. It is recomputed from the solar date when
     * the date sheet opens or lunar mode is toggled, and taken from the wheel when a lunar date is
     * picked.
     */
    private int lunarMonth, lunarDay;
    private boolean lunarLeap;
    /**
     * Becomes birthday.pic on save. It starts from the stored path and is replaced only when a
     * crop result arrives.
     */
    private String picPath;

    /**
     * Hidden .calendar folder on external storage, computed once when the class loads; camera
     * captures and crop outputs are created there.
     */
    private static String photoDir = Environment.getExternalStorageDirectory().getPath() + "/.calendar/";
    /**
     * Bit set stored as the event's alarm def type. It is 0 when entry 0 is checked, and is
     * rebuilt by buildAlarmType only when the alarm sheet is confirmed.
     */
    private int alarmType;
    private int alarmCount;
    private RemindAdapter remindAdapter;

    /**
     * Holds the contact and save subscriptions so releaseResources can dispose any still running.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Checked state per alarm label index. Index 0 excludes all others, and setAlarmChecked falls
     * back to index 0 when nothing else is checked.
     */
    private SparseBooleanArray alarmChecked = new SparseBooleanArray();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_remind_edit_birthday_voice;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Camera and crop results can arrive after the fragment was recreated, so the capture URI
        // and crop output file saved below are restored for cases 164 and 165 of onActivityResult.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString("photoFile");
            if (path != null) {
                photoFile = new File(path);
            }
            cameraUri = savedInstanceState.getParcelable("cameraUri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // photoFile is stored by path only when set; cameraUri is put even when null.
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
        outState.putParcelable("cameraUri", cameraUri);
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        alarmLabels = getResources().getStringArray(R.array.birthday_alarm);
        relationLabels = getResources().getStringArray(R.array.birthday_relation);
        alarmCount = alarmLabels.length;

        // The arguments must carry a Birthday under "birthday"; the code below uses it without a
        // null check.
        birthday = (Birthday) getArguments().getSerializable("birthday");
        calendar = Calendar.getInstance();

        event = getEvent();
        // Committed and pending lunar and hide-year flags start from the stored values.
        isLunar = tempLunar = event.getIsLunar();
        hideYear = tempHideYear = birthday.hideYear;
        picPath = birthday.pic;

        // A stored photo path is loaded and cropped into the image view; without one the layout's
        // image stays.
        if (!TextUtils.isEmpty(birthday.pic)) {
            Glide.with(getContext())
                    .load(birthday.pic)
                    .apply(GlideOptions.defaultOptions())
                    .apply(GlideOptions.cropOptions())
                    .into(mPhoto);
        }

        // An existing birthday starts from the event's stored start time. A new one starts from
        // now with the time set to 12:00; seconds and milliseconds are left as they are.
        if (!TextUtils.isEmpty(birthday.date)) {
            calendar.setTimeInMillis(event.getStartTime().getTime());
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, 12);
            calendar.set(Calendar.MINUTE, 0);
        }
        // Committed and pending copies start equal, so opening and cancelling a dialog changes
        // nothing.
        year = tempYear = calendar.get(Calendar.YEAR);
        month = tempMonth = calendar.get(Calendar.MONTH) + 1;
        day = tempDay = calendar.get(Calendar.DATE);
        savedHour = tempHour = calendar.get(Calendar.HOUR_OF_DAY);
        savedMinute = tempMinute = calendar.get(Calendar.MINUTE);
        // For a new birthday the date label stays empty, and save relies on that empty label to
        // demand a date.
        if (!TextUtils.isEmpty(birthday.date)) {
            // hideYear时，calendar中为1901，格式化为中文日期，需特殊处理
            if(hideYear){
                if(isLunar) {
                    // Inside this branch the year argument is always 1901, so only month and day
                    // decide the text.
                    mPickDate.setText(LunarDateFormatter.formatLunarMonthDay(hideYear?1901:year, month, day));
                }else {
                    mPickDate.setText(DateUtil.formatDate(calendar.getTime(), "MM月dd日"));
                }
            }else {
                if (isLunar) {
                    mPickDate.setText(LunarDateFormatter.formatLunarDate(year, month, day));
                } else {
                    mPickDate.setText(DateUtil.formatDate(calendar.getTime(), "yyyy年MM月dd日"));
                }
            }
        }
        // The time label shows the calendar's hour and minute in both cases, e.g. 12:00 for a new
        // birthday.
        mPickTime.setText(DateUtil.formatDate(calendar.getTime(), "HH:mm"));

        String title = event.getTitle();
        if (!TextUtils.isEmpty(title)) {
            mName.setText(title);
            // Places the cursor after the loaded name.
            mName.setSelection(title.length());
        }

        mRemarks.setEditText(getEvent().getDescription());

        // Code 1 checks female and 2 checks male. Any other value leaves the group as laid out,
        // and save writes a code back only when one of these two buttons is checked.
        switch (birthday.gender) {
            case 1:
                mRadioGroup.check(R.id.female);
                break;

            case 2:
                mRadioGroup.check(R.id.male);
                break;

            default:
                break;
        }

        // Decodes the stored bit set. 0 checks only entry 0. Otherwise entry i from 1 up is
        // checked when every bit of BIT_MASKS[i] is present, e.g. type BIT_MASKS[1] | BIT_MASKS[3]
        // makes entries 1 and 3 test true, and entry 0 stays false.
        alarmType = event.getAlarmDefType();
        if (alarmType == 0) {
            alarmChecked.put(0, true);
        } else {
            for (int i = 1; i < alarmCount; i++) {
                int bitMask = Event.BitMasks.BIT_MASKS[i];
                boolean isSet = (alarmType & bitMask) == bitMask;
                alarmChecked.put(i, isSet);
            }
        }

        // The summary is built from the just-decoded alarmChecked, not from alarmType.
        mAlarm.setContent(getAlarmSummary());

        if (!TextUtils.isEmpty(birthday.relation)) {
            mRelation.setText(birthday.relation);
        }

        if (!TextUtils.isEmpty(birthday.phone)) {
            mPhoneValue.setText(birthday.phone);
        }

        // Applies the event's stored remind way to the view as the form opens.
        onRemindWayChanged(getEvent().getRemindWay());
    }

    @OnClick(R.id.remind_item_voice)
    protected void onVoiceClick() {
        markVoiceNewSeen();
    }

    @OnClick(R.id.contract)
    public void onContactsClick() {
        // Without contacts permission only the request with code 7 is made;
        // onRequestPermissionsResult opens the picker once it is granted.
        if (!hasPermission(Manifest.permission.READ_CONTACTS)) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 7);
        } else {
            startActivityForResult(new Intent(Intent.ACTION_PICK,
                    ContactsContract.Contacts.CONTENT_URI), 500);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped for every request code before data is read.
        if (resultCode != Activity.RESULT_OK)
            return;
        Uri outputUri;
        switch (requestCode) {
            case 500:
                // Kept in a field because loadContactInfo reads it from its background thread.
                contactUri = data.getData();
                loadContactInfo();
                break;

            case 164: //拍照结果
                // cameraUri is where the camera wrote its image, set in takePhoto or restored in
                // onCreate. It becomes the crop source, while a new file receives the cropped
                // output.
                Uri photoUri = cameraUri;
                photoFile = createPhotoFile();
                outputUri = getPhotoUri(photoFile);
                // Crops to a 1:1 area scaled to 480 by 480 and reports back as request 165.
                FileUtil.cropImage(getActivity(), photoUri, outputUri, 1, 1, 480, 480, 165);
                break;

            case 163: //相册选取结果
                if (FileUtil.isSdCardMounted()) {
                    // The gallery result is turned into a file path. From Android N on, a file URI
                    // can't be passed to another app, so it is wrapped as a FileProvider content
                    // URI under this app's authority.
                    Uri uri = Uri.parse(FileUtil.getFilePathFromUri(getContext(), data.getData()));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(getContext(),
                                "com.belletro.weathercal.custom.fileprovider", new File(uri.getPath()));
                    }

                    photoFile = createPhotoFile();
                    outputUri = getPhotoUri(photoFile);
                    FileUtil.cropImage(getActivity(), uri, outputUri, 1, 1, 480, 480, 165);
                } else {
                    // Without mounted external storage no crop starts and only a toast is shown.
                    ToastUtils.showToast("设备没有SD卡！");
                }
                break;

            case 165://剪切处理完成
                // photoFile is the crop output chosen in case 164 or 163, restored in onCreate if
                // the fragment was recreated in between.
                updatePhotoPath(photoFile.getAbsolutePath());
                break;

            default:
                break;
        }
    }

    /**
     * Reads the picked contact's display name and first phone number on an IO thread, then fills
     * the name and phone fields on the main thread. Errors go to an empty handler, so a failed
     * read leaves the form as it was.
     */
    private void loadContactInfo() {
        Disposable disposable = Flowable.create(new FlowableOnSubscribe<Pair<String, String>>() {
            @Override
            public void subscribe(FlowableEmitter<Pair<String, String>> em) {

                String name;

                // If the query returns no cursor nothing is emitted and the stream only completes.
                Cursor cursor = getActivity().getContentResolver().query(contactUri, null, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    // Name and ID are read from the first row of the picked contact; the Phone
                    // column constants serve as the column names.
                    name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                    String number = "";

                    Cursor phone = null;
                    // The number stays "" when the phone query throws, returns no cursor or has no
                    // rows; only the first row's number is used.
                    try {
                        phone = getActivity().getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                new String[]{contactId}, null);
                        if (phone != null) {
                            if (phone.moveToFirst()) {
                                number = phone.getString(
                                        phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            }
                        }
                    } catch (Exception ignored) {
                    } finally {
                        // Both cursors are closed here, the contact cursor included, whether or
                        // not the phone query succeeded.
                        if (phone != null) {
                            phone.close();
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    em.onNext(new Pair<>(name, number));
                }
                em.onComplete();
            }
        }, BackpressureStrategy.MISSING)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Pair<String, String>>() {
                    @Override
                    public void accept(Pair<String, String> oc) throws Exception {
                        setContactInfo(oc);
                    }

                    public void setContactInfo(Pair<String, String> pair) throws Exception {
                        String name = pair.first;
                        // An empty value leaves the field's text in place. The number is trimmed
                        // before it is shown, and the cursor goes to the end.
                        if (!TextUtils.isEmpty(name)) {
                            mName.setText(name);
                            mName.setSelection(name.length());
                        }

                        String number = pair.second;
                        if (!TextUtils.isEmpty(number)) {
                            mPhoneValue.setText(number.trim());
                            mPhoneValue.setSelection(number.trim().length());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
        // Registered so releaseResources can dispose it and stop a late result from touching the
        // views.
        mCompositeDisposable.add(disposable);
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Name is checked before date, and the first one missing stops the save with a toast. The
     * write runs on an IO thread: the form goes into the Birthday, dealBirthdayTime derives its
     * time data, and the event is inserted when its id is below 1 and updated otherwise. A true
     * result shows success and finishes the activity; false or an error only shows the error
     * toast.
     */
    @Override
    public void save(boolean saveWhenAvailable) {
        if (TextUtils.isEmpty(mName.getText())) {
            ToastUtils.showToastResource(R.string.input_birthday_name);
        } else if (TextUtils.isEmpty(mPickDate.getText())) {
            ToastUtils.showToastResource(R.string.input_birthday_date);
        } else {
            Disposable disposable = Flowable.create(new FlowableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(FlowableEmitter<Boolean> em) {
                    // Uses the committed calendar, so a value left pending in an open picker is
                    // not saved.
                    birthday.date = DateUtil.formatCalendar(calendar, "yyyy年MM月dd日 HH:mm");
                    if (mRadioGroup.getCheckedRadioButtonId() == R.id.male) {
                        birthday.gender = 2;
                    } else if (mRadioGroup.getCheckedRadioButtonId() == R.id.female) {
                        birthday.gender = 1;
                    }
                    birthday.name = mName.getText().toString();
                    // An empty relation or phone is stored as an empty string.
                    birthday.relation = TextUtils.isEmpty(mRelation.getText()) ? "" : mRelation.getText().toString();
                    birthday.phone = TextUtils.isEmpty(mPhoneValue.getText()) ? "" : mPhoneValue.getText().toString();
                    birthday.hideYear = hideYear;
                    birthday.pic = picPath;

                    // Runs after the Birthday fields are set, with the committed calendar time and
                    // lunar flag.
                    birthday.dealBirthdayTime(getContext(),calendar.getTimeInMillis(),isLunar);

                    // The title comes from the name field and the remark is the Birthday's string
                    // form. The start time is the committed calendar, with year 1901 when the year
                    // is hidden.
                    getEvent().setRepeatType(4)
                            .setEventType(Event.EVENT_TYPE_BIRTHDAY)
                            .setTitle(mName.getText().toString())
                            .setStartTime(calendar.getTime())
                            .setDescription(mRemarks.getEditText())
                            .setAlarmDefType(alarmType)
                            .setRemark(birthday.toString())
                            .setIsLunar(isLunar);

                    saveVoiceSelection();
                    em.onNext(event.getId() < 1 ?
                            EventStore.saveEvent(getEvent()) : EventStore.updateAndNotify(getEvent()));
                    em.onComplete();
                }
            }, BackpressureStrategy.MISSING).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean oc) throws Exception {
                            onSaveResult(oc);
                        }

                        public void onSaveResult(Boolean result) {
                            if (result) {
                                ToastUtils.showToastResource(R.string.save_success);
                                getActivity().finish();
                            } else {
                                ToastUtils.showToastResource(R.string.save_error);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ToastUtils.showToastResource(R.string.save_error);
                        }
                    });
            mCompositeDisposable.add(disposable);
        }
    }

    @Override
    public Boolean isNameEmpty() {
        return TextUtils.isEmpty(mName.getText());
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    protected boolean isVoiceEnabled() {
        return true;
    }

    @Override
    protected EventItemView getVoiceItemView() {
        return mVoice;
    }

    @Override
    protected int getVoicerRequestCode() {
        return 202;
    }

    @OnClick(R.id.pick_relation)
    public void onRelationClick() {
        // Created on first use and kept for the other pickers; releaseResources drops it.
        if (bottomSheetDialog == null) {
            bottomSheetDialog = new BottomSheetDialog(getContext());
        }
        // Stays empty when the field is empty, so it can't match any label.
        String existRelation = "";
        if (!TextUtils.isEmpty(mRelation.getText())) {
            existRelation = mRelation.getText().toString();
        }

        List<Map<String, Object>> mData = new ArrayList<>();
        int checkPos = -1;
        for (int i = 0, length = relationLabels.length; i < length; i++) {
            String label = relationLabels[i];
            Map<String, Object> map = new HashMap<>();
            map.put("tag", label);
            mData.add(map);
            // The row whose label equals the current text is checked. Free text that matches no
            // label sets no check position.
            if (existRelation.equals(label))
                checkPos = i;
        }
        if (checkPos != -1) {
            bottomSheetDialog.setCheckPos(checkPos);
        }
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.setStyle(getContext(), mData, new String[]{"tag"}, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Picking a row replaces the field text with that label.
                        mRelation.setText(relationLabels[position]);
                        relationIndex = position;
                        bottomSheetDialog.disappear();
                    }

                },
                false, getString(R.string.relation),getString(R.string.cancel),false,new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomSheetDialog.disappear();
                    }
                });
        bottomSheetDialog.appear();
    }

    @OnClick(R.id.remind_alarm)
    public void onAlarmClick() {
        if (bottomSheetDialog == null) {
            bottomSheetDialog = new BottomSheetDialog(getContext());
        }
        // The content and a new adapter are created on each opening; remindAdapter is the one
        // setAlarmChecked refreshes.
        View customView = LayoutInflater.from(getContext()).inflate(R.layout.calendar_custom_remind_layout, null);
        RecyclerView recyclerView = customView.findViewById(R.id.custom_remind_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        remindAdapter = new RemindAdapter(activity, alarmLabels);
        recyclerView.setAdapter(remindAdapter);
        // This clone is what cancel puts back, because rows edit alarmChecked while the sheet is
        // open.
        final SparseBooleanArray savedChecked = alarmChecked.clone();
        customView.findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Summary and bit set both come from the current alarmChecked, so they match what
                // the rows showed.
                mAlarm.setContent(getAlarmSummary());
                alarmType = buildAlarmType();
                bottomSheetDialog.disappear();
            }
        });
        customView.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alarmChecked = savedChecked;
                bottomSheetDialog.disappear();
            }
        });
        bottomSheetDialog.setStyle(customView);
        bottomSheetDialog.appear();
    }

    @OnClick(R.id.pick_date)
    public void onDateClick() {
        if (bottomSheetDialog == null) {
            bottomSheetDialog = new BottomSheetDialog(getContext());
        }
        View timePicker = LayoutInflater.from(getContext()).inflate(R.layout.birthday_time_pick_dialog, null);
        final WheelTime dateWheel = timePicker.findViewById(R.id.time_pick);
        // The placeholder 1901 is also the lowest year the wheel allows.
        dateWheel.setMinYear(1901);
        dateWheel.setMaxYear(2056);
        dateWheel.setLunarTextYear(true);
        dateWheel.setLunarMode(isLunar);
        dateWheel.setYearHidden(hideYear);
        dateWheel.setDate(hideYear?1901:year, month, day);

        // The result holds the lunar month at index 1, the day at 2 and a leap flag of 1 at 3. It
        // is computed from the committed solar date, with 1901 while the year is hidden.
        int[] lunarDate = LunarDateFormatter.solarToLunar(hideYear?1901:year, month, day);
        lunarMonth = lunarDate[1];
        lunarDay = lunarDate[2];
        lunarLeap = lunarDate[3] == 1;

        final CheckBox ignoreYear = timePicker.findViewById(R.id.ignore_year);
        final CheckBox lunarYear = timePicker.findViewById(R.id.lunar_time);
        // Both boxes start at the committed flags. Their listeners are attached afterwards, so
        // these initial setChecked calls don't fire them.
        lunarYear.setChecked(isLunar);
        ignoreYear.setChecked(hideYear);
        ignoreYear.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tempHideYear = isChecked;
                dateWheel.setYearHidden(isChecked);
                // In lunar mode the wheel is set by lunar month, day and leap flag, otherwise by
                // the pending solar date. Between the two states only the year moves, from 1901 to
                // the pending real year or back.
                if (tempLunar) {
                    dateWheel.setDateWithLeap(tempHideYear?1901:tempYear, lunarMonth, lunarDay, lunarLeap);
                } else {
                    dateWheel.setDate(tempHideYear?1901:tempYear, tempMonth, tempDay);
                }
            }
        });
        lunarYear.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tempLunar = isChecked;
                dateWheel.setLunarMode(tempLunar);
                // The lunar position is recomputed from the pending solar date.
                int[] lunarDate = LunarDateFormatter.solarToLunar(tempHideYear?1901:tempYear, tempMonth, tempDay);
                lunarMonth = lunarDate[1];
                lunarDay = lunarDate[2];
                lunarLeap = lunarDate[3] == 1;

                // The wheel is set by the pending solar date in either mode here, after the lunar
                // fields are refreshed.
                dateWheel.setDate(tempHideYear?1901:tempYear, tempMonth, tempDay);
            }
        });
        dateWheel.setOnDateChangedListener(new WheelTime.OnDateChangedListener() {
            @Override
            public void onDateChanged(WheelTime wheelTime, int year, int month, int day) {
                // While the year is hidden, the wheel's year is only the placeholder, so tempYear
                // keeps the real year.
                if(!tempHideYear) {
                    tempYear = year;
                }
                tempMonth = month;
                tempDay = day;
            }

            @Override
            public void onLunarDateChanged(WheelTime wheelTime, int year, int month, int day, boolean isLeap) {
                lunarMonth = month;
                lunarDay = day;
                lunarLeap = isLeap;
                // The pending fields always hold a solar date: a lunar pick is converted, and the
                // converted year is dropped while the year is hidden.
                int[] solarDate = LunarDateFormatter.lunarToSolar(year, month, day, isLeap);
                if(!tempHideYear) {
                    tempYear = solarDate[0];
                }
                tempMonth = solarDate[1];
                tempDay = solarDate[2];
            }
        });
        bottomSheetDialog.setStyle(timePicker);
        timePicker.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the committed date and flags back into the pending fields, so the next
                // opening starts from them.
                tempYear = year;
                tempMonth = month;
                tempDay = day;
                tempLunar = isLunar;
                tempHideYear = hideYear;
                bottomSheetDialog.disappear();
            }
        });
        timePicker.findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                year = tempYear;
                month = tempMonth;
                day = tempDay;
                isLunar = tempLunar;
                hideYear = tempHideYear;
                // Calendar months are 0-based, hence month - 1. With the year hidden the calendar
                // gets 1901 while year keeps the real year, e.g. a hidden 1990 stores 1901 here
                // and 1990 in year.
                calendar.set(Calendar.YEAR, hideYear?1901:year);
                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.DATE, day);
                // hideYear时，calendar中为1901，格式化为中文日期，需特殊处理
                if(hideYear){
                    if(isLunar) {
                        // In this branch the ternary always yields 1901, so only month and day
                        // shape the text.
                        mPickDate.setText(LunarDateFormatter.formatLunarMonthDay(hideYear?1901:year, month, day));
                    }else {
                        mPickDate.setText(DateUtil.formatDate(calendar.getTime(), "MM月dd日"));
                    }
                }else {
                    if (isLunar) {
                        mPickDate.setText(LunarDateFormatter.formatLunarDate(year, month, day));
                    } else {
                        mPickDate.setText(DateUtil.formatDate(calendar.getTime(), "yyyy年MM月dd日"));
                    }
                }
                bottomSheetDialog.disappear();
            }
        });
        bottomSheetDialog.appear();
    }

    @OnClick(R.id.pick_time)
    public void onTimeClick() {
        if (bottomSheetDialog == null) {
            bottomSheetDialog = new BottomSheetDialog(getContext());
        }
        View customView = LayoutInflater.from(getContext()).inflate(R.layout.custom_time_pick_layout2, null);
        TimeWheel2 timeWheel = customView.findViewById(R.id.data_time_wheel);
        timeWheel.setMaxDateTime(12, 31, 23, 59, 59, false);
        timeWheel.setCenterItemTextColor(getResources().getColor(R.color.calendar_primary));
        timeWheel.setCalendar(calendar);
        timeWheel.setOnTimeWheel2ChangeListener(new TimeWheel2.OnTimeWheel2ChangeListener() {
            @Override
            public void onTimeChanged(TimeWheel2 timeWheel, int year, int month, int day, int hour, int min) {
                tempHour = hour;
                tempMinute = min;
            }
        });
        timeWheel.setCalendar(calendar);
        ((TextView) customView.findViewById(R.id.title)).setText(R.string.pick_time_hm);
        customView.findViewById(R.id.time_confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits the pending time to the saved fields, the calendar and the label; e.g. 9
                // and 5 show as 09:05.
                savedHour = tempHour;
                savedMinute = tempMinute;
                calendar.set(Calendar.HOUR_OF_DAY, savedHour);
                calendar.set(Calendar.MINUTE, savedMinute);
                mPickTime.setText(DateFormatUtils.padTwoDigits(savedHour) + ":" + DateFormatUtils.padTwoDigits(savedMinute));
                bottomSheetDialog.disappear();
            }
        });
        customView.findViewById(R.id.time_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the committed time back into the temp fields and label.
                tempHour = savedHour;
                tempMinute = savedMinute;
                mPickTime.setText(DateFormatUtils.padTwoDigits(savedHour) + ":" + DateFormatUtils.padTwoDigits(savedMinute));
                bottomSheetDialog.disappear();
            }
        });
        bottomSheetDialog.setStyle(customView);
        bottomSheetDialog.appear();
    }

    /**
     * Entry 0 gives its own label. Otherwise the first checked entry's label is used, or the
     * "multiple times" text once a second entry is found; e.g. entries 2 and 5 checked give label
     * 2 at i=2, then the multi text at i=5. With nothing checked the result is "".
     */
    private String getAlarmSummary() {
        String alarmStr = "";
        int checkedCount = 0;
        if (alarmChecked.get(0)) {
            alarmStr = alarmLabels[0];
        } else {
            for (int i = 1; i < alarmCount; i++) {
                if (alarmChecked.get(i)) {
                    if (++checkedCount == 1) {
                        alarmStr = alarmLabels[i];
                    } else {
                        alarmStr = getString(R.string.remind_multi_times);
                        break;
                    }
                }
            }
        }
        return alarmStr;
    }

    /**
     * Entry 0 gives 0. Otherwise the value starts from 256 and ORs in BIT_MASKS[i] for each
     * checked entry, e.g. entries 2 and 4 give 256 | BIT_MASKS[2] | BIT_MASKS[4]. With nothing
     * checked the result is 256.
     */
    private int buildAlarmType() {
        int type = 256;
        if (alarmChecked.get(0)) {
            type = 0;
        } else {
            for (int i = 1; i < alarmCount; i++) {
                if (alarmChecked.get(i)) {
                    type |= Event.BitMasks.BIT_MASKS[i];
                }
            }
        }
        return type;
    }

    /**
     * Checking entry 0 unchecks all others, and checking any other entry unchecks entry 0.
     * Unchecking only changes the given entry before the fallback below.
     */
    public void setAlarmChecked(int pos, boolean check) {
        if (check) {
            if (pos == 0) {
                for (int i = 1; i < alarmCount; i++) {
                    alarmChecked.put(i, false);
                }
            } else {
                alarmChecked.put(0, false);
            }
        }
        alarmChecked.put(pos, check);
        // When no entry from 1 up is still checked, entry 0 is checked again; e.g. unchecking the
        // only checked entry 3 re-checks 0. With one label the loop doesn't run and no fallback
        // happens.
        for (int i = 1; i < alarmCount; i++) {
            if (alarmChecked.get(i)) {
                break;
            }
            if (i == alarmCount - 1) {
                alarmChecked.put(0, true);
            }
        }
        // The list refresh is posted to the UI thread's queue instead of running inside the row's
        // click handling.
        mAlarm.post(new Runnable() {
            @Override
            public void run() {
                remindAdapter.notifyDataSetChanged();
            }
        });
    }

    @OnClick(R.id.photo)
    public void fetchPic() {
        List<Map<String, Object>> mData = new ArrayList<>();
        Map<String, Object> takePhMap = new HashMap<>();
        takePhMap.put("photo", getString(R.string.take_picture));
        Map<String, Object> fromGalleryMap = new HashMap<>();
        fromGalleryMap.put("photo", getString(R.string.select_from_gallery));
        mData.add(takePhMap);
        mData.add(fromGalleryMap);

        DialogUtil.showBottomSheetList(getContext(), mData, new String[]{"photo"}, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                takePhoto();
                                break;
                            case 1:
                                pickFromGallery();
                                break;
                        }
                    }

                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, null, getString(R.string.cancel), false);
    }

    /**
     * Needs both camera and storage-read permission. Only the missing ones are requested under
     * code 5, and that handler then starts the capture.
     */
    private void takePhoto() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            List<String> permissionList = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.CAMERA);
            }
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            requestPermissions(permissionList.toArray(new String[0]), 5);
        } else {
            if (FileUtil.isSdCardMounted()) {
                // cameraUri is kept for case 164, which uses the capture as the crop source. No
                // capture starts when the directory can't be created.
                File file = createPhotoFile();
                if (file != null) {
                    cameraUri = getPhotoUri(file);
                    FileUtil.captureImage(getActivity(), cameraUri, 164);
                }
            } else {
                ToastUtils.showToast(getString(R.string.no_sdcard));
            }
        }
    }

    private void pickFromGallery() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 6);
        } else {
            FileUtil.pickImage(getActivity(), 163);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 5:
                // Only the first grant result is checked, which is the camera whenever both
                // permissions were requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (FileUtil.isSdCardMounted()) {
                        File file = createPhotoFile();
                        if (file != null) {
                            cameraUri = getPhotoUri(file);
                            FileUtil.captureImage(getActivity(), cameraUri, 164);
                        }
                    } else {
                        ToastUtils.showToast(getString(R.string.no_sdcard));
                    }
                } else {
                    ToastUtils.showToast(getString(R.string.admit_camera));
                }
                break;

            case 6:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    FileUtil.pickImage(getActivity(), 163);
                } else {
                    ToastUtils.showToast(getString(R.string.admit_sdcard));
                }
                break;

            case 7:
                // A denied contacts permission shows no message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent(Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI), 500);
                }
                break;
        }
    }

    /**
     * An empty path leaves picPath and the image as they are.
     */
    private void updatePhotoPath(String absolutePath) {
        if (!TextUtils.isEmpty(absolutePath)) {
            picPath = absolutePath;
            Glide.with(getContext())
                    .load(absolutePath)
                    .apply(GlideOptions.defaultOptions())
                    .apply(GlideOptions.cropOptions())
                    .into(mPhoto);
        }
    }

    /**
     * Names the file pic_<current millis>.jpg in photoDir and creates the directory if needed.
     * Only the File object is made here, not the file itself; the result is null when the
     * directory can't be created.
     */
    private File createPhotoFile() {
        // Create an image file
        File file = null;
        long timeStamp = System.currentTimeMillis();
        final File dir = new File(photoDir);
        if (dir.exists() || dir.mkdirs())
            file = new File(dir, "pic_" + timeStamp + ".jpg");
        else
            Log.w("BirthdayEditFragment", "Cannot create dirs: " + photoDir);
        return file;
    }

    /**
     * From Android N on, the file is exposed through this app's FileProvider authority; earlier
     * versions use a plain file URI.
     */
    private Uri getPhotoUri(File pic) {
        Uri outputUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            outputUri = FileProvider.getUriForFile(getContext(), "com.belletro.weathercal.custom.fileprovider", pic);
        } else {
            outputUri = Uri.fromFile(pic);
        }
        return outputUri;
    }

    @Override
    protected void releaseResources() {
        if (bottomSheetDialog != null) {
            bottomSheetDialog.disappear();
            bottomSheetDialog = null;
        }
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
        super.releaseResources();
    }

    @Override
    @OnClick(R.id.remind_item_remind_way)
    public void remindWayClick() {
        showRemindWayDialog();
    }

    private void showRemindWayDialog() {
        // Unlike the relation, alarm, date and time pickers, this one always makes a new sheet and
        // replaces the shared reference.
        bottomSheetDialog = new BottomSheetDialog(getContext());

        List<Map<String, Object>> mData = new ArrayList<>();
        String[] remindWays = {activity.getString(R.string.remind_fullscreen),
                activity.getString(R.string.remind_notification)};
        for (String str : remindWays) {
            Map<String, Object> map = new HashMap<>();
            map.put("tag", str);
            mData.add(map);
        }
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.setStyle(getContext(), mData, new String[]{"tag"}, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The chosen position (0 full-screen, 1 notification, in the order of
                        // remindWays) goes to both the view and the event.
                        onRemindWayChanged(position);
                        getEvent().setRemindWay(position);
                        bottomSheetDialog.disappear();
                    }

                }, false, getString(R.string.setting_remind), getString(R.string.cancel),false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomSheetDialog.disappear();
                    }
                });
        bottomSheetDialog.appear();
    }

    @Override
    protected EventItemView getRemindItemView() {
        return mRemindWayItem;
    }

    /**
     * Lists every alarm label as a checkbox row, reading labels and checked state straight from
     * the fragment; the content argument is not kept.
     */
    class RemindAdapter extends RecyclerView.Adapter<RemindViewHolder> {
        private Context mContext;

        public RemindAdapter(Context context, String[] content) {
            mContext = context;
        }

        @Override
        public int getItemCount() {
            // One row per alarm label.
            return alarmCount;
        }

        @Override
        public RemindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RemindViewHolder(LayoutInflater.from(mContext).inflate(R.layout.text_with_checkbox_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RemindViewHolder holder, final int position) {
            holder.remindValue.setText(alarmLabels[position]);

            // While entry 0 is checked, its row and box are disabled, so it can only be cleared by
            // checking another entry.
            if (position == 0) {
                holder.itemView.setEnabled(!alarmChecked.get(position));
                holder.remindCheckBox.setEnabled(!alarmChecked.get(position));
            }

            holder.remindCheckBox.setChecked(alarmChecked.get(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is fixed at bind time. Each click toggles that entry through
                    // setAlarmChecked, which also posts the list refresh.
                    setAlarmChecked(position, !alarmChecked.get(position));
                }
            });
        }
    }

    /**
     * Holds one alarm row's label and checkbox; the helper call fills both fields through the view
     * binding when the holder is built.
     */
    static class RemindViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.remind_value)
        TextView remindValue;
        @BindView(R.id.remind_checkbox)
        LeCheckBox remindCheckBox;

        public RemindViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }
}
