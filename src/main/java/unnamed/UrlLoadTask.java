/*
 * Loads a url into the WebView of the client's host WebPageActivity; UrlOverrideClient posts it
 * with runOnUiThread, so the load runs on the UI thread.
 */
package unnamed;

import com.telvano.utils.WebPageActivity;

final class UrlLoadTask implements Runnable {
	private UrlOverrideClient client;
	private final String url;

	UrlLoadTask(UrlOverrideClient client, String url) {
		this.client = client;
		this.url = url;
	}

	@Override
	public final void run() {
		WebPageActivity.getWebView(client.host).loadUrl(url);
	}
}
