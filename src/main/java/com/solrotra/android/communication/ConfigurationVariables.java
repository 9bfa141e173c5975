package com.solrotra.android.communication;

import android.net.Uri;

/**
 * Build-time constants for the networked service.
 */
public class ConfigurationVariables extends BaseConfiguration
{
	public static final boolean ALLOW_CACHE = true;
	public static final boolean ENCRYPT_CHANNEL = false;
	/**
	 * The system property solrotra.service.url points the app at another server, such as the
	 * stand-in on this machine.
	 */
	public static final Uri SERVICE_URL = Uri.parse(System.getProperty("solrotra.service.url", "https://mobile-api.example"));
	public static final boolean REQUIRE_HTTPS = true;
	/**
	 * Presumably seconds; callers decide the unit.
	 */
	public static final int WEBSERVICE_TIMEOUT = 90;
	public static final String GA_PROPERTY = "UA-XXXXXX-XX";
}
