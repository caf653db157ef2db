/*
 * Binder plumbing for a single call, sync(), which takes no arguments and returns no result. Stub
 * is the receiving side: a service subclasses it, implements sync, and onTransact routes the
 * transaction code to it after checking the interface token. asInterface gives callers the local
 * Stub itself when the binder is in the same process, or else a Proxy that sends the call across
 * the binder.
 */
package com.remote.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The alarm service's binder interface (as AIDL would generate it): sync() asks it to reload the alarms. */
public interface RemoteService extends IInterface {
    void sync() throws RemoteException;

    abstract class Stub extends Binder implements RemoteService {
        private static final String DESCRIPTOR = "com.remote.aidl.RemoteService";
        /**
         * The only transaction code. Proxy sends it and onTransact matches on it, so both sides
         * must agree on it.
         */
        static final int TRANSACTION_SYNC = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static RemoteService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // queryLocalInterface finds what the constructor registered with attachInterface, so
            // same-process callers skip parcelling entirely.
            return local instanceof RemoteService ? (RemoteService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_SYNC) {
                // Rejects a call whose interface token isn't DESCRIPTOR, the token that Proxy
                // writes first.
                data.enforceInterface(DESCRIPTOR);
                sync();
                // Writes the no-exception header that Proxy's readException consumes.
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements RemoteService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void sync() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_SYNC, data, reply, 0);
                    // Rethrows, on the caller's side, an exception the remote side wrote into the
                    // reply.
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
