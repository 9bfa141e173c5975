/*
 * Wires GoalListAdapter's Picasso and Worker fields through Dagger's Binding and MembersInjector
 * contracts. The Linker calls attach first to resolve one binding per dependency. getDependencies
 * then reports both bindings to the graph, and injectMembers copies their current values into an
 * adapter instance.
 */
package com.solrotra.android.ui.helper;

import com.solrotra.android.communication.Worker;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A members binding for {@link GoalListAdapter}, built from the @Inject
 * annotations found on GoalListAdapter.
 */
public final class GoalListAdapter$$InjectAdapter extends Binding<GoalListAdapter>
        implements MembersInjector<GoalListAdapter> {
    private Binding<Worker> _worker;
    private Binding<Picasso> _picasso;

    public GoalListAdapter$$InjectAdapter() {
        super(null, "members/com.solrotra.android.ui.helper.GoalListAdapter", false,
                com.solrotra.android.ui.helper.GoalListAdapter.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(final Linker linker) {
        // Each dependency is looked up by its fully qualified class name, with GoalListAdapter
        // named as the requester. attach must run before injectMembers, which dereferences these
        // fields.
        _picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso",
                com.solrotra.android.ui.helper.GoalListAdapter.class, getClass().getClassLoader());
        _worker = (Binding<Worker>) linker.requestBinding("com.solrotra.android.communication.Worker",
                com.solrotra.android.ui.helper.GoalListAdapter.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(final Set<Binding<?>> getBindings,
                                final Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(_picasso);
        injectMembersBindings.add(_worker);
    }

    @Override
    public void injectMembers(final GoalListAdapter object) {
        // The target fields are package-private, so this class has to sit in the same package to
        // assign them.
        object._picasso = _picasso.get();
        object._worker = _worker.get();
    }
}
