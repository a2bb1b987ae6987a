/*
 * Static helpers that native game code calls for device details, clipboard, links, sharing, store
 * review, number formatting and vibration. The helpers that need a Context use the activity stored
 * by the constructor, so an instance must be created before those calls. To share an image, a
 * local file is copied into the public Pictures directory by saveImageToExternalDirectory and
 * copyFile, then attached to an ACTION_SEND intent. If the copy fails, only the text is shared.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.UUID;

public class NativeBridge {

    private static final String LOG_TAG = "Test_NativeBridge";
    private static Activity mActivity;

    public NativeBridge(Activity activity) {
        mActivity = activity;
    }

    /**
     * Returns free megabytes on external storage when it is mounted read-write or read-only, and
     * 60 otherwise. For example, 5368709120 free bytes / 1048576 gives 5120.
     */
    public static int availableStorageMB() {

        // 外部ストレージがマウントされていない場合は60を返す
        int size = 60;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            long freeSize = Environment.getExternalStorageDirectory().getFreeSpace();
            size = (int) (freeSize / (1024 * 1024));
        }
        Log.d(LOG_TAG, "ストレージの状態は" + Environment.getExternalStorageDirectory() + "ステート" + Environment.getExternalStorageState());
        Log.d(LOG_TAG, "マウント" + Environment.MEDIA_MOUNTED.equals(state) + "リード" + Environment.MEDIA_MOUNTED_READ_ONLY.equals(state));
        Log.d(LOG_TAG, "空き容量は" + size);


        return size;
    }

    /**
     * Copies in 1 KB chunks until read stops returning a positive count. Try-with-resources closes
     * both streams even when a write throws, and the exception propagates to the caller.
     */
    private static void copyFile(File sourceFile, File destFile) throws Exception {

        try (InputStream in = new FileInputStream(sourceFile);
             OutputStream out = new FileOutputStream(destFile)) {

            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * Posts to the UI thread. The clip label is empty, and nothing happens when the clipboard
     * service is unavailable.
     */
    public static void copyToClip(final String text) {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);

                if (clipboard != null) {
                    Log.d(LOG_TAG, "コピー開始直前");
                    ClipData clip = ClipData.newPlainText("", text);
                    clipboard.setPrimaryClip(clip);
                }
            }
        });
    }

    public static String createUUID() {
        return UUID.randomUUID().toString();
    }

    public static String getCurrentLanguage() {
        return Locale.getDefault().toString();
    }

    public static String getDeviceModel() {
        return getDeviceName();
    }

    public static String getDeviceName() {
        return Build.BRAND + "_" + Build.MODEL;
    }

    public static String getDeviceOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns the text after the last dot, so "/a/b.png" gives "png". With no dot, idx is -1, idx
     * + 1 is 0, and the whole path is returned.
     */
    private static String getExtension(Uri uri) {
        String path = uri.getPath();
        int idx = path.lastIndexOf(".");
        return path.substring(idx + 1);
    }

    private static String getFilename(Uri uri) {
        return uri.getLastPathSegment();
    }

    public static String getOSVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    public static boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo  netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Uses a 600dp smallest-width threshold, so 600 counts as a tablet and 599 does not.
     */
    public static boolean isTablet() {
        int layout = mActivity.getResources().getConfiguration().smallestScreenWidthDp;
        return layout >= 600;
    }

    public static void openUrl(String url) {
        Log.d(LOG_TAG, "リンクを開きます" + url);
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        mActivity.startActivity(intent);
    }

    public static void postTweet(String text) {
        Intent postTweetIntent = new Intent();
        postTweetIntent.setAction(Intent.ACTION_SEND);
        postTweetIntent.setType("text/plain");
        postTweetIntent.putExtra(Intent.EXTRA_TEXT, text);
        mActivity.startActivity(postTweetIntent);
    }

    /**
     * Starts as plain text. Only a successful image copy switches the type to image/<ext> and adds
     * the stream, and copy errors are swallowed. If no app handles ACTION_SEND, a share URL is
     * opened in a viewer, with "#" replaced by "%23" so hashtags stay in the query text.
     */
    public static void postTweet(String text, String imagePath) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        if (!imagePath.equals("")) {
            try {
                Uri uri = Uri.parse(imagePath);
                String ext = getExtension(uri);
                Uri u = saveImageToExternalDirectory(uri);
                if (u != null) {
                    shareIntent.setType("image/" + ext);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, u);
                }
            } catch (Exception e) {
                // 画像のシェアはしないだけ
            }
        }

        try {
            mActivity.startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            String url = String.format("http://twitter.com/share?text=%s", text);
            url = url.replaceAll("#", "%23");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mActivity.startActivity(intent);
        }
    }

    /**
     * Requests review info asynchronously and launches the flow only when that request succeeds.
     * Failures and the flow's completion are ignored.
     */
    public static void requestReview() {
        ReviewManager manager = ReviewManagerFactory.create(mActivity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo result = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(mActivity, result);
                flow.addOnCompleteListener(flowResult -> {
                });
            }
        });
    }

    /**
     * Copies into the public Pictures directory under the source's last path segment, overwriting
     * any file with that name. Returns null on any copy failure, so callers share text only.
     */
    private static Uri saveImageToExternalDirectory(Uri from) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File to = new File(dir, getFilename(from));
        File copyFrom = new File(from.getPath());
        try {
            copyFile(copyFrom, to);
        } catch (Exception e) {
            return null;
        }
        return Uri.fromFile(to);
    }

    /**
     * Handles the image the same way as postTweet, but targets packageName. If that package cannot
     * take the intent, a long toast is shown on the UI thread instead.
     */
    public static void share(String packageName, String text, String imagePath) {
        Log.d(LOG_TAG, "パッケージは" + packageName);
        Intent postTweetIntent = new Intent(Intent.ACTION_SEND);
        postTweetIntent.setType("text/plain");
        postTweetIntent.putExtra(Intent.EXTRA_TEXT, text);
        postTweetIntent.setPackage(packageName);

        if (!imagePath.equals("")) {
            try {
                Uri uri = Uri.parse(imagePath);
                String ext = getExtension(uri);
                Uri u = saveImageToExternalDirectory(uri);
                if (u != null) {
                    Log.d(LOG_TAG, "画像コピー成功" + ext);

                    postTweetIntent.setType("image/" + ext);
                    postTweetIntent.putExtra(Intent.EXTRA_STREAM, u);
                }
            } catch (Exception e) {
                Log.d(LOG_TAG, "画像コピー失敗");
            }
        }

        try {
            mActivity.startActivity(postTweetIntent);
        } catch (ActivityNotFoundException e) {
            Log.d(LOG_TAG, "指定パッケージが応答しません");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Toast.makeText(mActivity, "The app is not installed", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * For example, 1234567 in an English locale gives "1,234,567". A fraction is kept up to
     * NumberFormat's default of three digits.
     */
    public static String transformThreeComma(float number) {

        // 端末のロケールを用いて、3桁区切りが付いた文字列にする。
        String locale3format = NumberFormat.getNumberInstance(Locale.getDefault()).format(number);
        Log.d(LOG_TAG, "3点カンマ後" + locale3format);
        return locale3format;
    }

    /**
     * Vibrates once for 1000 ms.
     */
    public static void vibration() {
        Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(1000L);
    }
}
