/*
 * Extends Robolectric's runner with one hook, beforeTest, which sets three named static fields to
 * null and then hands over to the normal setup.
 */
package com.dralenex.veepai;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's runner, with each test starting as a freshly installed app: the app keeps its
 * preferences, language and category names in statics for its process, and Robolectric keeps statics from one test
 * to the next, so they are dropped before the test's Application is created.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		// The test method's class comes from the sandbox class loader, so classes loaded through
		// it are the instrumented copies the app uses, not the runner's own.
		ClassLoader app = bootstrappedMethod.getDeclaringClass().getClassLoader();
		ReflectionHelpers.setStaticField(app.loadClass("com.dralenex.veepai.utils.SharePreferencesUtils"), "mSharePreferences", null);
		ReflectionHelpers.setStaticField(app.loadClass("com.dralenex.veepai.activity.MainActivity"), "APP_LANGUAGE", null);
		ReflectionHelpers.setStaticField(app.loadClass("com.dralenex.veepai.share.ShareTypeUtils"), "instance", null);
		// This call comes last so the fields are already null when the normal setup builds the
		// Application.
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}
}
