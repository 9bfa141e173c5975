/*
 * Supplies the Worker and IFacade as singletons built from an injected Context. This module does
 * not bind Context itself, which is why it is declared incomplete.
 */
package com.solrotra.android.configuration.di;

import android.content.Context;

import com.solrotra.android.communication.Facade;
import com.solrotra.android.communication.IFacade;
import com.solrotra.android.communication.Worker;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module(
        complete = false,
        library = true
)
public class WorkerModule
{
	@Provides
	@Singleton
	public Worker providerWorker(final Context context)
	{
		return Worker.getInstance(context);
	}

	@Provides
	@Singleton
	public IFacade provideFacade(final Context context)
	{
		return new Facade(context);
	}
}
