// Stand-in for AndroidX Collection's ArrayMap (not on the class path here): play-services-basement
// keeps an activity's lifecycle listeners in one, used only as a Map.
package androidx.collection;

import java.util.HashMap;

public class ArrayMap<K, V> extends HashMap<K, V> {
}
