/*
 * Binder interface with one call that takes a request Bundle and returns a response Bundle.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface MarketBillingService extends IInterface {
	Bundle handleBillingRequest(Bundle request) throws RemoteException;
}
