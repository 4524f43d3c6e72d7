// Stand-in for the Airpush SDK's AdCallbackListener: a type only (the code passes null).
package com.airpush.android;

public interface AdCallbackListener {
}
