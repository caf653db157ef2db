/*
 * Declares one remote call, getAccount, and the server-side Stub that answers it over a Binder.
 * The Stub registers itself under its descriptor. onTransact checks that descriptor, calls the
 * implementing getAccount, and writes a no-exception marker and then the string into the reply.
 */
package com.alvonix.starcalendar;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface (as AIDL would generate it) through which the clock asks the calendar for
 * its signed-in account's token.
 */
public interface StarClockService extends IInterface {
    String getAccount() throws RemoteException;

    abstract class Stub extends Binder implements StarClockService {
        private static final String DESCRIPTOR = "com.alvonix.starcalendar.StarClockService";
        static final int TRANSACTION_GET_ACCOUNT = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Any other transaction code goes to Binder's default handling.
            if (code != TRANSACTION_GET_ACCOUNT) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            String account = getAccount();
            // The marker is written before the result, in the order an AIDL proxy reads them.
            reply.writeNoException();
            reply.writeString(account);
            return true;
        }
    }
}
