// Stand-in for Play Games' AuthenticationResult (Play Games is not served here).
package com.google.android.gms.games;

public class AuthenticationResult {
	private final boolean authenticated;

	AuthenticationResult(boolean authenticated) {
		this.authenticated = authenticated;
	}

	public boolean isAuthenticated() {
		return authenticated;
	}
}
