/*
 * Checks the MarketBillingStub binder round trip inside one process. asInterface wraps a stub
 * implementation, a request Bundle reaches the override and its reply comes back, and a null
 * request gives a null reply. asBinder returns the stub, and a null binder gives a null service.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MarketBillingStub.asInterface gives a service whose calls travel as transaction 1 to the stub's implementation. */
@RunWith(RobolectricTestRunner.class)
public class MarketBillingTest {

    @Test
    public void requestReachesTheStubThroughOnTransactAndTheReplyComesBack() throws Exception {
        // The anonymous stub answers with the request's BILLING_REQUEST value prefixed by
        // "handled", so the assertion can tell that the call reached this override.
        MarketBillingStub stub = new MarketBillingStub() {
            @Override
            public Bundle handleBillingRequest(Bundle request) {
                if (request == null) {
                    return null;
                }
                Bundle response = new Bundle();
                response.putString("RESPONSE", "handled " + request.getString("BILLING_REQUEST"));
                return response;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returning itself makes the stub its own binder, which the final asBinder check
                // compares against.
                return this;
            }
        };
        MarketBillingService service = MarketBillingStub.asInterface(stub);
        Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", "CHECK_BILLING_SUPPORTED");
        assertEquals("handled CHECK_BILLING_SUPPORTED", service.handleBillingRequest(request).getString("RESPONSE"));
        assertNull(service.handleBillingRequest(null));
        assertEquals(stub, service.asBinder());
        assertNull(MarketBillingStub.asInterface(null));
    }
}
