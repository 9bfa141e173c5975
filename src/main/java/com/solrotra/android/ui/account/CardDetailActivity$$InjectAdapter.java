package com.solrotra.android.ui.account;

import com.solrotra.android.ui.helper.BaseActivity;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * An automatically generated injection adapter for {@link com.solrotra.android.ui.account.CardDetailActivity}.
 */
public final class CardDetailActivity$$InjectAdapter extends Binding<CardDetailActivity>
                                  implements Provider<CardDetailActivity>, MembersInjector<CardDetailActivity> {
  private Binding<Picasso> _picasso;

  private Binding<BaseActivity> supertype;

  public CardDetailActivity$$InjectAdapter() {
    // The third argument, false, marks the binding as not a singleton, so get() builds a new
    // instance on each call.
    super("com.solrotra.android.ui.account.CardDetailActivity", "members/com.solrotra.android.ui.account.CardDetailActivity", false, CardDetailActivity.class);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method acquires bindings to each of the adapter's dependencies. Typically
   * implementations will pass this {@code linker} to {@link dagger.internal.Binding#attach}
   * to inject linked bindings into the methods, constructors and fields that have been
   * annotated for injection.
   *
   * <p><strong>Warning:</strong> Do not attach the new adapter or its dependencies. These will be
   * attached for you <em>after</em> this method returns. Other reachable bindings will
   * not be attached either.
   *
   * @param linker used to request basic bindings
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", CardDetailActivity.class, getClass().getClassLoader());
    // The trailing flags request a members-only binding for the supertype, so BaseActivity's own
    // injected fields are filled in through that binding.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.solrotra.android.ui.helper.BaseActivity", CardDetailActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method returns the bindings requested by {@code attach}. Typically
   * implementations will pass each getDependencies to {@code getBindings} and be sure
   * to call {@code super.getDependencies(getBindings, injectMembersBindings)}.
   *
   * <p>No constraints are placed on the the parameter objects, they have not been
   * necessarily been attached at the time this method is called.
   *
   * @param getBindings the collection to which get bindings are added
   * @param injectMembersBindings the collection to which injectmembers bindings are added
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both dependencies are added as members-injection bindings. Neither is a constructor
    // dependency, because construction uses the default constructor.
    injectMembersBindings.add(_picasso);
    injectMembersBindings.add(supertype);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method supports injection of constructors. Injectable constructor are those that
   * are <ul>
   * <li>annotated with {@code @Inject}
   * <li>on a non-abstract class
   * <li>have dependencies {@code @Inject} annotations on method parameters.
   * </ul>
   * <p>Default constructors of injectable classes are implicitly injectable
   * if no other injectable constructors are specified.
   */
  @Override
  public CardDetailActivity get() {
    CardDetailActivity result = new CardDetailActivity();
    injectMembers(result);
    return result;
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method supports injection of methods and fields. Injectable methods and fields are
   * those that are annotated with {@code @Inject}.
   */
  @Override
  public void injectMembers(CardDetailActivity object) {
    // This class's field is set first, and the supertype's members are injected after it.
    object._picasso = _picasso.get();
    supertype.injectMembers(object);
  }
}
