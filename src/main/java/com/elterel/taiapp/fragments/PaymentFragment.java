/*
 * Shows a sticky-header grid of top-up cards built from resource arrays and reports the tapped
 * card to a PaymentListener. onCreateView inflates and caches the view once. onActivityCreated
 * then builds the card list and adapter once. onItemClick reads the tapped card back from that
 * adapter by position.
 */
package com.elterel.taiapp.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.elterel.taiapp.R;
import com.elterel.taiapp.adapter.CardAdapter;
import com.elterel.taiapp.instances.Carrier;
import com.elterel.taiapp.instances.TopupCard;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

public class PaymentFragment extends Fragment implements AdapterView.OnItemClickListener {
    private StickyGridHeadersGridView gridView;
    private CardAdapter cardAdapter;
    /**
     * Guards setUpAdapter so the adapter is built only on the first onActivityCreated while the
     * cached view is reused.
     */
    private boolean initialized;

    private PaymentListener listener;
    private View rootView;

    public PaymentFragment() {
    }

    private void setUpAdapter() {
        cardAdapter = new CardAdapter(createCards(), getActivity());
        gridView.setAdapter(cardAdapter);
    }

    /**
     * Makes one card per carrier and name, with carriers in the outer loop. With four names the
     * list holds 12 cards, and position 5 is the second carrier's card at name index 1. card_value
     * needs at least as many entries as card_name, since both arrays are read with the same index.
     */
    private List<TopupCard> createCards() {
        String[] cardNames = getResources().getStringArray(R.array.card_name);
        int[] cardValues = getResources().getIntArray(R.array.card_value);
        Carrier[] carriers = {Carrier.VIETTEL, Carrier.MOBI, Carrier.VINA};
        List<TopupCard> cards = new ArrayList<TopupCard>();
        for (Carrier carrier : carriers) {
            for (int i = 0; i < cardNames.length; i++) {
                TopupCard card = new TopupCard(cardNames[i], carrier, cardValues[i]);
                cards.add(card);
            }
        }
        return cards;
    }

    public void setListener(PaymentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!initialized) {
            initialized = true;
            setUpAdapter();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Later calls reuse the cached view and detach it from any previous parent, since a view
        // cannot be added to a second container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_payment, container, false);
            gridView = (StickyGridHeadersGridView) rootView.findViewById(R.id.gridView);
            gridView.setOnItemClickListener(this);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        TopupCard item = cardAdapter.getItem(position);
        // Taps are ignored when no listener has been set.
        if (item != null && listener != null) {
            listener.onCardSelected(item);
        }
    }
}
