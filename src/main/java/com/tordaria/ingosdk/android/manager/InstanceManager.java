package com.tordaria.ingosdk.android.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the SDK's shared objects, keyed by the type they are stored under. Null values are
 * allowed (an absent A2iAHelper is stored as null).
 */
public final class InstanceManager {

	private static final InstanceManager instance = new InstanceManager();

	private final Map<Class<?>, Object> instances = new HashMap<Class<?>, Object>();

	private InstanceManager() {}

	public static InstanceManager getInstance() {
		return instance;
	}

	public synchronized void storeInstance(Class<?> type, Object value) {
		instances.put(type, value);
	}

	public synchronized Object retrieveInstance(Class<?> type) {
		return instances.get(type);
	}

	public static BuildConfigs getBuildConfigs() {
		return (BuildConfigs) instance.retrieveInstance(BuildConfigs.class);
	}

	public static UserSession getUserSession() {
		return (UserSession) instance.retrieveInstance(UserSession.class);
	}
}
