/*
 * Binder proxy for the IDynamiteLoaderV2 descriptor. Both calls write the same layout (handle,
 * module name, int, extra handle) and return the reply's strong binder wrapped by
 * ObjectHandleStub.asInterface. Only the transaction code differs, so both methods must keep the
 * same write order.
 */
package dynamite.loader;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import dynamic.ObjectHandle;
import dynamic.ObjectHandleStub;

import ipc.BaseBinderProxy;
import ipc.ParcelWriter;

public final class DynamiteLoaderV2Proxy extends BaseBinderProxy {
    DynamiteLoaderV2Proxy(IBinder binder) {
        super(binder, "com.google.android.gms.dynamite.IDynamiteLoaderV2");
    }

    /**
     * Sent with code 3; the reply is recycled only after the binder has been read.
     */
    public final ObjectHandle createModuleContextV2(ObjectHandle handle, String moduleName, int i,
                                                    ObjectHandle extraHandle) throws RemoteException {
        Parcel data = obtainRequest();
        ParcelWriter.writeInterface(data, handle);
        data.writeString(moduleName);
        data.writeInt(i);
        ParcelWriter.writeInterface(data, extraHandle);
        Parcel reply = transactAndRead(3, data);
        ObjectHandle result = ObjectHandleStub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    /**
     * Same parcel layout as createModuleContextV2 but sent with code 2.
     */
    public final ObjectHandle createModuleContextV2Fallback(ObjectHandle handle, String moduleName, int i,
                                                            ObjectHandle extraHandle) throws RemoteException {
        Parcel data = obtainRequest();
        ParcelWriter.writeInterface(data, handle);
        data.writeString(moduleName);
        data.writeInt(i);
        ParcelWriter.writeInterface(data, extraHandle);
        Parcel reply = transactAndRead(2, data);
        ObjectHandle result = ObjectHandleStub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }
}
