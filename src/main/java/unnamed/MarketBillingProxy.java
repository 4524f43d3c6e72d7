/*
 * Marshals a billing request into a Parcel and sends it through the remote binder as transaction
 * code 1. It then rethrows any remote exception and reads back an optional Bundle reply. The
 * interface descriptor goes first, as binder calls require.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of MarketBillingStub: sends handleBillingRequest as transaction 1 over the binder.
 */
final class MarketBillingProxy implements MarketBillingService {
	private final IBinder remote;

	MarketBillingProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public Bundle handleBillingRequest(Bundle request) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.android.vending.billing.IMarketBillingService");
			if (request != null) {
				// A leading 1 or 0 tells the receiver whether a Bundle follows. The reply uses the
				// same flag, so a 0 there returns null.
				data.writeInt(1);
				request.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}
			remote.transact(1, data, reply, 0);
			reply.readException();
			return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
		} finally {
			// Both parcels come from the pool and are recycled even when the call throws.
			reply.recycle();
			data.recycle();
		}
	}
}
