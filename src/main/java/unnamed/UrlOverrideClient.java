/*
 * Intercepts every link in the host's WebView. Urls containing market: open through an ACTION_VIEW
 * intent in a new task, and all other urls are loaded again in the same WebView through
 * UrlLoadTask.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvano.utils.WebPageActivity;

public final class UrlOverrideClient extends WebViewClient {
	WebPageActivity host;

	public UrlOverrideClient(WebPageActivity host) {
		this.host = host;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Intent intent;
		int index = 0;
		if (url.contains("http://")) {
			index = 1;
		} else if (url.contains("market:")) {
			index = 2;
		} else {
			index = 0;
		}

		if (index == 2) {
			Uri uriMarket = Uri.parse(url);
			intent = new Intent(Intent.ACTION_VIEW, uriMarket);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			host.startActivity(intent);
		} else {
			host.runOnUiThread(new UrlLoadTask(this, url));
		}
		// Returning true tells the WebView that the load was handled here.
		return true;
	}
}
