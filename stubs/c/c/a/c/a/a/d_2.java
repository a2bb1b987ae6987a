// Stand-in for the in-app review service's factory: gives the review manager.
package c.c.a.c.a.a;

import android.content.Context;

public class d_2 {
    public static c_2 a(Context context) {
        return new c_2();
    }
}
