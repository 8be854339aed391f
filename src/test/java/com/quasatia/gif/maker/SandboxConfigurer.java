package com.quasatia.gif.maker;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * Host set-up for the tests and the start runner (not app code), found by Robolectric through
 * META-INF/services. Classes it leaves to the test class path, outside Robolectric's sandboxes:
 * - org.apache.http: Robolectric takes every class android-all holds from android-all, and android-all 15
 *   holds a part of an old org.apache.http (its own conn.ssl.SSLSocketFactory, conn.scheme, params) that
 *   breaks the app's DefaultHttpClient from httpclient 4.5 (IncompatibleClassChangeError on every request).
 *   The pom puts android-all last on the test class path, so the app gets the one HttpClient it is built
 *   against, as Android's legacy HTTP library gives it on a device.
 * - com.quasatia.stub: the GIF maker's server stand-in holds ports 80 and 443, so every sandbox (one per
 *   test configuration) must share its one instance.
 */
public class SandboxConfigurer extends AndroidConfigurer {

	public SandboxConfigurer(ShadowProviders shadowProviders) {
		super(shadowProviders);
	}

	@Override
	public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
		super.configure(builder, interceptors);
		builder.doNotAcquirePackage("org.apache.http.");
		builder.doNotAcquirePackage("com.quasatia.stub.");
	}
}
