/*
 * Runs on a large portrait screen and checks that the home shows its menu on a VerticalViewPager
 * backed by MenuScenarioFragment.MenuAdapter, and that tapping a scenario tile or selecting the
 * second tab each starts Learner for a result. Each started intent is taken from the home's shadow
 * and built into a real Learner, so the test drives both screens in turn and checks what each one
 * lists.
 */
package com.drabetia.indonesian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Large screens (layout-large): the menu on the vertical pager, tiles and Favourites open Learner. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large-port-mdpi")
public class LargeScreenTest {

    @Test
    public void menuPagerTileAndFavouritesOpenLearner() {
        Phrasebook home = AppStart.home();
        VerticalViewPager pager = home.findViewById(R.id.menu_pager);
        assertTrue(pager.getAdapter() instanceof MenuScenarioFragment.MenuAdapter);
        assertTrue(AppStart.texts(pager).containsAll(List.of("Basics", "Eating", "Hotel", "Emergency", "Tell a friend")));

        AppStart.clickText(pager, "Eating");
        Intent scenario = shadowOf(home).getNextStartedActivityForResult().intent;
        Learner learner = Robolectric.buildActivity(Learner.class, scenario).setup().get();
        AppStart.waitFor(() -> AppStart.texts(learner.findViewById(R.id.main_fragment)).contains("Drinks"));
        // The order is exact: section headers such as Ordering and Drinks come just before their
        // phrases, so the list is headers and phrases flattened in display order.
        assertEquals(List.of("Ordering", "The menu, please", "I'd like fried rice", "Not spicy, please", "The bill, please",
                "Drinks", "Water, please", "A beer, please"), AppStart.texts(learner.findViewById(R.id.main_fragment)));
        learner.onRequestPermissionsResult(SharedClass.PERMISSION_RECORDER, new String[0], new int[0]); // a microphone request cut short gives no results
        // The denial message is looked for in the whole window's decor view rather than the
        // fragment, so it is found wherever the screen shows it.
        AppStart.waitFor(() -> AppStart.texts(learner.getWindow().getDecorView()).contains(learner.getString(R.string.record_deny)));

        ((TabLayout) home.findViewById(R.id.sliding_tabs)).getTabAt(1).select();
        // Selecting the tab at index 1 starts another Learner for a result; that intent opens the
        // favourites list.
        Intent favourites = shadowOf(home).getNextStartedActivityForResult().intent;
        Learner favs = Robolectric.buildActivity(Learner.class, favourites).setup().get();
        // With no favourite saved in a fresh run, the empty message is the only text the fragment
        // shows.
        AppStart.waitFor(() -> favs.findViewById(R.id.no_fav_msg).getVisibility() == View.VISIBLE);
        assertEquals(List.of(favs.getString(R.string.no_favourite_msg)), AppStart.texts(favs.findViewById(R.id.main_fragment)));
    }
}
