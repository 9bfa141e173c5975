/*
 * Lets Dagger use SolrotraModule without reflecting over its annotation. The constructor hands
 * ModuleAdapter the module class, the members-injection keys, the included modules and the module
 * flags. getBindings then registers two provides bindings, keyed by the fully qualified names of
 * Context and SolrotraApplication. Each binding keeps the module instance it was built with and,
 * in get(), calls the matching provider method on that instance, so both keys resolve through the
 * same SolrotraModule object.
 */
package com.solrotra.android.configuration.di;

import android.content.Context;

import com.solrotra.android.SolrotraApplication;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * Adapter for SolrotraModule. It mirrors the annotation, so its lists must change whenever the
 * injects or includes in the module annotation change.
 */
public final class SolrotraModule$$ModuleAdapter extends ModuleAdapter<SolrotraModule> {
  /**
   * Each entry is "members/" followed by a fully qualified class name, which is the key form
   * Dagger uses for members injection. The entries follow the injects list of the annotation in
   * the same order. When a class is handed to the graph for field injection, it is looked up by
   * one of these keys.
   */
  private static final String[] INJECTS = { "members/com.solrotra.android.SolrotraApplication", "members/com.solrotra.android.communication.Facade", "members/com.solrotra.android.communication.Worker", "members/com.solrotra.android.unauthenticated.BaseUnsecuredActivity", "members/com.solrotra.android.unauthenticated.login.LoginActivity", "members/com.solrotra.android.unauthenticated.login.LoginPasswordActivity", "members/com.solrotra.android.unauthenticated.login.LoginPasscodeActivity", "members/com.solrotra.android.unauthenticated.login.UpgradeNotesActivity", "members/com.solrotra.android.unauthenticated.AgreementActivity", "members/com.solrotra.android.unauthenticated.recovery.ForgotPasswordActivity", "members/com.solrotra.android.ui.profile.SecurityActivity", "members/com.solrotra.android.unauthenticated.register.NewPasscodeActivity", "members/com.solrotra.android.unauthenticated.register.RegisterCardActivity", "members/com.solrotra.android.unauthenticated.register.RegisterCredentialsActivity", "members/com.solrotra.android.unauthenticated.register.RegisterQuestionsActivity", "members/com.solrotra.android.unauthenticated.register.RegisterSecurityActivity", "members/com.solrotra.android.unauthenticated.recovery.SecurityQuestionActivity", "members/com.solrotra.android.ui.profile.SetPasscodeActivity", "members/com.solrotra.android.unauthenticated.recovery.RecoveryChangePasswordActivity", "members/com.solrotra.android.unauthenticated.recovery.RecoverySetPasscodeActivity", "members/com.solrotra.android.ui.profile.ResolveRestrictedUserActvity", "members/com.solrotra.android.ui.helper.BaseActivity", "members/com.solrotra.android.ui.account.CardAddActivity", "members/com.solrotra.android.ui.account.CardDDInformation", "members/com.solrotra.android.ui.account.CardDDSendActivity", "members/com.solrotra.android.ui.account.CardDetailActivity", "members/com.solrotra.android.ui.account.CardListActivity", "members/com.solrotra.android.ui.account.GoalListActivity", "members/com.solrotra.android.ui.account.TransactionDetailActivity", "members/com.solrotra.android.ui.account.TransactionFilterActivity", "members/com.solrotra.android.ui.account.TransactionHistoryActivity", "members/com.solrotra.android.ui.account.TransactionFilterActivity", "members/com.solrotra.android.ui.account.TransactionHistoryActivity", "members/com.solrotra.android.ui.account.TransferDetailActivity", "members/com.solrotra.android.ui.account.TransferFilterActivity", "members/com.solrotra.android.ui.account.TransferListActivity", "members/com.solrotra.android.ui.addmoney.AddMoneyMenuActivity", "members/com.solrotra.android.ui.addmoney.AddMoneyMoneypakConfirmActivity", "members/com.solrotra.android.ui.addmoney.AddMoneyMoneypakEntryActivity", "members/com.solrotra.android.ui.addmoney.AddMoneyCheckSpeedbump", "members/com.solrotra.android.ui.contact.ContactAddActivity", "members/com.solrotra.android.ui.contact.ContactAddSearchCriteriaActivity", "members/com.solrotra.android.ui.contact.ContactAddFinalActivity", "members/com.solrotra.android.ui.contact.ContactDetailActivity", "members/com.solrotra.android.ui.contact.ContactEditActivity", "members/com.solrotra.android.ui.contact.ContactListActivity", "members/com.solrotra.android.ui.contact.ContactSearchResultActivity", "members/com.solrotra.android.ui.editor.AddressEditorActivity", "members/com.solrotra.android.ui.CardContactPickerActivity", "members/com.solrotra.android.ui.profile.ChangePasswordActivity", "members/com.solrotra.android.ui.profile.ChangeUsernameActivity", "members/com.solrotra.android.ui.contact.ChooseCardActivity", "members/com.solrotra.android.ui.HelpImageActivity", "members/com.solrotra.android.ui.SendMoneyActivity", "members/com.solrotra.android.ui.WebContentViewActivity", "members/com.solrotra.android.ui.helper.navigation.NavigationIntentFactory", "members/com.solrotra.android.ui.helper.navigation.SideNavigationFragment", "members/com.solrotra.android.ui.helper.navigation.LoginTextBannerHandler", "members/com.solrotra.android.ui.helper.ContactSearchResultListAdapter", "members/com.solrotra.android.ui.helper.CardListAdapter", "members/com.solrotra.android.ui.helper.GoalListAdapter", "members/com.solrotra.android.ui.helper.TransferListAdapter", "members/com.solrotra.android.ui.helper.ContactListAdapter", "members/com.solrotra.android.widgets.CardTextView", "members/com.solrotra.android.widgets.ContactTextView", "members/com.solrotra.android.widgets.CardIdTextView", "members/com.solrotra.android.ui.helper.ChooseCardListAdapter", "members/com.solrotra.android.widgets.GoalTextView" };
  /**
   * Empty because the module annotation declares no staticInjections, so this module causes no
   * static fields to be filled when the graph is built.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {};
  /**
   * These are the same twelve modules, in the same order, as the includes of the annotation.
   * Dagger builds an adapter for each one and merges its bindings into this graph, which is how
   * WebServiceModule and the others become reachable from SolrotraModule.
   */
  private static final Class<?>[] INCLUDES = { AdvertisingTrackingAggregatorModule.class, GsonModule.class, WebServiceModule.class, FontManagerModule.class, NavigationModule.class, OkHttpClientModule.class, OttoModule.class, PicassoModule.class, AnalyticsUtilityModule.class, WorkerModule.class, PreferenceStoreModule.class, IngoModule.class };

