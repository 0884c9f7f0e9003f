/*
 * Server side of a binder interface: the constructor registers this object under the descriptor,
 * and onTransact routes each incoming call.
 */
package app.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface {
	protected BinderStub(String descriptor) {
		attachInterface(this, descriptor);
	}

	protected boolean dispatchRequest(int method, Parcel args, Parcel reply) {
		throw null;
	}

	@Override
	public final boolean onTransact(int method, Parcel args, Parcel reply, int flags) throws RemoteException {
		boolean result;
		// Codes above 0x00ffffff are platform transactions and go to Binder first; lower codes
		// must carry this interface's token, or enforceInterface throws. Anything not handled goes
		// on to dispatchRequest.
		if (method > 0x00ffffff) {
			result = super.onTransact(method, args, reply, flags);
		} else {
			args.enforceInterface(getInterfaceDescriptor());
			result = false;
		}
		if (!result) {
			result = dispatchRequest(method, args, reply);
		}
		return result;
	}

	@Override
	public final IBinder asBinder() {
		return this;
	}
}
