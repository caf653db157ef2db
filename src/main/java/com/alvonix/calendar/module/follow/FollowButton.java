/*
 * A text view that toggles following of one followable item with the server. setFollowable names
 * the item and setState shows its known state. A tap sends a follow or unfollow request on an io
 * thread, and the answer, handled on the main thread, updates both the item's status and the
 * button. The busy flag lets only one request run at a time, and a failure leaves the state
 * unchanged and shows a toast.
 */
package com.alvonix.calendar.module.follow;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.alvonix.calendar.data.follow.Followable;
import com.alvonix.calendar.network.ApiClient;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.network.Result;
import com.belletro.weathercal.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Follow / followed toggle for a star, film, series or show. A tap asks the server to follow or
 * unfollow the item and shows the new state once the server agrees.
 */
public class FollowButton extends AppCompatTextView implements View.OnClickListener {
    public static final int STATE_UNFOLLOWED = 0;
    public static final int STATE_FOLLOWED = 1;

    private Followable followable;
    /**
     * Starts unfollowed; setState keeps it to exactly one of the two constants.
     */
    private int state = STATE_UNFOLLOWED;
    /**
     * True from a tap until that request answers or fails; taps in between are ignored.
     */
    private boolean busy;

    public FollowButton(Context context) {
        this(context, null);
    }

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        // Sets the selected flag and text at creation, so the button reads correctly before any
        // bind.
        setState(STATE_UNFOLLOWED);
    }

    public void setFollowable(Followable followable) {
        this.followable = followable;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        // Any value but STATE_FOLLOWED, e.g. 2 or -1, is taken as unfollowed.
        this.state = state == STATE_FOLLOWED ? STATE_FOLLOWED : STATE_UNFOLLOWED;
        setSelected(this.state == STATE_FOLLOWED);
        setText(this.state == STATE_FOLLOWED ? R.string.follow_button_followed : R.string.follow_button_follow);
    }

    @Override
    public void onClick(View v) {
        if (followable == null || busy) {
            return;
        }
        busy = true;
        // The direction comes from the state at tap time: followed sends unfollow, anything else
        // sends follow.
        final boolean follow = state != STATE_FOLLOWED;
        // Captured so the answer updates the tapped item even if a later setFollowable rebinds the
        // button.
        final Followable item = followable;
        String token = SessionManager.getToken();
        (follow ? ApiClient.getFollowApi().follow("calendar", token, followable.getCategoryId(), followable.getFollowId())
                : ApiClient.getFollowApi().unfollow("calendar", token, followable.getCategoryId(), followable.getFollowId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) throws Exception {
                        busy = false;
                        if (result.isOk()) {
                            // The item keeps the new state, so a later bind from it shows the same.
                            item.setStatus(follow ? STATE_FOLLOWED : STATE_UNFOLLOWED);
                            setState(follow ? STATE_FOLLOWED : STATE_UNFOLLOWED);
                        } else {
                            Toast.makeText(getContext(), R.string.follow_button_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        busy = false;
                        Toast.makeText(getContext(), R.string.follow_button_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
