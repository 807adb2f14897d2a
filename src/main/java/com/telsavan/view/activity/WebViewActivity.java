/*
 * Shows a web address, inline HTML or a local PDF file in a WebView inside a toolbar screen,
 * chosen by the WEBVIEW, WEBVIEW_TITLE, WEBVIEW_LOAD_URL_FROM_DATA and IS_PDF extras. While the
 * screen is open, it sets the AppConfig web-authentication navigation flag, and it clears the flag
 * on leaving through back or finish. Links tapped in the page load in the same WebView with the
 * loading dialog shown, and onPageFinished dismisses it.
 */
package com.telsavan.view.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telsavan.R;
import com.telsavan.constants.AppConfig;
import com.telsavan.utility.CommonUtils;
import com.fenrotor.activities.BaseFragmentActivity;

import java.io.File;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseFragmentActivity {
	private WebView webView;
	private Dialog progDailog;
	private String mUrl;
	private String title;
	private boolean isLoadDataUrl = false;
	private boolean isPDF = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		if (getIntent() != null && getIntent().getExtras() != null) {
			// Missing keys fall back to an empty string or false.
			mUrl = getIntent().getExtras().getString("WEBVIEW", "");
			title = getIntent().getExtras().getString("WEBVIEW_TITLE", "");
			isLoadDataUrl = getIntent().getExtras().getBoolean("WEBVIEW_LOAD_URL_FROM_DATA", false);
			isPDF = getIntent().getExtras().getBoolean("IS_PDF", false);
		}
		initView(mUrl);
		loadData(mUrl);

	}


	/**
	 * Get the view from the layout xml
	 */

	public void initView(String url) {
		Toolbar toolbarDetail = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbarDetail);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The title is set before the WebView is configured; a blank title is filled later from
		// the loaded page.
		setTitleActionBar(toolbarDetail, url);
		progDailog = CommonUtils.createScreenLoadingTopBar(this);

		// Shown before any load starts; onPageFinished dismisses it.
		progDailog.show();
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// Pages loaded from file URLs may not read other files or make cross-origin requests.
		webView.getSettings().setAllowFileAccessFromFileURLs(false);
		webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		// Together with the wide viewport and FAR zoom, the smallest initial scale opens pages
		// zoomed out.
		webView.setInitialScale(1);
		webView.setWebViewClient(new MyBrowser());
	}

	/**
	 * Set text for title toolbar
	 */
	private void setTitleActionBar(Toolbar toolbarDetail, String url) {
		// An explicit title wins. Otherwise the url is matched against known addresses, and no
		// match leaves the title blank.
		if (!TextUtils.isEmpty(title)) {
			((TextView) findViewById(R.id.tvScreenTitle)).setText(title);
		} else {
			// Terms and privacy need a whole-url, case-insensitive match; directions need only a
			// substring match.
			if (url.equalsIgnoreCase(getString(R.string.term_of_use_url))) {
				((TextView) findViewById(R.id.tvScreenTitle)).setText(R.string.term_and_condition_title);
			} else if (url.equalsIgnoreCase(getString(R.string.privacy_policy_url))) {
				((TextView) findViewById(R.id.tvScreenTitle)).setText(R.string.privacy_policy_title);
			} else if (url.contains(getString(R.string.google_map_url_direction))) {
				((TextView) findViewById(R.id.tvScreenTitle)).setText(R.string.direction_title);
			}
		}
	}

	/**
	 * Loading data for webview
	 */
	public void loadData(String url) {
		AppConfig.getInstance().setNavigateWebAuthentication(true);
		if (isLoadDataUrl) {
			// In this mode, the extra holds HTML markup rather than an address.
			webView.loadData(url, "text/html", null);
		} else if (isPDF) {
			progDailog.show();
			// The extra is treated as a local file path, and a page-width zoom fragment is
			// appended to its file URI.
			Uri path = Uri.fromFile(new File(url));
			webView.loadUrl(path.toString() + "#zoom=page-width");
		} else {
			String fullUrl = url;
			// Just in case we are passed a non-FQDN
			if (!url.startsWith("www") && !url.startsWith("http")) {
				fullUrl = "www" + url;
			}
			webView.loadUrl(fullUrl);
		}
	}

	@Override
	public void onBackPressed() {
		// Back steps through page history, except on directions pages, where it leaves the screen
		// at once.
		if (webView.canGoBack() && !mUrl.contains(getString(R.string.google_map_url_direction))) {
			webView.goBack();
		} else {
			AppConfig.getInstance().setNavigateWebAuthentication(false);
			super.onBackPressed();
		}
	}

	/**
	 * Home and the app's own closing finish the page. A page that a new ask replaces is destroyed
	 * by the system without finish(), so the guard stays set.
	 */
	@Override
	public void finish() {
		AppConfig.getInstance().setNavigateWebAuthentication(false);
		super.finish();
	}

	private class MyBrowser extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loadUrl keeps tapped links inside this WebView, and the dialog
			// shows again for each one.
			progDailog.show();
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Keeps the default WebViewClient handling, which cancels the load.
			super.onReceivedSslError(view, handler, error);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			progDailog.dismiss();
			super.onPageFinished(view, url);
			// The page's own title is used only while the toolbar title is still empty.
			if (TextUtils.isEmpty(((TextView) findViewById(R.id.tvScreenTitle)).getText())) {
				((TextView) findViewById(R.id.tvScreenTitle)).setText(view.getTitle());
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// This goes through the finish override, so the authentication flag is cleared
				// here too.
				finish();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
