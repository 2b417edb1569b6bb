/*
 * Fills the top-up card grid: each cell is a reused custom_card_item whose two text views show the
 * card's carrier and the card's own name.
 */
package com.elterel.taiapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elterel.taiapp.R;
import com.elterel.taiapp.instances.TopupCard;

import java.util.List;

/**
 * One grid cell per top-up card: the carrier and the card name. getItem gives the TopupCard.
 */
public class CardAdapter extends ArrayAdapter<TopupCard> {

    public CardAdapter(List<TopupCard> cards, Context context) {
        super(context, 0, cards);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.custom_card_item, parent, false);
        }

        TextView carrierView = (TextView) convertView.findViewById(R.id.name);
        TextView cardView = (TextView) convertView.findViewById(R.id.value);

        TopupCard current = getItem(position);
        // The carrier is shown through its name(), so the label is exactly that value with no
        // lookup or formatting.
        carrierView.setText(current.getCarrier().name());
        // Both views are set on every call, so a recycled cell keeps nothing from its previous
        // card.
        cardView.setText(current.getName());

        return convertView;
    }
}
