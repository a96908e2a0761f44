/*
 * Binds a list of Station objects to rows inflated from item_music_song, filling each row with the
 * station's title, subtitle and icon. The host registers two optional callbacks. A row tap reports
 * the station and its position. The row's overflow button opens a popup from menu_song_more, and
 * the chosen item is reported with the station. The list is held by reference, and setStations
 * swaps it and rebinds every row. The constructor's context is reused for image loading and for
 * building popups.
 */
package com.seldevan.simplefmradio.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.Menu;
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

public class AdapterStationList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context ctx;
    /**
     * Held by reference, not copied; getItemCount and every bind read it, so it must be set to a
     * non-null list.
     */
    private List<Station> items;
    private OnItemClickListener mOnItemClickListener;
    private OnMoreButtonClickListener onMoreButtonClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Station station, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    /**
     * Reports the menu item picked from the popup, not the button press itself; when no listener
     * is registered, the popup is never built.
     */
    public interface OnMoreButtonClickListener {
        void onItemClick(View view, Station station, MenuItem item);
    }

    public void setOnMoreButtonClickListener(OnMoreButtonClickListener onMoreButtonClickListener) {
        this.onMoreButtonClickListener = onMoreButtonClickListener;
    }

    public AdapterStationList(Context context, List<Station> items) {
        this.items = items;
        this.ctx = context;
    }

    /**
     * Replaces the whole list and asks the RecyclerView to rebind every row, since no finer change
     * information is passed in.
     */
    public void setStations(List<Station> stations) {
        this.items = stations;
        notifyDataSetChanged();
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView brief;
        public ImageView image;
        public ImageButton more;
        public View lyt_parent;

        public OriginalViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            title = v.findViewById(R.id.title);
            brief = v.findViewById(R.id.brief);
            more = v.findViewById(R.id.more);

            // On API 26 and above one drawable is used and below it a different one; both are
            // tinted grey_60 right after.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                more.setImageResource(R.drawable.ic_more_vert);
            } else {
                more.setImageResource(R.drawable.ic_dots_vertical);
            }
            ImageViewCompat.setImageTintList(more, ColorStateList.valueOf(v.getResources().getColor(R.color.grey_60)));
            lyt_parent = v.findViewById(R.id.lyt_parent);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_song, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only ever creates OriginalViewHolder, so this check passes for every
        // holder this adapter produces.
        if (holder instanceof OriginalViewHolder) {
            final OriginalViewHolder vItem = (OriginalViewHolder) holder;
            final Station radioStation = items.get(position);
            vItem.title.setText(radioStation.getTitle());
            vItem.brief.setText(radioStation.getSubTitle());

            synchronized (radioStation) {
                Tools.displayImageOriginal(ctx, vItem.image, radioStation.getStationIconUrl());
            }

            // The listener fields are read at click time, so a listener set after binding still
            // works for rows already shown; the position used is the one captured when this row
            // was bound.
            vItem.lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, items.get(position), position);
                    }
                }
            });
            vItem.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener registered the overflow button does nothing and no popup is
                    // created.
                    if (onMoreButtonClickListener == null) return;
                    onMoreButtonClick(v, items.get(position));
                }
            });
        }
    }

    /**
     * Anchors the popup on the clicked button and forwards each selection to the registered
     * listener with the station bound to that row, always reporting the click as handled.
     */
    private void onMoreButtonClick(final View view, final Station station) {
        PopupMenu popupMenu = new PopupMenu(ctx, view);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onMoreButtonClickListener.onItemClick(view, station, item);
                return true;
            }
        });
        popupMenu.inflate(R.menu.menu_song_more);
        Menu menu = popupMenu.getMenu();
        // The menu is shown through MenuPopupHelper rather than popupMenu.show() so
        // setForceShowIcon can make item icons visible; this relies on the PopupMenu's menu being
        // a MenuBuilder, or the cast throws.
        MenuPopupHelper menuHelper = new MenuPopupHelper(ctx, (MenuBuilder) menu, view);
        menuHelper.setForceShowIcon(true);
        menuHelper.show();
    }

    @Override
    public int getItemCount() {
        // Counts the current list; an empty list yields no rows.
        return items.size();
    }
}
