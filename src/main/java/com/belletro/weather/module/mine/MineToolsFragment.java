/*
 * Hosts a vertical list of six sections and pushes presenter results and account changes into
 * them. The on...Changed methods need bindUI to have run first, since it creates the adapter and
 * sections they use. Each of those methods stores new data in its section and then redraws the
 * whole adapter. Account events arriving through EventBus update the user section and may start
 * syncs. A tap on the user section leads either to WeChat login or to the user info screen.
 */
package com.belletro.weather.module.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.bean.Constellation;
import com.belletro.weather.bean.Health;
import com.belletro.weather.bean.LaughArticle;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weather.module.account.AccountEvent;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.account.WeaUserInfoActivity;
import com.belletro.weather.module.base.BaseFragment2;
import com.belletro.weather.module.calendar.AlmanacSection;
import com.belletro.weather.module.calendar.ConstellationSection;
import com.belletro.weather.module.calendar.almanac.AlmanacDay;
import com.belletro.weather.module.daily.DailySurveySection;
import com.belletro.weather.module.daily.bean.DailySurvey;
import com.belletro.weather.module.event.EventAlarm;
import com.belletro.weather.module.note.NoteSyncer;
import com.belletro.weather.module.sync.SyncHelper;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;
import com.belletro.weathercal.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineToolsFragment extends BaseFragment2 implements
    ConstellationSection.OnChangeListener, LaughSection.LaughListener, UserInfoSection.OnUserInfoClickListener {

  @BindView(R.id.recycler_view)
  RecyclerView mRecyclerView;

  private SectionedRecyclerViewAdapter sectionAdapter;
  private AlmanacSection almanacSection;
  private ConstellationSection constellationSection;
  private DailySurveySection dailySurveySection;
  private LaughSection laughSection;
  private MineHealthSection mineHealthSection;
  private UserInfoSection userInfoSection;

  @Override
  public Object createPresenter() {
    return newPresenter();
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_mine_tools;
  }

  @Override
  public void bindUI(View rootView) {
    super.bindUI(rootView);
    // Registration here is paired with unregister in onDestroyView, so account events reach the
    // fragment only while its view exists.
    EventBus.getDefault().register(this);
    sectionAdapter = new SectionedRecyclerViewAdapter();
    LinearLayoutManager manager = new LinearLayoutManager(getContext());
    mRecyclerView.setLayoutManager(manager);
    mRecyclerView.setAdapter(sectionAdapter);
    userInfoSection = new UserInfoSection(getActivity(), this);
    almanacSection = new AlmanacSection(getActivity());
    constellationSection = new ConstellationSection(getActivity(), this);
    dailySurveySection = new DailySurveySection(getActivity());
    mineHealthSection = new MineHealthSection(getActivity());
    laughSection = new LaughSection(getActivity(), this);
    // Sections are added under these keys in this order, with the user section first.
    sectionAdapter.addSection("UserInfoSection", userInfoSection);
    sectionAdapter.addSection("AlmanacSection", almanacSection);
    sectionAdapter.addSection("ConstellationSection", constellationSection);
    sectionAdapter.addSection("DailyTestSection", dailySurveySection);
    sectionAdapter.addSection("LaughSection", laughSection);
    sectionAdapter.addSection("MineHealthSection", mineHealthSection);
    // The section starts with the user the session holds now; if that is null it shows the WeChat
    // login prompt.
    userInfoSection.setUser(SessionManager.getUser());
  }

  /**
   * Starts five separate loads on the presenter; their results are applied through the
   * on...Changed methods below.
   */
  @Override
  public void initData(Bundle savedInstanceState) {
    ((MineToolsPresenter) getPresenter()).loadAlmanac();
    ((MineToolsPresenter) getPresenter()).loadConstellationFortune(getContext());
    ((MineToolsPresenter) getPresenter()).loadDailySurvey();
    ((MineToolsPresenter) getPresenter()).loadLaughArticles();
    ((MineToolsPresenter) getPresenter()).loadHealthTips();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onAccountEvent(AccountEvent accountEvent) {
    // Only statuses 0, 1 and 6 are handled; any other status is ignored. All three refresh the
    // user section. Status 0 also retries pushing all data with the token and syncs all notes by
    // uid, and status 1 also posts an EventAlarm.
    switch (accountEvent.getStatus()) {
      case 0:
      case 1:
      case 6:
        userInfoSection.setUser(SessionManager.getUser());
        sectionAdapter.notifyDataSetChanged();
        syncWithToken(accountEvent.getStatus());
        syncWithUid(accountEvent.getStatus());
        if (accountEvent.getStatus() == 1) {
          EventBus.getDefault().post(new EventAlarm(-1, 2));
        }
        break;
    }
  }


  /**
   * Acts only on status 0, so for example status 6 refreshes the user but pushes nothing.
   */
  private void syncWithToken(int accountEventStatus) {
    if (accountEventStatus == 0) {
      new SyncHelper().retryPushAllData(SessionManager.getToken());
    }
  }

  /**
   * Like syncWithToken, this acts only on status 0, here syncing notes for the session uid.
   */
  public void syncWithUid(int status) {
    if (status == 0) {
      new NoteSyncer().syncAllData(SessionManager.getUid());
    }
  }


  /**
   * Replaces the almanac data and redraws every section, not only the almanac one.
   */
  public void onAlmanacChanged(AlmanacDay data) {
    almanacSection.setAlmanac(data);
    sectionAdapter.notifyDataSetChanged();
  }

  public void onConstellationChanged(Constellation data) {
    constellationSection.setConstellation(data);
    sectionAdapter.notifyDataSetChanged();
  }

  public void onDailySurveyChanged(DailySurvey data) {
    dailySurveySection.setSurvey(data);
    sectionAdapter.notifyDataSetChanged();
  }

  public void onHealthChanged(ArrayList<Health> healths) {
    mineHealthSection.setHealths(healths);
    sectionAdapter.notifyDataSetChanged();
  }

  public void onLaughChanged(ArrayList<LaughArticle.Article> articles) {
    laughSection.setArticles(articles);
    sectionAdapter.notifyDataSetChanged();
  }


  /**
   * Set only by loginWeChat and kept so onDestroyView can detach it; it stays null if no login was
   * started.
   */
  private IWXAPI wxApi;

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Detaching and clearing wxApi lets a later view start a fresh login through loginWeChat.
    EventBus.getDefault().unregister(this);
    if (wxApi != null) {
      wxApi.detach();
      wxApi = null;
    }
  }

  public MineToolsPresenter newPresenter() {
    return new MineToolsPresenter();
  }


  @Override
  protected void onVisible() {
    super.onVisible();
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
  }


  public static MineToolsFragment newInstance() {
    return new MineToolsFragment();
  }

  @Override
  public void onClick() {
    // A user status equal to the fixed literal starts WeChat login; any other status opens the
    // user info screen.
    if (SessionManager.getUserStatus().equals("游客")) {
      loginWeChat();
    } else {
      WeaUserInfoActivity.start(getActivity());
    }
  }

  public void loginWeChat() {
    // A new API object is created on every call, replacing any earlier one held in wxApi.
    wxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", false);
    wxApi.registerApp("YOUR_WECHAT_APP_ID");

    AnalyticsTracker.obtain("WeChatClk", EventLabels.EventTypes.CLICK)
        .send();
    // The checks run in order. A missing WeChat app, or an API level below the fixed threshold,
    // shows a toast and sends no request. WeChatClk is sent in every case, but LoginButtonClk only
    // when the auth request is sent.
    if (!wxApi.isWXAppInstalled()) {
      ToastUtils.showToast(getString(R.string.weixin_not_install));
    } else if (wxApi.getWXAppSupportAPI() < 620823552) {
      ToastUtils.showToast(getString(R.string.please_update_weixin));
    } else {
      SendAuth.Req check_req = new SendAuth.Req();
      check_req.scope = "snsapi_userinfo";
      check_req.state = "none";
      wxApi.sendReq(check_req);
      AnalyticsTracker.obtain("LoginButtonClk", EventLabels.EventTypes.CLICK).send();
    }

  }

  /**
   * Asks the presenter to check the token; no section is refreshed here directly.
   */
  public void reloadData() {
    ((MineToolsPresenter) getPresenter()).checkToken();
  }

  /**
   * Called through the LaughSection listener; it only redraws and loads nothing.
   */
  @Override
  public void onExchange() {
    sectionAdapter.notifyDataSetChanged();
  }

  /**
   * Called through the ConstellationSection listener; it reloads the fortune rather than just
   * redrawing.
   */
  @Override
  public void onChange() {
    ((MineToolsPresenter) getPresenter()).loadConstellationFortune(getContext());
  }
}
