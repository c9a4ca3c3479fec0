/*
 * Offers the in-app purchase in a styled dialog whose buy button closes the dialog and starts the
 * purchase. The purchaser comes from the host in onAttach and the price from the InAppManager
 * singleton set in onCreate. Both are used once the view is built.
 */
package com.zensatro.notesmobile.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.inapp.InAppManager;
import com.zensatro.notesmobile.inapp.InAppPurchaser;

public class InAppDialog extends DialogFragment {

	private InAppManager manager;

	InAppPurchaser purchaser;

	// Construction
	// =========================================================================================

	public InAppDialog() {
		super();
	}

	// Lifecycle
	// =========================================================================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.InAppDialog);
		manager = InAppManager.getInstance();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof InAppDialogHost) {
			this.purchaser = ((InAppDialogHost)activity).getPurchaser();
		} else {
			// The host activity must implement InAppDialogHost; any other host fails at attach
			// with this exception.
			throw new IllegalArgumentException("Activity must implements InAppManager.Callback.");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.dialog_in_app, null);

		final Context context = getActivity();
		// The typeface is loaded from the app assets each time the view is created. It is applied
		// only when the layout has an android title view.
		final Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
		final TextView title = (TextView) view.findViewById(android.R.id.title);
		if (title != null ) {
			title.setTypeface(typeface);
		}

		final Button button = (Button) view.findViewById(R.id.buttonBuy);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Dismisses before purchasing, so the purchase flow starts without this dialog on
				// screen.
				dismiss();
				purchaser.purchase(getActivity());
			}
		});

		final String price = manager.getPrice();
		// A null price keeps the button label from the layout.
		if (price != null) {
			button.setText(price);
		}

		return view;
	}

}
