package com.solrotra.android.widgets;

import com.solrotra.android.communication.Worker;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code dagger.internal.Binding} implementation which injects the members of {@link com.solrotra.android.widgets.CardTextView}.
 */
public final class CardTextView$$InjectAdapter extends Binding<CardTextView> implements MembersInjector<CardTextView> {
  /**
   * Each field resolves one dependency and is filled in attach before injectMembers runs.
   */
  private Binding<Picasso> _picasso;
  private Binding<Worker> _worker;

  public CardTextView$$InjectAdapter() {
    // The key starts with "members/" because this binding only injects fields and never constructs
    // a CardTextView.
    super(null, "members/com.solrotra.android.widgets.CardTextView", false, CardTextView.class);
  }

  /**
   * Configures this injector to inject the specified type, {@code T}, using the specified {@link dagger.internal.Linker}.
   *
   * @param linker the linker
   */
  @Override public void attach(Linker linker) {
    // The key is the fully qualified type name, and the class loader is the one that loaded this
    // adapter.
    _picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", CardTextView.class, getClass().getClassLoader());
    _worker = (Binding<Worker>) linker.requestBinding("com.solrotra.android.communication.Worker", CardTextView.class, getClass().getClassLoader());
  }

  /**
   * Accumulates all of {@code T}'s injectable dependencies for {@link dagger.internal.Linker#requestBinding(String, Object)}.
   *
   * @param getBindings a {@code Set} to which this method will add in-object dependencies: those
   *     which are required during the construction of a single object ({@code T} objects).
   * @param injectMembersBindings a {@code Set} to which this method will members injections
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    // Both go into the members set, not the construction set, because they are field injections.
    injectMembersBindings.add(_picasso);
    injectMembersBindings.add(_worker);
  }

  /**
   * Injects {@code T}'s members using the specified {@link dagger.internal.Linker}.
   *
   * @param object the instance on which to in {@code T}'s members.
   */
  @Override public void injectMembers(CardTextView object) {
    // Must run after attach, or the bindings are still null.
    object._picasso = _picasso.get();
    object._worker = _worker.get();
  }
}
