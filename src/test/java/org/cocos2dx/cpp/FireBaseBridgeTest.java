/*
 * Exercises the Firebase bridge against Realtime Database, Firestore, Remote Config, Analytics,
 * Crashlytics and Messaging. It checks the callbacks sent to native code and the lines logged.
 * Each test builds the activity and sets Firebase up before clearing the native call record, so
 * only calls the test itself causes are compared. Database and Firestore results come back on the
 * main looper. idle() runs that work and returns the calls in order, dropping the bridge prefix
 * and showing the test's random key as K.
 */
package org.cocos2dx.cpp;

import static java.util.stream.Collectors.joining;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class FireBaseBridgeTest {
    /** The stores live process-wide: each test writes under its own key, shown as K. */
    private final String key = "t" + UUID.randomUUID();

    @Before
    public void start() {
        Robolectric.buildActivity(AppActivity.class).setup();
        FireBaseBridge.setUpFirebase();
        // Clearing comes last so calls made while the activity and Firebase start are not counted.
        NativeCalls.CALLS.clear();
    }

    /** Runs the posted work; gives the native calls made meanwhile, one a line. */
    private String idle() {
        shadowOf(Looper.getMainLooper()).idle();
        // Replacing the random key with K keeps expected strings fixed across runs.
        String calls = String.join("\n", NativeCalls.CALLS).replace("FireBaseBridge.", "").replace(key, "K");
        NativeCalls.CALLS.clear();
        return calls;
    }

    private static String logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(joining("\n"));
    }

    @Test
    public void analyticsLogsEventsWithTheirParameters() {
        FireBaseBridge.analyticsWithName("start");
        FireBaseBridge.analyticsWithParameters("clear", new String[] {"stage", "time"}, new String[] {"3", "40"});
        // An event without parameters logs an empty map; parameter names and values pair up by
        // index.
        assertEquals("event start {}\nevent clear {stage=3, time=40}", logs("FirebaseAnalytics"));
    }

    @Test
    public void setValueStoresValueAndMap() {
        // Single values and name/value arrays both become children. Reading the parent gives them
        // nested, with b as the map {x=1, y=2}.
        FireBaseBridge.setValue(key + "/a", 5, "s1");
        FireBaseBridge.setValue(key + "/b", new String[] {"x", "y"}, new String[] {"1", "2"}, "s2");
        FireBaseBridge.loadingValue(key);
        assertEquals("finishedTransaction(s1, true)\nfinishedTransaction(s2, true)\n"
                + "gotValue({a=5, b={x=1, y=2}}, K, true)", idle());
    }

    @Test
    public void loadingValueOfEmptyPathFails() {
        // A path with nothing under it reads as null with success false.
        FireBaseBridge.loadingValue(key);
        assertEquals("gotValue(null, K, false)", idle());
    }

    @Test
    public void transactionsAddToChildrenAndKeepTheOthers() {
        // Starting from {a=5, b=x}, transactionPost adds each value to its child: a 5+3=8, and c,
        // absent, 0−2=−2. The increment form adds one per listed name and subtracts one per name
        // in the second array: a 8+1=9, d twice gives 2, c −2−1=−3, e −1. b stays x.
        FireBaseBridge.setValue(key, new String[] {"a", "b"}, new String[] {"5", "x"}, "s");
        FireBaseBridge.transactionPost(key, new String[] {"a", "c"}, new String[] {"3", "-2"}, "t");
        FireBaseBridge.transactionPostWithIncrement(key, new String[] {"a", "d", "d"}, new String[] {"c", "e"}, "i");
        FireBaseBridge.loadingValue(key);
        assertEquals("finishedTransaction(s, true)\nfinishedTransaction(t, true)\nfinishedTransaction(i, true)\n"
                + "gotValue({a=9, b=x, c=-3, d=2, e=-1}, K, true)", idle());
    }

    @Test
    public void transactionsOverNonNumberFailAndChangeNothing() {
        // b holds the string x, so both adding to it and decrementing it fail the transaction, and
        // b keeps x.
        FireBaseBridge.setValue(key + "/b", "x", "s");
        FireBaseBridge.transactionPost(key, new String[] {"b"}, new String[] {"1"}, "t");
        FireBaseBridge.transactionPostWithIncrement(key, new String[] {}, new String[] {"b"}, "i");
        FireBaseBridge.loadingValue(key);
        assertEquals("finishedTransaction(s, true)\nfinishedTransaction(t, false)\nfinishedTransaction(i, false)\n"
                + "gotValue({b=x}, K, true)", idle());
    }

    @Test
    public void removeValueAndOnDisconnectRemove() {
        FireBaseBridge.setValue(key + "/a", 1, "s");
        FireBaseBridge.setValue(key + "/b", 2, "s");
        // removeValue deletes a at once and reports removedValue; the disconnect removal of b
        // waits, so b is still there at the first read.
        FireBaseBridge.removeValue(key + "/a");
        FireBaseBridge.onDisconnectRemoveValue(key + "/b");
        FireBaseBridge.loadingValue(key);
        assertEquals("finishedTransaction(s, true)\nfinishedTransaction(s, true)\nremovedValue(K/a, true)\n"
                + "gotValue({b=2}, K, true)", idle());
        // Dropping and restoring the connection carries out the pending removal, leaving the path
        // empty.
        FirebaseDatabase.getInstance().setConnected(false);
        FirebaseDatabase.getInstance().setConnected(true);
        FireBaseBridge.loadingValue(key);
        assertEquals("gotValue(null, K, false)", idle());
    }

    @Test
    public void observerReportsChangesUntilRemoved() {
        // The observer first reports the current, empty value. Each write then gives a child event
        // and a value event before its own finish callback, and a child removal carries the value
        // it last held, 2.
        FireBaseBridge.startObserver(key);
        FireBaseBridge.setValue(key + "/a", 1, "s");
        FireBaseBridge.setValue(key + "/a", 2, "s");
        FireBaseBridge.removeValue(key + "/a");
        assertEquals(String.join("\n", "detectValueChanged(K, null)", "detectChildAdded(K, 1)",
                "detectValueChanged(K, {a=1})", "finishedTransaction(s, true)", "detectChildChanged(K, 2)",
                "detectValueChanged(K, {a=2})", "finishedTransaction(s, true)", "detectChildRemoved(K, 2)",
                "detectValueChanged(K, null)", "removedValue(K/a, true)"), idle());
        // Once the observers are removed, a write brings only its finish callback.
        FireBaseBridge.removeAllObserver(key);
        FireBaseBridge.setValue(key + "/b", 3, "s");
        assertEquals("finishedTransaction(s, true)", idle());
    }

    @Test
    public void connectionAndServerTime() {
        // Both start watching, but getIsConnected reflects a change only after the looper is
        // idled.
        FireBaseBridge.checkConnected();
        FireBaseBridge.loadingTimestamp(true);
        FirebaseDatabase.getInstance().setConnected(false);
        idle();
        assertFalse(FireBaseBridge.getIsConnected());
        FirebaseDatabase.getInstance().setConnected(true);
        idle();
        assertTrue(FireBaseBridge.getIsConnected());
        double now = FireBaseBridge.getServerTimestamp();
        // Server time is in seconds, here the shadow clock's milliseconds divided by 1000.
        assertEquals(ShadowSystem.currentTimeMillis() / 1000.0, now, 0.01);
        // Three seconds of looper time move the shadow clock, and the server time moves with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(now + 3, FireBaseBridge.getServerTimestamp(), 0.01);
    }

    @Test
    public void crashlyticsLogsUserAndMessages() {
        FireBaseBridge.setCrashlyticsUserID("u1");
        FireBaseBridge.logForCrashlytics("boss");
        assertEquals("user id u1\nboss", logs("FirebaseCrashlytics"));
    }

    @Test
    public void remoteConfigReadsActivatedNumbers() {
        FireBaseBridge.initRemoteConfig(true);
        FirebaseRemoteConfig.setServerValue(key, "7");
        // A key reads 0 until fetchAndActivate completes, even with the server already holding 7.
        assertEquals(0, FireBaseBridge.fetchRemoteConfig(key));
        FireBaseBridge.fetchAndActivate();
        assertEquals("completeFetchAndActivate(true)", idle());
        assertEquals(7, FireBaseBridge.fetchRemoteConfig(key));
    }

    @Test
    public void fireStoreKeepsOrdersAndDeletesDocuments() {
        // Written out of order, 1, 3, 2, so the query's sort by n is visible.
        for (int i : new int[] {1, 3, 2}) {
            FireBaseBridge.setValueToFireStore(key, "d" + i, Map.of("n", i), "s");
        }
        // A value that is not a map is refused with false.
        FireBaseBridge.setValueToFireStore(key, "d4", "not a map", "f");
        // true orders by n from largest, and limit 2 keeps {n=3}, {n=2}. After d3 is deleted,
        // false orders from smallest, giving {n=1}, {n=2} under limit 5.
        FireBaseBridge.getOrderedValueFromFireStore(key, "n", true, 2, "g");
        FireBaseBridge.deleteDocument(key, "d3", "d");
        FireBaseBridge.getOrderedValueFromFireStore(key, "n", false, 5, "g");
        assertEquals(String.join("\n", Collections.nCopies(3, "finishedTransaction(s, true)")) + "\n"
                + "finishedTransaction(f, false)\ngotValue([{n=3}, {n=2}], g, true)\nfinishedTransaction(d, true)\n"
                + "gotValue([{n=1}, {n=2}], g, true)", idle());
        // A failure queued for the next query makes it report null with false.
        FirebaseFirestore.setNextFailure(new IllegalStateException("permission denied"));
        FireBaseBridge.getOrderedValueFromFireStore(key, "n", false, 5, "g");
        assertEquals("gotValue(null, g, false)", idle());
    }

    @Test
    public void testObjectToValueAndTestObject() {
        FireBaseBridge.testObjectToValue();
        // The expected value is a list of ten copies of one string, with an empty key and false.
        assertEquals("gotValue(" + Collections.nCopies(10, "こんにちは") + ", , false)", idle());
        FireBaseBridge.testObject(5);
        // The log ends with the value 5 and its class, java.lang.Integer.
        assertTrue(logs("Firebase_Test").endsWith("データの中身を確認します5クラスはclass java.lang.Integer"));
    }

    @Test
    public void messageLogsSenderDataAndBody() {
        FireBaseMessage service = Robolectric.setupService(FireBaseMessage.class);
        service.onMessageReceived(new RemoteMessage("sender", Map.of("k", "v"), "hello"));
        // For a message with an empty data map and no notification body, only the sender is
        // logged.
        service.onMessageReceived(new RemoteMessage("other", Map.of(), null));
        assertEquals("From: sender\nMessage data payload: {k=v}\nMessage Notification Body: hello\nFrom: other",
                logs("FirebaseMsgService"));
    }
}
