/*
 * Shows the signed-in user's avatar and nickname, and compares local event counts with the
 * server's count to decide whether a sync is needed. initData counts local events from EventStore.
 * If the network is up and a token exists, it then asks SyncPresenter for the cloud total, and the
 * presenter answers through showCloudNum. showCloudNum stores cloudCount and runs updateSyncState,
 * which sets needSync and the button label. syncBtnClick only pushes data through SyncHelper while
 * needSync is true, and a successful push recounts local events. waitingCount, localCount,
 * cloudCount and needSync are the shared state these steps read and write.
 */
package com.belletro.weather.module.setting.sync;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.base.ToolbarActivity;
import com.belletro.weather.module.sync.SyncHelper;
import com.belletro.weather.util.GlideOptions;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.data.store.EventStore;
import com.belletro.weathercal.R;
import com.alvonix.calendar.data.Event;
import com.alvonix.calendar.data.account.User;
import com.alvonix.upgrade.NetworkUtils;

import java.util.List;

public class SyncActivity extends ToolbarActivity {

    @BindView(R.id.sync_waiting_upload_num_txt)
    TextView                waitingUploadNumTxt;
    @BindView(R.id.sync_local_num_txt)
    TextView                localNumTxt;
    @BindView(R.id.sync_cloud_num_txt)
    TextView                cloudNumTxt;
    @BindView(R.id.sync_btn)
    TextView                syncBtn;
    @BindView(R.id.sync_user_img)
    ImageView               userImg;
    @BindView(R.id.sync_user_name_txt)
    TextView                userName;

    //待同步数量(未同步数量)
    int             waitingCount = 0;
    //本地数量
    int             localCount   = 0;
    //云端数量
    int             cloudCount   = -1;
    //是否需要同步
    boolean                 needSync;
    @Override
    protected String getTitleText() {
        return getString(R.string.sync);
    }

    @Override
    public int getLayoutId() {
        return R.layout.sync_activity;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The user is fetched twice from SessionManager. The second call is only reached after the
        // first returned non-null.
        if(SessionManager.getUser() != null ){
            User user = SessionManager.getUser();
            userName.setText(user.getNickname());//nickname

            if(user.getPicture() != null){
                // The picture field may hold several comma-separated URLs. Only the first one is
                // loaded as the avatar, with the default crop options and then the avatar options
                // applied.
                String user_pics[] = SessionManager.getUser().getPicture().split(",");
                if (user_pics != null && user_pics.length > 0) {
                    String img_url = user_pics[0];
                    Glide.with(this)
                            .load(img_url)
                            .apply(GlideOptions.cropOptionsDefault())
                            .apply(GlideOptions.avatarOptions())
                            .into(userImg);
                }
            }
        }

        // Local counts are filled first with success=false, so the cloud text is left for the
        // server query to set.
        refreshCounts(false);

        //获取云端记录数
        if (NetworkUtils.isNetworkConnected(this)) {
            queryCloudCount();
        } else {
            showNetworkError();
        }
    }

    @Override
    public SyncPresenter createPresenter() {
        return new SyncPresenter();
    }

    private void refreshCounts(boolean success) {
        int total = 0;
        int waitingUpload = 0;
        int localNum = 0;

        //数据库状态
        List<Event> list = EventStore.findByTypes(Event.EVENT_TYPE_SCHEDULE, Event.EVENT_TYPE_TODO, Event.EVENT_TYPE_ANNIVERSARY, Event.EVENT_TYPE_BIRTHDAY, Event.EVENT_TYPE_COUNTDOWN);

        if (list != null && list.size() > 0) {
            total = list.size();
            int deleted = 0;
            for (Event e : list) {
                if (e.getStatus() < Event.SYNC_STATUS_SYNCED) {
                    waitingUpload++;
                }
                if (e.getStatus() == Event.SYNC_STATUS_SYNCED_SERVER_DELETE) {
                    deleted++;
                }
            }

            localNum = total - deleted;
        }

        waitingCount = waitingUpload;
        localCount = localNum;

        waitingUploadNumTxt.setText(waitingUpload + getString(R.string.tiao));
        localNumTxt.setText(localNum + getString(R.string.tiao));
        // After a successful sync the cloud total is taken to equal the fresh local total, so no
        // second server query is made.
        if (success) {
            cloudCount = localNum;
            cloudNumTxt.setText(cloudCount + getString(R.string.tiao));
        }
    }

    /**
     * Without a token nothing is requested and the cloud text keeps whatever the layout shows.
     */
    private void queryCloudCount() {
        String token = SessionManager.getToken();
        if (!TextUtils.isEmpty(token)) {
            cloudNumTxt.setText(getString(R.string.catching));
            ((SyncPresenter) getPresenter()).loadCloudCount(token);
        }
    }

    private void showNetworkError() {
        ToastUtils.showToast(getString(R.string.net_not_connected));
    }

    /**
     * Called by SyncPresenter on the main thread. A failure always arrives as -1 with
     * success=false; it shows the fail text and leaves cloudCount and needSync untouched.
     */
    public void showCloudNum(int cloudNum, boolean success) {
        Log.i("SyncActivity", "showCloudNum() -->> num = " + cloudNum + " isSuccess = " + success);
        if (success) {
            cloudCount = cloudNum;
            cloudNumTxt.setText(cloudCount + getString(R.string.tiao));
            updateSyncState();
        } else {
            cloudNumTxt.setText(getString(R.string.catch_fail));
        }
    }

    /**
     * needSync is false until updateSyncState or a failed sync sets it, so before the cloud count
     * arrives a tap only shows the "done" tip.
     */
    public void syncBtnClick(View view) {
        if (NetworkUtils.isNetworkConnected(this)) {
            if (!needSync) {
                ToastUtils.showToast(getString(R.string.sync_done_tips));
            } else {
                startSync();
            }
        } else {
            showNetworkError();
        }
    }

    /**
     * retryPushAllData reports through the callback. Success clears needSync and recounts with
     * success=true; failure keeps needSync true so the button offers another try.
     */
    private void startSync() {
        syncBtn.setText(getString(R.string.syncing));

        SyncHelper helper = new SyncHelper();
        String token = SessionManager.getToken();
        if (!TextUtils.isEmpty(token)) {
            helper.setCallback(new SyncHelper.SyncCallback() {

                @Override
                public void onSuccess() {
                    needSync = false;
                    refreshSyncButton();
                    refreshCounts(true);
                }

                @Override
                public void onFailure() {
                    ToastUtils.showToast(getString(R.string.sync_fail));
                    needSync = true;
                    refreshSyncButton();
                }
            });
            helper.retryPushAllData(token);
        }
    }

    /**
     * -1 means the cloud count is unknown, so a mismatch is only judged once a real count arrived.
     * Example: waiting 0, local 8, cloud 7 sets needSync. This method never clears the flag; only
     * a successful sync does.
     */
    private void updateSyncState() {
        if (waitingCount > 0 ||
                (cloudCount != -1 && cloudCount != localCount)) {
            needSync = true;
        }
        refreshSyncButton();
    }

    private void refreshSyncButton() {
        if(needSync){
            syncBtn.setText(getString(R.string.sync_now));
        }else{
            syncBtn.setText(getString(R.string.sync_done));
        }
    }

    /**
     * Opens this screen through the app's ActivityLauncher, starting from the given activity.
     */
    public static void start(Activity activity) {
        ActivityLauncher.create().from(activity).to(SyncActivity.class).launch();
    }
}
