/*
 * Stand-in for Google Play services' GoogleApiClient, the connection to Play services the APIs
 * are called through. The stand-in APIs need no connection: the client only keeps the activity
 * and the options of each API it was built with.
 */

package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.Map;

public final class GoogleApiClient {

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult connectionResult);
	}

	private final Context ctx;
	private final Map<Api<?>, Object> mpoptionsByApi;

	private GoogleApiClient(Context ctx, Map<Api<?>, Object> mpoptionsByApi) {
		this.ctx = ctx;
		this.mpoptionsByApi = mpoptionsByApi;
	}

	public Context ctxGet() {
		return ctx;
	}

	@SuppressWarnings("unchecked")
	public <O> O optionsGet(Api<O> api) {
		return (O) mpoptionsByApi.get(api);
	}

	public static final class Builder {

		private final Context ctx;
		private final Map<Api<?>, Object> mpoptionsByApi = new HashMap<>();

		public Builder(FragmentActivity activity) {
			ctx = activity;
		}

		/**
		 * The listener would hear of failed connections, and there are none here.
		 */
		public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
			return this;
		}

		public <O> Builder addApi(Api<O> api, O options) {
			mpoptionsByApi.put(api, options);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(ctx, new HashMap<>(mpoptionsByApi));
		}
	}
}
