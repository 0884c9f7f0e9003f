/*
 * Client side of a binder interface: obtainParcel returns a Parcel headed by the interface token,
 * callers write arguments into it, and transactAndRead sends it synchronously.
 */
package app.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxy implements IInterface {
	private final IBinder binder;
	private final String descriptor;

	protected final Parcel obtainParcel() {
		Parcel parcel = Parcel.obtain();
		parcel.writeInterfaceToken(descriptor);
		return parcel;
	}

	/**
	 * args is recycled here, so it must not be reused after the call; readException rethrows a
	 * remote failure, and no other reply data is returned.
	 */
	protected final void transactAndRead(int method, Parcel args) throws RemoteException {
		Parcel reply = Parcel.obtain();
		try {
			binder.transact(method, args, reply, 0);
			reply.readException();
		} finally {
			args.recycle();
			reply.recycle();
		}
	}

	protected BinderProxy(IBinder binder, String descriptor) {
		this.binder = binder;
		this.descriptor = descriptor;
	}

	@Override
	public final IBinder asBinder() {
		return binder;
	}
}
