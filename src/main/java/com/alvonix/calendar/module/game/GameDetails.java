/*
 * Shows the result screen of the game passed in the "game_no" extra: it fetches PK info to fill in
 * a beat rate and a time, and lets the user pay for the next game or share to WeChat. loadPkInfo
 * and payAgain each run a network call on the IO scheduler and deliver the result on the main
 * thread. Both add their Disposable to a shared CompositeDisposable that onDestroy clears, so
 * callbacks stop touching views once the activity ends. The share dialog is built lazily and kept
 * in shareDialog, which its own buttons use to dismiss it.
 */
package com.alvonix.calendar.module.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.belletro.weathercal.R;
import com.alvonix.calendar.module.PayManager;
import com.alvonix.calendar.module.ShareHelper;
import com.alvonix.calendar.network.ApiClient;
import com.belletro.weather.network.Result;
import com.alvonix.calendar.network.config.ShareConfig;
import com.alvonix.calendar.analytics.EventTracker;
import com.alvonix.calendar.analytics.TrackEvent;
import com.belletro.weather.util.DateUtil;
import com.eldeno.clock.starclock.utils.DensityUtil;
import com.belletro.weather.util.Prefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

public class GameDetails extends AppCompatActivity {

    private String LOG_TAG = "GameDetails";
    /**
     * Stays 0 when there is no intent or extra; loadPkInfo then makes no request, and the PK views
     * keep their layout defaults.
     */
    private int gameNo = 0;
    private TextView beatenPercentageView, punchTimeView, payAgainView;
    private View pkContainer;
    /**
     * Formatted into the share title; read once in onCreate, with 1.09 as the default when nothing
     * is stored.
     */
    private float mLastAward;

