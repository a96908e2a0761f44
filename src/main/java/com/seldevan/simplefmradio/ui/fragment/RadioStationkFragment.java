/*
 * Shows the full station list in a RecyclerView and acts as the view side of StationContract, with
 * a StationPresenter created in onCreateView to fill it. The presenter either delivers stored
 * stations at once, or shows the progress layout, fetches from the network and then calls
 * stopLoading and onStationsLoaded. Row taps play a station through the RadioPlayer singleton. The
 * popup menu either plays the station or adds it to the favorites kept in SharedPref, and a toast
 * reports whether it was added or already present.
 */
package com.seldevan.simplefmradio.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldevan.simplefmradio.R;
import com.seldevan.simplefmradio.model.SharedPref;
import com.seldevan.simplefmradio.model.player.RadioPlayer;
import com.seldevan.simplefmradio.model.pojo.Station;
import com.seldevan.simplefmradio.ui.adapter.AdapterStationList;
import com.seldevan.simplefmradio.util.ViewAnimation;

import java.util.ArrayList;
import java.util.List;

public class RadioStationkFragment extends Fragment implements StationContract.View {
    private final static String TAG = "RadioStationkFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private AdapterStationList mAdapter;
    /**
     * Starts empty so the adapter has a list to bind before the presenter delivers stations.
     */
    private List<Station> stationList = new ArrayList<>();
    private RecyclerView recyclerView;
    LinearLayout lyt_progress;
    private StationPresenter presenter;

    public static RadioStationkFragment newInstance(String param1, String param2) {
        RadioStationkFragment fragment = new RadioStationkFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_radio_stationk, container, false);
        lyt_progress = view.findViewById(R.id.lyt_progress);
        // The presenter casts this view back to RadioStationkFragment to get its context, so it is
        // given the fragment itself.
        presenter = new StationPresenter(this);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        //set data and list adapter
        mAdapter = new AdapterStationList(getActivity(), stationList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new AdapterStationList.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Station post, int pos) {
                Log.d(TAG, "onItemClick: " + post.getTitle() + " - " + post.getStationIconUrl());
                RadioPlayer.getInstance().play(post);
            }
        });

        // Called once the adapter exists; on the stored-stations path onStationsLoaded runs
        // synchronously inside this call. Setting the popup listener afterwards still works,
        // because the adapter reads its listener fields only on click.
        presenter.loadRadioStations();
        mAdapter.setOnMoreButtonClickListener(new AdapterStationList.OnMoreButtonClickListener() {
            @Override
            public void onItemClick(View view, Station obj, MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.action_favourites) {
                    addToFavourites(obj);
                } else if (itemId == R.id.action_play) {
                    RadioPlayer.getInstance().play(obj);
                }
            }
        });


        return view;
    }

    /**
     * Reads the stored favorites, appends the station only if List.contains finds no equal entry
     * under Station.equals, and writes the list back. A duplicate leaves storage untouched and
     * shows the already-in-favorites message instead.
     */
    private void addToFavourites(Station radioStation) {
        SharedPref sharedPref = new SharedPref(getActivity());
        List<Station> favoriteRadioStations = sharedPref.getFavoriteStations();
        if (!favoriteRadioStations.contains(radioStation)) {
            //if it doesn't contain the item
            favoriteRadioStations.add(radioStation);
            //save the updated list to shared preferences
            sharedPref.saveFavoriteStations(favoriteRadioStations, true);
            Toast toast = Toast.makeText(getActivity(), radioStation.getTitle() + " added to favorites", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            Toast toast = Toast.makeText(getActivity(), getString(R.string.station_already_in_favorites), Toast.LENGTH_LONG);
            toast.show();
        }

        //log
        Log.d(TAG, "addToFavourites: " + favoriteRadioStations.size());
    }

    @Override
    public void onStationsLoaded(List<Station> stations) {
        // Keeps the field and the adapter pointing at the same list the presenter delivered.
        stationList = stations;
        mAdapter.setStations(stationList);
    }

    @Override
    public void onNetworkError(Throwable error) {

    }

    @Override
    public void showLoading() {
        lyt_progress.setVisibility(View.VISIBLE);
        // Alpha is reset to 1 in case a fadeOut from an earlier stopLoading changed it.
        lyt_progress.setAlpha(1.0f);
        recyclerView.setVisibility(View.GONE);

    }

    @Override
    public void stopLoading() {
        ViewAnimation.fadeOut(lyt_progress);
        // The list reappears 600 ms after the fade starts, posted to a Handler on the calling
        // thread's looper, which is the main thread when the presenter calls this; the layout
        // manager is replaced at that point too.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setHasFixedSize(true);
            }
        }, 600);

    }
}
