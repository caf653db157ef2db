/*
 * Lets the user send a birthday wish by SMS or as WeChat text. bindUI reads the event and birthday
 * passed by start(), fills the phone field from the birthday when it has a number, and loads the
 * wish texts that onExchange cycles through. A number can also come from a contact.
 * onContactsClick asks for READ_CONTACTS when needed, and both it and the grant in
 * onRequestPermissionsResult start the picker with request code 1000. onActivityResult then hands
 * the picked contact to fillPhoneFromCursor, which writes that contact's first phone number into
 * the field.
 */
package com.belletro.weather.module.remind;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.bean.Birthday;
import com.belletro.weather.module.WeChatShareHelper;
import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.util.PhoneNumberUtils;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weathercal.R;
import com.alvonix.calendar.data.Event;

public class WishWeaActivity extends VActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.pick_phone)
    TextView mPickPhone;
    @BindView(R.id.phone_value)
    EditText mPhoneValue;
    @BindView(R.id.wish_content)
    EditText mWishContent;

    private Event event;
    private Birthday birthday;
    /**
     * Index into wishes of the text last set by onExchange. It starts at 0.
     */
    private int mIndex;
    private String[] wishes;
    /**
     * URI of the contact last picked.
     */
    private Uri contactUri;

    @Override
    public int getLayoutId() {
        return R.layout.birthday_wish_activity;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);

        Intent intent = getIntent();
        // Inside this block birthday must be non-null, since its phone is read without a check.
        if (null != intent) {
            event = (Event) intent.getSerializableExtra("event_args");
            birthday = (Birthday) intent.getSerializableExtra("birthday");
            mToolbar.setTitle(R.string.send_wish);
            wishes = getResources().getStringArray(R.array.birthday_wishes);

            setSupportActionBar(mToolbar);
            ActionBar actionBar = getSupportActionBar();
            if (null != actionBar) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            mWishContent.setSelection(wishes[0].length());

            if (!TextUtils.isEmpty(birthday.phone)) {
                mPhoneValue.setText(birthday.phone);
                mPhoneValue.setSelection(birthday.phone.length());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            // The toolbar's up arrow just closes this screen.
            case android.R.id.home: {
                finish();
                ret = true;
            }
            break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @OnClick(R.id.exchange)
    public void onExchange() {
        // Example: from mIndex 7 the increment gives 8, which wraps to 0, so taps cycle through
        // indexes 0 to 7. The first tap shows wishes[1].
        mIndex++;
        if (mIndex == 8) {
            mIndex = 0;
        }
        mWishContent.setText(wishes[mIndex]);
        mWishContent.setSelection(wishes[mIndex].length());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            // 1000 is the contact-picker request code. Other requests and a cancelled pick are
            // ignored.
            if (1000 == requestCode) {
                contactUri = data.getData();
                Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);
                if (cursor != null) {
                    fillPhoneFromCursor(cursor);
                }
            }
        }
    }

    /**
     * Reads the contact id from the first row of the picked contact and queries the phone table
     * for that id. The first number found goes into the field; a row with an empty number, or no
     * row at all, clears the field and shows a tip. Both cursors are closed in finally, including
     * the one passed in, so the caller must not use it afterwards.
     */
    private void fillPhoneFromCursor(Cursor cursor) {
        Cursor phoneCursor = null;
        try {
            cursor.moveToFirst();
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            phoneCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[]{contactId},
                    null);

            if (phoneCursor != null && phoneCursor.moveToFirst()) {
                String phone = phoneCursor.getString(
                        phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                if (!TextUtils.isEmpty(phone)) {
                    mPhoneValue.setText(phone);
                    mPhoneValue.setSelection(phone.length());
                } else {
                    mPhoneValue.setText("");
                    ToastUtils.showToastResource(R.string.no_phone_number_tips);
                }
            } else {
                mPhoneValue.setText("");
                ToastUtils.showToastResource(R.string.no_phone_number_tips);
            }
        } catch (Exception e) {

        } finally {
            if (phoneCursor != null) {
                phoneCursor.close();
            }

            if (cursor != null) {
                cursor.close();
            }
        }

    }

    @OnClick(R.id.sms)
    public void sendSMS() {
        //短信
        if (TextUtils.isEmpty(mPhoneValue.getText())) {
            ToastUtils.showToastResource(R.string.pick_phone_tips);
        } else if (TextUtils.isEmpty(mWishContent.getText())) {
            ToastUtils.showToastResource(R.string.hint_wishes);
        } else {
            // Spaces are stripped only for the mobile-number check. The smsto URI below is built
            // from the field text as typed.
            String tel = mPhoneValue.getText().toString().replace(" ", "").trim();
            if (!PhoneNumberUtils.isMobileNumber(tel)) {
                ToastUtils.showToastResource(R.string.input_error_mobile_number);
            } else {
                Uri uri = Uri.parse("smsto:" + mPhoneValue.getText().toString());
                // ACTION_SENDTO with an smsto URI opens a messaging app with the number and
                // sms_body filled in. The message itself is not sent from here.
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra("sms_body", mWishContent.getText().toString());
                startActivity(intent);
                AnalyticsTracker.obtain("MessageBlessingsClk", EventLabels.EventTypes.CLICK).send();
            }
        }

    }

    @OnClick(R.id.weChat)
    public void sendWechat() {
        // Sharing to WeChat needs only the wish text; no phone number is checked.
        if (TextUtils.isEmpty(mWishContent.getText())) {
            ToastUtils.showToastResource(R.string.hint_wishes);
        } else {
            WeChatShareHelper.getInstance().shareTextToSession(this,
                    mWishContent.getText().toString());
            AnalyticsTracker.obtain("WeChatBlessingsClk", EventLabels.EventTypes.CLICK).send();
        }
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @OnClick(R.id.pick_phone)
    public void onContactsClick() {
        if (!hasPermission(Manifest.permission.READ_CONTACTS)) {
            // 1002 identifies this request in onRequestPermissionsResult. The picker starts only
            // after a grant comes back.
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1002);
            return;
        } else {
            startActivityForResult(new Intent(
                    Intent.ACTION_PICK,
                    ContactsContract.Contacts.CONTENT_URI), 1000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1002:
                // Starts the picker only if the first result is a grant. A denial or an empty
                // result array does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent(
                            Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI), 1000);
                }
                break;
        }
    }

    /**
     * Both extras are read back under these keys in bindUI.
     */
    public static void start(Activity context, Event event, Birthday birthday) {
        ActivityLauncher.newIntent()
                .from(context)
                .to(WishWeaActivity.class)
                .putSerializable("event_args", event)
                .putSerializable("birthday", birthday)
                .launch();
    }
}
