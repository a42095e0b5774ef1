/*
 * Stand-in: a Robolectric shadow of android.app.NativeActivity, which Robolectric lacks (the real
 * onCreate casts the class loader to BaseDexClassLoader and throws). It loads the library that the
 * activity's android.app.lib_name meta-data names, then runs Activity.onCreate.
 */
package shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity
{
	@RealObject
	private NativeActivity nativeActivity;

	@Implementation
	protected void onCreate(Bundle savedInstanceState) throws PackageManager.NameNotFoundException {
		Bundle metaData = nativeActivity.getPackageManager()
			.getActivityInfo(nativeActivity.getComponentName(), PackageManager.GET_META_DATA).metaData;
		System.loadLibrary(metaData.getString(NativeActivity.META_DATA_LIB_NAME));
		reflector(ActivityReflector.class, nativeActivity).onCreate(savedInstanceState);
	}

	@ForType(Activity.class)
	interface ActivityReflector
	{
		@Direct
		void onCreate(Bundle savedInstanceState);
	}
}
