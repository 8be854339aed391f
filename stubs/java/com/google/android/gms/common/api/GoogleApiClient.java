// Stand-in for Google Play services' GoogleApiClient (play-services-base), which Maven does not
// serve. It never connects: connect() reports a failed connection to the registered
// OnConnectionFailedListeners on the main thread (SERVICE_MISSING without the Play services app,
// otherwise SIGN_IN_FAILED), so sign-in fails through the app's onConnectionFailed.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final Context context;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Ignores the API; the real Builder adds it to what the client connects to.
		 */
		public Builder addApi(String api) {
			return this;
		}

		/**
		 * Ignores the scope; the real Builder adds it to the OAuth scopes requested.
		 */
		public Builder addScope(String scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(context);
		}
	}

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Callbacks registered here are never called, since no connection is ever made.
	 */
	private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
	private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
	private boolean connecting;

	private final Runnable failConnection = new Runnable() {
		@Override
		public void run() {
			connecting = false;
			int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
			ConnectionResult result = new ConnectionResult(
					available != ConnectionResult.SUCCESS ? available : ConnectionResult.SIGN_IN_FAILED);
			for (OnConnectionFailedListener listener : new ArrayList<OnConnectionFailedListener>(failedListeners)) {
				listener.onConnectionFailed(result);
			}
		}
	};

	private GoogleApiClient(Context context) {
		this.context = context;
	}

	public void connect() {
		if (connecting) {
			return;
		}
		connecting = true;
		// Always ends in failure, with SIGN_IN_FAILED even when Play services is installed; the
		// real client can connect and then calls onConnected.
		handler.post(failConnection);
	}

	public void disconnect() {
		handler.removeCallbacks(failConnection);
		connecting = false;
	}

	// The stand-in never connects.
	public boolean isConnected() {
		return false;
	}

	public boolean isConnecting() {
		return connecting;
	}

	public void clearDefaultAccountAndReconnect() {
		disconnect();
		connect();
	}

	public boolean isConnectionCallbacksRegistered(ConnectionCallbacks listener) {
		return connectionCallbacks.contains(listener);
	}

	public void registerConnectionCallbacks(ConnectionCallbacks listener) {
		connectionCallbacks.add(listener);
	}

	public void unregisterConnectionCallbacks(ConnectionCallbacks listener) {
		connectionCallbacks.remove(listener);
	}

	public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) {
		return failedListeners.contains(listener);
	}

	public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
		failedListeners.add(listener);
	}

	public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
		failedListeners.remove(listener);
	}
}
