/*
 * Feeds a RecyclerView with content items of four kinds (plain entries, banner ads, web links and
 * videos), chosen per row by each item's itemType, and lets the list be narrowed by a name search.
 * getItemViewType reads the type, and onCreateViewHolder and onBindViewHolder hand off to
 * createHolder and bindHolder, which build and fill the matching holder and set its click action.
 * The filter always searches allItems and replaces items on the UI thread, so every later count,
 * type lookup and bind reads the filtered list.
 */
package com.telrevia.kurikulum.appguru;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.telrevia.kurikulum.appguru.dataItems.ItemContent;

import java.util.ArrayList;
import java.util.List;

class ContentAdapter extends RecyclerView.Adapter implements Filterable {

    /**
     * The list the RecyclerView currently shows; getItemCount, getItemViewType and bindHolder all
     * index into it, so it should change only together with a notifyDataSetChanged call, as
     * publishResults does.
     */
    private List<ItemContent.DataItem> items;
    /**
     * The full unfiltered list, kept for the adapter's lifetime. items is the list actually shown.
     */
    private List<ItemContent.DataItem> allItems;
    /**
     * Context given at construction; the web and video click handlers use it for the network
     * check, while their intents are started from the clicked view's context.
     */
    private Context context;

    /**
     * Both fields start as the same list reference, and filtering never modifies that list: it
     * only points items at a new list or back at this one.
     */
    ContentAdapter(Context context, List<ItemContent.DataItem> items) {
        this.context = context;
        this.items = items;
        this.allItems = items;
    }

