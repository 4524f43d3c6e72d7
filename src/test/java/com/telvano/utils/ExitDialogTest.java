/*
 * Drives the SDK exit dialog on a host activity from the shared test base, finding its views by
 * resource name and clicking them. The banner test depends on the catalogue order: a dialog shows
 * two consecutive apps, and the next dialog starts two entries further on, wrapping modulo the
 * list size. Only one dialog may be showing at a time, since SDK.exit returns null while one is
 * up. Most clicks are followed by idle(), so the dismissal runs on the main looper before the next
 * SDK.exit call.
 */
package com.telvano.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvano.utils.moreexchange.MoreGamesActivity;
import com.telvano.utils.moreexchange.data.AppData;
import com.telvano.utils.ui.OnCancelListener;
import com.telvano.utils.ui.OnExitListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ResourceLookup;

/** The exit dialog, both variants, and the quit-ad screen. */
@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest extends SdkTestBase {
	/**
	 * Host activity that every dialog is shown on; its isFinishing state tells whether the exit
	 * path ran.
	 */
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		activity = host();
	}

	/**
	 * Resolves the id name to a resource id at run time, so the test uses the layout's own names;
	 * findViewById returns null when the dialog has no such view, which the plain-dialog tests
	 * assert on.
	 */
	private View view(Dialog dialog, String id) {
		return dialog.findViewById(ResourceLookup.getId(activity, id));
	}

	/**
	 * The cast is unchecked, so a missing id or a non-text view fails with an exception rather
	 * than an assertion.
	 */
	private String text(Dialog dialog, String id) {
		return ((TextView) view(dialog, id)).getText().toString();
	}

	@Test
	public void bannerDialogShowsTwoAppsRotatingAndOpensThem() throws Exception {
		online("online_config.json");
		catalog();
		List<AppData> apps = app.getAppList();
		Dialog dialog = SDK.exit(activity);
		assertTrue(dialog.isShowing());
		// The first shown app is not fixed, so its index is looked up by name; e.g. with three
		// apps and first = 2, second is apps[(2 + 1) % 3] = apps[0].
		int first = names(apps).indexOf(text(dialog, "game_name"));
		AppData second = apps.get((first + 1) % apps.size());
		assertEquals(apps.get(first).desc, text(dialog, "game_desc"));
		assertEquals(second.name, text(dialog, "game_name1"));
		assertNull("one exit dialog at a time", SDK.exit(activity));

		// download1 belongs to the second banner, so the started intent must carry the second
		// app's action as its data.
		view(dialog, "download1").performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals(second.action, started(activity).getDataString());

		// the next dialog goes on with the next two apps, wrapping at the end
		dialog = SDK.exit(activity);
		// Each dialog moves on by two: after first and first + 1, the next dialog starts at first
		// + 2, wrapping with the modulo.
		AppData third = apps.get((first + 2) % apps.size());
		assertEquals(third.name, text(dialog, "game_name"));
		assertEquals(apps.get((first + 3) % apps.size()).name, text(dialog, "game_name1"));
		// Clicking the first banner's whole layout opens that dialog's first app.
		view(dialog, "layout").performClick();
		assertEquals(third.action, started(activity).getDataString());
		idle();

		dialog = SDK.exit(activity);
		// "more" starts the catalogue screen by component, not by a data URI.
		view(dialog, "more").performClick();
		assertEquals(MoreGamesActivity.class.getName(), started(activity).getComponent().getClassName());
		idle();

		dialog = SDK.exit(activity);
		// "ok" closes the dialog but leaves the host running; "yes" below finishes the host
		// directly, so no idle is needed before that check.
		view(dialog, "ok").performClick();
		idle();
		assertFalse(activity.isFinishing());
		dialog = SDK.exit(activity);
		view(dialog, "yes").performClick();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Keeps list order, so indexOf on the result gives the app's position in the app list.
	 */
	private static List<String> names(List<AppData> apps) {
		List<String> names = new ArrayList<String>();
		for (AppData a : apps) {
			names.add(a.name);
		}
		return names;
	}

	@Test
	public void withoutAppsThePlainDialogShowsAndMoreFollowsTheGate() throws Exception {
		// ad_delay at its maximum keeps the gate that "more" follows closed, so the button is
		// GONE. Without a catalog() call there are no apps, so the banner wrapper is hidden and
		// game_name is not in the view tree at all.
		Constant.ad_delay = Integer.MAX_VALUE;
		Dialog dialog = SDK.exit(activity);
		assertEquals(View.GONE, view(dialog, "wrapper").getVisibility());
		assertNull(view(dialog, "game_name"));
		assertEquals(View.GONE, view(dialog, "more").getVisibility());
		// "no" closes the dialog without finishing the host.
		view(dialog, "no").performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void listenerVariantReportsExitAndCancel() throws Exception {
		catalog();
		final List<String> events = new ArrayList<String>();
		// Both listeners write to one list, so the order of the events can be checked at the end.
		OnExitListener exit = () -> events.add("exit");
		OnCancelListener cancel = () -> events.add("cancel");
		// With these flags the dialog has no banner views; the second call flips the fifth and
		// seventh arguments and gets banners with "more" hidden.
		Dialog dialog = SDK.exit(activity, exit, cancel, false, true, null, false);
		assertNull("banners off", view(dialog, "game_name"));
		// "no" fires only the cancel listener.
		view(dialog, "no").performClick();
		idle();
		dialog = SDK.exit(activity, exit, cancel, false, false, null, true);
		assertTrue(names(app.getAppList()).contains(text(dialog, "game_name")));
		assertEquals(View.GONE, view(dialog, "more").getVisibility());
		// "yes" fires the exit listener, yet the host is not finished, so in this variant the exit
		// is left to the listener.
		view(dialog, "yes").performClick();
		idle();
		assertEquals("[cancel, exit]", events.toString());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void quitAdOpensTheQuitScreenInsteadOfTheDialog() throws Exception {
		online("online_config_quit.json");
		// The quit-ad path needs image loading complete and exactly two native ads picked, so the
		// test polls until both hold.
		waitFor(() -> Constant.isLoadImgComplete && app.pickNativeAds() != null && app.pickNativeAds().size() == 2);
		// With quit ads configured, exit returns no dialog and starts QuitImageActivity instead.
		assertNull(SDK.exit(activity));
		Intent intent = started(activity);
		assertEquals(QuitImageActivity.class.getName(), intent.getComponent().getClassName());
		QuitImageActivity quit = launch(QuitImageActivity.class, intent);
		// the image ads first, then Quit and Cancel
		ViewGroup list = (ViewGroup) ((ViewGroup) quit.findViewById(android.R.id.content)).getChildAt(0);
		list = (ViewGroup) list.getChildAt(0);
		assertEquals(3, list.getChildCount());
		list.getChildAt(0).performClick();
		assertTrue(started(quit).getDataString().startsWith("market://details?id=com.example.promo."));
		((ViewGroup) list.getChildAt(2)).getChildAt(0).performClick();
		// Quit, the first child of the last row, finishes both the quit screen and the host that
		// asked to exit.
		assertTrue(quit.isFinishing());
		assertTrue(activity.isFinishing());
	}
}
