/*
 * Robolectric tests that drive the purchase, promo, credit, rating and pop-up screens by clicking
 * their views, then check shared preferences, toasts, started intents and activity results. The
 * shop tests work against IabHelper, whose purchases come only from recordPurchase. The promo
 * tests work against a local HTTP server that serve() starts and that records every request it
 * gets in posted. setUp makes AsyncTask background work run inline, and helpers such as promo()
 * then idle the main looper so that the task's result reaches the screen before the assertions
 * run. tearDown resets the static and network state so that tests cannot see each other's
 * purchases or server.
 */
package com.telvazo.gallery3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * The app's "sharedpref" preferences in mode 0. Tests seed unlock flags here before a screen
	 * starts and read the saved choices afterwards.
	 */
	SharedPreferences pref;
	/**
	 * Stays null unless a test calls serve(). tearDown stops it so that the next test can bind
	 * port 80 again.
	 */
	HttpServer server;
	/**
	 * One entry per request that reaches /promotion/, written as path, "?" and the form body. An
	 * empty list proves that nothing was sent.
	 */
	final List<String> posted = new ArrayList<String>();

	@Before
	public void setUp() {
		// doInBackground now runs on the calling thread, so a click's network post finishes before
		// performClick returns. The task's result still goes through the main looper, which is why
		// promo() idles it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		pref = RuntimeEnvironment.getApplication().getSharedPreferences("sharedpref", 0);
		// The promo and gratis request bodies that the tests expect carry this value as
		// deviceId=device-1.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		// flg_theme is static and outlives each test in the same JVM. It is cleared here so that
		// the purchase test's assertTrue can only pass if the screen sets it.
		MainActivity.flg_theme = false;
	}

	@After
	public void tearDown() {
		// recordPurchase keeps SKUs in a static set, so without this a purchase recorded in one
		// test would be unlocked at setup in every later test.
		IabHelper.clearPurchases();
		if (server != null)
			server.stop(0);
	}

	/** Serves the promo and gratis servers' names (mapped to 127.0.0.1 by stubs/hosts) with this answer. */
	void serve(String answer) throws Exception {
		// Port 80 on the loopback address. The 0 backlog asks for the system default. If another
		// test's server is still bound, create throws.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/promotion/", exchange -> {
			// For example, a promo check of "abcd" is recorded as
			// "/promotion/promo_check_gallery3d.php?pass=abcd&deviceId=device-1".
			posted.add(exchange.getRequestURI().getPath() + "?" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			// The status line and a fixed body length have to go out before the body is written;
			// close() then ends the exchange.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	static ListAdapter list(Activity a) {
		// The screens under test keep their rows in the list with the platform id
		// android.R.id.list.
		return ((ListView) a.findViewById(android.R.id.list)).getAdapter();
	}

	/** The row at this position as the list lays it out (tall enough to show every row). */
	static View item(Activity a, int position) {
		ListView list = (ListView) a.findViewById(android.R.id.list);
		// A 480 by 4000 pixel layout is tall enough for every row of these lists to get a child
		// view. Without a layout pass the ListView has no children to return.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		// A child index equals the adapter position only while row 0 is the first child.
		return list.getChildAt(position);
	}

	static String title(Activity a, int position) {
		return ((TextView) item(a, position).findViewById(R.id.title)).getText().toString();
	}

	/**
	 * A 320 by 240 dp screen is too short for all six rows, so the test has to scroll to reach row
	 * 4.
	 */
	@Test
	@Config(qualifiers = "w320dp-h240dp")
	public void purchaseScreenListsUnboughtItemsSwitchesPagesPicksAndPreviews() {
		InAppPurchaseActivity shop = Robolectric.setupActivity(InAppPurchaseActivity.class);
		ListView rows = (ListView) shop.findViewById(android.R.id.list);
		// On a short screen the user scrolls to the end and picks rope.
		for (int i = 0; i < 40; i++)
			rows.scrollListBy(30);
		rows.getChildAt(4 - rows.getFirstVisiblePosition()).findViewById(R.id.icon).performClick();
		// With nothing bought, six rows are expected, and row 1 shows the price "USD 2.99".
		assertEquals(6, list(shop).getCount());
		assertEquals("USD 2.99", ((TextView) item(shop, 1).findViewById(R.id.price)).getText().toString());
		assertEquals(shop.getString(R.string.inapp_rope_title), title(shop, 4));

		// A tap on row 0's button2 is expected to shrink the list to five rows. Snow particle then
		// moves to row 2, where the next tap picks it.
		item(shop, 0).findViewById(R.id.button2).performClick();
		assertEquals(5, list(shop).getCount());
		assertEquals(shop.getString(R.string.inapp_snowparticle_title), title(shop, 2));
		item(shop, 2).findViewById(R.id.icon).performClick();
		// imageButton1 on row 0 is expected to save the picks (theme 3, particleEffect3 1), raise
		// flg_theme, return RESULT_OK and finish. The defaults 0 and 4 differ from the expected
		// values, so an unwritten key fails the test.
		item(shop, 0).findViewById(R.id.imageButton1).performClick();

		assertEquals(3, pref.getInt("theme", 0));
		assertEquals(1, pref.getInt("particleEffect3", 4));
		assertTrue(MainActivity.flg_theme);
		assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());
		assertTrue(shop.isFinishing());
	}

	@Test
	public void onceAnythingIsBoughtTheBundleIsDiscountedAndBoughtItemsAreHidden() {
		// Marking inapp_theme_2 as bought before the screen starts is expected to hide that row
		// (five rows). The bundle in row 1 then shows its discount text and "USD 1.00".
		pref.edit().putBoolean("inapp_theme_2", true).commit();
		InAppPurchaseActivity shop = Robolectric.setupActivity(InAppPurchaseActivity.class);

		assertEquals(5, list(shop).getCount());
		assertEquals(shop.getString(R.string.inapp_bundle_descr_discount),
				((TextView) item(shop, 1).findViewById(R.id.content)).getText().toString());
		assertEquals("USD 1.00", ((TextView) item(shop, 1).findViewById(R.id.price)).getText().toString());
	}

	@Test
	public void unpaidBuyFailsWithItsMessageAndCloseFinishes() {
		InAppPurchaseActivity shop = Robolectric.setupActivity(InAppPurchaseActivity.class);

		// IabHelper.launchPurchaseFlow always reports a failed IabResult, whose toString starts
		// "IabResult: ". The screen is expected to toast it after "Error purchasing: " and leave
		// inapp_theme_1 unset.
		item(shop, 1).findViewById(R.id.buyIcon).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error purchasing: IabResult: "));
		assertFalse(pref.getBoolean("inapp_theme_1", false));

		item(shop, 0).findViewById(R.id.button3).performClick();
		assertTrue(shop.isFinishing());
	}

	@Test
	public void aPurchaseTheStoreHoldsIsUnlockedAtSetup() {
		// The purchase is recorded before setup because setup queries the inventory. Only
		// inapp_theme_3 should become unlocked, with the single-unlock toast.
		IabHelper.recordPurchase("inapp_theme_3");
		Robolectric.setupActivity(InAppPurchaseActivity.class);

		assertTrue(pref.getBoolean("inapp_theme_3", false));
		assertFalse(pref.getBoolean("inapp_theme_1", false));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.feature_unlock_single), ShadowToast.getTextOfLatestToast());
	}

	static Activity promo(String code) {
		// Types the code into editText1 and clicks button1. It then idles the main looper so that
		// the check's result toast has been shown when the caller asserts.
		Activity promo = Robolectric.setupActivity(PromoActivity.class);
		((EditText) promo.findViewById(R.id.editText1)).setText(code);
		promo.findViewById(R.id.button1).performClick();
		ShadowLooper.idleMainLooper();
		return promo;
	}

	@Test
	public void promoCodesOfOtherThanFourCharactersAreRefusedAtOnce() throws Exception {
		// The server is running, yet a three-character code is expected to be refused by the
		// screen itself, so posted stays empty.
		serve("true");
		promo("abc");

		assertEquals("Promocode not matched", ShadowToast.getTextOfLatestToast());
		assertTrue(posted.isEmpty());
	}

	@Test
	public void aFourCharacterCodeIsCheckedByThePromoServer() throws Exception {
		// No server is bound yet, so the post fails and the screen is expected to toast
		// "connection error".
		promo("abcd");
		assertEquals("connection error", ShadowToast.getTextOfLatestToast());

		serve("false_passNotMatch");
		promo("abcd");
		assertEquals("Registration failed, Promo code not match", ShadowToast.getTextOfLatestToast());
		// Index 0 holds the second attempt, because the first one never reached a server.
		assertEquals("/promotion/promo_check_gallery3d.php?pass=abcd&deviceId=device-1", posted.get(0));
		assertFalse(pref.getBoolean("inapp_theme_1", false));
	}

	@Test
	public void aTrueAnswerUnlocksEverything() throws Exception {
		// The answer "ok true" is expected to set all four unlock flags, toast success and close
		// the screen.
		serve("ok true");
		Activity promo = promo("abcd");

		assertEquals("Successfully registered, update applied", ShadowToast.getTextOfLatestToast());
		for (String key : new String[] { "inapp_theme_1", "inapp_theme_2", "inapp_theme_3", "inapp_particle_0" })
			assertTrue(key, pref.getBoolean(key, false));
		assertTrue(promo.isFinishing());
	}

	@Test
	public void syncRegistersTheDeviceUnlessAllIsBoughtAndBackCloses() throws Exception {
		// Any text works as the answer here. The assertions only look at which requests were sent.
		serve("inserted");
		Activity promo = Robolectric.setupActivity(PromoActivity.class);
		promo.findViewById(R.id.button2).performClick();
		assertEquals(List.of("/promotion/gallery3d_gratis_querry.php?deviceId=device-1"), posted);

		pref.edit().putBoolean("inapp_theme_1", true).putBoolean("inapp_theme_2", true).putBoolean("inapp_theme_3", true)
				.putBoolean("inapp_particle_0", true).commit();
		promo.findViewById(R.id.button2).performClick();
		// Once all four flags are set, a second sync tap is expected to post nothing, so posted
		// keeps its single entry.
		assertEquals(1, posted.size());

		promo.findViewById(R.id.imageButton1).performClick();
		assertTrue(promo.isFinishing());
	}

	@Test
	public void creditTextsOpenThePromoScreen() {
		Activity credit = Robolectric.setupActivity(CreditActivity.class);
		// Each getNextStartedActivity call takes one started intent from the queue, so the two
		// assertions below check the two clicks in turn.
		credit.findViewById(R.id.textView2).performClick();
		credit.findViewById(R.id.textView3).performClick();

		assertEquals(PromoActivity.class.getName(), shadowOf(credit).getNextStartedActivity().getComponent().getClassName());
		assertEquals(PromoActivity.class.getName(), shadowOf(credit).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void ratingRateLaterAndBack() {
		Activity rating = Robolectric.setupActivity(RatingActivity.class);
		// button1 is expected to open the market page, set rateDate to 700 and finish.
		rating.findViewById(R.id.button1).performClick();
		assertEquals("market://details?id=com.don.gallery3d_build1", shadowOf(rating).getNextStartedActivity().getDataString());
		assertEquals(700, pref.getInt("rateDate", 0));
		assertTrue(rating.isFinishing());

		// button2 without the check box is expected to add one to rateDate (3 to 4). With the box
		// checked it sets rateDate to 700.
		pref.edit().putInt("rateDate", 3).commit();
		Robolectric.setupActivity(RatingActivity.class).findViewById(R.id.button2).performClick();
		assertEquals(4, pref.getInt("rateDate", 0));
		rating = Robolectric.setupActivity(RatingActivity.class);
		((CheckBox) rating.findViewById(R.id.checkBox1)).setChecked(true);
		rating.findViewById(R.id.button2).performClick();
		assertEquals(700, pref.getInt("rateDate", 0));

		// Back is expected to add one to the 700 left by the step before, giving 701.
		Robolectric.setupActivity(RatingActivity.class).onBackPressed();
		assertEquals(701, pref.getInt("rateDate", 0));
		// Running setup and then only pause, with no click, is expected to finish the screen.
		ActivityController<RatingActivity> paused = Robolectric.buildActivity(RatingActivity.class).setup().pause();
		assertTrue(paused.get().isFinishing());
	}

	@Test
	public void popupShowsTheTextItIsGiven() {
		// Whatever text arrives in the "text" extra is expected to appear in textView1.
		Activity popup = Robolectric.buildActivity(InappPopUp_reset.class, new Intent().putExtra("text", "TIP: double tap"))
				.setup().get();

		assertEquals("TIP: double tap", ((TextView) popup.findViewById(R.id.textView1)).getText().toString());
	}
}
