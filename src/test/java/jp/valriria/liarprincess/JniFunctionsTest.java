/*
 * Acts as the native engine would. It calls JniFunctions' static entry points against a resumed
 * NativeActivityGLES built by LaunchTest.glesScreen, then checks the static fields those calls
 * leave behind. Dialog tests show an alert, press a button on the latest shown dialog, and run the
 * main looper so the click handlers execute before g_AlertState and g_AlertText are read. Other
 * tests cover the wake lock, the web view popup, the lifecycle buffer, and the language and Vulkan
 * queries. All the state under test is static, so startGame clears it before every test.
 */
package jp.valriria.liarprincess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.nio.ByteBuffer;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Plays the native engine's part: calls JniFunctions on the running game screen. */
@RunWith(RobolectricTestRunner.class)
public class JniFunctionsTest
{
	/**
	 * Kept beside the activity so lifecycleBufferFollowsForeground can pause and resume the same
	 * screen that createLifecycleHandler was given.
	 */
	private ActivityController<NativeActivityGLES> controller;
	private Activity activity;

	/**
	 * Resets the static fields that an earlier test may have set, so a leftover popup, wake lock
	 * or lifecycle handler does not change what the next test sees.
	 */
	@Before
	public void startGame() {
		JniFunctions.g_AlertState = JniFunctions.ALERT_STATE_NONE;
		JniFunctions.g_AlertText = "";
		JniFunctions.g_WakeLock = null;
		JniFunctions.g_isWakeLock = false;
		JniFunctions.g_webViewPopupWindow = null;
		JniFunctions.s_lcHandler = null;
		controller = LaunchTest.glesScreen();
		activity = controller.get();
	}

