/*
 * Reads the raw preface resource into one string and loads it into the layout's WebView as UTF-8
 * HTML. The full-screen flag and the no-title request are set before the content view.
 */
package org.milabex.ramuzelehadis.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import java.util.Scanner;

import org.milabex.ramuzelehadis.R;

/**
 * Shows the preface, the HTML page in res/raw/onsoz, in a WebView.
 */
public class Onsoz extends Activity {
	WebView webview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title request has to come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.onsoz);

		// The whole raw resource is read as one UTF-8 token.
		Scanner scanner = new Scanner(getResources().openRawResource(R.raw.onsoz), "UTF-8");
		// The "\\A" delimiter matches only at the start of the input, so next() returns the whole
		// resource. An empty resource would make next() throw NoSuchElementException.
		String html = scanner.useDelimiter("\\A").next();
		scanner.close();
		webview = (WebView) findViewById(R.id.webview);
		webview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}
}
