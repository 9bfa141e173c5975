package com.solrotra.android.ui.contact;

import com.solrotra.android.ui.helper.BaseListActivity;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<ChooseCardActivity>} used to inject members on instances of {@link ChooseCardActivity}.
 */
public final class ChooseCardActivity$$InjectAdapter extends Binding<ChooseCardActivity> implements Provider<ChooseCardActivity>, MembersInjector<ChooseCardActivity> {
  /**
   * Dagger binding for ChooseCardActivity: it fills the injected Picasso field and then delegates
   * to the BaseListActivity members binding.
   */
  private Binding<Picasso> _picasso;
  private Binding<BaseListActivity> supertype;

  public ChooseCardActivity$$InjectAdapter() {
    super("com.solrotra.android.ui.contact.ChooseCardActivity", "members/com.solrotra.android.ui.contact.ChooseCardActivity", false, ChooseCardActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", ChooseCardActivity.class, getClass().getClassLoader());
    supertype = (Binding<BaseListActivity>) linker.requestBinding("members/com.solrotra.android.ui.helper.BaseListActivity", ChooseCardActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to collect dependencies.
   *
   * @param getBindings    a set to populate with the {@code Binding} objects for required values
   * @param injectMembersBindings a set to populate with the {@code Binding} objects for required members injections
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_picasso);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the fully injected instance of {@link ChooseCardActivity}.
   */
  @Override
  public ChooseCardActivity get() {
    ChooseCardActivity result = new ChooseCardActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects {@link ChooseCardActivity}'s {@link javax.inject.Inject} members.
   */
  @Override
  public void injectMembers(ChooseCardActivity object) {
    // The own field is set first, then the supertype injects its members on the same instance.
    object._picasso = _picasso.get();
    supertype.injectMembers(object);
  }

}
