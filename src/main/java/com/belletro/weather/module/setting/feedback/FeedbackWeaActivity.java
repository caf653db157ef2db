/*
 * Runs the feedback chat screen: it lists messages in a sectioned RecyclerView and sends text or a
 * picture through FeedbackPresenter. setFeedbacks and addFeedback are the public ways to put
 * messages on screen. Opening the screen syncs feedback, and scrolling to the top loads more; both
 * show the spinner first, which also follows FlagHolder events from EventBus. A picture comes from
 * the gallery (request 163) or the camera (164), is cropped into a new file (165), then processed
 * and uploaded. Permission requests use code 5 for the camera and code 6 for the gallery.
 */
package com.belletro.weather.module.setting.feedback;

import android.Manifest;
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alvonix.calendar.data.FeedBack;
import com.belletro.weather.event.FlagHolder;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.base.ToolbarActivity;
import com.belletro.weather.module.calendar.ScrollToTopListener;
import com.belletro.weather.util.AppUtil;
import com.belletro.weather.util.DialogUtil;
import com.belletro.weather.util.FileUtil;
import com.belletro.weather.util.NetworkUtil;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;
import com.belletro.weathercal.R;
import com.umeng.analytics.AnalyticsConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedbackWeaActivity extends ToolbarActivity implements TextWatcher {

    private final static String TAG = "FeedbackActivity";
    /**
     * Directory for picture files, ending in "/feedback/" and resolved once when the class loads.
     */
    private static String feedbackDir = Environment.getExternalStorageDirectory().getPath() + "/feedback/";

    /**
     * Set in openCamera and read back when result 164 arrives, as the crop input.
     */
    private Uri cameraUri;
    /**
     * Crop output file, created on result 163 or 164; it is processed and uploaded when result 165
     * arrives.
     */
    private File picFile;

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.feedback_content) RecyclerView mContentView;
    @BindView(R.id.pic) ImageView mPic;
    @BindView(R.id.edit_text) EditText mEditText;
    @BindView(R.id.send) ImageView mSend;
    @BindView(R.id.loading) AVLoadingIndicatorView mLoadingView;

    private SectionedRecyclerViewAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Channel tag sent with each feedback: an underscore followed by the analytics channel.
     */
    private String mChannel;

    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.feedback);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The spinner is shown before the presenter call, which receives this activity.
        onLoadStateChanged(new FlagHolder(true));
        ((FeedbackPresenter) getPresenter()).syncFeedbacks(this);
    }


    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);

        // This registration is matched by the unregister in onDestroy; without it,
        // onLoadStateChanged would get no FlagHolder events.
        EventBus.getDefault().register(this);
        mChannel = "_" + AnalyticsConfig.getChannel(this);
        // Input is capped at 400 characters, and the activity itself is the TextWatcher that
        // toggles the send button.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(400)});
        mEditText.addTextChangedListener(this);
        // Starts inactive because the box is empty, matching the rule in afterTextChanged.
        mSend.setActivated(false);
        adapter = new SectionedRecyclerViewAdapter();
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mContentView.setLayoutManager(layoutManager);
        mContentView.setNestedScrollingEnabled(false);
        mContentView.setHasFixedSize(false);
        mContentView.setAdapter(adapter);
        // Reaching the top shows the spinner, then asks the presenter to load feedbacks.
        mContentView.addOnScrollListener(new ScrollToTopListener() {
            @Override
            protected void onScrolledToTop() {
                onLoadStateChanged(new FlagHolder(true));
                ((FeedbackPresenter) getPresenter()).loadFeedbacks(FeedbackWeaActivity.this);
            }
        });
    }

    public FeedbackPresenter newPresenter() {
        return new FeedbackPresenter();
    }

    /**
     * Replaces every section with one per model, in list order. Platform messages use the left
     * layout and all others the right. An empty list leaves the screen blank.
     */
    public void setFeedbacks(List<FeedbackModel> data) {
        adapter.removeAllSections();
        for (FeedbackModel feedback : data) {
            FeedbackSection section;
            if (feedback.type == FeedBack.TYPE_PLATFORM) {
                section = new FeedbackSection(this, R.layout.feedback_left_item_layout);
            } else {
                section = new FeedbackSection(this, R.layout.feedback_right_item_layout);
            }
            section.setItem(feedback);
            adapter.addSection(section);
        }
        // A full refresh is needed because all sections were swapped at once.
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends the model as a right-layout row whatever its type, scrolls to it and clears the
     * input.
     */
    public void addFeedback(FeedbackModel feedback) {
        FeedbackSection section = new FeedbackSection(this, R.layout.feedback_right_item_layout);
        section.setItem(feedback);
        adapter.addSection(section);
        adapter.notifyDataSetChanged();
        // Each section adds exactly one row, so the last position is the new row; with 3 rows it
        // scrolls to position 2.
        mContentView.smoothScrollToPosition(adapter.getItemCount() - 1);
        mEditText.setText(null);
    }

    @OnClick(R.id.send)
    public void onSubmit() {
        // The checks run in order: empty, network, then length, so a 4-character message with no
        // network reports the network first. The length test counts spaces, unlike
        // afterTextChanged, so "    a" passes here.
        String content = mEditText.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToastResource(R.string.feedback_hint);
        } else if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtils.showToastResource(R.string.network_disconnection_tips);
        } else if (content.length() < 5) {
            ToastUtils.showToastResource(R.string.content_short);
        } else {
            ((FeedbackPresenter) getPresenter()).sendFeedback(content, mChannel);
        }
    }

    @OnClick(R.id.pic)
    public void fetchPic() {
        // Offers gallery and camera in a bottom sheet. Both entries use the key
        // "FeedbackActivity", which is also the single key passed for display. Position 0 opens
        // the gallery and 1 the camera; the cancel listener does nothing.
        List<Map<String, Object>> items = new ArrayList<>();
        Map<String, Object> setting = new HashMap<>();
        setting.put("FeedbackActivity", getString(R.string.gallery));
        Map<String, Object> logout = new HashMap<>();
        logout.put("FeedbackActivity", getString(R.string.camera));
        items.add(setting);
        items.add(logout);
        DialogUtil.showBottomSheetList(this, items, new String[]{"FeedbackActivity"},
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                openGallery();
                                break;
                            case 1:
                                openCamera();
                                break;
                            default:
                                break;
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }, getString(R.string.choose_method), getString(R.string.cancel), false);
    }

    private void openCamera() {
        // Needs both CAMERA and READ_EXTERNAL_STORAGE. Otherwise it requests only the missing ones
        // under code 5, and onRequestPermissionsResult calls this method again once all are
        // granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            if (FileUtil.isSdcardAvailable()) {
                File file = createPicFile();
                // A null file means the feedback directory could not be created, which is reported
                // like a missing SD card.
                if (file == null) {
                    ToastUtils.showToast(getString(R.string.no_sdcard));
                    return;
                }
                cameraUri = getUri(file);
                // The camera writes to cameraUri, and the result returns as request 164.
                FileUtil.takePhoto(this, cameraUri, 164);
            } else {
                ToastUtils.showToast(getString(R.string.no_sdcard));
            }
        } else {
            // 申请权限
            List<String> permissions = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 5);
        }
    }

    private void openGallery() {
        // Picks from the gallery as request 163, or first asks for storage read permission under
        // code 6.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 6);
        } else {
            FileUtil.pickPicture(this, 163);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so no file is cropped, processed or uploaded.
        if (resultCode == RESULT_OK) {
            Uri inputUri;
            Uri outputUri;

            switch (requestCode) {
                case 163:
                    if (FileUtil.isSdcardAvailable()) {
                        // The picked content URI is turned into a file path. On Android N and
                        // later, that path is wrapped in a FileProvider URI, because file URIs
                        // cannot be passed to another app there.
                        inputUri = Uri.parse(FileUtil.getPathFromUri(this, data.getData()));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            inputUri = FileProvider.getUriForFile(this, "com.belletro.weathercal.custom.fileprovider",
                                    new File(inputUri.getPath()));
                        }
                        picFile = createPicFile();
                        if (picFile == null) {
                            ToastUtils.showToast(getString(R.string.no_sdcard));
                            break;
                        }
                        outputUri = getUri(picFile);
                        FileUtil.cropPicture(this, inputUri, outputUri, 165);
                    } else {
                        ToastUtils.showToast("设备没有SD卡！");
                    }
                    break;
                case 164:  // 打开相机
                    // The camera photo becomes the crop input, and a fresh file becomes the crop
                    // output.
                    inputUri = cameraUri;
                    picFile = createPicFile();
                    outputUri = getUri(picFile);
                    FileUtil.cropPicture(this, inputUri, outputUri, 165);
                    break;
                case 165:
                    // Both the gallery and camera paths end here: the cropped file is processed by
                    // its path and then uploaded.
                    FileUtil.processPicture(picFile.getAbsolutePath());
                    uploadPicture(picFile.getAbsolutePath());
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
            case 5:
                // Every result must be granted. For code 5 that may be CAMERA,
                // READ_EXTERNAL_STORAGE or both, depending on which were requested.
                if (AppUtil.allGranted(grantResults)) {
                    openCamera();
                } else {
                    ToastUtils.showToast(getString(R.string.admit_camera));
                }
                break;
            case 6:
                // Only one permission is requested under code 6, so the first result decides.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    FileUtil.pickPicture(this, 163);
                } else {
                    ToastUtils.showToast(getString(R.string.admit_sdcard));
                }
                break;
            default:
                break;
        }
    }

    private void uploadPicture(String path) {
        // An empty path is skipped, and with no network a toast is shown instead of sending. The
        // picture goes out with the same channel tag as text.
        if (TextUtils.isEmpty(path)) return;
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtils.showToastResource(R.string.network_disconnection_tips);
            return;
        } else {
            ((FeedbackPresenter) getPresenter()).sendFeedbackWithPicture(new File(path), mChannel);
        }
    }

    /**
     * Runs on the main thread when posted through EventBus, and is also called directly. It
     * returns early if the view is not bound; true shows the spinner and false hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadStateChanged(FlagHolder event) {
        if (mLoadingView == null) return;
        if (event.enabled) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.show();
        } else {
            mLoadingView.setVisibility(View.GONE);
            mLoadingView.hide();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Activation uses trimmed text: "  abc  " trims to 3 characters and stays inactive, while
        // "abcde" activates. onSubmit does not read this state and runs its own checks.
        String text = s.toString();
        if (TextUtils.isEmpty(text.trim()) || text.trim().length() < 5) {
            mSend.setActivated(false);
        } else {
            mSend.setActivated(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before teardown so that EventBus stops delivering to this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private File createPicFile() {
        // Returns a new, not yet created file named "pic_" plus the current milliseconds and
        // ".jpg" in the feedback directory. Returns null if the directory is missing and mkdirs
        // fails.
        final long timestamp = System.currentTimeMillis();
        File dir = new File(feedbackDir);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w(TAG, "Cannot create dirs: " + feedbackDir);
            return null;
        }
        return new File(dir, "pic_" + timestamp + ".jpg");
    }

    private Uri getUri(File file) {
        // On Android N and later this returns a FileProvider content URI under the app's custom
        // authority; earlier versions get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(this, "com.belletro.weathercal.custom.fileprovider",
                    file);
        } else {
            return Uri.fromFile(file);
        }
    }

    public static void start(Activity activity) {
        // Opens this screen from the given activity through ActivityLauncher, with no extras.
        ActivityLauncher.create()
                .from(activity)
                .to(FeedbackWeaActivity.class)
                .launch();
    }
}
