/*
 * Declares three callbacks and a Stub that receives them over a binder. A caller writes the
 * interface token and the arguments into a Parcel under a transaction code. Stub.onTransact checks
 * the token, reads the arguments back in the same order, calls the matching method on the
 * subclass, and then writes an empty success reply.
 */
package com.eldeno.clock.starclock;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface (as AIDL would generate it) through which another app tells the clock which
 * stars its user picked or removed, and answers a star query.
 */
public interface IQueryUserSelectStar extends IInterface {
    void onQueryResult(int starType, long starRotate, boolean showTrack, float starSize, double position, String other) throws RemoteException;

    void onStarSelected(String author, int starType, String other) throws RemoteException;

    void onStarRemoved(String author, int starType, String other) throws RemoteException;

    abstract class Stub extends Binder implements IQueryUserSelectStar {
        private static final String DESCRIPTOR = "com.eldeno.clock.starclock.IQueryUserSelectStar";
        /**
         * Codes start at FIRST_CALL_TRANSACTION, and the sending side has to use these same
         * numbers.
         */
        static final int TRANSACTION_QUERY_RESULT = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_STAR_SELECTED = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_STAR_REMOVED = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registers this object under DESCRIPTOR, so a queryLocalInterface lookup in the same
            // process returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_QUERY_RESULT:
                    // Throws SecurityException if the parcel's token does not match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the exact order they were written. showTrack travels
                    // as an int, and any non-zero value counts as true.
                    onQueryResult(data.readInt(), data.readLong(), data.readInt() != 0, data.readFloat(), data.readDouble(), data.readString());
                    break;
                case TRANSACTION_STAR_SELECTED:
                    data.enforceInterface(DESCRIPTOR);
                    onStarSelected(data.readString(), data.readInt(), data.readString());
                    break;
                case TRANSACTION_STAR_REMOVED:
                    data.enforceInterface(DESCRIPTOR);
                    onStarRemoved(data.readString(), data.readInt(), data.readString());
                    break;
                default:
                    // Unknown codes go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
            // Writes only the success header, since none of the methods returns a value.
            reply.writeNoException();
            return true;
        }
    }
}
