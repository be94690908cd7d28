/*
 * Client and service meet only through the descriptor, the transaction codes, and the order in
 * which each method's arguments are written and read, so any change must be made in Proxy and
 * onTransact together. A call from another process arrives in onTransact, which unpacks the
 * parcel, calls the subclass's process or onEvent, and writes the reply that Proxy then reads.
 */
package com.soldedex.homeweather.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder of IWeatherRemote in the form AIDL generates: the service extends it, a client wraps the
 * binder it gets with asInterface and calls through transact.
 */
public abstract class WeatherRemoteStub extends Binder implements IWeatherRemote {

    /**
     * Written first by every Proxy call and checked by enforceInterface on arrival; a mismatch
     * makes the call fail with a SecurityException.
     */
    private static final String DESCRIPTOR = "com.soldedex.homeweather.aidl.IWeatherRemote";
    /**
     * Codes are fixed by position: process is FIRST_CALL_TRANSACTION and onEvent the next one, and
     * an added method needs a new code that both sides agree on.
     */
    static final int TRANSACTION_process = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_onEvent = IBinder.FIRST_CALL_TRANSACTION + 1;

    public WeatherRemoteStub() {
        // Registers this object under the descriptor so that queryLocalInterface in asInterface
        // returns it directly within the same process.
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * The stub itself when the binder is local, otherwise a Proxy that calls through transact.
     */
    public static IWeatherRemote asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin instanceof IWeatherRemote) {
            return (IWeatherRemote) iin;
        }
        return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_process: {
                data.enforceInterface(DESCRIPTOR);
                // The three strings are read in the order Proxy writes them: platform, key, city.
                String result = process(data.readString(), data.readString(), data.readString());
                // The no-exception marker must precede the result, since Proxy calls readException
                // before readString.
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            case TRANSACTION_onEvent: {
                data.enforceInterface(DESCRIPTOR);
                // The boolean is read as an int where nonzero means true, matching the 1 or 0 that
                // Proxy writes.
                onEvent(data.readInt(), data.readLong(), data.readInt() != 0, data.readFloat(),
                        data.readDouble(), data.readString());
                reply.writeNoException();
                return true;
            }
        }
        // Unknown codes go to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

    public static class Proxy implements IWeatherRemote {
        private IBinder remote;

        public Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public String process(String platform, String key, String city) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(platform);
                data.writeString(key);
                data.writeString(city);
                // Flags 0 makes this a blocking call that waits for onTransact to write the reply.
                remote.transact(TRANSACTION_process, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                // Both parcels come from a shared pool and are returned in finally, even when
                // transact or readException throws.
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void onEvent(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(anInt);
                data.writeLong(aLong);
                data.writeInt(aBoolean ? 1 : 0);
                data.writeFloat(aFloat);
                data.writeDouble(aDouble);
                data.writeString(aString);
                remote.transact(TRANSACTION_onEvent, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
