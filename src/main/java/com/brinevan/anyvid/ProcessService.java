/*
 * Defines a Binder interface with a single call, getServiceName, that returns a string across
 * process boundaries. A service implements Stub. A client calls asInterface, which returns the
 * Stub itself when it lives in the same process, or a Proxy that sends transaction 1 through the
 * IBinder when it does not. On the serving side, onTransact checks the interface token, calls
 * getServiceName and writes the result, and the Proxy reads it back. A process-wide default
 * implementation, set once through setDefaultImpl, answers instead when the remote side does not
 * handle the transaction. Default is an implementation whose call and binder both return null.
 */
package com.brinevan.anyvid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.decode.NPFog;

public interface ProcessService extends IInterface {

    String getServiceName() throws RemoteException;

    abstract class Stub extends Binder implements ProcessService {

        /**
         * The same descriptor literal is written in every place below; token writes and checks
         * must all match it.
         */
        private static final String DESCRIPTOR = "com.brinevan.anyvid.ProcessService";

        static final int TRANSACTION_getServiceName = NPFog.d(28465129);


        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface return it to
            // callers in the same process.
            this.attachInterface(this, "com.brinevan.anyvid.ProcessService");
        }

        /**
         * A null binder gives null; a local Stub is returned as is; anything else is wrapped in a
         * Proxy.
         */
        public static ProcessService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface iin = obj.queryLocalInterface("com.brinevan.anyvid.ProcessService");

            if (iin != null && iin instanceof ProcessService) {
                return (ProcessService) iin;
            }

            return new Proxy(obj);
        }

        public static ProcessService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Only one default can be set: a second call throws even when passed null, and a first
         * call with null returns false and leaves it unset.
         */
        public static boolean setDefaultImpl(ProcessService impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with the interface name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.brinevan.anyvid.ProcessService");
                    return true;
                }

                case 1: {
                    // Rejects parcels whose interface token does not match the descriptor before
                    // the method runs.
                    data.enforceInterface("com.brinevan.anyvid.ProcessService");
                    String _result = getServiceName();
                    // The no-exception marker must come before the result, because the Proxy reads
                    // it first with readException.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }

                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements ProcessService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public static ProcessService sDefaultImpl;

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.brinevan.anyvid.ProcessService";
            }

            @Override
            public String getServiceName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken("com.brinevan.anyvid.ProcessService");
                    // Flag 0 makes this a blocking call that waits for the reply parcel.
                    boolean _status = mRemote.transact(1, _data, _reply, 0);
                    // When the remote side does not handle the transaction, the registered
                    // default, if any, answers in its place.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getServiceName();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * Returns null from both methods.
     */
    class Default implements ProcessService {
        @Override
        public String getServiceName() throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
