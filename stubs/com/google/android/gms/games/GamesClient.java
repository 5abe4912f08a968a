// Stands in for the games SDK's client; the view for its pop-ups is only logged.
package com.google.android.gms.games;

import android.util.Log;
import android.view.View;

public class GamesClient {
    public void setViewForPopups(View view) {
        Log.d("GamesClient", "setViewForPopups " + view);
    }
}
