/*
 * Shows the signed-in user's avatar, nickname, birthday and gender, and lets each one be edited
 * through a dialog that updates the view at once and passes the change to the presenter. The
 * avatar is set through a chain of activity results. A camera capture (161) or a gallery pick
 * (160) feeds a crop into a newly created file (162), and that file is then shown and uploaded.
 * Missing permissions are requested under codes 3 and 4, and once granted they resume the same
 * capture or pick. The crop target file and the camera URI are kept in fields and saved in the
 * instance state, because the results that read them can arrive after the activity was recreated.
 */
package com.belletro.weather.module.account;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.util.AppUtil;
import com.belletro.weather.util.DialogUtil;
import com.belletro.weather.util.FileUtil;
import com.belletro.weather.util.GlideOptions;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weather.module.base.ToolbarActivity;
import com.belletro.weather.widget.InputDialog;
import com.belletro.weathercal.R;
import com.letv.shared.widget.LeBottomSheet;
import com.letv.shared.widget.picker.DateWheel2;
import com.alvonix.calendar.data.account.User;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeaUserInfoActivity extends ToolbarActivity {

    @BindView(R.id.item_user_avatar)
    RelativeLayout mItemUserAvatar;
    @BindView(R.id.item_user_nick_name)
    RelativeLayout mItemUserNickName;
    @BindView(R.id.item_user_age)
    RelativeLayout mItemUserAge;
    @BindView(R.id.item_user_gender)
    RelativeLayout mItemUserGender;
    @BindView(R.id.image_user_avatar_value)
    ImageView mUserAvatarValue;
    @BindView(R.id.text_nick_name)
    TextView mUserNickNameValue;
    @BindView(R.id.text_user_age)
    TextView mUserAgeValue;
    @BindView(R.id.text_user_gender_value)
    TextView mUserGenderValue;

    /**
     * Session user, read once in initData. When it is null the value views keep their layout
     * defaults and the nickname dialog starts empty.
     */
    private User user;
    /**
     * Crop output file. It is created just before each crop and read back when the crop result
     * (162) arrives.
     */
    private File avatarFile;
    /**
     * Hidden folder (leading dot) on external storage that holds capture and crop files; it is
     * resolved once, when the class loads.
     */
    private static String calendarDir =
            Environment.getExternalStorageDirectory().getPath() + "/.calendar/";
    /**
     * Where the camera writes its picture. The capture result (161) reads this value instead of
     * the returned intent.
     */
    private Uri cameraUri;

    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.personal_info);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        user = SessionManager.getUser();
        if (user != null) {
            loadAvatar(user.getPicture());
            mUserNickNameValue.setText(user.getNickname());
            // The birthday is shown exactly as stored, whereas the age dialog later shows its own
            // text with localized year, month and day words.
            mUserAgeValue.setText(user.getBirthday());
            // Gender code 1 shows as male and every other value, 0 included, as female; the gender
            // dialog sends 1 and 2.
            mUserGenderValue.setText(user.getGender() == 1 ? getString(R.string.user_male) : getString(R.string.user_female));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values must survive recreation, because the activity may be new when the camera or
        // crop returns, and case 162 dereferences avatarFile directly.
        outState.putParcelable("cameraUri", cameraUri);
        if (avatarFile != null) {
            outState.putString("avatarFile", avatarFile.getAbsolutePath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the URI and rebuilds the File from its saved path; if no path was saved,
        // avatarFile stays null.
        cameraUri = savedInstanceState.getParcelable("cameraUri");
        String avatarPath = savedInstanceState.getString("avatarFile");
        if (avatarPath != null) {
            avatarFile = new File(avatarPath);
        }
    }

    /**
     * Every getPresenter() call in this class casts the result to WeaUserInfoPresenter, so this
     * method must keep returning that type.
     */
    public WeaUserInfoPresenter newPresenter() {
        return new WeaUserInfoPresenter();
    }

    private void loadAvatar(String avatarUrl) {
        // The picture field may hold several comma-separated URLs and only the first is loaded, so
        // "a.jpg,b.jpg" shows a.jpg. A null value leaves the image view untouched.
        if (avatarUrl != null) {
            String[] avatarUrls = avatarUrl.split(",");
            if (avatarUrls != null && avatarUrls.length > 0) {
                Glide.with(this).load(avatarUrls[0]).apply(GlideOptions.cropOptionsDefault()).apply(GlideOptions.avatarOptions()).into(mUserAvatarValue);
            }
        }
    }

    @OnClick(R.id.item_user_avatar)
    public void onOpenCameraClick() {
        // Each row is a one-entry map under the same key, and that key is the one passed to the
        // list dialog in its key array, so position 0 is capture and position 1 is gallery.
        List<Map<String, Object>> items = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("UserInfoActivity", getString(R.string.take_picture));
        Map<String, Object> map1 = new HashMap<>();
        map1.put("UserInfoActivity", getString(R.string.select_from_gallery));
        items.add(map);
        items.add(map1);
        DialogUtil.showBottomSheetList(this, items, new String[]{"UserInfoActivity"}, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                switch (position) {
                    case 0:
                        openCamera();
                        break;
                    case 1:
                        openGallery();
                        break;
                    default:
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, getString(R.string.choose_method), getString(R.string.cancel), false);
    }

    @OnClick(R.id.item_user_nick_name)
    public void onSetNickNameClick() {
        new InputDialog.InputDialogBuilder(this)
                .setTitle(getString(R.string.edit_nickname))
                .setContent(user != null ? user.getNickname() : "")
                .setHint(getString(R.string.input_nick_name))
                .setPositiveButton(getString(R.string.confirm), new InputDialog.InputCallback() {
                    @Override
                    public void onInput(CharSequence input) {
                        // Empty input is rejected with a hint and nothing is sent. Otherwise the
                        // label changes before the presenter call, and only the third argument
                        // carries the nickname, just as the gender and birthday calls fill only
                        // their own slot.
                        if (TextUtils.isEmpty(input)) {
                            ToastUtils.showToast(getString(R.string.input_nick_name_hint));
                        } else {
                            mUserNickNameValue.setText(input);
                            ((WeaUserInfoPresenter) getPresenter()).updateUserInfo("", "", input.toString());
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new InputDialog.InputCallback() {
                    @Override
                    public void onInput(CharSequence input) {

                    }
                })
                .create().show();
    }

    @OnClick(R.id.item_user_age)
    public void onSetAgeClick() {
        final LeBottomSheet sheet;
        View view = LayoutInflater.from(this).inflate(R.layout.widget_date_wheel_dialog_for_user, null);
        sheet = new LeBottomSheet(this);
        DateWheel2 dateWheel = view.findViewById(R.id.date_wheel);
        // Years after the current one cannot be chosen.
        dateWheel.setMaxYear(Calendar.getInstance().get(Calendar.YEAR));
        dateWheel.setCenterItemTextColor(getColor(R.color.calendar_primary));
        TextView tvTitle = view.findViewById(R.id.title);
        tvTitle.setText(R.string.please_select_you_birthday);
        // The builder and the year, month and day fields are reset to today each time the sheet
        // opens, so confirming without scrolling submits today's date.
        dateBuilder = new StringBuilder();
        year = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH is zero-based. The month from the wheel is treated the same way, because
        // both get one added before use.
        month = Calendar.getInstance().get(Calendar.MONTH);
        day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        dateWheel.addOnDateChangedListener(new DateWheel2.OnDateChangedListener() {
            @Override
            public void onDateChanged(DateWheel2 picker, int selectedYear, int selectedMonth, int selectedDay) {
                year = selectedYear;
                month = selectedMonth;
                day = selectedDay;
            }
        });
        view.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateBuilder.delete(0, dateBuilder.length());
                // Sends the unpadded year-month-day form with the month shifted to one-based, so
                // month index 0 and day 9 end the string in "-1-9".
                dateBuilder.append(year).append("-").append(month + 1).append("-").append(day);
                ((WeaUserInfoPresenter) getPresenter()).updateUserInfo("", dateBuilder.toString(), "");
                sheet.dismiss();
                // The same builder is then cleared and reused for the on-screen text, which joins
                // the numbers with the localized year, month and day strings instead of hyphens.
                dateBuilder.delete(0, dateBuilder.length());
                dateBuilder.append(year).append(getString(R.string.year)).append(month + 1).append(getString(R.string.month)).append(day).append(getString(R.string.day));
                mUserAgeValue.setText(dateBuilder.toString());
            }
        });
        view.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheet.dismiss();
            }
        });
        sheet.setStyle(view);
        sheet.show();
    }

    /**
     * Shared by the birthday sheet's listeners: the date listener writes these fields and the
     * confirm button reads them.
     */
    private int year, month, day;
    private StringBuilder dateBuilder;

    @OnClick(R.id.item_user_gender)
    public void onSetGenderClick() {
        final LeBottomSheet sheet = new LeBottomSheet(this);
        View.OnClickListener maleListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserGenderValue.setText(getString(R.string.user_male));
                ((WeaUserInfoPresenter) getPresenter()).updateUserInfo("1", "", "");
                sheet.dismiss();
            }
        };
        View.OnClickListener femaleListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserGenderValue.setText(getString(R.string.user_female));
                ((WeaUserInfoPresenter) getPresenter()).updateUserInfo("2", "", "");
                sheet.dismiss();
            }
        };
        sheet.setStyle(5, maleListener, femaleListener, null,
                new String[]{getString(R.string.user_male), getString(R.string.user_female)},
                getString(R.string.choose_gender), null, null, getColor(R.color.black), false);
        sheet.show();
    }

    private void openCamera() {
        // Capture needs both CAMERA and READ_EXTERNAL_STORAGE. With both granted, the method
        // creates the target file, keeps its URI in cameraUri and starts the camera with request
        // 161.
        if (ContextCompat.checkSelfPermission(this, permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (FileUtil.hasSdCard()) {
                File picFile = createAvatarFile();
                // A null file means the storage folder could not be created, so the tap does
                // nothing beyond the warning that createAvatarFile logs.
                if (picFile == null) {
                    return;
                }
                cameraUri = toUri(picFile);
                FileUtil.takePicture(this, cameraUri, 161);
            } else {
                ToastUtils.showToast(getString(R.string.no_sdcard));
            }
        } else {
            // Requests only the permissions still missing, under code 3. The result handler for
            // that code repeats this capture path when every permission is granted.
            List<String> permissionList = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(this, permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission.CAMERA);
            }
            if (ContextCompat.checkSelfPermission(this, permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission.READ_EXTERNAL_STORAGE);
            }

            String[] permissions = new String[0];
            // Passing a zero-length array lets toArray allocate one of the right size.
            permissions = permissionList.toArray(permissions);
            ActivityCompat.requestPermissions(this, permissions, 3);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {
        switch (event.getStatus()) {
            // Status 6 shows the modify-success toast; every other status is ignored here.
            case 6:
                ToastUtils.showToast(getString(R.string.modify_success));
                break;
            default:
                break;
        }
    }

    /**
     * Shows the same success message, looked up by resource id instead of passed as a string.
     */
    public void showModifySuccess() {
        ToastUtils.showToastResource(R.string.modify_success);
    }

    private void openGallery() {
        // Gallery access needs only READ_EXTERNAL_STORAGE, requested under code 4. When it is
        // granted, the picker starts with request 160.
        if (ContextCompat.checkSelfPermission(this, permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission.READ_EXTERNAL_STORAGE}, 4);
        } else {
            FileUtil.pickImage(this, 160);
        }
    }


    private void uploadAvatar(String path) {
        // The chosen image is shown locally first and then passed by path to the presenter for
        // upload. A null or empty path does nothing.
        if (!TextUtils.isEmpty(path)) {
            Glide.with(this).load(path).apply(GlideOptions.defaultOptions()).apply(GlideOptions.cropOptions()).into(mUserAvatarValue);
            ((WeaUserInfoPresenter) getPresenter()).uploadAvatar(path);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored, and any file created for them stays unused.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The crop has finished. avatarFile is the crop target set in case 160 or 161, or
                // the value restored from saved state after recreation.
                case 162:
                    uploadAvatar(avatarFile.getAbsolutePath());
                    break;
                case 160:
                    if (FileUtil.hasSdCard()) {
                        Uri uri = Uri.parse(FileUtil.getPathFromUri(this, data.getData()));
                        Uri photoUri = uri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            photoUri = FileProvider.getUriForFile(WeaUserInfoActivity.this, "com.belletro.weathercal.custom.fileprovider", new File(uri.getPath()));
                        }
                        // A new timestamped file becomes the crop target and later the upload
                        // source; if the folder cannot be made, the crop is skipped.
                        avatarFile = createAvatarFile();
                        if (avatarFile == null) {
                            break;
                        }
                        // The crop reports back under request 162, which uploads avatarFile.
                        FileUtil.cropImage(this, photoUri, toUri(avatarFile), 1, 1, 480, 480, 162);
                    } else {
                        ToastUtils.showToast("设备没有SD卡！");
                    }
                    break;
                case 161:
                    // The camera wrote its picture to cameraUri, so the returned intent is not
                    // read.
                    Uri photoUri = cameraUri;
                    avatarFile = createAvatarFile();
                    if (avatarFile == null) {
                        break;
                    }
                    FileUtil.cropImage(this, photoUri, toUri(avatarFile), 1, 1, 480, 480, 162);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3:
                // Every permission in the request must be granted before the capture starts.
                if (AppUtil.allGranted(grantResults)) {
                    if (FileUtil.hasSdCard()) {
                        File picFile = createAvatarFile();
                        if (picFile == null) {
                            return;
                        }
                        cameraUri = toUri(picFile);
                        FileUtil.takePicture(this, cameraUri, 161);
                    } else {
                        ToastUtils.showToast(getString(R.string.no_sdcard));
                    }
                } else {
                    ToastUtils.showToast(getString(R.string.admit_camera));
                }
                break;
            case 4:
                // Only one permission is requested under code 4, so checking the first result is
                // enough. An empty result array, as when the request is interrupted, counts as
                // denied.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    FileUtil.pickImage(this, 160);
                } else {
                    ToastUtils.showToast(getString(R.string.admit_sdcard));
                }
                break;
            default:
                break;
        }
    }

    private File createAvatarFile() {
        // Builds, but does not create, a File named pic_<millis>.jpg in calendarDir and creates
        // the folder if needed. It returns null and logs a warning when the folder is missing and
        // mkdirs fails.
        long timestamp = System.currentTimeMillis();
        File dir = new File(calendarDir);
        File picFile = null;
        if (dir.exists() || dir.mkdirs()) {
            picFile = new File(dir, "pic_" + timestamp + ".jpg");
        } else {
            Log.w("UserInfoActivity", "Cannot create dirs: " + calendarDir);
        }
        return picFile;
    }

    private Uri toUri(File file) {
        // On Android N and later this returns a content URI under the FileProvider authority, and
        // getUriForFile throws unless the file lies under a path that provider is configured for.
        // Earlier versions get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(WeaUserInfoActivity.this, "com.belletro.weathercal.custom.fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Opens this screen from the given activity through the app's ActivityLauncher.
     */
    public static void start(Activity activity) {
        ActivityLauncher.getInstance().with(activity)
                .to(WeaUserInfoActivity.class)
                .launch();
    }
}
