/*
 * Chooses the renderer at startup and launches the matching native activity. On API 24 and later
 * it loads "VKC" and asks it for Vulkan support and debug mode. The answer goes into
 * JniFunctions.s_isVulkanSupport. A supported device can still be switched to GLES by a flag byte
 * in ".systemsave".
 */
package jp.valriria.liarprincess;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;

public class BootActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean result = false;
		boolean isDebug = false;
		// Below API 24 nothing native is queried, so result and isDebug stay false and the GLES
		// path is taken.
		if (Build.VERSION.SDK_INT >= 24) {
			System.loadLibrary("VKC");
			result = VulkanSupportCheck();
			isDebug = IsDebug();
		}

		JniFunctions.s_isVulkanSupport = result;

		boolean isVk = result;
		if ( result ) {
			File appExternalDir = getApplicationContext().getExternalFilesDir(null);
			File saveFile = new File(appExternalDir, ".systemsave");
			if (saveFile.exists()) {
				if (saveFile.canRead()) {
					try (FileInputStream fis = new FileInputStream(saveFile)) {
						int isVulkanSupportID = 10;
						// The flag is the byte at offset 10. A value of 1 keeps Vulkan; any other
						// value, or -1 at end of file, selects GLES. An exception before the
						// assignment leaves isVk equal to result.
						fis.skip(isVulkanSupportID);
						if ( result && fis.read() == 1 ) {
							isVk = true;
						} else {
							isVk = false;
						}
					} catch ( Exception e ) {
					}
				}
			}
		}

		if ( isVk ) {
			System.loadLibrary("sp036_appVK");
			Intent newActivity = new Intent(BootActivity.this, NativeActivityVK.class);
			startActivity(newActivity);
		}else{
			System.loadLibrary("sp036_app");
			Intent newActivity = new Intent(BootActivity.this, NativeActivityGLES.class);
			newActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(newActivity);
		}

		if(isDebug)
			Log.w("disgaearefine", "[BootActivity] Debug Mode");
		else
		{
			Log.w("disgaearefine", "[BootActivity] Product Mode");
			// In product mode the boot activity ends and kills its own process after requesting
			// the start. In debug mode it stays alive.
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	public native boolean VulkanSupportCheck();
	public native boolean IsDebug();
}
