/*
 * Checks what GaController sends to the tracker, read from the GAv2 log. A launch link with utm
 * parameters fills the campaign, one with referrer fills the referrer, and a plain start fills
 * neither. Events and transactions carry the same two fields.
 */
package com.alvevio.xgFramework.ga;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.alvevio.islots.GameRun;
import com.alvevio.islots.iSlotsActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	@Before
	public void freshProcess() {
		// trackingParameter is static, so it is reset before each test to keep a value from an
		// earlier launch out of the next one.
		ReflectionHelpers.setStaticField(GaController.class, "trackingParameter", "");
	}

	private String lastHit() {
		List<String> hits = GameRun.logged("GAv2");
		return hits.get(hits.size() - 1);
	}

	// Opens the game as a link would (uri null: the plain launcher start) and sends one view.
	private String launchAndView(String uri) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), iSlotsActivity.class);
		GameRun.launch(uri == null ? intent : intent.setData(Uri.parse(uri)));
		GaController.trackView("lobby");
		return lastHit();
	}

	@Test
	public void campaignLinkSetsTheCampaign() {
		String link = "islots://open?utm_source=mail&utm_campaign=spring";
		// The campaign holds the whole link, while getTrackingParameter keeps only its query.
		assertEquals("view screen=lobby campaign=" + link + " referrer=null", launchAndView(link));
		assertEquals("utm_source=mail&utm_campaign=spring", GaController.getTrackingParameter());
	}

	@Test
	public void referrerLinkSetsTheReferrerAndAPlainStartNeither() {
		assertEquals("view screen=lobby campaign=null referrer=null", launchAndView(null));
		assertEquals("", GaController.getTrackingParameter());
		// A second launch in the same test; the campaign stays null.
		assertEquals("view screen=lobby campaign=null referrer=friend", launchAndView("islots://open?referrer=friend"));
	}

	@Test
	public void eventsAndTransactionsReachTheTracker() {
		GameRun.start();
		GaController.trackEvent("spin", "bet", "max", 5);
		assertEquals("event category=spin action=bet label=max value=5 campaign=null referrer=null", lastHit());
		GaController.trackTransaction("order-1", "coins_100", "100 Coins", 990000L, "coins", 2);
		// totalMicros is the passed 990000 unchanged, even though the item's quantity is 2.
		assertEquals("transaction orderId=order-1 totalMicros=990000 affiliation=In-App Store items=[sku=coins_100"
				+ " name=100 Coins priceMicros=990000 quantity=2 category=coins] campaign=null referrer=null", lastHit());
	}
}
