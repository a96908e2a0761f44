/*
 * Shows the stations that match a query passed in the launching intent under the key "query".
 * onCreate reads the query, sets the toolbar title, then wires a RecyclerView adapter and a
 * SearchPresenter whose search starts at once. The presenter then calls showLoading, followed by
 * either showFoundStations or showSearchError. Tapping a row, or the play item in its menu, plays
 * the station through the shared RadioPlayer. The favourites menu item appends the station to the
 * favourites stored by SharedPref unless it is already there.
 */
package com.seldevan.simplefmradio.ui.view.searchresults;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldevan.simplefmradio.R;
import com.seldevan.simplefmradio.model.SharedPref;
import com.seldevan.simplefmradio.model.player.RadioPlayer;
import com.seldevan.simplefmradio.model.pojo.Station;
import com.seldevan.simplefmradio.ui.adapter.AdapterSearchResults;
import com.seldevan.simplefmradio.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsActivity extends AppCompatActivity implements SearchResultContract.View, AdapterSearchResults.OnItemClickListener, AdapterSearchResults.OnMoreButtonClickListener {

    private static final String TAG = "SearchResultsActivity";
    private String searchQuery;
    private RecyclerView recyclerView;
    LinearLayout lyt_progress;
    private SearchPresenter searchPresenter;
    private List<Station> foundStations;
    private AdapterSearchResults adapterSearchResults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);

        Intent intent = getIntent();
        // The query is read once here, and both the toolbar title and the search use this value.
        searchQuery = intent.getStringExtra("query");

        // initToolbar runs before initComponent, so the title is set before the search begins.
        initToolbar(searchQuery);
        initComponent();
    }

    private void initComponent() {
        lyt_progress = findViewById(R.id.lyt_progress);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        foundStations = new ArrayList<>();
        // The adapter starts with an empty list and later receives the results through
        // setStations.
        adapterSearchResults = new AdapterSearchResults(this, foundStations);
        adapterSearchResults.setOnItemClickListener(this);
        adapterSearchResults.setOnMoreButtonClickListener(this);
        recyclerView.setAdapter(adapterSearchResults);

        searchPresenter = new SearchPresenter(this);
        // The search starts last because the presenter's callbacks use lyt_progress, recyclerView
        // and the adapter, which must exist by then.
        searchPresenter.onStartSearch(searchQuery);
    }

    private void initToolbar(String query) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Search - " + query);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Tools.setSystemBarColor(this);
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed: ");
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        Intent intent = new Intent();
        // Returns RESULT_OK with an empty intent to the activity that started this one.
        setResult(RESULT_OK, intent);
        finish();
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        lyt_progress.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }


    @Override
    public void showFoundStations(List<Station> foundStations) {
        Log.d(TAG, "showFoundStations: " + foundStations.size());
        // The progress layout is hidden and the list shown first, and the empty case below then
        // overrides the list's visibility.
        lyt_progress.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // An empty result hides the list and shows the lyt_no_result layout, and the adapter keeps
        // its previous contents.
        if (foundStations.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            findViewById(R.id.lyt_no_result).setVisibility(View.VISIBLE);
        } else {
            adapterSearchResults.setStations(foundStations);
            this.foundStations = foundStations;
        }

    }

    @Override
    public void showSearchError(Throwable t) {
        t.printStackTrace();
        Toast.makeText(this, "An error occurred", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onItemClick(View view, Station station, int pos) {
        RadioPlayer.getInstance().play(station);
    }

    @Override
    public void onItemClick(View view, Station station, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_favourites:
                addToFavourites(station);
                break;
            case R.id.action_play:
                RadioPlayer.getInstance().play(station);
                break;
        }
    }

    private void addToFavourites(Station station) {
        SharedPref sharedPref = new SharedPref(this);
        List<Station> stations = sharedPref.getFavoriteStations();
        // Duplicates are found with List.contains, so Station's equality decides whether a station
        // counts as already saved.
        if (!stations.contains(station)) {
            stations.add(station);
            sharedPref.saveFavoriteStations(stations, true);
        } else {
            Toast.makeText(this, getString(R.string.station_already_in_favorites), Toast.LENGTH_LONG).show();
        }
        Log.d(TAG, "addToFavourites: " + stations.size());
    }
}
