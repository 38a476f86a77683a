// Stand-in for Play Games' GamesSignInClient (Play Games is not served here): signing in always
// succeeds for the local player, and once signed in the player stays signed in on this device.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
	private static boolean signedIn;

	public Task<AuthenticationResult> isAuthenticated() {
		return Tasks.forResult(new AuthenticationResult(signedIn));
	}

	public Task<AuthenticationResult> signIn() {
		signedIn = true;
		return Tasks.forResult(new AuthenticationResult(true));
	}
}
