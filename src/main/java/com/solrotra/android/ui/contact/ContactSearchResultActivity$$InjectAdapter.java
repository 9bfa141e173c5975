/*
 * Supplies ContactSearchResultActivity instances to the Dagger object graph and fills their
 * injected fields. attach must run first, to resolve the Picasso binding and the BaseActivity
 * members binding. getDependencies reports both so the graph can check them, and get and
 * injectMembers then read them. Injection sets this class's Picasso field and then hands the same
 * object to the superclass binding, so inherited fields are filled as well.
 */
package com.solrotra.android.ui.contact;

import com.solrotra.android.ui.helper.BaseActivity;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class representing the dependencies of ContactSearchResultActivity
 *
 */
public final class ContactSearchResultActivity$$InjectAdapter extends Binding<ContactSearchResultActivity>
  implements Provider<ContactSearchResultActivity>, MembersInjector<ContactSearchResultActivity>
{
  /**
   * Null until attach runs, so get and injectMembers depend on attach having been called first.
   */
  private Binding<Picasso> _picasso;
  private Binding<BaseActivity> supertype;

  /**
   * Public constructor
   */
  public ContactSearchResultActivity$$InjectAdapter()
  {
    // Registers under both the provide key and the members key, and is not marked singleton; each
    // get call builds a new activity.
    super("com.solrotra.android.ui.contact.ContactSearchResultActivity",
          "members/com.solrotra.android.ui.contact.ContactSearchResultActivity",
          false,
          ContactSearchResultActivity.class);
  }

  /**
   * Attach dependencies to the linker
   *
   * @param linker A dependency linker
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker)
  {
    this._picasso =
      (Binding<Picasso>)linker.requestBinding("com.squareup.picasso.Picasso",
                                              ContactSearchResultActivity.class,
                                              getClass().getClassLoader());
    // The members-only key resolves BaseActivity's own field injection rather than a provider of
    // BaseActivity objects.
    this.supertype =
      (Binding<BaseActivity>)linker.requestBinding("members/com.solrotra.android.ui.helper.BaseActivity",
                                                   ContactSearchResultActivity.class,
                                                   getClass().getClassLoader(),
                                                   false,
                                                   true);
  }

  /**
   * Get dependencies
   *
   * @param getBindings           Bindings
   * @param injectMembersBindings MembersBindings
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings go into the members set because they are used only while injecting fields; the
    // get set stays empty because construction takes no arguments.
    injectMembersBindings.add(this._picasso);
    injectMembersBindings.add(this.supertype);
  }

  /**
   * Return new ContactSearchResultActivity
   *
   * @return New ContactSearchResultActivity
   */
  @Override
  public ContactSearchResultActivity get()
  {
    ContactSearchResultActivity result = new ContactSearchResultActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Inject members into ContactSearchResultActivity
   *
   * @param object Injection target
   */
  @Override
  public void injectMembers(ContactSearchResultActivity object)
  {
    object._picasso = this._picasso.get();
    // Runs after this class's field is set, so the superclass's injected members end up on the
    // same object.
    this.supertype.injectMembers(object);
  }
}
