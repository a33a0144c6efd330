/*
 * Shows the text from the "facebookMessage" extra. The share button sends that text as plain text
 * through a chooser limited to the package named by FACEBOOK_PACKAGE, then closes the dialog; the
 * other button only closes it.
 */
package org.milabex.ramuzelehadis.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.milabex.ramuzelehadis.R;

/**
 * Dialog that shows the message and hands it to the Facebook app, which posts it. There is no
 * Facebook SDK and no network code here.
 */
public class ShareOnFacebook extends Activity {
	/** Package of the Facebook app that receives the post. */
	public static final String FACEBOOK_PACKAGE = "com.facebook.katana";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_dialog);
		// The message is final so that the share listener below can capture it.
		final String message = getIntent().getStringExtra("facebookMessage");
		((TextView) findViewById(R.id.wall_text)).setText(message);

		findViewById(R.id.FacebookShareButton).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_TEXT, message);
				// setPackage narrows the send to that one package, so no other share target is
				// offered.
				share.setPackage(FACEBOOK_PACKAGE);
				// The chooser tells the reader when the Facebook app is missing.
				startActivity(Intent.createChooser(share, getResources().getText(R.string.send_to)));
				// finish runs right after the chooser starts, so leaving the chooser returns to
				// the screen below this dialog.
				finish();
			}
		});
		findViewById(R.id.FacebookShareNotButton).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
	}
}
