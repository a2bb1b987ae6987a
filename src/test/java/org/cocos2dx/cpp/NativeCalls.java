package org.cocos2dx.cpp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The recorder for the game's native side: the shadows of the bridge classes answer each
 * {@code native} method here. Each call is kept as text such as
 * {@code InterstitialBridge.didClose(true)} and printed; tests read and clear {@link #CALLS}.
 */
public final class NativeCalls {
    public static final List<String> CALLS = new ArrayList<>();

    private NativeCalls() {
    }

    public static void record(String bridge, String method, Object... args) {
        StringBuilder call = new StringBuilder(bridge).append('.').append(method).append('(');
        for (int i = 0; i < args.length; i++) {
            String text = Arrays.deepToString(new Object[] {args[i]});
            call.append(i > 0 ? ", " : "").append(text, 1, text.length() - 1);
        }
        String text = call.append(')').toString();
        CALLS.add(text);
        System.out.println("native <- " + text);
    }
}
