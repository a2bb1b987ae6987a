/*
 * Connects the cocos2d-x game to Firebase Analytics, Crashlytics, Realtime Database, Firestore and
 * Remote Config through static entry points. The constructor stores the activity and turns on
 * GL-thread delivery, and setUpFirebase must run next, because the analytics, database and
 * Firestore calls dereference the instances it creates. Each read or write registers an
 * asynchronous Firebase callback. That callback hands its result to one of the native methods,
 * tagged with a caller-chosen key, either directly or queued onto the cocos2d-x GL thread. Static
 * maps keep the database listeners so removeAllObserver can detach them later, and static fields
 * cache connection state and the server clock.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.ryohei.haruki.Pinocchio.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * All state is static, so constructing the bridge a second time only swaps the stored activity;
 * every method works on the shared fields.
 */
public class FireBaseBridge {
    /**
     * Set only by the constructor; setUpFirebase and fetchAndActivate read it, so the constructor
     * has to run first.
     */
    private static Cocos2dxActivity mActivity;
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Every callback in this class checks this flag: when true the native call is posted with
     * Cocos2dxHelper.runOnGLThread, otherwise it runs on the thread Firebase used for the
     * callback.
     */
    private static boolean useGLThread = false; // trueにするとGLThreadでコールバックが実行される
    /**
     * Maps a database path to its value listener, holding either a long-lived startObserver
     * listener or a pending one-shot loadingValue listener; removeAllObserver uses it to detach by
     * path.
     */
    private static Map<String, ValueEventListener> listenerMap = new HashMap<String, ValueEventListener>();
    /**
     * Maps a database path to the child listener added by startObserver, so removeAllObserver can
     * detach it as well.
     */
    private static Map<String, ChildEventListener> childListenerMap = new HashMap<String, ChildEventListener>();
    static int iconCount = 0;

    private static FirebaseDatabase mDatabase;
    private static FirebaseFirestore mFireStore;

    /**
     * Server time in seconds, computed when the serverTimeOffset listener in loadingTimestamp
     * fires.
     */
    private static double m_timestamp; //UNIX Time
    /**
     * Device clock in milliseconds captured at that same moment when keepSync is true; it stays
     * 0.0 otherwise, and getServerTimestamp treats 0.0 as no local clock to extrapolate from.
     */
    private static double m_time_offset = 0.0;

    /**
     * Last value reported by the .info/connected listener that checkConnected registers; it stays
     * false until that listener first fires.
     */
    private static boolean isConnected = false;

    private static final String LOG_TAG = "Firebase_Test";


    public FireBaseBridge(org.cocos2dx.lib.Cocos2dxActivity activity) {
        //インスタンスを保持する？
        mActivity = activity;
        // From here on, every result reaches native code on the GL thread instead of the Firebase
        // callback thread.
        useGLThread = true; //GLThreadでコルバックされるように
    }

    /**
     * Logs an event with no parameters; mFirebaseAnalytics is null until setUpFirebase runs, so
     * calling this earlier throws a NullPointerException.
     */
    public static void analyticsWithName(String name) {
        mFirebaseAnalytics.logEvent(name, null);
        Log.d(LOG_TAG, "イベント登録" + name);
    }

    /**
     * param and value are parallel arrays, paired by index, so value must be at least as long as
     * param or the loop throws ArrayIndexOutOfBoundsException. A repeated parameter name keeps its
     * last value in the Bundle.
     */
    public static void analyticsWithParameters(String name, String[] param, String[] value) {
        Bundle param_bundle = new Bundle();
        for (int i = 0; i < param.length; i++) {
            param_bundle.putString(param[i], value[i]);
            Log.d(LOG_TAG, name + "イベント登録パラメータ" + name + param[i] + ":" + value[i]);
        }
        mFirebaseAnalytics.logEvent(name, param_bundle);
    }

