/*
 * Shows an intermediate screen before a check load. Continue asks the worker to authenticate. The
 * AuthenticateRemoteDepositCaptureResponse, delivered to the @Subscribe handler, starts the
 * injected SDK flow with the response's customer id and SSO token. Later activity results go back
 * to that same SDK manager. In this code begin is called only from the handler, so the SDK flow
 * starts only after an authentication response arrives.
 */
package com.solrotra.android.ui.addmoney;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tordaria.ingosdk.android.IngoSdkManager;
import com.solrotra.android.R;
import com.solrotra.android.entity.AuthenticateRemoteDepositCaptureResponse;
import com.solrotra.android.ui.helper.BaseActivity;
import com.solrotra.android.util.AnalyticsUtility;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class AddMoneyCheckSpeedbump extends BaseActivity
{
    @Inject
    IngoSdkManager _ingoSdkManager;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    
        setContentView(R.layout.add_money_check_speedbump);
        setTitle(R.string.add_money_check_speedbump_title);
        
        // Binds the continue view to onContinue; it must follow setContentView so that the view
        // exists.
        ButterKnife.inject(this);
    }
    
    @Override
    protected void trackPageView(AnalyticsUtility ananlyticsUtility)
    {
        ananlyticsUtility.trackPage("loadCheck");
    }
    
    @OnClick(R.id.add_money_check_speedbump_continue)
    public void onContinue()
    {
        getWorker().authenticateForCheckLoad();
    }
    
    @Subscribe
    public void handleAuthenticateCheckLoadResponse(AuthenticateRemoteDepositCaptureResponse response)
    {
        getAnanlyticsUtility().trackEvent("user", "continueCheckLoad", "loadCheck", 1L);
        // The id and token are read straight off the response and passed on unchanged.
        _ingoSdkManager.begin(this, response.customerId, response.ssoToken);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only requestCode and resultCode are forwarded; the Intent data is not passed on.
        _ingoSdkManager.onActivityResult(requestCode, resultCode);
    }
}