    /**
     * Holds both request subscriptions so onDestroy can dispose them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private AlertDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_details);

        Intent intent = getIntent();
        if (intent != null) {
            gameNo = intent.getIntExtra("game_no", 0);
        }
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // getSupportActionBar relies on the toolbar that was set as the action bar just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        payAgainView = (TextView) findViewById(R.id.pay_again);
        payAgainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payAgain();
            }
        });

        punchTimeView = (TextView) findViewById(R.id.game_punch_time);
        beatenPercentageView = (TextView) findViewById(R.id.game_punch_beaten_percentage);
        pkContainer = findViewById(R.id.game_punch_pk_container);
        mLastAward = Prefs.getFloat("sp_game_punch_last_award", 1.09f);
        loadPkInfo();
    }

    private void loadPkInfo(){
        if(gameNo != 0){
            // Keeps only results that are ok and carry data, and takes the first one. If the
            // stream ends without one, firstOrError emits an error and the fallback consumer runs.
            Disposable disposable = ApiClient.getInstance().getPunchPkInfo(GameConfig.getWxToken(), gameNo)
                    .filter(new Predicate<Result<GamePunchPkInfo>>() {
                        @Override
                        public boolean test(Result<GamePunchPkInfo> pkInfoResult) throws Exception {
                            return pkInfoResult.isOk() && pkInfoResult.getData() != null;
                        }
                    })
                    .firstOrError()
                    .map(new Function<Result<GamePunchPkInfo>, GamePunchPkInfo>() {
                        @Override
                        public GamePunchPkInfo apply(Result<GamePunchPkInfo> pkInfoResult) throws Exception {
                            return pkInfoResult.getData();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<GamePunchPkInfo>() {
                        @Override
                        public void accept(GamePunchPkInfo pkInfoResult) throws Exception {
                            if(pkInfoResult != null){
                                pkContainer.setVisibility(View.VISIBLE);
                                // Example: a beat rate of 85 shows as "85%"; the time fills the
                                // game_punch_success_time format.
                                beatenPercentageView.setText(pkInfoResult.getBeatRate() + "%");
                                punchTimeView.setText(String.format(getString(R.string.game_punch_success_time), pkInfoResult.getTime()));
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // On any failure, hides the PK container but still fills the views
                            // with 0% and the current time text.
                            pkContainer.setVisibility(View.GONE);
                            beatenPercentageView.setText("0%");
                            punchTimeView.setText(String.format(getString(R.string.game_punch_success_time), DateUtil.currentTimeText()));
                        }
                    });
            disposables.add(disposable);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.game_grey_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Home finishes the activity. The share item opens the dialog and then also goes to
            // the superclass handler, whose result is returned.
            case android.R.id.home:
                finish();
                return true;
            case R.id.game_grey_share:
                showShareDialog();
                // fall through to the default handling
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void payAgain() {

        // Fetches the next game number, stores it under "game_no" in Prefs and starts payment for
        // it with the current token, then closes this screen. A failed request only shows a toast
        // and leaves the screen open.
        Disposable disposable = ApiClient.getInstance().getNextGame()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<GameNext>>() {
                    @Override
                    public void accept(Result<GameNext> gameNextResult) throws Exception {
                        if (null != gameNextResult) {
                            Prefs.put("game_no", gameNextResult.getData().getGame_no());

                            String WX_TOKEN = GameConfig.getWxToken();

                            Log.i("testGame", "GameDetails Game_no = " + gameNextResult.getData().getGame_no());
                            final boolean isTeaMode = "com.belletro.weathercal".equals("com.belletro.starcalendar");
                            PayManager.getInstance().pay(GameDetails.this, WX_TOKEN, gameNextResult.getData().getGame_no(), (isTeaMode ? 2 : 1), null);
                            // Logs the payment click with the pay-again label as its source.
                            EventTracker.create("Payment1YClk", TrackEvent.EventType.CLICK)
                                    .addParam("from", getString(R.string.game_pay_again_text))
                                    .send();
                            GameDetails.this.finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        String text = getString(R.string.game_pay_fail_text);
                        Toast.makeText(GameDetails.this, text, Toast.LENGTH_SHORT).show();
                    }
                });
        disposables.add(disposable);
    }

    private void showShareDialog() {

        // Builds a new dialog only when none exists or the last one is no longer showing, so taps
        // while it is open do nothing; a dismissed dialog is replaced by a fresh one.
        if (shareDialog == null || !shareDialog.isShowing()) {
            View rootView = View.inflate(this, R.layout.dialog_layout_share, null);
            rootView.findViewById(R.id.share_wechat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mLastAward fills the title format; the share link comes from ShareConfig and
                    // the image from a fixed drawable.
                    ShareHelper.getInstance().shareToWechat(GameDetails.this, String.format(getString(R.string.game_share_title), mLastAward),
                            ShareConfig.getInstance().getShareUrl(), null,
                            "坚持早起打卡，你就能知道，早起的人到底有多赚！！！", R.drawable.ic_game_share);
                    // shareDialog is assigned below before the dialog can receive clicks, so it is
                    // set when this listener runs.
                    shareDialog.dismiss();
                }
            });

            rootView.findViewById(R.id.share_wechat_circle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareHelper.getInstance().shareToMoments(GameDetails.this, String.format(getString(R.string.game_share_title), mLastAward),
                            ShareConfig.getInstance().getShareUrl(), null,
                            "坚持早起打卡，你就能知道，早起的人到底有多赚！！！", R.drawable.ic_game_share);
                    shareDialog.dismiss();
                }
            });

            // The window is configured after show(): its width is set to 264 dp converted to
            // pixels, the custom layout replaces the default content, and the background is made
            // transparent.
            shareDialog = new AlertDialog.Builder(this).show();
            Window window = shareDialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = DensityUtil.dpToPx(264.0f);
            window.setAttributes(attributes);
            window.setContentView(rootView);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes any pending request so its consumers never touch a destroyed
        // activity's views; a showing dialog is dismissed so its window does not outlive the
        // activity.
        if (disposables != null) {
            disposables.clear();
        }
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        super.onDestroy();
    }

}
