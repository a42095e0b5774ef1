/*
 * Base for the native activities. On creation it reruns the Vulkan check to refresh the shared
 * flag. Reboot starts BootActivity in a new task, then finishes this activity and kills its
 * process, so the renderer choice is made again.
 */
package jp.valriria.liarprincess;

import android.app.NativeActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

class RebootableActivity extends NativeActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean result = false;
		if (Build.VERSION.SDK_INT >= 24) {
			System.loadLibrary("VKC");
			result = VulkanSupportCheck();
		}
		JniFunctions.s_isVulkanSupport = result;
	}

	public void Reboot()
	{
		Intent newActivity = new Intent(this, BootActivity.class);
		newActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(newActivity);
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public native boolean VulkanSupportCheck();
}
