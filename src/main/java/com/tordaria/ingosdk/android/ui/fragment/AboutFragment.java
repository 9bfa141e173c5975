/*
 * Builds one slide of an about screen, chosen by an integer index read from the fragment's
 * arguments, by inflating a layout for that index. The slides at indexes 1 and 5 are personalised
 * with the session's partner name, or "Ingo" when that name is empty. Index 5 also fills in the
 * customer service phone and email strings. After the switch, each slide's root view gets the
 * branding content background color.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.constants.SdkIntentExtras;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.util.ColorUtils;

public class AboutFragment extends SherlockFragment {
	
	public AboutFragment() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The index must be stored in the arguments under ABOUT_SLIDE_INDEX before the fragment is
		// shown. Index 2 inflates the slide_four layout and index 3 inflates slide_three.
		int index = getArguments().getInt(SdkIntentExtras.ABOUT_SLIDE_INDEX);
		
		View view = null;
		
		switch(index) {
			case 0:
				view = inflater.inflate(R.layout.fragment_about_slide_one, container, false); break;
			case 1:
				view = inflater.inflate(R.layout.fragment_about_slide_two, container, false);
				
				// TextUtils.isEmpty is true for both null and "", so either one gives "Ingo".
				String name = !TextUtils.isEmpty(InstanceManager.getUserSession().getPartnerName()) ? InstanceManager.getUserSession().getPartnerName() : "Ingo";
				
				// The layout text holds a literal "%1$s" that is swapped in by plain string
				// replacement rather than formatting. For example, "Welcome to %1$s" with the name
				// X becomes "Welcome to X", and any other format codes in the text are left as
				// written.
				String text = ((TextView)view.findViewById(R.id.fragment_about_name_needed_1)).getText().toString().replace("%1$s", name);
				((TextView)view.findViewById(R.id.fragment_about_name_needed_1)).setText(text);
				
				text = ((TextView)view.findViewById(R.id.fragment_about_name_needed_2)).getText().toString().replace("%1$s", name);
				((TextView)view.findViewById(R.id.fragment_about_name_needed_2)).setText(text);
				break;
			case 2:
				view = inflater.inflate(R.layout.fragment_about_slide_four, container, false); break;
			case 3:
				view = inflater.inflate(R.layout.fragment_about_slide_three, container, false); break;
			case 4:
				view = inflater.inflate(R.layout.fragment_about_slide_five, container, false); break;
			case 5:
				view = inflater.inflate(R.layout.fragment_about_slide_six, container, false);
				((TextView)view.findViewById(R.id.fragment_about_name_needed_3)).setText(String.format(getString(R.string.fragment_about_6_subheader), !TextUtils.isEmpty(InstanceManager.getUserSession().getPartnerName()) ? InstanceManager.getUserSession().getPartnerName() : "Ingo"));
				((TextView)view.findViewById(R.id.fragment_about_partner_phone)).setText(getString(R.string.ingo_customer_service_number));
				((TextView)view.findViewById(R.id.fragment_about_partner_email)).setText(getString(R.string.ingo_customer_service_email));
				break;
			default:
				break;
		}
		
		// This runs for every index, so each slide layout needs a view with the id
		// fragment_about_root.
		view.findViewById(R.id.fragment_about_root).setBackgroundColor(ColorUtils.convertStringColorToInt(IngoBranding.getInstance().getContentBackgroundColor()));
		
		return view;
	}
}
