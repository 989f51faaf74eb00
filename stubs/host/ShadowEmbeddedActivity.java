/*
 * Reads mParent directly for every Activity, embedded or not.
 */
package host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host fix: an activity embedded by an ActivityGroup answers getParent() with the group, as on the phone.
 */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {
	@RealObject
	Activity activity;

	@Implementation
	protected Activity getParent() {
		return ReflectionHelpers.getField(activity, "mParent");
	}
}
