/*
 * Root Dagger module of the application graph. It holds the running SolrotraApplication, exposes
 * it under two keys, Context and SolrotraApplication, and pulls in twelve other modules through
 * includes. Its annotation also lists the classes the graph may inject members into, from login
 * and registration screens to list adapters and custom text views. Because the constructor needs
 * the application, the caller must build this module and pass it to the graph. The matching
 * SolrotraModule$$ModuleAdapter reads the same lists and calls the two provider methods on that
 * instance.
 */
package com.solrotra.android.configuration.di;

import android.content.Context;

import com.solrotra.android.SolrotraApplication;
import com.solrotra.android.communication.Facade;
import com.solrotra.android.communication.Worker;
import com.solrotra.android.ui.CardContactPickerActivity;
import com.solrotra.android.ui.HelpImageActivity;
import com.solrotra.android.ui.SendMoneyActivity;
import com.solrotra.android.ui.WebContentViewActivity;
import com.solrotra.android.ui.account.CardAddActivity;
import com.solrotra.android.ui.account.CardDDInformation;
import com.solrotra.android.ui.account.CardDDSendActivity;
import com.solrotra.android.ui.account.CardDetailActivity;
import com.solrotra.android.ui.account.CardListActivity;
import com.solrotra.android.ui.account.GoalListActivity;
import com.solrotra.android.ui.account.TransactionDetailActivity;
import com.solrotra.android.ui.account.TransactionFilterActivity;
import com.solrotra.android.ui.account.TransactionHistoryActivity;
import com.solrotra.android.ui.account.TransferDetailActivity;
import com.solrotra.android.ui.account.TransferFilterActivity;
import com.solrotra.android.ui.account.TransferListActivity;
import com.solrotra.android.ui.addmoney.AddMoneyCheckSpeedbump;
import com.solrotra.android.ui.addmoney.AddMoneyMenuActivity;
import com.solrotra.android.ui.addmoney.AddMoneyMoneypakConfirmActivity;
import com.solrotra.android.ui.addmoney.AddMoneyMoneypakEntryActivity;
import com.solrotra.android.ui.contact.ChooseCardActivity;
import com.solrotra.android.ui.contact.ContactAddActivity;
import com.solrotra.android.ui.contact.ContactAddFinalActivity;
import com.solrotra.android.ui.contact.ContactAddSearchCriteriaActivity;
import com.solrotra.android.ui.contact.ContactDetailActivity;
import com.solrotra.android.ui.contact.ContactEditActivity;
import com.solrotra.android.ui.contact.ContactListActivity;
import com.solrotra.android.ui.contact.ContactSearchResultActivity;
import com.solrotra.android.ui.editor.AddressEditorActivity;
import com.solrotra.android.ui.helper.BaseActivity;
import com.solrotra.android.ui.helper.CardListAdapter;
import com.solrotra.android.ui.helper.ChooseCardListAdapter;
import com.solrotra.android.ui.helper.ContactListAdapter;
import com.solrotra.android.ui.helper.ContactSearchResultListAdapter;
import com.solrotra.android.ui.helper.GoalListAdapter;
import com.solrotra.android.ui.helper.TransferListAdapter;
import com.solrotra.android.ui.helper.navigation.LoginTextBannerHandler;
import com.solrotra.android.ui.helper.navigation.NavigationIntentFactory;
import com.solrotra.android.ui.helper.navigation.SideNavigationFragment;
import com.solrotra.android.ui.profile.ChangePasswordActivity;
import com.solrotra.android.ui.profile.ChangeUsernameActivity;
import com.solrotra.android.ui.profile.ResolveRestrictedUserActvity;
import com.solrotra.android.ui.profile.SecurityActivity;
import com.solrotra.android.ui.profile.SetPasscodeActivity;
import com.solrotra.android.unauthenticated.AgreementActivity;
import com.solrotra.android.unauthenticated.BaseUnsecuredActivity;
import com.solrotra.android.unauthenticated.login.LoginActivity;
import com.solrotra.android.unauthenticated.login.LoginPasscodeActivity;
import com.solrotra.android.unauthenticated.login.LoginPasswordActivity;
import com.solrotra.android.unauthenticated.login.UpgradeNotesActivity;
import com.solrotra.android.unauthenticated.recovery.ForgotPasswordActivity;
import com.solrotra.android.unauthenticated.recovery.RecoveryChangePasswordActivity;
import com.solrotra.android.unauthenticated.recovery.RecoverySetPasscodeActivity;
import com.solrotra.android.unauthenticated.recovery.SecurityQuestionActivity;
import com.solrotra.android.unauthenticated.register.NewPasscodeActivity;
import com.solrotra.android.unauthenticated.register.RegisterCardActivity;
import com.solrotra.android.unauthenticated.register.RegisterCredentialsActivity;
import com.solrotra.android.unauthenticated.register.RegisterQuestionsActivity;
import com.solrotra.android.unauthenticated.register.RegisterSecurityActivity;
import com.solrotra.android.widgets.CardIdTextView;
import com.solrotra.android.widgets.GoalTextView;
import com.solrotra.android.widgets.CardTextView;
import com.solrotra.android.widgets.ContactTextView;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module(
        includes = {AdvertisingTrackingAggregatorModule.class,
                GsonModule.class,
                WebServiceModule.class,
                FontManagerModule.class,
                NavigationModule.class,
                OkHttpClientModule.class,
                OttoModule.class,
                PicassoModule.class,
                AnalyticsUtilityModule.class,
                WorkerModule.class,
                PreferenceStoreModule.class,
                IngoModule.class
        },
        injects = {
                SolrotraApplication.class,
                Facade.class,
                Worker.class,
                BaseUnsecuredActivity.class,
                LoginActivity.class,
                LoginPasswordActivity.class,
                LoginPasscodeActivity.class,
                UpgradeNotesActivity.class,
                AgreementActivity.class,
                ForgotPasswordActivity.class,
                SecurityActivity.class,
                NewPasscodeActivity.class,
                RegisterCardActivity.class,
                RegisterCredentialsActivity.class,
                RegisterQuestionsActivity.class,
                RegisterSecurityActivity.class,
                SecurityQuestionActivity.class,
                SetPasscodeActivity.class,
                RecoveryChangePasswordActivity.class,
                RecoverySetPasscodeActivity.class,
                ResolveRestrictedUserActvity.class,
                BaseActivity.class,
                CardAddActivity.class,
                CardDDInformation.class,
                CardDDSendActivity.class,
                CardDetailActivity.class,
                CardListActivity.class,
                GoalListActivity.class,
                TransactionDetailActivity.class,
                TransactionFilterActivity.class,
                TransactionHistoryActivity.class,
                TransactionFilterActivity.class,
                TransactionHistoryActivity.class,
                TransferDetailActivity.class,
                TransferFilterActivity.class,
                TransferListActivity.class,
                AddMoneyMenuActivity.class,
                AddMoneyMoneypakConfirmActivity.class,
                AddMoneyMoneypakEntryActivity.class,
                AddMoneyCheckSpeedbump.class,
                ContactAddActivity.class,
                ContactAddSearchCriteriaActivity.class,
                ContactAddFinalActivity.class,
                ContactDetailActivity.class,
                ContactEditActivity.class,
                ContactListActivity.class,
                ContactSearchResultActivity.class,
                AddressEditorActivity.class,
                CardContactPickerActivity.class,
                ChangePasswordActivity.class,
                ChangeUsernameActivity.class,
                ChooseCardActivity.class,
                HelpImageActivity.class,
                SendMoneyActivity.class,
                WebContentViewActivity.class,
                NavigationIntentFactory.class,
                SideNavigationFragment.class,
                LoginTextBannerHandler.class,
                ContactSearchResultListAdapter.class,
                CardListAdapter.class,
                GoalListAdapter.class,
                TransferListAdapter.class,
                ContactListAdapter.class,
                CardTextView.class,
                ContactTextView.class,
                CardIdTextView.class,
                ChooseCardListAdapter.class,
                GoalTextView.class
        })
public class SolrotraModule {

    // Holds the application instance passed in at construction. Both provider methods return this
    // same object, so Context and SolrotraApplication always resolve to one instance for the life
    // of the graph.
    private final SolrotraApplication _applicationContext;

    // The application passed in is the module's only state. Nothing checks it for null, so a null
    // argument would be handed to every class that injects either Context or SolrotraApplication.
    public SolrotraModule(SolrotraApplication application) {
        _applicationContext = application;
    }

    // With @Singleton, the graph calls this once and reuses the result. Since the method returns
    // the stored field, every Context injected anywhere in the graph is the application object.
    // That includes the one WebServiceModule uses to read the package signature and start the
    // device print.
    @Provides
    @Singleton
    public Context provideApplicationContext() {
        // This return compiles only because SolrotraApplication is a Context subtype; the
        // reference is returned as is, not copied.
        return _applicationContext;
    }

    // Lets classes inject the concrete SolrotraApplication type when they need its own members. It
    // shares the instance with provideApplicationContext, so code that relies on both keys giving
    // the same object depends on these two methods returning the same field.
    @Provides
    @Singleton
    public SolrotraApplication provideSolrotraApplication() {
        return _applicationContext;
    }
}
