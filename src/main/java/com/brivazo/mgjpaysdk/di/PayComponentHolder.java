/*
 * Lazily builds and caches one static PayComponent, from BaseComponentHolder's component and a
 * PaySdkModule wrapping ApplicationHolder's application.
 */
package com.brivazo.mgjpaysdk.di;

import android.app.Application;

import com.brivazo.mgjpaysdk.ApplicationHolder;
import com.brivazo.mgjpfbasesdk.di.BaseComponentHolder;

public class PayComponentHolder {
	private static PayComponent component;

	private static void init(Application app) {
	}

	public static PayComponent getComponent() {
		if (null == component) {
			component = DaggerPayComponent.builder()
					.baseComponent(BaseComponentHolder.getComponent())
					.payModule(new PaySdkModule(ApplicationHolder.getApplication()))
					.build();
		}
		return component;
	}

	/**
	 * Package-private. A replacement is returned by later getComponent() calls, and null makes the
	 * next call build a fresh component.
	 */
	static void setComponent(PayComponent payComponent) {
		component = payComponent;
	}
}
