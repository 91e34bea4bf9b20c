/*
 * Hosts a WebView that loads a Google search for the SEARCH_KEY extra. The extra is URL-encoded as
 * UTF-8, so Japanese text and spaces survive in the query string.
 */
package aobo.comm;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Shows a web search for the text passed in SEARCH_KEY.
 */
public class WebSearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final WebView webView = new WebView(this);
        // Pages opened from the results stay in this view.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        try {
            // A missing SEARCH_KEY extra gives null, and URLEncoder.encode then throws
            // NullPointerException before anything loads.
            webView.loadUrl("https://www.google.com/search?q="
                    + URLEncoder.encode(getIntent().getStringExtra("SEARCH_KEY"), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
