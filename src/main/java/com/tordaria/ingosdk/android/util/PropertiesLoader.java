/*
 * Loads settings from an XML properties file in the app's raw resources and offers typed reads
 * that fall back to defaults instead of failing. The static factory is the only way to build an
 * instance. It returns null when reading or parsing the file throws an IOException.
 */
package com.tordaria.ingosdk.android.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class PropertiesLoader {

	
	/* LOGGER */
	private static final Logger logger = new Logger(PropertiesLoader.class);
	
	private final Properties configurationProperties;
	
	public static PropertiesLoader loadConfigurationProperties(Context context, int configurationResourceID) {
		
		InputStream inputStream = null;
		try {
			
			inputStream = context.getResources().openRawResource(configurationResourceID);
			Properties configurationProperties = new Properties();
			configurationProperties.loadFromXML(inputStream);
			
			return new PropertiesLoader(configurationProperties);
			
		} catch(IOException ioe) {
			logger.error("Unable to load configuration properties! Make sure your \"ingo_config.xml\" file is located in res/raw/: " + ioe.toString(), ioe);
		} finally {
			// Also runs after the return value is built, so the stream is closed on success as
			// well as on failure.
			IOUtils.safeClose(inputStream);
		}
		
		return null;
	}
	
	public String readStringValue(String property) {
		// A missing key gives an empty string.
		return configurationProperties.getProperty(property, "");
	}
	
	public double readDoubleValue(String property) {
		double propertyDouble;
		try {
			// A missing key and text that is not a number both yield -1, so callers cannot tell
			// these apart from a stored -1.
			propertyDouble = Double.parseDouble(configurationProperties.getProperty(property, "-1"));
		} catch(NumberFormatException nfe) {
			logger.error("Encountered NumberFormatException while trying to parse a double from config: " + nfe.toString(), nfe);
			propertyDouble = -1;
		}
		return propertyDouble;
	}
	
	public boolean readBooleanValue(String property) {
		// Only "true", in any letter case, gives true; a missing key or any other text gives
		// false.
		return Boolean.parseBoolean(configurationProperties.getProperty(property, "false"));
	}
	
	private PropertiesLoader(Properties configurationProperties) {
		this.configurationProperties = configurationProperties;
	}
}
