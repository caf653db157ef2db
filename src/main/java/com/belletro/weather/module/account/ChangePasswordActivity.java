/*
 * Screen for changing the signed-in user's password with a verify code, showing the user's mobile
 * number. The activity sets up the toolbar and two input fields, then passes the work to
 * ChangePasswordPresenter: the verify field's addition button asks it for a reset code, and the
 * submit button asks it to change the password. getVerifyCode and getPassword expose the raw
 * inputs. startVerifyCountdown, showError and onChangeSuccess are public hooks for the outcome;
 * nothing in this class calls them itself.
 */
package com.belletro.weather.module.account;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weather.widget.AdditionEditText;
import com.belletro.weathercal.R;

public class ChangePasswordActivity extends VActivity<ChangePasswordPresenter> {

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.text_mobile_number) TextView mTextMobileNumber;
    @BindView(R.id.text_error_alert) TextView mErrorAlert;
    @BindView(R.id.edit_text_verify_code) AdditionEditText mVerifyCodeEditText;
    @BindView(R.id.text_password) AdditionEditText mPasswordEditText;
    @BindView(R.id.text_submit_btn) TextView mSubmitButton;

    /**
     * Filled once in initData from the session user and shown in mTextMobileNumber; it is not
     * refreshed if the session changes later.
     */
    String mobileNumber;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        mToolbar.setTitle(R.string.change_password);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The verify field's addition text acts as a button that starts clickable; the field
        // accepts at most six characters.
        mVerifyCodeEditText.setClickEnable(true);
        mVerifyCodeEditText.showAdditionText(true, getString(R.string.verify_code_text));
        mVerifyCodeEditText.setEditTextHint(R.string.type_verify_code_hint);
        mVerifyCodeEditText.setMaxLength(6);
        mVerifyCodeEditText.setAdditionListener(new View.OnClickListener() {
            //获取验证码点击事件
            @Override
            public void onClick(View v) {
                getPresenter().requestPasswordReset();
            }
        });

        // The password field starts masked with the show label, and its addition button toggles
        // between the two states below; at most 20 characters.
        mPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        mPasswordEditText.setEditTextHint(R.string.input_password_hint);
        mPasswordEditText.showAdditionText(true, getString(R.string.show_password));
        mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mPasswordEditText.setMaxLength(20);
        mPasswordEditText.setAdditionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HideReturnsTransformationMethod means the text is currently visible, so a click
                // masks it again and restores the show label; any other method, including the
                // initial PasswordTransformationMethod, leads to revealing it and offering the
                // hide label.
                if (mPasswordEditText.getTransformationMethod() instanceof HideReturnsTransformationMethod) {
                    mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mPasswordEditText.showAdditionText(true, getString(R.string.show_password));
                } else {
                    mPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mPasswordEditText.showAdditionText(true, getString(R.string.hidden_password));
                }
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mobileNumber = SessionManager.getUser().getMobile();
        mTextMobileNumber.setText(mobileNumber);
    }

    @Override
    public ChangePasswordPresenter createPresenter() {
        return new ChangePasswordPresenter();
    }

    @OnClick(R.id.text_submit_btn)
    public void onSubmitButtonClick() {
        getPresenter().changePassword();
    }

    //开始计时
    public void startVerifyCountdown() {

        // Disabling the addition click blocks a second code request while the countdown runs;
        // onFinish re-enables it after 60000 ms (60 s) and relabels it as resend.
        mVerifyCodeEditText.getFocus();
        mVerifyCodeEditText.setClickEnable(false);
        mVerifyCodeEditText.startCountDown(60000, new AdditionEditText.CountDownListener() {
            @Override
            public void onFinish() {
                mVerifyCodeEditText.setClickEnable(true);
                mVerifyCodeEditText.showAdditionText(true, getString(R.string.verify_code_resend));
            }
        });
    }

    /**
     * INVISIBLE rather than GONE keeps the alert's space, so hiding it does not shift the layout;
     * message is ignored when show is false.
     */
    public void showError(boolean show, String message) {
        if (show) {
            mErrorAlert.setVisibility(View.VISIBLE);
            mErrorAlert.setText(message);
        } else {
            mErrorAlert.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Launches this screen from the given activity through ActivityLauncher, with no extras.
     */
    public static void start(Activity context) {
        ActivityLauncher.create()
                .from(context)
                .to(ChangePasswordActivity.class)
                .launch();
    }


    /**
     * Raw field contents for the presenter; no trimming or validation happens here.
     */
    public String getVerifyCode() {
        return mVerifyCodeEditText.getEditTextContent();
    }

    public String getPassword() {
        return mPasswordEditText.getEditTextContent();
    }

    /**
     * Shows the success toast first, then closes the screen.
     */
    public void onChangeSuccess() {
        ToastUtils.showToastResource(R.string.change_password_success);
        finish();
    }
}
