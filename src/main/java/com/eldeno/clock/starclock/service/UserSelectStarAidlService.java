/*
 * Bound service that hands clients one AIDL stub, built once per service instance. Selection and
 * removal calls both just trigger StarUtils.onUserStarChanged, whatever their arguments, while
 * query results are accepted and dropped.
 */
package com.eldeno.clock.starclock.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.eldeno.clock.starclock.IQueryUserSelectStar;
import com.eldeno.clock.starclock.utils.StarUtils;

public class UserSelectStarAidlService extends Service {

    private final String TAG = this.getClass().getSimpleName();

    private IBinder binder = new IQueryUserSelectStar.Stub() {

        @Override
        public void onQueryResult(int star_type, long star_rotate, boolean show_track, float star_size, double position, String other) throws RemoteException {

        }

        @Override
        public void onStarSelected(String author, int star_type, String other) throws RemoteException {
            // The arguments are ignored; removal below does exactly the same.
            StarUtils.onUserStarChanged();
        }

        @Override
        public void onStarRemoved(String author, int star_type, String other) throws RemoteException {
            StarUtils.onUserStarChanged();
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        // Every client that binds gets this same binder.
        return binder;
    }
}
