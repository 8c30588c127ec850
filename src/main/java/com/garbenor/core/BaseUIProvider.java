package com.garbenor.core;

/** Names the BaseUIFactory class the title bars use; null means SimpleBaseUIFactory. */
public class BaseUIProvider {

	private static Class<? extends BaseUIFactory> sBaseUIFactoryClass;

	public static Class<? extends BaseUIFactory> getBaseUIFactoryClass() {
		return sBaseUIFactoryClass;
	}

	public static void setBaseUIFactoryClass(Class<? extends BaseUIFactory> cls) {
		sBaseUIFactoryClass = cls;
	}
}