	/**
	 * Robolectric tracks the most recently shown AlertDialog, so each helper acts on the dialog
	 * that the last JniFunctions call opened.
	 */
	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * The click is followed by idling the main looper, so anything the button's listener posted
	 * has run before the caller reads g_AlertState.
	 */
	private static void press(int button) {
		dialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The text dialog's custom view is its EditText, so setting text here stands in for typing.
	 */
	private static void type(String text) {
		((EditText) shadowOf(dialog()).getView()).setText(text);
	}

	@Test
	public void textDialog() {
		// Right after showing, the state is IDLE. The last argument caps the kept text, so typing
		// eight characters and pressing OK stores only the first four, abcd.
		JniFunctions.showAlertText(activity, "Name?", "", "OK", "Back", 1, 4);
		assertEquals(JniFunctions.ALERT_STATE_IDLE, JniFunctions.g_AlertState);
		type("abcdefgh");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(JniFunctions.ALERT_STATE_POS, JniFunctions.g_AlertState);
		assertEquals("abcd", JniFunctions.g_AlertText);

		// Changing the fifth argument from 1 to 3 still keeps only four characters, efgh.
		JniFunctions.showAlertText(activity, "Story?", "", "OK", "Back", 3, 4);
		type("efghijkl");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("efgh", JniFunctions.g_AlertText);

		JniFunctions.showAlertText(activity, "Name?", "xyz", "OK", "Back", 1, 4);
		// The negative button sets NEG but leaves g_AlertText at the previous value, efgh, rather
		// than at the xyz default.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(JniFunctions.ALERT_STATE_NEG, JniFunctions.g_AlertState);
		assertEquals("efgh", JniFunctions.g_AlertText);

		JniFunctions.showAlertText(activity, "Name?", "xyz", "OK", "Back", 1, 4);
		// Cancelling the dialog directly, without any button, yields CANCEL, which is distinct
		// from NEG.
		dialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(JniFunctions.ALERT_STATE_CANCEL, JniFunctions.g_AlertState);
	}

	@Test
	public void twoButtonDialogs() {
		JniFunctions.showAlertYesNo(activity, "Save?", "Yes", "No");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(JniFunctions.ALERT_STATE_POS, JniFunctions.g_AlertState);
		JniFunctions.showAlertYesNo(activity, "Save?", "Yes", "No");
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(JniFunctions.ALERT_STATE_NEG, JniFunctions.g_AlertState);
		// showAlertOkCancel maps its negative button to CANCEL, not NEG.
		JniFunctions.showAlertOkCancel(activity, "Quit?", "OK", "Cancel");
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(JniFunctions.ALERT_STATE_CANCEL, JniFunctions.g_AlertState);
		// showAlertTwoBtn takes the states as arguments: its negative button stores the last
		// argument, 9, in g_AlertState.
		JniFunctions.showAlertTwoBtn(activity, "Which?", "A", "B", 7, 9);
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(9, JniFunctions.g_AlertState);
	}

	@Test
	public void oneButtonDialogs() {
		JniFunctions.showAlertOk(activity, "Saved.", "OK");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(JniFunctions.ALERT_STATE_POS, JniFunctions.g_AlertState);
		// showAlertCancel's single button is the positive one, yet it reports CANCEL, while
		// showAlertOk's button reports POS.
		JniFunctions.showAlertCancel(activity, "Failed.", "Close");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(JniFunctions.ALERT_STATE_CANCEL, JniFunctions.g_AlertState);
		JniFunctions.showAlertOk(activity, "Saved.", "OK");
		assertEquals(JniFunctions.ALERT_STATE_IDLE, JniFunctions.g_AlertState);
		// Dismissing the one-button OK dialog without pressing anything also reports CANCEL.
		dialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(JniFunctions.ALERT_STATE_CANCEL, JniFunctions.g_AlertState);
	}

	@Test
	public void wakeLockStaysPaired() {
		// Releasing before any acquire must not create a lock. Two acquires followed by one
		// release leave the lock not held, so repeated true calls do not stack holds.
		JniFunctions.setWakeLock(activity, false);
		assertNull(JniFunctions.g_WakeLock);
		JniFunctions.setWakeLock(activity, true);
		JniFunctions.setWakeLock(activity, true);
		assertTrue(JniFunctions.g_WakeLock.isHeld());
		JniFunctions.setWakeLock(activity, false);
		assertFalse(JniFunctions.g_WakeLock.isHeld());
	}

	@Test
	public void webViewPopup() throws InterruptedException {
		// With the last flag true, the page is 1280 wide but only 594 of the requested 720 tall. A
		// second child at index 1 closes the popup when clicked.
		JniFunctions.webViewOpen(activity, "https://example.org/news", 1280, 720, true);
		PopupWindow popup = JniFunctions.g_webViewPopupWindow;
		LinearLayout layout = (LinearLayout) popup.getContentView();
		WebView page = (WebView) layout.getChildAt(0);
		assertEquals("https://example.org/news", shadowOf(page).getLastLoadedUrl());
		assertEquals(1280, page.getLayoutParams().width);
		assertEquals(594, page.getLayoutParams().height);
		// Opening again while the popup is open reuses the same PopupWindow rather than replacing
		// it.
		JniFunctions.webViewOpen(activity, "https://example.org/other", 1280, 720, true);
		assertSame(popup, JniFunctions.g_webViewPopupWindow);
		layout.getChildAt(1).performClick();
		assertFalse(JniFunctions.webViewIsOpen());

		// With the flag false, the layout holds only the page, which gets the full 720 height.
		JniFunctions.webViewOpen(activity, "https://example.org/news", 1280, 720, false);
		layout = (LinearLayout) JniFunctions.g_webViewPopupWindow.getContentView();
		assertEquals(1, layout.getChildCount());
		assertEquals(720, layout.getChildAt(0).getLayoutParams().height);

		// The engine's thread asks twice before the UI thread runs either close.
		Thread engine = new Thread(() -> {
			JniFunctions.webViewClose(activity);
			JniFunctions.webViewClose(activity);
		});
		// Joining before idling means both closes are queued before the UI thread runs either. An
		// exception in either one when the looper runs them would fail the test, so a second close
		// on a popup that is already closing has to be harmless.
		engine.start();
		engine.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(JniFunctions.webViewIsOpen());
	}

	@Test
	public void lifecycleBufferFollowsForeground() {
		// The int at offset 0 of the handler's buffer is 1 while the screen is in the foreground
		// and 0 after pause.
		JniFunctions.createLifecycleHandler(activity);
		ByteBuffer buffer = NisLifecycleHandler.getBuffer();
		assertEquals(1, buffer.getInt(0));
		controller.pause();
		assertEquals(0, buffer.getInt(0));
		controller.resume();
		assertEquals(1, buffer.getInt(0));

		// A second createLifecycleHandler call keeps the first handler and its activity, yet
		// destroying the other screen still clears NisLifecycleHandler.s_activity.
		NisLifecycleHandler handler = JniFunctions.s_lcHandler;
		ActivityController<NativeActivityGLES> other = LaunchTest.glesScreen();
		JniFunctions.createLifecycleHandler(other.get());
		assertSame(handler, JniFunctions.s_lcHandler);
		assertSame(activity, NisLifecycleHandler.s_activity);
		other.pause().stop().destroy();
		assertNull(NisLifecycleHandler.s_activity);
	}

	@Test
	public void languageCodeAndVulkanFlag() {
		// These are parallel arrays: ja through fr map to 0 through 4, and de also gives 1, the
		// same code as en.
		String[] languages = { "ja", "en", "zh", "ko", "fr", "de" };
		int[] codes = { 0, 1, 2, 3, 4, 1 };
		for (int i = 0; i < languages.length; i++) {
			Locale.setDefault(new Locale(languages[i]));
			assertEquals(languages[i], codes[i], JniFunctions.getAndroidOSLanguage());
		}
		// isVulkanSupport reports the s_isVulkanSupport flag as 1 or 0.
		JniFunctions.s_isVulkanSupport = true;
		assertEquals(1, JniFunctions.isVulkanSupport());
		JniFunctions.s_isVulkanSupport = false;
		assertEquals(0, JniFunctions.isVulkanSupport());
	}
}
