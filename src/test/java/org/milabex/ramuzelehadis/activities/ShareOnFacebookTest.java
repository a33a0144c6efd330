/*
 * Checks the Facebook sharing flow end to end under Robolectric: the hadis viewer's menu starts
 * ShareOnFacebook with a "facebookMessage" extra, and that activity shows the text. Its share
 * button sends the text through a chooser aimed at the Facebook package and then finishes. Its
 * decline button finishes without starting anything.
 */
package org.milabex.ramuzelehadis.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.milabex.ramuzelehadis.HadisDatabase;
import org.milabex.ramuzelehadis.HadisProvider;
import org.milabex.ramuzelehadis.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareOnFacebookTest {

	@Test
	public void showsTheHadisAndHandsItToTheFacebookAppOrCloses() {
		// The database is filled first so the activity can load row 12 when it is set up.
		new HadisDatabase.HadisDatabaseHelper(RuntimeEnvironment.getApplication()).initializeDatabase();
		Intent row = new Intent(RuntimeEnvironment.getApplication(), HadisGoster.class)
				.setData(Uri.withAppendedPath(HadisProvider.CONTENT_URI, "12"));
		HadisGoster hadis = Robolectric.buildActivity(HadisGoster.class, row).setup().get();
		shadowOf(hadis).clickMenuItem(R.id.shareFacebook);
		Intent dialog = shadowOf(hadis).getNextStartedActivity();
		assertEquals(ShareOnFacebook.class.getName(), dialog.getComponent().getClassName());
		String message = dialog.getStringExtra("facebookMessage");
		// Only the trailing footer is checked, so the hadis text itself may change without
		// breaking the test.
		assertTrue(message.endsWith("Sayfa: 2 / No: 2\nRamuz El-Ehadis"));

		// The captured intent is reused, so the dialog receives exactly the extra the viewer
		// built.
		ShareOnFacebook share = Robolectric.buildActivity(ShareOnFacebook.class, dialog).setup().get();
		assertEquals(message, ((TextView) share.findViewById(R.id.wall_text)).getText().toString());
		share.findViewById(R.id.FacebookShareButton).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(message, send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(ShareOnFacebook.FACEBOOK_PACKAGE, send.getPackage());
		assertTrue(share.isFinishing());

		// A second, fresh instance is needed because the first one is already finishing.
		ShareOnFacebook notNow = Robolectric.buildActivity(ShareOnFacebook.class, dialog).setup().get();
		notNow.findViewById(R.id.FacebookShareNotButton).performClick();
		assertNull(shadowOf(notNow).getNextStartedActivity());
		assertTrue(notNow.isFinishing());
	}
}
