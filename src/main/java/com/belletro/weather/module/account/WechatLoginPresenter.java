/*
 * Presenter bound to WechatLoginActivity, adding nothing to BasePresenter.
 */
package com.belletro.weather.module.account;

import com.belletro.weather.module.base.BasePresenter;

public class WechatLoginPresenter extends BasePresenter<WechatLoginActivity> {
}
