/*
 * Shows a preview of the share signature and a radio group of three modes, and saves the chosen
 * mode. initData reads the saved mode under the current user's key. It fills the preview with the
 * app name and default icon, or with the signed-in user's nickname and avatar. It then checks the
 * matching button and only after that installs the change listener. Each change writes the mode
 * under that key, uploads it through the presenter while a token exists, and updates the preview
 * through showMode.
 */
package com.belletro.weather.module.note.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alvonix.calendar.data.account.User;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.account.UserPictures;
import com.belletro.weather.module.base.ToolbarActivity;
import com.belletro.weather.module.note.presenter.NoteSignaturePresenter;
import com.belletro.weather.module.remind.widget.RemindItemHint;
import com.belletro.weather.util.GlideOptions;
import com.belletro.weather.util.Prefs;
import com.belletro.weathercal.R;
import com.bumptech.glide.Glide;

/**
 * Chooses the signature drawn under a shared note picture: 0 the user's avatar and name, 1 the
 * app tag, 2 none. The mode is kept per user (or for the signed-out user) and pushed to the
 * server when signed in.
 */
public class NoteSignatureSetWeaActivity extends ToolbarActivity<NoteSignaturePresenter> {

    /**
     * An id's index in this array is the stored mode number: avatar 0, app tag 1, none 2.
     */
    private static final int[] MODE_IDS = {R.id.signature_mode_avatar, R.id.signature_mode_app, R.id.signature_mode_none};

    RadioGroup mSignatureGroup;
    RemindItemHint remindItemHint;
    View mPreviewContainer;
    ImageView mAppTag;
    TextView mShareTimeTextView;
    ImageView mUserAvartarView;
    TextView mUserNameView;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, NoteSignatureSetWeaActivity.class));
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.note_personal_signature);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_note_signature_set;
    }

    @Override
    public NoteSignaturePresenter createPresenter() {
        return new NoteSignaturePresenter();
    }

    /**
     * The key is built at each call, so after signing in the user's own key is used; a null or
     * empty uid shares the no_login key.
     */
    private static String modeKey() {
        String uid = SessionManager.getUid();
        return TextUtils.isEmpty(uid) ? "note_signature_mode_no_login" : "note_signature_mode_" + uid;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // With nothing saved the mode is 0, the avatar.
        int mode = Prefs.getInt(modeKey(), 0);
        mShareTimeTextView.setText(DateFormat.format("yyyy.MM.dd", System.currentTimeMillis()));
        // These defaults stay when signed out, or when the user has no nickname or avatar.
        mUserNameView.setText(R.string.app_name);
        mUserAvartarView.setImageResource(R.drawable.def_icon);
        User user = SessionManager.hasToken() ? SessionManager.getUser() : null;
        if (user != null) {
            if (!TextUtils.isEmpty(user.getNickname())) {
                mUserNameView.setText(user.getNickname());
            }
            // When no avatar URL comes back, the default icon stays.
            String avatar = UserPictures.getPicturePart(user, 0);
            if (avatar != null) {
                Glide.with(this).load(avatar).apply(GlideOptions.cropOptionsDefault()).into(mUserAvartarView);
            }
        }
        // The index is clamped so an out-of-range saved mode still checks a button: 7 checks the
        // none button and -1 the avatar button.
        mSignatureGroup.check(MODE_IDS[Math.max(0, Math.min(2, mode))]);
        showMode(mode);
        // The listener is installed after check, because RadioGroup.check calls an installed
        // listener, and opening the screen would then save and upload.
        mSignatureGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked id back to its mode index; an id not in MODE_IDS, such as -1
                // after a clear, changes nothing.
                for (int mode = 0; mode < MODE_IDS.length; mode++) {
                    if (MODE_IDS[mode] == checkedId) {
                        Prefs.put(modeKey(), mode);
                        if (SessionManager.hasToken()) {
                            getPresenter().uploadSignature(mode);
                        }
                        showMode(mode);
                    }
                }
            }
        });
    }

    private void showMode(int mode) {
        String[] hints = getResources().getStringArray(R.array.note_signature_mode_hints);
        // The hint index is clamped to the array bounds.
        remindItemHint.setText(hints[Math.max(0, Math.min(hints.length - 1, mode))]);
        // INVISIBLE keeps the preview's space, so the layout does not shift when mode 2 is chosen.
        mPreviewContainer.setVisibility(mode == 2 ? View.INVISIBLE : View.VISIBLE);
        mAppTag.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        mUserAvartarView.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        mUserNameView.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
    }
}
