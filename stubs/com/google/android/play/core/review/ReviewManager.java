// Stands in for the in-app review SDK: no store here, so asking for and showing a review both
// complete successfully, posted.
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class ReviewManager {
    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        Log.d("ReviewManager", "requestReviewFlow");
        return Task.later(ReviewInfo::new);
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.d("ReviewManager", "launchReviewFlow " + activity);
        // reviewInfo is ignored here, and no review UI is shown in the activity.
        return Task.later(() -> null);
    }
}
