/*
 * RecyclerView adapter for search results. It binds each Address to a row showing a hyphenated zip
 * code and either the full address or the office name with its street address, and reports taps to
 * the ItemClickListener given at construction. setItems only swaps the list, so the caller must
 * notify the adapter afterwards.
 */
package com.symevo.japanzipcode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ZipcodeAdapter extends RecyclerView.Adapter<ZipcodeAdapter.SearchViewHolder> {

    private List<Address> items;
    private LayoutInflater inflater;
    private Context context;
    private ItemClickListener clickListener;

    class SearchViewHolder extends RecyclerView.ViewHolder {
        TextView zipCodeText;
        TextView kanjiText;
        TextView kanjiExtraText;

        public SearchViewHolder(View view) {
            super(view);

            zipCodeText = view.findViewById(R.id.favorite_zip_code);
            kanjiText = view.findViewById(R.id.favorite_item_kanji);
            kanjiExtraText = view.findViewById(R.id.favorite_item_kanji_extra);
        }
    }

    public ZipcodeAdapter(Context context, List<Address> items, ItemClickListener clickListener) {
        this.clickListener = clickListener;
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate( R.layout.search_item_layout, parent, false );
        return new SearchViewHolder( view );
    }

    public void setItems( List<Address> items ) {
        this.items = items;
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty, so the adapter can be built before results exist.
        return (items != null) ? items.size() : 0;

    }

    public List<Address> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {

        // A null item, or a position past the end of the list, leaves the recycled row's old text
        // in place; the click handler is still attached.
        if (this.items != null && this.items.size() > position && this.items.get(position) != null) {

            Address item = this.items.get(position);
            holder.zipCodeText.setText(item.getZipCode().substring(0, 3) + "-" + item.getZipCode().substring(3));

            // Type 1 hides the extra line; other types show the office name with the street
            // address below it.
            if (item.getEntryType() == 1) {
                holder.kanjiText.setText(item.getFullAddress());
                holder.kanjiExtraText.setVisibility(View.GONE);
            } else {
                holder.kanjiText.setText(item.getOfficeKanji());
                holder.kanjiExtraText.setVisibility(View.VISIBLE);
                holder.kanjiExtraText.setText(item.getFullAddressWithStreet());
            }

        }

        // The listener reports the position captured at bind time, not a position read at click
        // time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onItemClick(view, position);
            }
        });
    }
}
