package stub.userdictionary;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in for Android's managed dialogs (Activity.showDialog): Robolectric's own version hands a
 * new dialog to onPrepareDialog before the dialog has created its content, so the views of an
 * AlertDialog's layout are not there yet. This shadow of Activity runs the platform's own
 * showDialog, which creates the dialog (onCreateDialog, then its onCreate), prepares and shows it.
 */
@Implements(Activity.class)
public class ShadowManagedDialogActivity extends ShadowActivity {

	@Implementation
	@Override
	protected boolean showDialog(int id, Bundle args) {
		return reflector(ManagedDialogs.class, realActivity).showDialog(id, args);
	}

	@ForType(Activity.class)
	interface ManagedDialogs {

		@Direct
		boolean showDialog(int id, Bundle args);
	}
}
