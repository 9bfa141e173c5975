/*
 * Injects dependencies into an existing BaseActivity at run time by filling its five
 * package-private @Inject fields. attach must run before getDependencies or injectMembers, since
 * it is the only place the six binding fields are set. attach looks up one binding per field by
 * type key, plus a members binding for the superclass. getDependencies reports all six so the
 * linker can check them. injectMembers copies one instance from each field binding into the
 * activity, then hands the same object to the superclass binding.
 */
package com.solrotra.android.ui.helper;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.solrotra.android.communication.Worker;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.util.PreferenceStore;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for {@link BaseActivity}'s members.  This
 * implements:
 * <ul>
 * <li>Injecting its members ({@link #injectMembers}), and
 * <li>Collecting its dependencies ({@link #getDependencies}).
 * </ul>
 */
public final class BaseActivity$$InjectAdapter extends Binding<BaseActivity> implements MembersInjector<BaseActivity> {
    private Binding<FontManager> _fontManager;
    private Binding<AnalyticsUtility> _analyticsUtility;
    private Binding<Bus> _dataBus;
    private Binding<PreferenceStore> _preferenceStore;
    private Binding<Worker> _worker;
    private Binding<com.actionbarsherlock.app.SherlockFragmentActivity> supertype;

    public BaseActivity$$InjectAdapter() {
        // Registered only under the "members/" key with a null provide key, so this binding fills
        // fields of an activity the platform already created rather than constructing one.
        super(null, "members/com.solrotra.android.ui.helper.BaseActivity", false, com.solrotra.android.ui.helper.BaseActivity.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
        // Each key is the fully qualified type name of the matching @Inject field in BaseActivity;
        // a key that no module binds makes linking fail rather than leaving a null field.
        _fontManager = (Binding<FontManager>)linker.requestBinding("com.solrotra.android.ui.helper.FontManager", BaseActivity.class, getClass().getClassLoader());
        _analyticsUtility = (Binding<AnalyticsUtility>)linker.requestBinding("com.solrotra.android.util.AnalyticsUtility", BaseActivity.class, getClass().getClassLoader());
        _dataBus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", BaseActivity.class, getClass().getClassLoader());
        _preferenceStore = (Binding<PreferenceStore>)linker.requestBinding("com.solrotra.android.util.PreferenceStore", BaseActivity.class, getClass().getClassLoader());
        _worker = (Binding<Worker>)linker.requestBinding("com.solrotra.android.communication.Worker", BaseActivity.class, getClass().getClassLoader());
        // Uses the "members/" key and the two extra flags, so this links the superclass's own
        // members injection rather than a provider of SherlockFragmentActivity instances.
        supertype = (Binding<com.actionbarsherlock.app.SherlockFragmentActivity>)linker.requestBinding("members/com.actionbarsherlock.app.SherlockFragmentActivity", BaseActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(_fontManager);
        injectMembersBindings.add(_analyticsUtility);
        injectMembersBindings.add(_dataBus);
        injectMembersBindings.add(_preferenceStore);
        injectMembersBindings.add(_worker);
        injectMembersBindings.add(supertype);
    }

    @Override public void injectMembers(BaseActivity object) {
        // Field names must match BaseActivity's package-private @Inject fields, which is why this
        // class sits in the same package.
        object._fontManager = _fontManager.get();
        object._analyticsUtility = _analyticsUtility.get();
        object._dataBus = _dataBus.get();
        object._preferenceStore = _preferenceStore.get();
        object._worker = _worker.get();
        // The subclass's own fields are set first, then injection continues up the class hierarchy
        // through the superclass binding.
        supertype.injectMembers(object);
    }

}
