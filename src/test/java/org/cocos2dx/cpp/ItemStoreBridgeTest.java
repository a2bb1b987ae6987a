/*
 * Tests the billing bridge: reading store details, starting purchases and restores, handling
 * finished transactions and listing owned ids. Each test rebuilds a shared billing fixture in
 * start(). It also clears the bridge's static product details list by reflection, so nothing
 * loaded by an earlier test is seen. Billing results come back through posted main-looper work, so
 * calls() idles before reading the recorded native calls.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.k;
import com.android.billingclient.api.p;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ItemStoreBridgeTest {
    private ActivityController<AppActivity> app;

    @Before
    public void start() throws Exception {
        NativeCalls.CALLS.clear();
        c_2.setOwnedPurchases();
        c_2.addProduct(new k("gem", "100 gems", "$0.99", 990_000L, false));
        c_2.addProduct(new k("key", "Door key", "$2.50", 2_500_000L, false));
        c_2.addProduct(new k("pass", "Monthly pass", "$4.99", 4_990_000L, true));
        // mProductDetailsList is static and outlives a test; setting it to null makes the
        // description and price getters give empty strings until loadingStoreInformation runs.
        java.lang.reflect.Field loaded = ItemStoreBridge.class.getDeclaredField("mProductDetailsList");
        loaded.setAccessible(true);
        loaded.set(null, null);
        app = Robolectric.buildActivity(AppActivity.class).setup();
        // Runs whatever the activity posted while starting, so each test begins with no pending
        // work.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String calls() {
        idle();
        String text = String.join(" ", NativeCalls.CALLS);
        NativeCalls.CALLS.clear();
        return text;
    }

    /**
     * Returns only the callbacks from this purchase, since calls() empties the record.
     */
    private static String buy(String id, boolean restore, boolean consumable) {
        ItemStoreBridge.startPurchase(id, restore, consumable);
        return calls();
    }

    private static List<Purchase> owned() {
        List<Purchase> owned = new ArrayList<>();
        // The lambda gathers whatever list the callback receives; the idle after it makes sure
        // that callback has run.
        ItemStoreBridge.mBillingClient.h(p.a().a(), (result, list) -> owned.addAll(list));
        idle();
        return owned;
    }

    @Test
    public void connectsOnStartAndEndsOnDestroy() {
        assertTrue(ItemStoreBridge.mBillingClient.d());
        app.destroy();
        assertFalse(ItemStoreBridge.mBillingClient.d());
    }

    @Test
    public void storeInformationAfterLoading() {
        // Before loading, an id gives an empty string.
        assertEquals("", ItemStoreBridge.getDescription("gem"));
        // gone is requested but has no product, and key is never requested; every getter for them
        // gives an empty string.
        ItemStoreBridge.loadingStoreInformation(new String[] {"gem", "pass", "gone"});
        idle();
        assertEquals("100 gems", ItemStoreBridge.getDescription("gem"));
        assertEquals("$0.99", ItemStoreBridge.getLocalPrice("gem"));
        // getPrice gives the bare number, without the currency sign that getLocalPrice keeps.
        assertEquals("0.99", ItemStoreBridge.getPrice("gem"));
        assertEquals("$4.99", ItemStoreBridge.getLocalPrice("pass"));
        assertEquals("4.99", ItemStoreBridge.getPrice("pass"));
        assertEquals("", ItemStoreBridge.getDescription("gone") + ItemStoreBridge.getLocalPrice("gone")
                + ItemStoreBridge.getPrice("gone") + ItemStoreBridge.getPrice("key"));
    }

    @Test
    public void startPurchaseOfOwnedOrRestoredItems() {
        c_2.setOwnedPurchases(new Purchase("gem", 1, false), new Purchase("key", 1, true));
        // Owned gem restored as consumable: error 6. Owned key restored: finishes with restored
        // true. Owned key bought again: error 7. pass, not owned, restored: error 2.
        assertEquals("ItemStoreBridge.didHappenedError(gem, true, 6)", buy("gem", true, true));
        assertEquals("ItemStoreBridge.didFinishPayment(key, true)", buy("key", true, false));
        assertEquals("ItemStoreBridge.didHappenedError(key, false, 7)", buy("key", false, false));
        assertEquals("ItemStoreBridge.didHappenedError(pass, true, 2)", buy("pass", true, false));
    }

    @Test
    public void purchaseFlowIsCancelledUnlessATestMakesItSucceed() {
        ItemStoreBridge.loadingStoreInformation(new String[] {"gem", "key"});
        // With no outcome queued, the flow ends with error 5.
        assertEquals("ItemStoreBridge.didHappenedError(gem, false, 5)", buy("gem", false, true));
        c_2.setNextPurchaseOutcome(0, 1);
        assertEquals("ItemStoreBridge.didFinishPayment(gem, false)", buy("gem", false, true));
        // A consumable purchase is consumed after it finishes, so nothing stays owned.
        assertTrue(owned().isEmpty());
        c_2.setNextPurchaseOutcome(0, 1);
        assertEquals("ItemStoreBridge.didFinishPayment(key, false)", buy("key", false, false));
        // A non-consumable key stays owned.
        assertTrue(owned().get(0).f());
        c_2.setNextPurchaseOutcome(0, 2);
        // A purchase that comes back in state 2 gets no callback and stays owned without
        // acknowledgement, next to the key.
        assertEquals("", buy("gem", false, false));
        assertEquals("[Purchase(key, state 1, acknowledged), Purchase(gem, state 2)]", owned().toString());
    }

    @Test
    public void treatTransactionConsumesThePurchasedItemOnly() {
        c_2.setOwnedPurchases(new Purchase("gem", 2, false), new Purchase("gem", 1, false), new Purchase("key", 1, true));
        // Only the gem purchase in state 1 is consumed; the state 2 gem and the key stay.
        ItemStoreBridge.treatTransaction("gem");
        assertEquals("ItemStoreBridge.didFinishPayment(gem, false)", calls());
        assertEquals("[Purchase(gem, state 2), Purchase(key, state 1, acknowledged)]", owned().toString());
    }

    @Test
    public void untreatedItemIdsAreTheOwnedProducts() {
        ItemStoreBridge.loadUntreatedItemIds();
        // With nothing owned, the list is empty.
        assertEquals("ItemStoreBridge.gotUntreatedItemIds([])", calls());
        c_2.setOwnedPurchases(new Purchase("gem", 1, false), new Purchase("key", 1, true));
        ItemStoreBridge.loadUntreatedItemIds();
        // Ids come back in the order the purchases are owned.
        assertEquals("ItemStoreBridge.gotUntreatedItemIds([gem, key])", calls());
    }
}
