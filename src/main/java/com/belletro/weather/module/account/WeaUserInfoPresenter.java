/*
 * Updates the signed-in user's profile on the server and mirrors each accepted change into the
 * User held by SessionManager. updateUserInfo sends gender, birthday and nickname, and on success
 * merges the non-empty ones locally. uploadAvatar posts an image file as multipart parts and
 * stores the returned photo as the picture. Both paths post an AccountEvent with code 6 after
 * saving, register their Disposable with the presenter and pass errors to ErrorHandler.
 */
package com.belletro.weather.module.account;

import android.text.TextUtils;

import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.ErrorHandler;
import com.belletro.weather.network.ResultConsumer;
import com.belletro.weather.util.DateUtil;
import com.alvonix.calendar.data.account.User;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class WeaUserInfoPresenter extends BasePresenter<WeaUserInfoActivity> {

    // update user info related with gender, birthday, nickname
    public void updateUserInfo(final String gender, final String birthday, final String nickname) {
        // Every other profile field is sent as an empty string; only gender, birthday and nickname
        // carry values.
        final Disposable d = ApiServiceFactory.getAccountService().updateUserInfo(SessionManager.getToken(), "YOUR_PLAT_ID", gender,
                "", birthday, nickname,
                "", "", "", "",
                "", "", "", "",
                "", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultConsumer<Object>() {

                    @Override
                    public void onSuccess(Object o) {
                        // The local copy changes only after the server accepts the update, and
                        // before the view shows its success message.
                        saveUserInfoLocally(gender, birthday, nickname);
                        getView().showModifySuccess();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.handleError(throwable);
                    }
                });

        addDisposable(d);
    }


    // update the user info saved in the phone, gender, birthday, nickname
    private void saveUserInfoLocally(String gender, String birthday, String nickname) {
        // Edits the User returned by getUser and writes it back through setUser, so the cached
        // object and Prefs hold the same values.
        User localUser = SessionManager.getUser();

        // An empty argument leaves its field untouched. A gender of "1" becomes 1, while a
        // non-numeric one such as "x" prints the NumberFormatException and is skipped.
        if (!TextUtils.isEmpty(gender)) {
            try {
                localUser.setGender(Integer.valueOf(gender));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(birthday)) {
            // The birthday goes to the server as given, but is stored locally after conversion
            // from the yyyy-MM-dd pattern to the yyyy年MM月dd日 pattern.
            String formattedDate = DateUtil.convertDateFormat(birthday, "yyyy-MM-dd", "yyyy年MM月dd日");
            localUser.setBirthday(formattedDate);
        }

        if (!TextUtils.isEmpty(nickname)) {
            localUser.setNickname(nickname);
        }

        SessionManager.setUser(localUser);

        // notify that user info changed
        EventBus.getDefault().post(new AccountEvent(6));
    }


    // upload avatar to backend, and set the post response as new avatar on local
    public void uploadAvatar(String path) {
        File avatar = new File(path);

        // build request with avatar.
        Map<String, RequestBody> params = new HashMap<>();
        params.put("tk", createTextBody(SessionManager.getToken()));
        params.put("plat", createTextBody("YOUR_PLAT_ID"));
        // The part key places the file name inside quotes after the picture field name; for
        // example, a path ending in a.png gives picture";filename="a.png.
        String pictureKey = "picture\";filename=\"" + avatar.getName();
        // The file is always labelled image/png, whatever its real format.
        params.put(pictureKey, RequestBody.create(MediaType.parse("image/png"), avatar));

        // The token is sent both as the "tk" part and as a separate argument.
        Disposable d = ApiServiceFactory.getAccountService().uploadAvatar(params, "YOUR_PLAT_ID", SessionManager.getToken()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultConsumer<Avatar>() {
                    @Override
                    public void onSuccess(Avatar avatar) {
                        updateAvatarLocally(avatar);
                    }

                    // replace old avatar with uploaded one on local.
                    public void updateAvatarLocally(Avatar avatar) {
                        User user = SessionManager.getUser();
                        // The server's photo value replaces the whole picture field, including any
                        // further comma-separated entries.
                        user.setPicture(avatar.photo);
                        SessionManager.setUser(user);

                        EventBus.getDefault().post(new AccountEvent(6));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.handleError(throwable);
                    }
                });

        addDisposable(d);
    }

    public RequestBody createTextBody(String str) {
        // Wraps a string as a text/plain part; used here for the token and platform fields.
        return RequestBody.create(MediaType.parse("text/plain"), str);
    }
}