    /**
     * Starts a persistent listener on the server clock offset, so m_timestamp is recomputed each
     * time the offset changes, not just once. Each call adds another listener.
     */
    public static void loadingTimestamp(final boolean keepSync){
        log("比較用");
        FirebaseDatabase.getInstance().getReference(".info/serverTimeOffset").addValueEventListener(new ValueEventListener() {//場所の提供
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The offset is in milliseconds; a null value here would throw when unboxed.
                double trueTimeOffset = dataSnapshot.getValue(Double.class).doubleValue();
                // Converts to seconds: an offset of 250.0 ms with a device clock of 1700000000000
                // ms gives 1700000000.25.
                m_timestamp = (trueTimeOffset + System.currentTimeMillis()) / 1000.0d;
                log("比較用" + m_timestamp);

                if(keepSync)
                {
                    // Records the local instant matching m_timestamp, so getServerTimestamp can
                    // add the seconds elapsed since then.
                    m_time_offset = System.currentTimeMillis();
                }
            }
            @Override
            public void onCancelled(DatabaseError error) {
                System.err.println("Listener was cancelled");
            }
        });
    }

    /**
     * Must run after the constructor, since Analytics needs the stored activity as its Context,
     * and before any analytics, database or Firestore call.
     */
    public static void setUpFirebase() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);//Context
        mDatabase = FirebaseDatabase.getInstance();
        mFireStore = FirebaseFirestore.getInstance();
    }

    /**
     * Native methods resolved through JNI; each path below ends in one of them, passing the
     * caller's key back so native code can match the reply to its request.
     */
    public static native void gotIntValue(int value, String key, boolean isSuccess);
    public static native void gotStringValue(String value, String key);
    public static native void gotMapValue(String[] keys, long[] values, String key, boolean isSuccess);
    public static native void gotURL(String url, String key, boolean isSuccess);
    public static native void gotValue(Object object, String key, boolean isSuccess);
    public static native void gotProgress(String key, float progress);
    public static native void gotFile(byte[] data, String key, boolean isSuccess, int size, String host);
    public static native void finishedTransaction(String key, boolean isSuccess);

    /**
     * Atomically adds signed integers to children of the node at key. ids[i] is paired with
     * incrementedValues[i], and finished_key is echoed to finishedTransaction.
     */
    public static void transactionPost(String key, final String[] ids, final String[] incrementedValues, final String finished_key) {
        // The Realtime Database may run doTransaction several times with fresher data, so the map
        // is rebuilt from currentData on every run and no state leaks between attempts.
        mDatabase.getReference(key).runTransaction(new Transaction.Handler() {//場所の提供
            @Override
            public Transaction.Result doTransaction(MutableData currentData) {
                log("現在のデータ" + currentData);
                Map<String, Object> postMap = new HashMap<>();
                // Copies every existing child, so siblings not listed in ids are written back
                // unchanged when the whole map replaces the node.
                for (MutableData child : currentData.getChildren()){
                    postMap.put(child.getKey(), child.getValue());
                }
                log("現在のマップ" + postMap);
                int i = 0;
                for (String key : ids) {
                    log("キーは" + key + "ゲットバリュー" + currentData.getValue());
                    Object currentValue = postMap.get(key);
                    // A missing child counts as 0. Other values are parsed from their string form,
                    // so a stored Long 3 becomes 3, while a non-integer text throws
                    // NumberFormatException.
                    Integer integerValue = currentValue == null ? 0 : new Integer(currentValue.toString());
                    // Example: current children {a: 3}, ids [a, b], incrementedValues ["2", "5"]
                    // gives {a: 5, b: 5}. A repeated id is applied once per occurrence.
                    integerValue += new Integer(incrementedValues[i]);
                    postMap.put(key, integerValue);
                    i += 1;
                }
                log("トランザクション書き換え後のマップデータ" + postMap);
                // Set value and report transaction success
                currentData.setValue(postMap);//書き込みデータの作成
                return Transaction.success(currentData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot currentData) {
                // Success here means the operation ended without a DatabaseError; the committed
                // flag is not consulted.
                if (useGLThread) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        public void run() {
                            finishedTransaction(finished_key, databaseError == null);
                        }
                    });
                } else {
                    finishedTransaction(finished_key, databaseError == null);
                }
            }

        });
    }
    /**
     * Same read-modify-write as transactionPost, but each inc_ids entry adds 1 and each dec_ids
     * entry subtracts 1. Example: with {a: 2}, inc [a, b] and dec [a] the result is {a: 2, b: 1},
     * because a rises to 3 and then falls back to 2.
     */
    public static void transactionPostWithIncrement(String key, final String[] inc_ids, final String[] dec_ids, final String finished_key) {
        log("アップデートメソッド" + key);
        mDatabase.getReference(key).runTransaction(new Transaction.Handler() {//場所の提供
            @Override
            public Transaction.Result doTransaction(MutableData currentData) {
                log("現在のデータ" + currentData);
                Map<String, Object> postMap = new HashMap<>();
                for (MutableData child : currentData.getChildren()){
                    postMap.put(child.getKey(), child.getValue());
                }
                log("現在のマップ" + postMap);
                for (String key : inc_ids) {
                    log("キーは" + key + "ゲットバリュー" + currentData.getValue());
                    Object currentValue = postMap.get(key);
                    // As in transactionPost, an absent child starts from 0, so decrementing a
                    // missing child writes -1.
                    Integer integerValue = currentValue == null ? 0 : new Integer(currentValue.toString());
                    integerValue += 1;
                    postMap.put(key, integerValue);
                }

                // Decrements run after all increments against the same map, so an id in both lists
                // nets to its original value.
                for (String key : dec_ids) {
                    Object currentValue = postMap.get(key);
                    Integer integerValue = currentValue == null ? 0 : new Integer(currentValue.toString());
                    integerValue -= 1;
                    postMap.put(key, integerValue);
                }

                log("書き換え後のマップデータ" + postMap);
                // Set value and report transaction success
                currentData.setValue(postMap);//書き込みデータの作成
                return Transaction.success(currentData);
            }

            @Override
            public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {
                // Unlike transactionPost, success is reported from the committed flag.
                if (useGLThread) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        public void run() {
                            finishedTransaction(finished_key, committed);
                        }
                    });
                } else {
                    finishedTransaction(finished_key, committed);
                }
            }

        });
    }

    /**
     * Deletes the node at key and reports through removedValue, with isSuccess true only when no
     * DatabaseError came back.
     */
    public static void removeValue(String key) {
        mDatabase.getReference(key).removeValue(new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError error, DatabaseReference ref) {
                //ここをつなげるだけ
                boolean isSuccess = (error) == null;
                // isSuccess and key are captured before posting, so the queued Runnable reports
                // the same result whichever thread runs it.
                if (useGLThread) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        public void run() {
                            removedValue(key, isSuccess);
                        }
                    });
                } else {
                    removedValue(key, isSuccess);
                }
            }
        });
    }

    public static native void removedValue(String key, boolean isSuccess);


    /**
     * Only registers a server-side delete for when this client disconnects; nothing happens now
     * and no completion is reported to native code.
     */
    public static void onDisconnectRemoveValue(String key) {
        mDatabase.getReference(key).onDisconnect().removeValue();
    }



    /**
     * Overwrites the node at key with value and reports through finishedTransaction under
     * finished_key. value must not be null, because the log line calls getClass on it.
     */
    public static void setValue(String key,  Object value, final String finished_key) {

        log("データをセットします" + key + "バリュー" + value + "クラスは" + value.getClass());
        mDatabase.getReference(key).setValue(value, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError error, DatabaseReference dRef) {
                boolean isSuccess = (error) == null;
                if (useGLThread) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        public void run() {
                            finishedTransaction(finished_key, isSuccess);
                        }
                    });
                } else {
                    finishedTransaction(finished_key, isSuccess);
                }
                log("データのセット完了しました。" + (error == null));
            }

        });
    }

    /**
     * Builds a map from the parallel arrays subKeys and values, paired by index, and replaces the
     * node at key with it. A repeated sub-key keeps its last value, and values shorter than
     * subKeys throws before anything is written.
     */
    public static void setValue(String key, String[] subKeys, String[] values, final String finished_key) {
        Map<String, Object> value = new HashMap<>();
        int i = 0;
        for (String subKey:subKeys) {
            value.put(subKey, values[i]);
            i += 1;
        }

        // setValue replaces the whole node, so children at key that are not in subKeys are
        // deleted.
        mDatabase.getReference(key).setValue(value, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError error, DatabaseReference dRef) {
                boolean isSuccess = (error) == null;
                if (useGLThread) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        public void run() {
                            finishedTransaction(finished_key, isSuccess);
                        }
                    });
                } else {
                    finishedTransaction(finished_key, isSuccess);
                }
                log("データのセット完了しました。" + (error == null));
            }
        });
    }

    /**
     * Reads the node at key once and reports it through gotValue; the value may be a Map, a List,
     * a scalar or null, depending on what is stored there.
     */
    public static void loadingValue(String key) {
        ValueEventListener valueListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                log("mapデータを取得しました。" + dataSnapshot.getValue());

                // The stored listener entry, if it is this one, is dropped as soon as the first
                // data or cancellation arrives; an observer's entry for the key stays.
                if(listenerMap.containsKey(key)){
                    listenerMap.remove(key, this);
                }

                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    log("マップのクラスは" + child.getValue().getClass().getName());
                }

                // A missing node arrives as a null value, so the caller gets gotValue(null, key,
                // false) for a path that does not exist, the same as for a cancelled read.
                boolean isSuccess = dataSnapshot.getValue() == null ? false : true;
                log("成功しているかどうか" + (dataSnapshot.getValue() == null ? "null" : dataSnapshot.getValue().getClass().getName()));
                if (useGLThread) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        public void run() {
                            gotValue(dataSnapshot.getValue(), key, isSuccess);
                        }
                    });
                } else {
                    gotValue(dataSnapshot.getValue(), key, isSuccess);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                if (useGLThread) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        public void run() {
                            gotValue(null, key, false);
                        }
                    });
                } else {
                    gotValue(null, key, false);
                }

                if(listenerMap.containsKey(key)){
                    listenerMap.remove(key, this);
                }
            }
        };
        // A single-value listener fires at most once. The entry kept in listenerMap is what lets
        // removeAllObserver cancel the read while it is still pending.
        mDatabase.getReference(key).addListenerForSingleValueEvent(valueListener);

        // A listener already stored for the key (an observer's or an earlier read's) is kept, so
        // removeAllObserver can still detach it.
        if(listenerMap.containsKey(key)){
            log("すでに存在しているリスナーを再度保持している！！！！");
        }

        listenerMap.putIfAbsent(key, valueListener);
    }

    /**
     * Registers a persistent listener on the client's connection flag and keeps isConnected
     * current; each call adds another listener.
     */
    public static void checkConnected(){
        FirebaseDatabase.getInstance().getReference(".info/connected").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // .info/connected carries a Boolean, unboxed here; a null value would throw.
                boolean connected = dataSnapshot.getValue(Boolean.class).booleanValue();
                System.out.println(connected ? "connected" : "not connected");
                log("firebaseの接続する状態が変更しました。connected:::" + connected);
                isConnected = connected;
            }
            @Override
            public void onCancelled(DatabaseError error) {
                System.err.println("Listener was cancelled");
            }
        });
    }

    /**
     * Returns only the cached flag, so it reads false until checkConnected has been called and its
     * listener has fired.
     */
    public static boolean getIsConnected(){
        log("firebase接続状況" + isConnected);
        return isConnected;
    }

    /**
     * Attaches two persistent listeners to key: one sends the whole value to detectValueChanged on
     * every change, and the other reports child additions, changes, removals and moves. Both pass
     * key back and stay until removeAllObserver(key).
     */
    public static void startObserver(String key) {
        // Final copy of the key captured by the anonymous listeners and by the Runnables they
        // post.
        final String observing_key = key;
        ValueEventListener valueListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                log("データが変わりました" + dataSnapshot.getValue());
                if (useGLThread) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        public void run() {
                            detectValueChanged(observing_key, dataSnapshot.getValue());
                        }
                    });
                } else {
                    detectValueChanged(observing_key, dataSnapshot.getValue());
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                log("権限なし" + error);
            }
        };
        // A value listener fires once right after attaching with the current data, so
        // detectValueChanged also receives the initial state.
        mDatabase.getReference(key).addValueEventListener(valueListener);
        // listenerMap is shared with loadingValue, which neither replaces nor removes this entry.
        listenerMap.put(observing_key, valueListener);

        // The child callbacks pass only the child's value, not its name, so native code gets no
        // child key from this path.
        ChildEventListener childEventListener = new ChildEventListener() {

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                log("子データが加わりました" + dataSnapshot.getValue());
                if (useGLThread) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        public void run() {
                            detectChildAdded(observing_key, dataSnapshot.getValue());
                        }
                    });
                } else {
                    detectChildAdded(observing_key, dataSnapshot.getValue());
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
                log("子データが変わりました" + dataSnapshot.getValue());
                if (useGLThread) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        public void run() {
                            detectChildChanged(observing_key, dataSnapshot.getValue());
                        }
                    });
                } else {
                    detectChildChanged(observing_key, dataSnapshot.getValue());
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                log("子データが削除されました" + dataSnapshot.getValue());
                if (useGLThread) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        public void run() {
                            detectChildRemoved(observing_key, dataSnapshot.getValue());
                        }
                    });
                } else {
                    detectChildRemoved(observing_key, dataSnapshot.getValue());
                }
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
                log("子データが移動されました" + dataSnapshot.getValue());
                if (useGLThread) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        public void run() {
                            detectChildMoved(observing_key, dataSnapshot.getValue());
                        }
                    });
                } else {
                    detectChildMoved(observing_key, dataSnapshot.getValue());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                log("子データが加わりました" + databaseError);
            }
        };
        // Child added events also fire once for every child already present, so detectChildAdded
        // sees the existing children first.
        mDatabase.getReference(key).addChildEventListener(childEventListener);
        // put replaces any earlier entry, so after a second startObserver on the same key both
        // maps hold only the newest listeners.
        childListenerMap.put(key, childEventListener);
    }

    public static native void detectValueChanged(String key, Object matchedNum);
    public static native void detectChildChanged(String key, Object matchedNum);
    public static native void detectChildAdded(String key, Object matchedNum);
    public static native void detectChildMoved(String key, Object matchedNum);
    public static native void detectChildRemoved(String key, Object matchedNum);

    /**
     * Detaches and forgets whatever value listener and child listener are recorded for key; a path
     * with no entries is a no-op. Listeners added by loadingTimestamp or checkConnected are never
     * recorded here.
     */
    public static void removeAllObserver(String key) {
        log(key + "の全ての読み取りを停止させる" + listenerMap.containsKey(key));

        if(listenerMap.containsKey(key)){
            log(key + "の読み取りを停止させる" + listenerMap.get(key));
            // The listenerMap entry may be an observer or a still-pending loadingValue listener;
            // either one is detached.
            mDatabase.getReference(key).removeEventListener(listenerMap.get(key));
            listenerMap.remove(key);
        }

        if (childListenerMap.containsKey(key)) {
            mDatabase.getReference(key).removeEventListener(childListenerMap.get(key));
            childListenerMap.remove(key);
        }
    }

    /**
     * Routes a result value to gotValue, on the GL thread when useGLThread is set. Used by the
     * Firestore query, whose result is data rather than a bare success flag.
     */
    private static void callFinishedTransaction(final String l_finished_key, final Object value, final boolean isSuccess) {
        if (useGLThread) {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                public void run() {
                    gotValue(value, l_finished_key, isSuccess);
                }
            });
        } else {
            gotValue(value, l_finished_key, isSuccess);
        }
    }

    /**
     * Routes a bare success flag to finishedTransaction, with the same thread choice, for the
     * Firestore write and delete paths.
     */
    private static void callFinishedTransaction(final String l_finished_key, final boolean isSuccess) {
        if (useGLThread) {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                public void run() {
                    finishedTransaction(l_finished_key, isSuccess);
                }
            });
        } else {
            finishedTransaction(l_finished_key, isSuccess);
        }
    }

    /**
     * Tags later Crashlytics crash reports with this user identifier.
     */
    public static void setCrashlyticsUserID(String identifier){
        FirebaseCrashlytics.getInstance().setUserId(identifier);
    }

    // 以下のファイル取得系メソッドは何もしない
    public static void downloadFile_test(final String hash) {
    }

    public static void downloadFile(String file_loc, String type) throws IOException {
    }

    public static void downloadFile(final String file_loc) throws IOException {
    }

    public static void getURL(String file_loc) {
    }


    /**
     * Must run before fetchRemoteConfig or fetchAndActivate, because both dereference
     * mFirebaseRemoteConfig.
     */
    public static void initRemoteConfig(boolean debugMode) {

        log("分析 initRomoteConfig");
        // Get Remote Config instance.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Enable developer mode to allow for frequent refreshes of the cache.
        if (debugMode) {
            log("分析 Debug Mode RemoteConfig=true");
            FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
            // This is seconds, so in debug mode a fetch reaches the server again only after about
            // 83 minutes; without debugMode the SDK's default interval applies.
            settingsBuilder.setMinimumFetchIntervalInSeconds(5000L);
            FirebaseRemoteConfigSettings settings = settingsBuilder.build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(settings);
        }

        // Set default Remote Config parameter values.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }
    public static native void completeFetch(int result, String key);
    public static int fetchRemoteConfig(String key) {
        // getLong reads the active value or the XML default; casting to int keeps only the low 32
        // bits, so values outside the int range come back changed.
        int msg = (int)mFirebaseRemoteConfig.getLong(key);
        log("フェッチナムはキー" + key + "フェッチナム" + msg);
        return msg;
    }

    /**
     * Fetches server values and makes them active in one step, then reports only the success flag
     * through completeFetchAndActivate.
     */
    public static void fetchAndActivate() {
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(mActivity, new OnCompleteListener<Boolean>() {
                            @Override
                            public void onComplete(Task<Boolean> task) {

                                String message;
                                // A successful task can also mean nothing was fetched because the
                                // cached values were still fresh; the boolean result, which
                                // distinguishes that, is not passed on.
                                if (task.isSuccessful()) {
                                    boolean updated = task.getResult();
                                    message = "フェッチとアクティベートに成功しました。";
                                } else {
                                    message = "フェッチアクティベートに失敗しました";
                                }
                                log(message);

                                // Passing mActivity to addOnCompleteListener ties the listener to
                                // the activity, so it is removed when the activity stops and no
                                // reply is sent after that.
                                if (useGLThread) {
                                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                                        public void run() {
                                            completeFetchAndActivate(task.isSuccessful());
                                        }
                                    });
                                } else {
                                    completeFetchAndActivate(task.isSuccessful());
                                }
                            }
                        });
    }
    public static native void completeFetchAndActivate(boolean isSuccess);
    /**
     * Replaces the Firestore document path/doc with value and reports only success or failure
     * through finishedTransaction under handler_key. value must not be null, because the log line
     * calls getClass on it.
     */
    public static void setValueToFireStore(String path, String doc, Object value, final String handler_key) {
        log("データをセットします" + path + "/" + doc + "バリュー" + value  + "クラスは" + value.getClass());
        // set without merge options overwrites the whole document, so fields missing from value
        // are removed.
        mFireStore.collection(path).document(doc).set(value).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d(LOG_TAG, "データポストに成功");
                callFinishedTransaction(handler_key, true);

            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d(LOG_TAG, "データポストに失敗");
                        callFinishedTransaction(handler_key, false);
                    }
                });
    }

    /**
     * Queries the collection at path sorted by field and capped at limit, then returns a List of
     * each document's field map through gotValue. Example: isDescending true with limit 3 returns
     * the three documents with the highest field values, highest first.
     */
    public static void getOrderedValueFromFireStore(String path, String field, boolean isDescending, int limit, final String handler_key) {
        log("データを取得します" + path + "field:" + field);
        Query.Direction dOrder = Query.Direction.ASCENDING;
        if (isDescending) {
            dOrder = Query.Direction.DESCENDING;
        }
        // Firestore rejects a limit that is not positive when the query is built, so limit must be
        // at least 1. Documents lacking field are left out by orderBy.
        mFireStore.collection(path).orderBy(field, dOrder).limit(limit).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(Task<QuerySnapshot> task) {
                    if (task.isSuccessful()) {
                        List<Map<String, Object>> content = new ArrayList<Map<String, Object>>();
                        // Documents are added in query order and only their data maps are kept;
                        // document ids appear in the log line alone.
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            Log.d(LOG_TAG, "出力" + document.getId() + " => " + document.getData());
                            content.add(document.getData());
                        }
                        // On success the list may be empty when no document matches, and it is
                        // still sent with isSuccess true.
                        callFinishedTransaction(handler_key, content, true);
                    }
                    else
                    {
                        // A failed query sends null with false, so native code must check the flag
                        // before using the value.
                        callFinishedTransaction(handler_key, null, false);
                    }
                }
        });
    }

    /**
     * Deletes the document path/doc and reports through finishedTransaction; deleting a document
     * that does not exist still counts as success in Firestore.
     */
    public static void deleteDocument(String path, String doc, final String handler_key) {
        mFireStore.collection(path).document(doc).delete().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d(LOG_TAG, "データポストに成功");
                callFinishedTransaction(handler_key, true);
            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d(LOG_TAG, "データポストに失敗");
                        callFinishedTransaction(handler_key, false);
                    }
                });
    }


    /**
     * Calls gotValue directly on the current thread, bypassing the useGLThread check, with ten
     * copies of one string, an empty key and isSuccess false.
     */
    public static void testObjectToValue() {
        List<String> objectValue = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            objectValue.add("こんにちは");
        }
        log("配列を作成します" + objectValue.getClass());
        // Sends an ArrayList, so native code receives a java.util.List as the Object argument.
        gotValue(objectValue, "", false);
    }

    public static void testObject(Object objectValue) {
        log("データの中身を確認します" + objectValue + "クラスは" + objectValue.getClass());
    }

    /**
     * Estimates the current server time in seconds by extrapolating from the last synced
     * m_timestamp using the device clock.
     */
    public static double getServerTimestamp(){
        double ofs = 0.0;

        // With keepSync never used, m_time_offset stays 0.0 and the raw m_timestamp is returned,
        // frozen at its last update. Before any sync it returns 0.0.
        if(m_time_offset > 0.0) {
            ofs = (System.currentTimeMillis() - m_time_offset) / 1000.0d;
        }

        log("差分は" + ofs);
        // Example: m_timestamp 1000.0 and a sync 3000 ms ago give ofs 3.0, so the result is
        // 1003.0.
        double time = m_timestamp + ofs;
        log("サーバータイムスタンプ" + time);
        return time;
    }

    /**
     * Debug log under the shared Firebase_Test tag; most methods here send their progress through
     * it.
     */
    public static void log(String message){
        Log.d(LOG_TAG,message);
    }

    /**
     * Unlike log, this goes into Crashlytics' custom log, which is attached to the next crash
     * report rather than to logcat.
     */
    public static void logForCrashlytics(String message){
        FirebaseCrashlytics.getInstance().log(message);
    }



}
