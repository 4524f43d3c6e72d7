/*
 * Binder stub for the billing service interface. asInterface turns an IBinder into a
 * MarketBillingService. onTransact unpacks transaction 1 into a Bundle, passes it to
 * handleBillingRequest and writes the returned Bundle into the reply.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract class MarketBillingStub extends Binder implements MarketBillingService {
    public static MarketBillingService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }

        // A binder in the same process returns its own local interface, so calls reach it
        // directly; otherwise a MarketBillingProxy wraps the remote binder.
        IInterface localInterface = obj.queryLocalInterface("com.android.vending.billing.IMarketBillingService");
        if (localInterface != null && localInterface instanceof MarketBillingService) {
            return (MarketBillingService) localInterface;
        }
        return new MarketBillingProxy(obj);
    }

    @Override 
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
        case 1: {
            data.enforceInterface("com.android.vending.billing.IMarketBillingService");
            
            Bundle request;
            // A nullable Bundle travels behind an int flag, where nonzero means a Bundle follows;
            // the reply below uses the same 1/0 scheme.
            if (data.readInt() != 0) {
                request = Bundle.CREATOR.createFromParcel(data);
            } else {
                request = null;
            }

            Bundle response = handleBillingRequest(request);
            reply.writeNoException();
            
            if (response != null) {
                reply.writeInt(1);
                // PARCELABLE_WRITE_RETURN_VALUE marks the Bundle as being written as a return
                // value.
                response.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
                reply.writeInt(0);
            }
            
            return true;
        }

        // The framework's interface query receives the descriptor string, so callers can check
        // which interface this binder serves.
        case IBinder.INTERFACE_TRANSACTION: {
            reply.writeString("com.android.vending.billing.IMarketBillingService");
            return true;
        }

        default: {
            return super.onTransact(code, data, reply, flags);
        }
        }
    }
}
