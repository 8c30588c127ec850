package com.garbenor.core;

/** Names the BaseUIFactory class the title bars use; null (as now) means SimpleBaseUIFactory. */
public class BaseUIProvider {

	/**
	 * Returning a class here switches the title bars to that factory.
	 */
	public static Class<? extends BaseUIFactory> getBaseUIFactoryClass() {
		return null;
	}
}
