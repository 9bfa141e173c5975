/*
 * Shows six swipeable about slides with a circle page indicator, styled from IngoBranding. Each
 * slide is an AboutFragment that learns which slide it is from its position, passed in its
 * arguments. Branding sets the indicator colours and radius, the root background, the partner logo
 * and an optional background image. Back always returns RESULT_CANCELED.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.constants.SdkIntentExtras;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.ui.fragment.AboutFragment;
import com.tordaria.ingosdk.android.util.ColorUtils;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * This about activity displays a view pager with six different about slides.
 */
public class AboutActivity extends AbstractIngoActivity {
	ViewPager viewPager;
	CirclePageIndicator indicator;
	ImageView logo;
	TextView introductionFooter;
	ImageView backgroundImage;
	View root;

	@Override
	protected void gatherViews() {
		viewPager = (ViewPager) findViewById(R.id.activity_about_view_pager);
		indicator = (CirclePageIndicator) findViewById(R.id.activity_about_view_pager_indicator);
		logo = (ImageView) findViewById(R.id.activity_about_logo);
		introductionFooter = (TextView) findViewById(R.id.activity_about_introduction_footer);
		backgroundImage = (ImageView) findViewById(R.id.activity_about_background_image);
		root = findViewById(R.id.activity_about_root);
	}

	@Override
	protected void applyBranding() {
		super.applyBranding();

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// Converts pixels to dp by dividing by density; for example, 1920 px at density 3.0 gives
		// 640 dp.
		float dpHeight = metrics.heightPixels / getResources().getDisplayMetrics().density;
		float dpWidth = metrics.widthPixels / getResources().getDisplayMetrics().density;

		IngoBranding config  = IngoBranding.getInstance();

		String color = config.getHeaderColor();

		final int NEW_RADIUS = 6;
		final int NEW_X_RADIUS = 8;

		// Screens taller than 600 dp get the radius of 8 and all others get 6; the 640 dp example
		// gets 8.
		indicator.setRadius(dpHeight > 600 ? NEW_X_RADIUS : NEW_RADIUS);

		indicator.setStrokeWidth(1);
		indicator.setFillColor(ColorUtils.convertStringColorToInt(color));
		indicator.setStrokeColor(ColorUtils.convertStringColorToInt(color));
		indicator.setCentered(true);

		root.setBackgroundColor(ColorUtils.convertStringColorToInt(config.getContentBackgroundColor()));

        // Setup partner logo
        try {
            // getIdentifier returns 0 when no drawable has that name, and getDrawable(0) then
            // throws NotFoundException, so the catch logs it and leaves the logo unchanged.
            int resource = getResources().getIdentifier(config.getPartnerLogo(), "drawable",
                                                        getApplicationContext().getPackageName());
            Drawable image = getResources().getDrawable(resource);
            logo.setImageDrawable(image);
        }
        catch (Resources.NotFoundException ex) {
            logger.error("Could not find partner logo", ex);
        }
        
        // Setup about background image
        if (!TextUtils.isEmpty(config.getAboutImage())) {
            try {
                int resource = getResources().getIdentifier(config.getAboutImage(),
                                                            "drawable",
                                                            getApplicationContext().getPackageName());
                Drawable image = getResources().getDrawable(resource);
                backgroundImage.setImageDrawable(image);
            } catch (Resources.NotFoundException ex) {
                logger.error("Could not find partner logo", ex);
            }
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		// viewPager must already have been found by gatherViews here, since it is used right after
		// the layout is set.
		viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// A new fragment is created for each position the adapter asks for; the position
				// is its only input, stored under ABOUT_SLIDE_INDEX.
				Fragment slide = new AboutFragment();

				Bundle args = new Bundle();
				args.putInt(SdkIntentExtras.ABOUT_SLIDE_INDEX, position);
				slide.setArguments(args);

				return slide;
			}

			@Override
			public int getCount() {
				// Fixed at 6, so positions 0 to 5 are the only slide indexes AboutFragment
				// receives.
				return 6;
			}
		});

		// Runs after setAdapter so the indicator can take its page count from the pager's adapter.
		indicator.setViewPager(viewPager);
	}

	@Override
	public void onBackPressed() {
		// Marks the result as cancelled before finishing, so a caller that started this activity
		// for a result sees a cancel.
		setResult(RESULT_CANCELED);
		finish();
	}
}
