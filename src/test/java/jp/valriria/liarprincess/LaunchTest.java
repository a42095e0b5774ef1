/*
 * Launches BootActivity the way the home screen does and checks which game screen it starts. The
 * inputs are the vkc.vulkan and vkc.debug system properties and the .systemsave file in external
 * files. Each test reads the started intent's component and its NEW_TASK flag. glesScreen is
 * shared with JniFunctionsTest as its way to reach a running game screen.
 */
package jp.valriria.liarprincess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
	/**
	 * Clears the properties that tests set, so they do not carry into later tests in the same JVM.
	 */
	@After
	public void clearChecks() {
		System.clearProperty("vkc.vulkan");
		System.clearProperty("vkc.debug");
	}

	static BootActivity launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
			.setClass(RuntimeEnvironment.getApplication(), BootActivity.class);
		// setup drives the activity to resumed, so any start decision is already made when this
		// returns.
		return Robolectric.buildActivity(BootActivity.class, launcher).setup().get();
	}

	/** The game screen built from the intent that the launcher started, up to resumed. */
	static ActivityController<NativeActivityGLES> glesScreen() {
		// The intent's component is not checked, so this gives a proper GLES screen only when the
		// launch settings make BootActivity start GLES.
		Intent game = shadowOf(launch()).getNextStartedActivity();
		return Robolectric.buildActivity(NativeActivityGLES.class, game).setup();
	}

	private static void assertStarts(Class<?> expected, boolean newTask, Activity from) {
		// getNextStartedActivity consumes the intent, so each call checks exactly one start.
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), started.getComponent().getClassName());
		assertEquals(newTask, (started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	private static void writeSystemSave(byte[] bytes) throws IOException {
		File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
		Files.write(new File(dir, ".systemsave").toPath(), bytes);
	}

	@Test
	public void withoutVulkanStartsGlesInNewTaskAndFinishes() {
		BootActivity boot = launch();
		assertStarts(NativeActivityGLES.class, true, boot);
		assertTrue(boot.isFinishing());
		assertEquals(0, JniFunctions.isVulkanSupport());
	}

	@Test
	public void withVulkanStartsVk() {
		System.setProperty("vkc.vulkan", "true");
		assertStarts(NativeActivityVK.class, false, launch());
		assertEquals(1, JniFunctions.isVulkanSupport());
	}

	@Test
	public void systemSaveByteTenKeepsVulkanOnlyWhenOne() throws IOException {
		// Byte 10 of the save equal to 1 keeps VK. A value of 2 switches to GLES in a new task,
		// and a 10-byte file, too short to have byte 10, also gives GLES.
		System.setProperty("vkc.vulkan", "true");
		byte[] save = new byte[11];
		save[10] = 1;
		writeSystemSave(save);
		assertStarts(NativeActivityVK.class, false, launch());
		save[10] = 2;
		writeSystemSave(save);
		assertStarts(NativeActivityGLES.class, true, launch());
		writeSystemSave(new byte[10]);
		assertStarts(NativeActivityGLES.class, true, launch());
	}

	@Test
	public void debugModeStays() {
		System.setProperty("vkc.debug", "true");
		assertFalse(launch().isFinishing());
	}

	@Test
	public void gameScreenResumesAndTakesVulkanFlagFromRawCheck() throws IOException {
		System.setProperty("vkc.vulkan", "true");
		writeSystemSave(new byte[11]);
		// The flag is cleared first, so a true value afterwards can only come from the screen's
		// own check, even though the zeroed save made BootActivity start GLES.
		JniFunctions.s_isVulkanSupport = false;
		NativeActivityGLES screen = glesScreen().get();
		assertTrue(screen.isResumed());
		assertTrue(JniFunctions.s_isVulkanSupport);
	}

	@Test
	public void rebootStartsBootInNewTaskAndFinishes() {
		NativeActivityGLES screen = glesScreen().get();
		// Reboot starts BootActivity in a new task and finishes the game screen.
		screen.Reboot();
		assertStarts(BootActivity.class, true, screen);
		assertTrue(screen.isFinishing());
	}
}
