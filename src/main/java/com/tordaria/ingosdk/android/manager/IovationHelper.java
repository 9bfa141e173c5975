package com.tordaria.ingosdk.android.manager;

import android.content.Context;

/**
 * Interface to help generate a blackbox from Iovation to ID user devices
 */
public interface IovationHelper
{
    /**
     * Generate an iovation blackbox string for the device
     */
    public String generateIovationBlackbox(Context context);
}
