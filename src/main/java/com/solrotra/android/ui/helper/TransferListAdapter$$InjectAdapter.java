/*
 * Supplies Dagger members injection for TransferListAdapter. attach resolves two bindings through
 * the Linker: Worker, and the members binding of BaseSectionedArrayAdapter. getDependencies
 * reports both so the graph can be checked. injectMembers fills the _worker field and then hands
 * the same object to the supertype binding. attach must run before injectMembers, because both
 * binding fields stay null until then.
 */
package com.solrotra.android.ui.helper;

import com.solrotra.android.communication.Worker;
import com.solrotra.android.ui.helper.adapter.BaseSectionedArrayAdapter;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class TransferListAdapter$$InjectAdapter extends Binding<TransferListAdapter> implements MembersInjector<TransferListAdapter> {
  private Binding<Worker> _worker;
  private Binding<BaseSectionedArrayAdapter> supertype;

  /**
   * The null first argument leaves this binding registered only under the members key, so it
   * injects fields into adapters that already exist rather than creating them.
   */
  public TransferListAdapter$$InjectAdapter() {
    super(null, "members/com.solrotra.android.ui.helper.TransferListAdapter", false, com.solrotra.android.ui.helper.TransferListAdapter.class);
  }

  @Override public void attach(Linker linker) {
    _worker = (Binding<Worker>) linker.requestBinding("com.solrotra.android.communication.Worker", com.solrotra.android.ui.helper.TransferListAdapter.class, getClass().getClassLoader());
    supertype = (Binding<BaseSectionedArrayAdapter>) linker.requestBinding("members/com.solrotra.android.ui.helper.adapter.BaseSectionedArrayAdapter", com.solrotra.android.ui.helper.TransferListAdapter.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_worker);
    injectMembersBindings.add(supertype);
  }

  @Override public void injectMembers(TransferListAdapter object) {
    object._worker = _worker.get();
    // Delegating to the supertype binding lets any injected members declared on
    // BaseSectionedArrayAdapter be filled too.
    supertype.injectMembers(object);
  }
}
