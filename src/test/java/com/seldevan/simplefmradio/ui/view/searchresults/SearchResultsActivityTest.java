/*
 * Checks the search flow across two activities. A query submitted from the main screen's toolbar
 * starts SearchResultsActivity for a result, with the query in the "query" extra, and that same
 * intent builds the results screen. The first test adds the single match to favourites twice,
 * plays it, then returns RESULT_OK to the main screen and expects one favourite row. The second
 * covers a search with no match and a start with no query.
 */
package com.seldevan.simplefmradio.ui.view.searchresults;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.seldevan.simplefmradio.TestSupport;
import com.seldevan.simplefmradio.R;
import com.seldevan.simplefmradio.model.player.RadioPlayer;
import com.seldevan.simplefmradio.ui.view.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.seldevan.simplefmradio.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchResultsActivityTest {

    @Test
    public void searchFromTheMainScreenListsResultsThatPlayAndBecomeFavourites() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Switches to favourites first, so the list read after the result comes back is the
        // favourites list.
        main.get().findViewById(R.id.tab_favourites).performClick();
        Toolbar toolbar = main.get().findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("JAZZ", true);
        // This is null, and the next line throws, if the submit started no activity for a result.
        Intent intent = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals("JAZZ", intent.getStringExtra("query"));

        ActivityController<SearchResultsActivity> search = Robolectric.buildActivity(SearchResultsActivity.class, intent).setup();
        RecyclerView results = search.get().findViewById(R.id.recyclerView);
        TestSupport.runUntil(() -> results.getChildCount() == 1);
        // The upper-case query matched this title, so the search ignores case.
        assertEquals("Jazz Lounge", text(results.getChildAt(0).findViewById(R.id.title)));
        for (int i = 0; i < 2; i++) {
            results.getChildAt(0).findViewById(R.id.more).performClick();
            // The second pass adds the same station again, which gives the toast checked below.
            TestSupport.clickPopupItem(search.get(), "Add to favourites");
        }
        assertEquals("This station is already in your favorites", ShadowToast.getTextOfLatestToast());
        results.getChildAt(0).performClick();
        assertEquals("Jazz Lounge", RadioPlayer.getInstance().getLastPlayedStation().getTitle());

        search.pause().stop().destroy();
        // The result is delivered with the same intent that started the search, which is how the
        // shadow matches it to the pending request.
        shadowOf(main.get()).receiveResult(intent, Activity.RESULT_OK, new Intent());
        RecyclerView favourites = main.get().findViewById(R.id.recyclerView);
        // One row only: the duplicate add did not create a second favourite.
        TestSupport.runUntil(() -> favourites.getChildCount() == 1);
        main.pause().stop().destroy();
    }

    @Test
    public void showsNoResultAndErrors() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity.class).putExtra("query", "nothing like this");
        SearchResultsActivity activity = Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get();
        TestSupport.runUntil(() -> activity.findViewById(R.id.lyt_no_result).isShown());

        // Started with no extras, the activity has no query and shows the error toast.
        Robolectric.buildActivity(SearchResultsActivity.class).setup();
        TestSupport.runUntil(() -> "An error occurred".equals(ShadowToast.getTextOfLatestToast()));
    }
}
