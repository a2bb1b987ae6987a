// Stand-in for the Google Mobile Ads SDK's initialisation status: the adapters by name (the
// stand-in has none).
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}
