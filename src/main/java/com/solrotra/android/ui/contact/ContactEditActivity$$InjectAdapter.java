/*
 * Supplies ContactEditActivity instances to Dagger and fills their injected fields. attach
 * resolves a Picasso binding and the BaseActivity members binding through the Linker. Both must be
 * attached before get or injectMembers runs, since those methods dereference the two fields.
 */
package com.solrotra.android.ui.contact;

import com.solrotra.android.ui.helper.BaseActivity;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ContactEditActivity$$InjectAdapter extends Binding<ContactEditActivity> implements
		Provider<ContactEditActivity>, MembersInjector<ContactEditActivity> {

	private Binding<Picasso> _picasso;
	private Binding<BaseActivity> supertype;

	public ContactEditActivity$$InjectAdapter() {
		// The first key names the provided type and the second, with the members/ prefix, its
		// members-injection binding; false marks the binding as not a singleton.
		super("com.solrotra.android.ui.contact.ContactEditActivity", "members/com.solrotra.android.ui.contact.ContactEditActivity",
				false, ContactEditActivity.class);

	}

	@Override
	public void attach(Linker linker) {
		_picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso",
				ContactEditActivity.class,
				getClass().getClassLoader());
		supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.solrotra.android.ui.helper.BaseActivity",
				ContactEditActivity.class,
				getClass().getClassLoader(), false, true);

	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// Both are listed only as members-injection dependencies, because get builds the activity
		// with its no-argument constructor and passes nothing to it.
		injectMembersBindings.add(_picasso);
		injectMembersBindings.add(supertype);
	}

	@Override
	public ContactEditActivity get() {
		ContactEditActivity result = new ContactEditActivity();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(ContactEditActivity object) {
		// The subclass field is set first, then the BaseActivity members binding injects whatever
		// the superclass declares.
		object._picasso = _picasso.get();

		supertype.injectMembers(object);
	}

}