  public SolrotraModule$$ModuleAdapter() {
    // The three flags are, in order, overrides false, complete true and library false; the
    // annotation sets none of them, so Dagger's defaults apply. Complete means the dependencies of
    // reachable bindings must be met inside the graph. That is why an included module such as
    // WebServiceModule, which is incomplete on its own, can rely on the Context bound here.
    super(SolrotraModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override public void getBindings(BindingsGroup map, SolrotraModule module) {
    // Key strings must match exactly what dependents request. For example, WebServiceModule's
    // adapter asks for "android.content.Context", which finds the binding added on this line.
    map.contributeProvidesBinding("android.content.Context", new ProvideApplicationContextProvidesAdapter(module));
    map.contributeProvidesBinding("com.solrotra.android.SolrotraApplication", new ProvideSolrotraApplicationProvidesAdapter(module));
  }

  /**
   * Provider for SolrotraApplication. It has no dependencies, so it does not override attach or
   * getDependencies.
   */
  public static final class ProvideSolrotraApplicationProvidesAdapter extends ProvidesBinding<SolrotraApplication>
      implements Provider<SolrotraApplication> {
    private final SolrotraModule module;

    public ProvideSolrotraApplicationProvidesAdapter(SolrotraModule module) {
      // The arguments are the provided key, a singleton flag set to true to match @Singleton on
      // the provider method, and the module class and method name, which identify this binding in
      // Dagger's diagnostics.
      super("com.solrotra.android.SolrotraApplication", true, "com.solrotra.android.configuration.di.SolrotraModule", "provideSolrotraApplication");
      this.module = module;
      // Matches the module's default of library = false; the WebServiceModule binding passes true
      // instead.
      setLibrary(false);
    }

    @Override public SolrotraApplication get() {
      // Because the binding is a singleton, Dagger reuses the first result. Either way, the method
      // only returns the stored application.
      return module.provideSolrotraApplication();
    }
  }

  /**
   * Binds android.content.Context to the same application object, and this is the binding that
   * WebServiceModule's provider receives as applicationContext. Like the class above, it needs
   * nothing else from the graph, so it has no attach or getDependencies.
   */
  public static final class ProvideApplicationContextProvidesAdapter extends ProvidesBinding<Context>
      implements Provider<Context> {
    private final SolrotraModule module;

    public ProvideApplicationContextProvidesAdapter(SolrotraModule module) {
      super("android.content.Context", true, "com.solrotra.android.configuration.di.SolrotraModule", "provideApplicationContext");
      this.module = module;
      setLibrary(false);
    }

    @Override public Context get() {
      // Hands out the application object itself, so every class injected with Context gets the
      // application-wide context rather than an activity's context.
      return module.provideApplicationContext();
    }
  }
}
