/*
 * Shows the favorite stations stored through SharedPref in a RecyclerView, or a background layout
 * when there are none. onViewCreated builds the list and its adapter, then calls refresh, which
 * loads the stored favorites and switches visibility between the list and lyt_bg. Tapping a row
 * plays the station through the RadioPlayer singleton. The row's popup can also play it, or remove
 * it from the stored favorites; after a removal, refresh reloads the list and a toast names the
 * station.
 */
package com.seldevan.simplefmradio.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldevan.simplefmradio.R;
import com.seldevan.simplefmradio.model.SharedPref;
import com.seldevan.simplefmradio.model.player.RadioPlayer;
import com.seldevan.simplefmradio.model.pojo.Station;
import com.seldevan.simplefmradio.ui.adapter.AdapterFavoriteStationList;

import java.util.ArrayList;
import java.util.List;

public class FavoriteStationFragment extends Fragment {
    private static final String TAG = "FavoriteStationFragment";

    /**
     * Bundle keys shared by newInstance and onCreate for the two string arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Starts empty so the adapter created in onViewCreated has a list to bind before refresh
     * replaces this field with the stored favorites.
     */
    private List<Station> favoriteStations = new ArrayList<>();
    private RecyclerView recyclerView;
    private View lyt_bg;
    private AdapterFavoriteStationList adapterFavoriteStationList;

    /**
     * Passing the values through setArguments lets the system restore them into onCreate when it
     * recreates the fragment.
     */
    public static FavoriteStationFragment newInstance(String param1, String param2) {
        FavoriteStationFragment fragment = new FavoriteStationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is created without newInstance, which leaves both
        // params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.d(TAG, "onViewStateRestored: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_favorite_station, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapterFavoriteStationList = new AdapterFavoriteStationList(getContext(), favoriteStations);
        lyt_bg = view.findViewById(R.id.lyt_bg);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapterFavoriteStationList);

        adapterFavoriteStationList.setOnItemClickListener(new AdapterFavoriteStationList.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Station station, int pos) {
                RadioPlayer.getInstance().play(station);
            }
        });

        adapterFavoriteStationList.setOnMoreButtonClickListener(new AdapterFavoriteStationList.OnMoreButtonClickListener() {
            @Override
            public void onItemClick(View v, final Station station, MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.action_remove_favorite) {
                    // A fresh SharedPref is built for each action; remove deletes this station
                    // from the stored favorites, and refresh then reads them back so the list
                    // shows the removal.
                    SharedPref sharedPref = new SharedPref(FavoriteStationFragment.this.getContext());
                    sharedPref.remove(station);
                    //refresh the recyclerview adapter
                    refresh();
                    Toast toast = Toast.makeText(FavoriteStationFragment.this.getContext(), station.getTitle() + " removed.", Toast.LENGTH_LONG);
                    toast.show();

                } else if (itemId == R.id.action_play) {
                    RadioPlayer.getInstance().play(station);
                }
            }
        });

        // Runs last because refresh uses the adapter, recyclerView and lyt_bg assigned above.
        refresh();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: ");
    }

    /**
     * Each call reads a new list from SharedPref and replaces the field. It then either hands that
     * list to the adapter and shows the RecyclerView, or hides the RecyclerView and shows lyt_bg.
     * For example, with two stored favorites the adapter gets both and lyt_bg is hidden; with
     * none, only the visibility of the two views changes.
     */
    public void refresh() {
        SharedPref sharedPref = new SharedPref(FavoriteStationFragment.this.getContext());
        favoriteStations = sharedPref.getFavoriteStations();
        Log.d(TAG, "refresh: favoriteStations " + favoriteStations.size());
        if (!favoriteStations.isEmpty()) {
            adapterFavoriteStationList.setItems(favoriteStations);
            recyclerView.setVisibility(View.VISIBLE);
            lyt_bg.setVisibility(View.GONE);
        } else if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
            lyt_bg.setVisibility(View.VISIBLE);
        }
    }
}
