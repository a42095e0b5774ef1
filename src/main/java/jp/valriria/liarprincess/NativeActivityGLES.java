/*
 * Activity whose only override forwards onCreate to RebootableActivity, adding no behavior.
 */
package jp.valriria.liarprincess;

import android.os.Bundle;

public class NativeActivityGLES extends RebootableActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
