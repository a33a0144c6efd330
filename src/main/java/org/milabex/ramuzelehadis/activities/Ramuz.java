/*
 * Menu screen whose four text views each start one reading screen. SayfaGoster opens plainly.
 * HadisGoster opens in hatim mode through a boolean extra, or in random mode through the intent
 * action. HadisArama opens with the starred action. No state is kept here; each tap builds a fresh
 * intent.
 */
package org.milabex.ramuzelehadis.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import org.milabex.ramuzelehadis.R;

/**
 * Book menu: page-by-page reading, hatim, a random hadis and the starred hadis.
 */
public class Ramuz extends Activity {
	TextView sayfalar, hatim, birhadis, starred;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Removing the title has to be requested before setContentView inflates the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ramuz);

		sayfalar = (TextView) findViewById(R.id.sayfalar);
		hatim = (TextView) findViewById(R.id.hatim);
		birhadis = (TextView) findViewById(R.id.birhadis);
		starred = (TextView) findViewById(R.id.starred);

		sayfalar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(Ramuz.this, SayfaGoster.class));
			}
		});
		hatim.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(Ramuz.this, HadisGoster.class);
				// Hatim mode is signalled by a true boolean extra, while random mode and the
				// starred list use the intent action instead.
				intent.putExtra(HadisGoster.PREF_IDENTIFIER_HATIM_MODE, true);
				startActivity(intent);
			}
		});
		birhadis.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(Ramuz.this, HadisGoster.class);
				intent.setAction(HadisGoster.RANDOM_MODE);
				startActivity(intent);
			}
		});
		starred.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The starred list opens on the search screen rather than on HadisGoster;
				// HadisAramaTest shows it then lists only rows whose star is set.
				Intent intent = new Intent(Ramuz.this, HadisArama.class);
				intent.setAction(HadisArama.SHOW_STARRED);
				startActivity(intent);
			}
		});
	}
}
