/*
 * Acts as the app's home screen: it shows a splash dialog once per process, then a menu whose
 * three text views open Onsoz, Ramuz and HadisArama. Each onCreate also initializes the hadis
 * database through HadisDatabaseHelper, synchronously on the UI thread, and closes the helper
 * right after. The splash is removed by a runnable posted two seconds later, or in onDestroy
 * together with that pending runnable.
 */
package org.milabex.ramuzelehadis.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import org.milabex.ramuzelehadis.HadisDatabase;
import org.milabex.ramuzelehadis.R;

public class Main extends Activity {
	TextView onsoz, sayfalar, arama;
	protected Dialog mSplashDialog;
	private Handler mSplashHandler;
	/**
	 * Static, so it outlives this activity within the same process, and later Main instances skip
	 * the splash.
	 */
	private static boolean splashShown = false;
	/**
	 * Reassigned on every onCreate and readable from anywhere as a static field.
	 */
	public static String PACKAGE_NAME;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PACKAGE_NAME=getApplicationContext().getPackageName();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (!splashShown) {
			showSplashScreen();
			splashShown = true;
		}
		// requestWindowFeature must run before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);

		
		onsoz = (TextView) findViewById(R.id.onsoz);
		sayfalar = (TextView) findViewById(R.id.sayfalar);
		arama =  (TextView) findViewById(R.id.arama);

		onsoz.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(Main.this, Onsoz.class);
				startActivity(intent);
			}
		});
		sayfalar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(Main.this, Ramuz.class);
				startActivity(intent);
			}
		});

		arama.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(Main.this, HadisArama.class);
				startActivity(intent);
			}
		});
		
		//let's create database
		HadisDatabase.HadisDatabaseHelper hdhelper=new HadisDatabase.HadisDatabaseHelper(this);
		hdhelper.initializeDatabase();
		hdhelper.close();
		Log.i("Main.java", "done2");
	}
	protected void showSplashScreen() {
		mSplashDialog = new Dialog(this, R.style.SplashScreen);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSplashDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mSplashDialog.setContentView(R.layout.splash_screen);

		// Back cannot dismiss the splash. Only the delayed runnable, or onDestroy, removes it.
		mSplashDialog.setCancelable(false);
		mSplashDialog.show();

		// Remove the splash screen after two seconds
		mSplashHandler = new Handler();
		mSplashHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				removeSplashScreen();
			}
		}, 2000);
	}

	/**
	 * Removes the Dialog that displays the splash screen
	 */
	protected void removeSplashScreen() {
		// The null check lets both the delayed runnable and onDestroy call this in either order.
		if (mSplashDialog != null) {
			mSplashDialog.dismiss();
			mSplashDialog = null;
		}
	}

	/**
	 * A Main destroyed within the two seconds takes its splash and the pending removal with it.
	 */
	@Override
	protected void onDestroy() {
		if (mSplashHandler != null) {
			// A null token removes every callback and message posted to this handler, including
			// the pending splash removal.
			mSplashHandler.removeCallbacksAndMessages(null);
		}
		removeSplashScreen();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// add options menu
		getMenuInflater().inflate(R.menu.activity_ramuz_main, menu);
		return true;
	}

}
