package com.solrotra.android.widgets;

import com.solrotra.android.communication.Worker;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code dagger.internal.Binding} implementation which injects the members of {@link com.solrotra.android.widgets.GoalTextView}.
 */
public final class GoalTextView$$InjectAdapter extends Binding<GoalTextView> implements MembersInjector<GoalTextView> {
  /**
   * Filled by attach before any call to injectMembers.
   */
  private Binding<Picasso> _picasso;
  private Binding<Worker> _worker;

  public GoalTextView$$InjectAdapter() {
    // A "members/" key means this binding only injects fields and never constructs the view.
    super(null, "members/com.solrotra.android.widgets.GoalTextView", false, GoalTextView.class);
  }

  /**
   * Configures this injector to inject the specified type, {@code T}, using the specified {@link dagger.internal.Linker}.
   *
   * @param linker the linker
   */
  @Override public void attach(Linker linker) {
    // Dependencies are looked up by fully qualified type name through this adapter's class loader.
    _picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", GoalTextView.class, getClass().getClassLoader());
    _worker = (Binding<Worker>) linker.requestBinding("com.solrotra.android.communication.Worker", GoalTextView.class, getClass().getClassLoader());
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
    // Listed as member injections, not construction dependencies.
    injectMembersBindings.add(_picasso);
    injectMembersBindings.add(_worker);
  }

  /**
   * Injects {@code T}'s members using the specified {@link dagger.internal.Linker}.
   *
   * @param object the instance on which to in {@code T}'s members.
   */
  @Override public void injectMembers(GoalTextView object) {
    // Must run after attach, or the bindings are still null.
    object._picasso = _picasso.get();
    object._worker = _worker.get();
  }
}
