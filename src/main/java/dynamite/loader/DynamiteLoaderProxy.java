/*
 * Binder proxy that marshals loader calls to a remote object under the IDynamiteLoader descriptor.
 * Each method fills a parcel from obtainRequest and sends it with a fixed transaction code through
 * transactAndRead. It then reads one value from the reply and recycles the reply. The remote side
 * must read the arguments in the same order they are written, so reordering writes or changing
 * codes breaks a call.
 */
package dynamite.loader;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import dynamic.ObjectHandle;
import dynamic.ObjectHandleStub;

import ipc.BaseBinderProxy;
import ipc.ParcelWriter;

public final class DynamiteLoaderProxy extends BaseBinderProxy {
    DynamiteLoaderProxy(IBinder binder) {
        super(binder, "com.google.android.gms.dynamite.IDynamiteLoader");
    }

    /**
     * Writes the handle, the name and the flag as 1 or 0, sends with code 3 and returns the
     * reply's single int. A RemoteException from the transaction propagates to the caller.
     */
    public final int getModuleVersionWithFlags(ObjectHandle handle, String moduleName, boolean flag) throws RemoteException {
        Parcel data = obtainRequest();
        ParcelWriter.writeInterface(data, handle);
        data.writeString(moduleName);
        data.writeInt(flag ? 1 : 0);
        Parcel reply = transactAndRead(3, data);
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    /**
     * Same layout as getModuleVersionWithFlags but sent with code 5, so the two reach separate
     * remote methods.
     */
    public final int getModuleVersionWithFlagsV2(ObjectHandle handle, String moduleName, boolean flag) throws RemoteException {
        Parcel data = obtainRequest();
        ParcelWriter.writeInterface(data, handle);
        data.writeString(moduleName);
        data.writeInt(flag ? 1 : 0);
        Parcel reply = transactAndRead(5, data);
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    /**
     * Reads the reply's strong binder and wraps it with ObjectHandleStub.asInterface before
     * recycling, since the parcel must not be read after recycle.
     */
    public final ObjectHandle createModuleContext(ObjectHandle handle, String moduleName, int i) throws RemoteException {
        Parcel data = obtainRequest();
        ParcelWriter.writeInterface(data, handle);
        data.writeString(moduleName);
        data.writeInt(i);
        Parcel reply = transactAndRead(2, data);
        ObjectHandle result = ObjectHandleStub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    /**
     * Writes a second handle after the int and uses code 8. The write order of handle, name, int,
     * extra handle is part of the contract.
     */
    public final ObjectHandle createModuleContextWithExtra(ObjectHandle handle, String moduleName, int i,
                                                           ObjectHandle extraHandle) throws RemoteException {
        Parcel data = obtainRequest();
        ParcelWriter.writeInterface(data, handle);
        data.writeString(moduleName);
        data.writeInt(i);
        ParcelWriter.writeInterface(data, extraHandle);
        Parcel reply = transactAndRead(8, data);
        ObjectHandle result = ObjectHandleStub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    /**
     * Same arguments as createModuleContext but sent with code 4.
     */
    public final ObjectHandle createModuleContextV1(ObjectHandle handle, String moduleName, int i) throws RemoteException {
        Parcel data = obtainRequest();
        ParcelWriter.writeInterface(data, handle);
        data.writeString(moduleName);
        data.writeInt(i);
        Parcel reply = transactAndRead(4, data);
        ObjectHandle result = ObjectHandleStub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    /**
     * Sends the flag as 1 or 0 followed by the long time, with code 7.
     */
    public final ObjectHandle createModuleContextWithTime(ObjectHandle handle, String moduleName, boolean flag,
                                                          long time) throws RemoteException {
        Parcel data = obtainRequest();
        ParcelWriter.writeInterface(data, handle);
        data.writeString(moduleName);
        data.writeInt(flag ? 1 : 0);
        data.writeLong(time);
        Parcel reply = transactAndRead(7, data);
        ObjectHandle result = ObjectHandleStub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    /**
     * Sends a request with no arguments under code 6 and returns the int in the reply.
     */
    public final int getVersion() throws RemoteException {
        Parcel reply = transactAndRead(6, obtainRequest());
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }
}
