// Stand-in for AgentWeb (com.just.agentweb:agentweb), class com.just.agentweb.AgentWeb, which no registry here
// serves. Written from the app's calls: with(activity|fragment).setAgentWebParent(parent, params)
// .useDefaultIndicator().createAgentWeb().ready().go(url) puts a real android.webkit.WebView (JavaScript on,
// links kept in the view, a thin progress bar on top) into the parent and loads the URL; getWebLifeCycle()
// passes pause/resume/destroy on to it, getJsInterfaceHolder() adds JavaScript objects, clearWebCache()
// empties its cache.
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

public class AgentWeb {

    private final FrameLayout frame;
    private final WebView webView;
    private final WebLifeCycle webLifeCycle = new WebLifeCycle();
    private final JsInterfaceHolder jsInterfaceHolder = new JsInterfaceHolder();

    public static Builder with(Activity activity) {
        return new Builder(activity, null);
    }

    public static Builder with(Fragment fragment) {
        return new Builder(null, fragment);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private AgentWeb(Context context, ViewGroup parent, ViewGroup.LayoutParams params, boolean indicator) {
        frame = new FrameLayout(context);
        webView = new WebView(context);
        frame.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        if (indicator) {
            final ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progress.setMax(100);
            int height = (int) (3 * context.getResources().getDisplayMetrics().density);
            frame.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    progress.setProgress(newProgress);
                    progress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
            });
        } else {
            webView.setWebChromeClient(new WebChromeClient());
        }
        parent.addView(frame, params);
    }

    public WebLifeCycle getWebLifeCycle() {
        return webLifeCycle;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return jsInterfaceHolder;
    }

    public void clearWebCache() {
        webView.clearCache(true);
    }

    public static final class Builder {
        private final Activity activity;
        private final Fragment fragment;
        private ViewGroup parent;
        private ViewGroup.LayoutParams params;
        private boolean indicator;

        private Builder(Activity activity, Fragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams params) {
            this.parent = parent;
            this.params = params;
            return this;
        }

        public Builder useDefaultIndicator() {
            indicator = true;
            return this;
        }

        public Ready createAgentWeb() {
            Context context = activity != null ? activity : fragment.requireActivity();
            return new Ready(new AgentWeb(context, parent, params, indicator));
        }
    }

    public static final class Ready {
        private final AgentWeb agentWeb;

        private Ready(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public Ready ready() {
            return this;
        }

        public AgentWeb go(String url) {
            agentWeb.webView.loadUrl(url);
            return agentWeb;
        }
    }

    /** Passes the screen's lifecycle on to the WebView. */
    public final class WebLifeCycle {
        private WebLifeCycle() {
        }

        /**
         * This stub pauses only the WebView itself. AgentWeb's own lifecycle also pauses the
         * WebView's JavaScript timers with pauseTimers, and resumes them with resumeTimers in
         * onResume.
         */
        public void onPause() {
            webView.onPause();
        }

        public void onResume() {
            webView.onResume();
        }

        public void onDestroy() {
            webView.stopLoading();
            ViewGroup parent = (ViewGroup) frame.getParent();
            if (parent != null) {
                parent.removeView(frame);
            }
            frame.removeAllViews();
            webView.destroy();
        }
    }

    /** Adds Java objects that the page's JavaScript can call under the given name. */
    public final class JsInterfaceHolder {
        private JsInterfaceHolder() {
        }

        @SuppressLint("JavascriptInterface")
        public JsInterfaceHolder addJavaObject(String name, Object object) {
            // This stub adds any object as it is. AgentWeb first checks that the object's methods
            // carry @JavascriptInterface and rejects an object that fails the check.
            webView.addJavascriptInterface(object, name);
            return this;
        }
    }
}
