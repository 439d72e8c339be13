/*
 * Robolectric tests of HomeActivity's bottom navigation, its pages, the back key and the
 * no-internet flow. Each test first sets the content with TestContent.use, passing key and value
 * overrides where needed, and then creates the activity with start. items reads the bottom menu
 * titles in order. page asks the pager's FragmentPagerAdapter for the item at the current index,
 * so the tests check which fragment type each menu item leads to.
 */
package com.evvania.seattlesciencefoundation.kmsapplication;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Menu;

import androidx.fragment.app.FragmentPagerAdapter;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.evvania.seattlesciencefoundation.kmsapplication.activities.HomeActivity;
import com.evvania.seattlesciencefoundation.kmsapplication.activities.NoInternetActivity;
import com.evvania.seattlesciencefoundation.kmsapplication.fragments.HomeFragment;
import com.evvania.seattlesciencefoundation.kmsapplication.fragments.InspireMeFragment;
import com.evvania.seattlesciencefoundation.kmsapplication.fragments.SearchFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static HomeActivity start() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs the tasks posted to the main looper during setup, so the assertions see their
        // effects.
        shadowOf(getMainLooper()).idle();
        return home;
    }

    private static List<String> items(HomeActivity home) {
        Menu menu = ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).getMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    private static Object page(HomeActivity home) {
        ViewPager pager = home.findViewById(R.id.viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    @Test
    public void bottomItemsFollowTheConfig() throws Exception {
        TestContent.use();
        // With default content, all five items show in this order.
        assertEquals(Arrays.asList("HOME", "UPLOAD", "INSPIRE ME", "SUBSCRIPTIONS", "EXPLORE"), items(start()));

        // Together, these three settings remove UPLOAD, INSPIRE ME and SUBSCRIPTIONS and leave
        // only the first and last items.
        TestContent.use("uploadEnabled", false, "hideInspireMe", true, "showMySubscriptionSection", false);
        assertEquals(Arrays.asList("HOME", "EXPLORE"), items(start()));
    }

    @Test
    public void itemsShowTheirPagesAndBackGoesHomeThenCloses() throws Exception {
        TestContent.use();
        HomeActivity home = start();
        BottomNavigationView navigation = home.findViewById(R.id.bottom_navigation);

        // Menu item ids are used directly: 4 shows a SearchFragment, 2 shows an InspireMeFragment
        // and 0 is home.
        navigation.setSelectedItemId(4);
        assertTrue(page(home) instanceof SearchFragment);
        navigation.setSelectedItemId(2);
        assertTrue(page(home) instanceof InspireMeFragment);
        // Opening the subscription item shows a dialog rather than switching the page.
        home.openSubscriptionItem();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // The first back from a page other than home returns the selection to id 0 and the
        // HomeFragment, and the activity stays open. Only a second back, made from home, finishes
        // it.
        home.onBackPressed();
        assertEquals(0, navigation.getSelectedItemId());
        assertTrue(page(home) instanceof HomeFragment);
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void withoutNetworkNoInternetShowsUntilConnected() throws Exception {
        TestContent.use();
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager connectivity = shadowOf(manager);
        // Saves the current network so it can be restored later. Setting the active network to
        // null makes the app see no connection.
        NetworkInfo connected = manager.getActiveNetworkInfo();
        connectivity.setActiveNetworkInfo(null);

        HomeActivity home = start();
        // Without a network, HomeActivity starts NoInternetActivity for a result with request code
        // 123.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(123, started.requestCode);
        assertEquals(NoInternetActivity.class.getName(), started.intent.getComponent().getClassName());

        NoInternetActivity noInternet = Robolectric.buildActivity(NoInternetActivity.class, started.intent).setup().get();
        // A connectivity broadcast while still offline leaves NoInternetActivity open. Only the
        // broadcast that follows restoring the network finishes it.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        assertFalse(noInternet.isFinishing());

        connectivity.setActiveNetworkInfo(connected);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        assertTrue(noInternet.isFinishing());
        // Hands NoInternetActivity's result code to home through the shadow, because the two
        // activities were built separately. After that, navigation to the search page works again.
        shadowOf(home).receiveResult(started.intent, shadowOf(noInternet).getResultCode(), null);
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(4);
        assertTrue(page(home) instanceof SearchFragment);
    }
}
