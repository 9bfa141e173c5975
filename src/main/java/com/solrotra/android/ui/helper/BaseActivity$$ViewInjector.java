package com.solrotra.android.ui.helper;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.solrotra.android.R;

/**
 * A utility class to inject views in com.solrotra.android.ui.helper.BaseActivity
 */
public class BaseActivity$$ViewInjector {
    /**
     * Injects all @InjectView views found in the {@code source} object into
     * the annotated fields of the {@code target} object.
     *
     * @param finder a Finder to use
     * @param target the object whose fields annotated with @InjectView will be set
     * @param source the view hierarchy to explore for the @InjectView annotations
     */
    public static void inject(ButterKnife.Finder finder, final BaseActivity target, Object source) {
        View view;
        // Both views are @Optional, so a layout without a drawer leaves these fields null instead
        // of failing.
        view = finder.findById(source, R.id.navigation_drawer_layout);
        target._navigationDrawerLayout = (DrawerLayout) view;
        view = finder.findById(source, R.id.side_navigation_layout);
        target._sideNavigationLayout = view;
    }
    
    /**
     * Resets all @InjectView fields in the {@code target} object to null.
     */
    public static void reset(BaseActivity target) {
        // Called when the views are released, so later drawer code sees null and skips its work.
        target._navigationDrawerLayout = null;
        target._sideNavigationLayout = null;
    }
}
