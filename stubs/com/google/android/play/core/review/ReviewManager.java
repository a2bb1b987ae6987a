// Stand-in for the in-app review service's manager (no store here): the review info arrives
// later on the main looper; the review flow completes at once.
package com.google.android.play.core.review;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {
    public Task<ReviewInfo> requestReviewFlow() {
        TaskCompletionSource<ReviewInfo> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> source.setResult(new ReviewInfo()));
        return source.getTask();
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        Log.i("ReviewManager", "review flow shown over " + activity.getClass().getSimpleName());
        return Tasks.forResult(null);
    }
}
