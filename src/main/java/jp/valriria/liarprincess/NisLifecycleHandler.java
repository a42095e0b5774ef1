/*
 * Tracks whether an activity is in the foreground in a 4-byte little-endian direct buffer: 1 after
 * resume, 0 after pause. Because it is registered on the Application, every activity of the app
 * drives it. Its fields are static, so constructing another instance replaces them. getBuffer
 * hands out that same buffer.
 */
package jp.valriria.liarprincess;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NisLifecycleHandler implements Application.ActivityLifecycleCallbacks
{
	public static Activity s_activity = null;
	public static ByteBuffer s_bb;

	public NisLifecycleHandler(Activity activity)
	{
		s_activity = activity;
		s_bb = ByteBuffer.allocateDirect(4);
		s_bb.order(ByteOrder.LITTLE_ENDIAN);
		// The value starts at 1 before any resume callback.
		s_bb.putInt(0, 1);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Cleared when any activity is destroyed, not only the one stored.
		s_activity = null;
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
		s_bb.putInt(0, 1);
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
		s_bb.putInt(0, 0);
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	public static ByteBuffer getBuffer()
	{
		return s_bb;
	}
}
