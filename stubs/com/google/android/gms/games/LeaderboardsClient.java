// Stands in for the games SDK's leaderboards: a submitted score is logged with its account.
package com.google.android.gms.games;

import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class LeaderboardsClient {
    private final GoogleSignInAccount account;

    LeaderboardsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public void submitScore(String leaderboardId, long score) {
        Log.d("LeaderboardsClient", "submitScore " + leaderboardId + " " + score + " by " + account.getId());
    }
}
