// Stand-in for the in-app review service's manager (no store here): the review info arrives
// later on the main looper; the review flow completes at once.
package c.c.a.c.a.a;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

public class c_2 {
    public Task<b_2> b() {
        TaskCompletionSource<b_2> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> source.setResult(new b_2()));
        return source.getTask();
    }

    public Task<Void> a(Activity activity, b_2 info) {
        Log.i("ReviewManager", "review flow shown over " + activity.getClass().getSimpleName());
        return Tasks.forResult(null);
    }
}
