// Small working replacement for the video-enabled WebView: not the real library; a plain WebView (fullscreen is handled by VideoEnabledWebChromeClient).
package name.cpr;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class VideoEnabledWebView extends WebView {
    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        // Adds nothing to WebView, while the library's class also tracks whether video is
        // fullscreen.
        super(context, attrs);
    }
}
