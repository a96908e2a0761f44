/*
 * RecyclerView adapter for station search results, drawn in item_music_song rows with title,
 * subtitle and icon. A row tap reports the station and its bound position to OnItemClickListener,
 * and the overflow button opens a popup from menu_song_more whose chosen item goes to
 * OnMoreButtonClickListener. setStations swaps in a new result list by reference and redraws all
 * rows.
 */
package com.seldevan.simplefmradio.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.seldevan.simplefmradio.R;
import com.seldevan.simplefmradio.model.pojo.Station;
import com.seldevan.simplefmradio.util.Tools;

import java.util.List;

/**
 * Adapter to display search result
 */
public class AdapterSearchResults extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context ctx;

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        /**
         * Receives the tapped row view, the station and the position captured when the row was
         * bound.
         */
        void onItemClick(View view, Station station, int position);
    }

    private OnMoreButtonClickListener onMoreButtonClickListener;

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public void setOnMoreButtonClickListener(OnMoreButtonClickListener onMoreButtonClickListener) {
        this.onMoreButtonClickListener = onMoreButtonClickListener;
    }

    public interface OnMoreButtonClickListener {
        /**
         * Receives the overflow button, the result's station and the picked menu item; no popup is
         * shown unless this listener is set.
         */
        void onItemClick(View view, Station station, MenuItem item);
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView brief;
        public ImageButton more;
        public View lyt_parent;

        public OriginalViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            title = v.findViewById(R.id.title);
            brief = v.findViewById(R.id.brief);
            more = v.findViewById(R.id.more);
            lyt_parent = v.findViewById(R.id.lyt_parent);

            // API 26 and above tints ic_more_vert with grey_80; older versions fall back to the
            // untinted ic_dots_vertical.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                more.setImageResource(R.drawable.ic_more_vert);
                ImageViewCompat.setImageTintList(more, ColorStateList.valueOf(v.getResources().getColor(R.color.grey_80)));
            } else {
                more.setImageResource(R.drawable.ic_dots_vertical);
            }

        }
    }

    /**
     * Has no default, so the constructor must receive a non-null list before the first layout,
     * when getItemCount reads its size.
     */
    private List<Station> items;

    public AdapterSearchResults(Context context, List<Station> items) {
        this.items = items;
        ctx = context;
    }

    public void setStations(List<Station> items) {
        this.items = items;
        // Rebinds every row, since the new results are not compared with the old ones.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_song, parent, false);
        return new OriginalViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof OriginalViewHolder) {
            final OriginalViewHolder view = (OriginalViewHolder) holder;

            final Station s = items.get(position);
            view.title.setText(s.getTitle());
            view.brief.setText(s.getSubTitle());
            // Icons are loaded through Tools.displayImageOriginal each time a row is bound.
            Tools.displayImageOriginal(ctx, view.image, s.getStationIconUrl());


            view.lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The station is read again from the list at the bind-time position when
                        // the tap happens.
                        mOnItemClickListener.onItemClick(v, items.get(position), position);

                    }
                }
            });
            view.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns before building a popup when nobody listens for menu choices.
                    if (onMoreButtonClickListener == null) return;
                    onMoreButtonClick(v, items.get(position));
                }
            });

        }
    }


    private void onMoreButtonClick(final View view, final Station s) {
        PopupMenu popupMenu = new PopupMenu(ctx, view);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returning true marks every choice as handled; the listener interprets the item
                // id.
                onMoreButtonClickListener.onItemClick(view, s, item);
                return true;
            }
        });
        popupMenu.inflate(R.menu.menu_song_more);
        // Forcing icons needs MenuPopupHelper; the cast depends on appcompat's PopupMenu backing
        // its menu with a MenuBuilder.
        MenuPopupHelper menuPopupHelper = new MenuPopupHelper(ctx, (MenuBuilder) popupMenu.getMenu(), view);
        menuPopupHelper.setForceShowIcon(true);
        menuPopupHelper.show();

    }

    @Override
    public int getItemCount() {
        // Counts the current results; replacing them through setStations keeps this in step with
        // the view.
        return items.size();
    }


}
