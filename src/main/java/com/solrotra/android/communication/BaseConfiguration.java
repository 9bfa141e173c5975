/*
 * Holds a fixed debug switch that ConfigurationVariables inherits.
 */
package com.solrotra.android.communication;

public class BaseConfiguration
{
	public static final boolean IS_DEBUG = false;
}
