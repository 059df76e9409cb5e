/*
 * Shows the URL from the intent extra in a full-screen WebView, with static starters for a plain
 * launch or a launch for a result.
 */
package cn.draritro.gamesdk.k3.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** A plain WebView page (agreements, and the GM, real-name and bind-phone pages). */
public class K3WebWithOutX5Activity extends Activity {

    private static final String EXTRA_URL = "url";

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, K3WebWithOutX5Activity.class).putExtra(EXTRA_URL, url);
        // A non-activity context has no task to join, so starting from it needs the new-task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, String url, int requestCode) {
        activity.startActivityForResult(
            new Intent(activity, K3WebWithOutX5Activity.class).putExtra(EXTRA_URL, url), requestCode);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
