/*
 * List adapter for the bookmarked entries shown by FavoriteFragment. It stores the list it is
 * given, so removals the fragment makes through getFavorites() show after notifyDataSetChanged.
 * Rows are inflated through the owner's activity.
 */
package com.symevo.japanzipcode;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

class FavoriteAdapter extends BaseAdapter {

    FavoriteFragment owner;
    List<Serializable> favorites = null;

    public FavoriteAdapter( List<Serializable> favorites, FavoriteFragment owner) {
        this.favorites = favorites;
        this.owner = owner;
    }

    public List<Serializable> getFavorites() {
        return favorites;
    }

    @Override
    public int getCount() {
        return favorites.size();
    }

    @Override
    public Object getItem(int i) {
        return favorites.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the database row id as the item id; every element must be an AddressBase.
        AddressBase entry = (AddressBase)favorites.get(i);
        return entry.getRowId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Row views are inflated once and reused, with the holder stored as the view's tag so
        // later binds skip findViewById.
        if (view == null) {
            LayoutInflater inflater = owner.getActivity().getLayoutInflater();
            view = inflater.inflate(R.layout.favorite_item_layout, viewGroup, false);

            FavoriteViewHolder vHolder = new FavoriteViewHolder();
            vHolder.zipCodeText = view.findViewById(R.id.favorite_zip_code);
            vHolder.kanjiText = view.findViewById(R.id.favorite_item_kanji);
            vHolder.kanjiExtraText = view.findViewById(R.id.favorite_item_kanji_extra);
            view.setTag(vHolder);

        }

        FavoriteViewHolder vHolder = (FavoriteViewHolder) view.getTag();

        // Cast to Address, so every favorite must be an Address for binding to work.
        Address favorite = (Address) favorites.get(i);

        // Type 1 shows only the prefecture, city and town address; other types show the office
        // name with the street address on an extra line.
        if ( favorite.getEntryType() == 1 ) {
            vHolder.kanjiExtraText.setVisibility(View.GONE);
            vHolder.kanjiText.setText(favorite.getFullAddress());
        }
        else {
            vHolder.kanjiText.setText(favorite.getOfficeKanji());
            vHolder.kanjiExtraText.setVisibility(View.VISIBLE);
            vHolder.kanjiExtraText.setText(favorite.getFullAddressWithStreet());
        }

        // Zip "1000001" shows as "100-0001", without the mark that getFormattedZipCode adds.
        vHolder.zipCodeText.setText(favorite.getZipCode().substring(0, 3) + "-" + favorite.getZipCode().substring(3));

        return view;
    }


    static class FavoriteViewHolder {
        protected TextView zipCodeText;
        protected TextView kanjiText;
        protected TextView kanjiExtraText;
    }

}
