package jp.valriria.liarprincess;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric as the launcher would (see README); surefire's default includes
 * leave it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	@Test
	public void start() throws ClassNotFoundException {
		Intent game = shadowOf(LaunchTest.launch()).getNextStartedActivity();
		Class<? extends Activity> screenClass = Class.forName(game.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(screenClass, game).create().start().resume().get();
		System.out.println("[StartApp] " + screen.getClass().getSimpleName() + " resumed");
	}
}
