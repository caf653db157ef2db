/*
 * Shows one daily quiz question, then the description of the chosen answer, and can share the
 * result card to WeChat. The presenter loads details for the "id" extra and calls back
 * showDetails, setLoading or showPastTest. showQuestion fills answer buttons A to D and records
 * each button's answer in answerMap by view id; a tap looks up that answer, sends it when the user
 * has a token and has not already answered, and switches to the result page. Back from the result
 * page returns to the question, not out of the activity. For sharing, prepareShare changes the
 * layout and adds a one-shot global layout listener that captures and shares the result card once
 * the new layout is done.
 */
package com.belletro.weather.module.daily;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belletro.weather.App;
import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels.EventTypes;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.WeChatShareHelper;
import com.belletro.weather.module.WeatherActivity;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.base.ToolbarActivity;
import com.belletro.weather.module.daily.bean.DailySurveyDetails;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.util.LogUtil;
import com.belletro.weather.util.StatusBarUtils;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.belletro.weathercal.R;

import java.util.List;

public class DailySurveyActivity extends ToolbarActivity<DailySurveyPresenter>
    implements View.OnClickListener {

  @BindView(R.id.toolbar)
  Toolbar mToolbar;
  @BindView(R.id.loading)
  AVLoadingIndicatorView mLoadingView;
  @BindView(R.id.content_container)
  ConstraintLayout mContentContainer;
  @BindView(R.id.daily_test_details_title)
  TextView mTestDetailTitle;
  @BindView(R.id.daily_test_details_past)
  TextView mDtetDetailPast;
  @BindView(R.id.daily_test_result_past)
  TextView mResultPast;
  @BindView(R.id.daily_test_details_content)
  TextView mTestDetailContent;
  @BindView(R.id.daily_test_details_answer_a)
  Button mAnswerA;
  @BindView(R.id.daily_test_details_answer_b)
  Button mAnswerB;
  @BindView(R.id.daily_test_details_answer_c)
  Button mAnswerC;
  @BindView(R.id.daily_test_details_answer_d)
  Button mAnswerD;
  @BindView(R.id.daily_test_result_container)
  ConstraintLayout mResultContainer;
  @BindView(R.id.daily_test_details_result_content)
  TextView mResultContent;
  @BindView(R.id.daily_test_result_title)
  TextView mResultTitle;
  @BindView(R.id.empty_test_layout)
  EmptyTestLayout mEmptyTestLayout;
  @BindView(R.id.app_bar_layout)
  AppBarLayout mAppBar;
  @BindView(R.id.daily_test_share_wechat)
  LinearLayout mShareWechat;
  @BindView(R.id.daily_test_share_circle)
  LinearLayout mShareCircle;
  @BindView(R.id.qr_code_container)
  ConstraintLayout mQrCodeContainer;
  @BindView(R.id.share_group)
  ConstraintLayout mShareGroup;
  @BindView(R.id.container)
  ConstraintLayout mContainer;

  /**
   * Keyed by answer button view id, and filled by showQuestion for options A to D only.
   */
  private SparseArray<DailySurveyDetails.Answer> answerMap;
  private DailySurveyDetails details;
  /**
   * False while the result page is shown; the back handlers use it to return to the question
   * instead of leaving.
   */
  private boolean isQuestionPage = true;
  /**
   * Set while a retry request is pending so repeated retry taps are ignored; setLoading(false) and
   * showPastTest clear it.
   */
  private boolean retrying;
  private String source;
  private int testId;

  /**
   * 1 shares to a WeChat chat, 2 to the WeChat timeline; any other value captures the card but
   * shares nothing.
   */
  private int shareMode;
  /**
   * Runs after the layout pass that prepareShare triggers, so the QR code is visible and the
   * container has its final size when captured. It then restores the hidden views and removes
   * itself; if it stayed registered, every later layout would share again.
   */
  private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
    @Override public void onGlobalLayout() {
      Bitmap bitmap = getBitmap();
      LogUtil.debugWithTag("DailySurveyActivity", "bitmap=" + bitmap);
      if (shareMode == 1) {
        WeChatShareHelper.getInstance().shareBitmapToSession(DailySurveyActivity.this, bitmap);
      } else if (shareMode == 2) {
        WeChatShareHelper.getInstance().shareBitmapToTimeline(DailySurveyActivity.this, bitmap);
      }
      mResultContainer.setBackground(null);
      mAppBar.setVisibility(View.VISIBLE);
      mShareGroup.setVisibility(View.VISIBLE);
      // When the source extra equals the past-test-card label, the past-tests link stays hidden,
      // matching showQuestion.
      if (!"往期测试卡片".equals(source)) {
        mResultPast.setVisibility(View.VISIBLE);
      }
      mQrCodeContainer.setVisibility(View.GONE);
      removeLayoutListener();
    }
  };

  @Override public DailySurveyPresenter createPresenter() {
    return newPresenter();
  }

  @Override public int getLayoutId() {
    return R.layout.activity_daily_test;
  }

  @Override public void bindUI(View rootView) {
    super.bindUI(rootView);

    answerMap = new SparseArray<>();
    // A missing "id" extra falls back to 0, which is passed to the presenter as it is.
    testId = getIntent().getIntExtra("id", 0);
    source = getIntent().getStringExtra("from");
    // Registration here is paired with release in onDestroy.
    WeChatShareHelper.getInstance().register(this);

    mEmptyTestLayout.setRetryListener(new EmptyTestLayout.RetryListener() {
      @Override public void onRetry() {
        if (!retrying) {
          reload();
          mEmptyTestLayout.hide();
          mAppBar.setBackground(null);

          StatusBarUtils.setStatusBarColor(DailySurveyActivity.this, getColor(R.color
              .daily_test_main_statusbar_color), 0);
        }
      }
    });

    AnalyticsTracker.obtain("TestproblemExp", EventTypes.EXPOSE)
        .addProp("from", source)
        .send();
  }

  @Override public void beforeSetContent() {
    super.beforeSetContent();
    StatusBarUtils.setStatusBarColor(this, getColor(R.color.daily_test_main_statusbar_color), 0);
  }

  @Override protected String getTitleText() {
    return "每日一测";
  }

  /**
   * Toolbar back on the result page returns to the question, like onBackPressed, but without
   * starting WeatherActivity.
   */
  @Override protected void navigateBack() {
    if (isQuestionPage) {
      super.navigateBack();
    } else {
      showQuestion();
    }
  }

  @Override public void initData(Bundle savedInstanceState) {
    getPresenter().loadDetails(testId);
  }

  public DailySurveyPresenter newPresenter() {
    return new DailySurveyPresenter();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    return true;
  }

  /**
   * The home item finishes the activity directly, whichever page is showing.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean ret;
    int id = item.getItemId();
    switch (id) {
      case android.R.id.home:
        finish();
        ret = true;
        break;
      default:
        ret = super.onOptionsItemSelected(item);
        break;
    }
    return ret;
  }

  @Override public void onBackPressed() {
    if (isQuestionPage) {
      // When this is the only activity in the app, WeatherActivity is started first so that
      // leaving the quiz does not close the app.
      if (!App.hasMultipleActivities()) {
        WeatherActivity.start(this);
      }
      super.onBackPressed();
    } else {
      showQuestion();
    }
  }

  @Override protected void onResume() {
    super.onResume();

    // The past-tests links are hidden only when the source extra is the past-test-card label, so
    // they show for every other source, including null.
    if (!"往期测试卡片".equals(source)) {
      mDtetDetailPast.setVisibility(View.VISIBLE);
      mResultPast.setVisibility(View.VISIBLE);
    }
  }

  private void reload() {
    retrying = true;
    getPresenter().loadDetails(testId);
  }

  /**
   * Content is hidden during loading. Afterwards it comes back only if the empty or error layout
   * is gone, so an error screen is not covered.
   */
  protected void setLoading(boolean show) {
    if (mLoadingView != null) {
      if (show) {
        mLoadingView.setVisibility(View.VISIBLE);
        mContentContainer.setVisibility(View.GONE);
        mLoadingView.show();
      } else {
        retrying = false;
        mLoadingView.setVisibility(View.GONE);
        if (mEmptyTestLayout.getVisibility() == View.GONE) {
          mContentContainer.setVisibility(View.VISIBLE);
        }
        mLoadingView.hide();
      }
    }
  }

  /**
   * details must be set through this method before showQuestion, onClick or showResult run, since
   * they read it without a null check.
   */
  public void showDetails(DailySurveyDetails details) {
    this.details = details;
    showQuestion();
  }

  public void showPastTest() {
    if (mEmptyTestLayout != null) {
      retrying = false;
      mEmptyTestLayout.showError();

      mAppBar.setBackgroundColor(getColor(R.color.daily_test_past_bg_color));
      StatusBarUtils.setStatusBarColor(this, getColor(R.color.daily_test_past_bg_color), 0);
    }
  }

  public void showQuestion() {
    mContentContainer.setVisibility(View.VISIBLE);
    mResultContainer.setVisibility(View.GONE);

    if ("往期测试卡片".equals(source)) {
      mDtetDetailPast.setVisibility(View.GONE);
      mResultPast.setVisibility(View.GONE);
    }

    if (!isQuestionPage) {
      isQuestionPage = true;
    }

    mToolbar.setTitle(R.string.daily_test_article);
    mTestDetailTitle.setText(details.getTitle());
    // The leading spaces indent the first line of the question text.
    mTestDetailContent.setText("       " + details.getQuestion());

    List<DailySurveyDetails.Answer> answer = details.getAnswer();
    if (answer != null) {
      for (DailySurveyDetails.Answer item : answer) {
        String option = item.getOption();
        // Options other than A to D are ignored, so such an answer has no button.
        switch (option) {
          case "A":
            mAnswerA.setText(item.getAnswer());
            mAnswerA.setOnClickListener(this);
            answerMap.put(R.id.daily_test_details_answer_a, item);
            break;
          case "B":
            mAnswerB.setText(item.getAnswer());
            mAnswerB.setOnClickListener(this);
            answerMap.put(R.id.daily_test_details_answer_b, item);
            break;
          case "C":
            mAnswerC.setText(item.getAnswer());
            mAnswerC.setOnClickListener(this);
            answerMap.put(R.id.daily_test_details_answer_c, item);
            break;
          case "D":
            mAnswerD.setText(item.getAnswer());
            mAnswerD.setOnClickListener(this);
            answerMap.put(R.id.daily_test_details_answer_d, item);
            break;
          default:
            break;
        }
      }
    }
  }

  @OnClick(
      {
          R.id.daily_test_details_past,
          R.id.daily_test_result_past
      }
  )
  public void pastTests() {
    // Labels the analytics source by the page the tap came from.
    String from = !isQuestionPage ? "每日一测答案页" : "每日一测问题页";
    DailySurveyPastActivity.start(this, from);
  }

  @OnClick(R.id.daily_test_share_wechat)
  public void shareWechat() {
    shareMode = 1;
    AnalyticsTracker.obtain("AWeChatClk", EventTypes.CLICK).addProp("from", "微信分享").send();
    prepareShare();
  }

  @OnClick(R.id.daily_test_share_circle)
  public void shareCircle() {
    shareMode = 2;
    AnalyticsTracker.obtain("AWeChatClk", EventTypes.CLICK).addProp("from", "朋友圈分享").send();
    prepareShare();
  }

  @Override public void onClick(View v) {
    // The page flag is cleared before the upload and result display, so a back press after this
    // returns to the question.
    isQuestionPage = false;
    DailySurveyDetails.Answer answer = answerMap.get(v.getId());
    // The answer is uploaded only for a signed-in user on a test not yet answered (getIsCheck() ==
    // 1 means answered); the result is shown either way.
    if (SessionManager.hasToken()) {
      if (!isChecked()) {
        getPresenter().uploadAnswer(details.getId(), answer.getId());
      }
    }
    showResult(answer);
  }

  private void showResult(DailySurveyDetails.Answer answer) {
    AnalyticsTracker.obtain("TestanswerExp", EventTypes.EXPOSE).send();

    mToolbar.setTitle(R.string.daily_test_result);
    mContentContainer.setVisibility(View.GONE);
    mResultContainer.setVisibility(View.VISIBLE);
    mResultTitle.setText(details.getTitle());
    mResultContent.setText("       " + answer.getDesc());
  }

  /**
   * Packs the extras that bindUI reads back as "id" and "from".
   */
  public static void start(Activity activity, int testCardId, String from) {
    ActivityLauncher.newInstance().from(activity)
        .to(DailySurveyActivity.class)
        .putInt("id", testCardId)
        .putString("from", from)
        .launch();
  }

  /**
   * Hides the app bar, share buttons and past-tests link, adds the card background and shows the
   * QR code, so the capture holds only the card. layoutListener undoes these changes after
   * sharing.
   */
  private void prepareShare() {
    mAppBar.setVisibility(View.GONE);
    if (!"往期测试卡片".equals(source)) {
      mResultPast.setVisibility(View.GONE);
    }
    mShareGroup.setVisibility(View.GONE);
    mResultContainer.setBackgroundResource(R.drawable.daily_test_question_bg);
    mQrCodeContainer.setVisibility(View.VISIBLE);
    mQrCodeContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
  }

  private void removeLayoutListener() {
    if (mQrCodeContainer != null && mQrCodeContainer.getViewTreeObserver().isAlive()) {
      mQrCodeContainer.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }
  }

  /**
   * Draws the result container as it is laid out into an RGB_565 bitmap (no alpha, two bytes per
   * pixel). Bitmap.createBitmap throws if the width or height is zero, so this needs a measured
   * container.
   */
  private Bitmap getBitmap() {
    int width = mResultContainer.getWidth();
    int height = mResultContainer.getHeight();

    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
    Canvas canvas = new Canvas(bitmap);
    mResultContainer.draw(canvas);
    canvas.save(Canvas.ALL_SAVE_FLAG);
    return bitmap;
  }

  /**
   * 1 means the user has already answered this test, so onClick does not upload again.
   */
  private boolean isChecked() {
    return details.getIsCheck() == 1;
  }

  @Override protected void onDestroy() {
    WeChatShareHelper.getInstance().release();
    super.onDestroy();
  }
}