    @Override
    public Filter getFilter() {
        // Each call returns a fresh Filter whose search starts from allItems, so a longer or
        // shorter query is recomputed from the full list rather than from the last result.
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // This runs on a worker thread, so the shown list is left to publishResults.
                String searchString = charSequence.toString();
                List<ItemContent.DataItem> result;
                // An empty query publishes allItems itself, which restores the full list by
                // reference rather than by copy.
                if (searchString.isEmpty()) {
                    result = allItems;
                } else {
                    result = allItems;
                    List<ItemContent.DataItem> filteredList = new ArrayList<>();
                    for (ItemContent.DataItem dataItem : result) {
                        // Case-insensitive substring match on Name, because both sides are
                        // upper-cased: "mat" matches an item named "Matematika" and also one named
                        // "Formatif".
                        if (dataItem.Name.toUpperCase().contains(searchString.toUpperCase())) {
                            filteredList.add(dataItem);
                        }
                    }
                    result = filteredList;
                }

                FilterResults filteredResult = new FilterResults();
                filteredResult.values = result;

                return filteredResult;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread, so replacing items and notifying here keeps the list and
                // the RecyclerView in step.
                items = (List<ItemContent.DataItem>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    // view types: 1 = item, 2 = ad, 3 = web link, 5 = video
    public BaseHolder createHolder(ViewGroup parent, int viewType) {
        // Only types 1, 2, 3 and 5 create a holder; any other value leaves this null.
        BaseHolder holder = null;

        if (viewType == 2) {
            // Ad rows are built in code rather than inflated, and they start loading their ad as
            // soon as the holder is created; bindHolder does nothing more for type 2.
            NativeExpressAdView adView = new NativeExpressAdView(parent.getContext());
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            // Full parent width and a height of 100 dp.
            adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 100));
            adView.loadAd(new AdRequest.Builder().build());
            holder = new BaseHolder(adView);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_list_content, parent, false);
            holder = new ItemHolder(view);
        } else if (viewType == 3) {
            // Web link rows reuse the plain item layout; only their holder type and click action
            // differ.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_list_content, parent, false);
            holder = new WebItemHolder(view);
        } else if (viewType == 5) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_youtube, parent, false);
            holder = new VideoHolder(view);
        }

        return holder;
    }

    public void bindHolder(final BaseHolder holder, final int position) {
        // Re-reading the type here makes each cast below match the holder that createHolder built
        // for this position.
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            ((ItemHolder) holder).data = items.get(position);
            ((ItemHolder) holder).nameView.setText(items.get(position).Name);
            ((ItemHolder) holder).labelView.setText(items.get(position).ShortDesc);
            ((ItemHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's position at click time. It is stored in
                    // the static ItemListActivity.lastItemId and also sent as the lastItem extra,
                    // while item_id carries the item's tmid.
                    ItemListActivity.lastItemId = holder.getAdapterPosition();
                    Context context = v.getContext();
                    Intent intent = new Intent(context, ItemDetailActivity.class);
                    intent.putExtra("item_id", ((ItemHolder) holder).data.tmid);
                    intent.putExtra("lastItem", ItemListActivity.lastItemId);
                    context.startActivity(intent);
                }
            });
        } else if (viewType == 3) {
            ((WebItemHolder) holder).data = items.get(position);
            ((WebItemHolder) holder).nameView.setText(items.get(position).Name);
            ((WebItemHolder) holder).labelView.setText(items.get(position).ShortDesc);
            ((WebItemHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The online check comes before anything starts; an offline click only shows a
                    // Snackbar anchored to the clicked view.
                    if (NetworkHelper.isOnline(context)) {
                        Context context = v.getContext();
                        Intent intent = new Intent(context, ItemDetailWeb.class);
                        // Web link rows send tmtype as argdata, whereas video rows send tmtypeName
                        // to the same ItemDetailWeb screen.
                        intent.putExtra("argdata", items.get(position).tmtype);
                        context.startActivity(intent);
                    } else {
                        Snackbar.make(v, "Koneksi Internet tidak tersedia", Snackbar.LENGTH_LONG).show();
                    }
                }
            });
        } else if (viewType == 5) {
            ((VideoHolder) holder).data = items.get(position);
            ((VideoHolder) holder).nameView.setText(items.get(position).Name);
            ((VideoHolder) holder).labelView.setText(items.get(position).ShortDesc);
            ((VideoHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkHelper.isOnline(context)) {
                        Context context = v.getContext();
                        Intent intent = new Intent(context, ItemDetailWeb.class);
                        intent.putExtra("argdata", items.get(position).tmtypeName);
                        context.startActivity(intent);
                    } else {
                        Snackbar.make(v, "Koneksi Internet tidak tersedia", Snackbar.LENGTH_LONG).show();
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, not allItems.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).itemType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only returns BaseHolder or one of its subclasses.
        bindHolder((BaseHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Plain holder used as is for ad rows, and the common type that createHolder returns and
     * bindHolder accepts.
     */
    class BaseHolder extends RecyclerView.ViewHolder {

        BaseHolder(View view) {
            super(view);
        }
    }

    /**
     * Holder for type 1 rows; data is set on each bind, so the click handler reads the item this
     * holder currently shows.
     */
    private class ItemHolder extends BaseHolder {
        ItemContent.DataItem data;
        final View rootView;
        final TextView nameView;
        final TextView labelView;

        ItemHolder(View view) {
            super(view);
            rootView = view;
            nameView = view.findViewById(R.id.name);
            labelView = view.findViewById(R.id.tv_ki_label);
        }

        @Override
        public String toString() {
            // Appends the shown name to the default holder description.
            return super.toString() + " '" + nameView.getText() + "'";
        }
    }

    /**
     * Same fields as ItemHolder, kept as a separate type so that bindHolder's casts tell web rows
     * apart.
     */
    private class WebItemHolder extends BaseHolder {
        ItemContent.DataItem data;
        final View rootView;
        final TextView nameView;
        final TextView labelView;

        WebItemHolder(View view) {
            super(view);
            rootView = view;
            nameView = view.findViewById(R.id.name);
            labelView = view.findViewById(R.id.tv_ki_label);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + nameView.getText() + "'";
        }
    }

    /**
     * Holder for type 5 rows built from item_youtube, which must also contain the name and
     * tv_ki_label views for the lookups below.
     */
    private class VideoHolder extends BaseHolder {
        ItemContent.DataItem data;
        final View rootView;
        final TextView nameView;
        final TextView labelView;

        VideoHolder(View view) {
            super(view);
            rootView = view;
            nameView = view.findViewById(R.id.name);
            labelView = view.findViewById(R.id.tv_ki_label);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + nameView.getText() + "'";
        }
    }


}
