/*
 * Runs one card request off the main thread for MainFragment. onPreExecute shows the owner's
 * shared progress dialog. doInBackground sends the hash, carrier and value to
 * ServerApi.requestCard, and onPostExecute casts the result for handleResult, which dismisses the
 * dialog and lets the owner show the outcome.
 */
package com.elterel.taiapp.fragments;

import android.os.AsyncTask;

import com.elterel.taiapp.instances.ServerApi;
import com.elterel.taiapp.instances.TopupCard;
import com.elterel.taiapp.instances.TopupResult;

class CardRequestTask extends AsyncTask {

    final MainFragment owner;
    final String hash;
    final TopupCard card;

    CardRequestTask(MainFragment owner, String hash, TopupCard card) {

        this.owner = owner;
        this.hash = hash;
        this.card = card;
    }

    protected TopupResult fetchCard(Object... params) {
        return ServerApi.requestCard(owner.getActivity(), hash, card.getCarrier(), card.getValue());
    }

    protected void handleResult(TopupResult result) {
        super.onPostExecute(result);
        // If the activity is gone or finishing, this returns before touching the progress dialog
        // or showing any result.
        if (owner.getActivity() == null || owner.getActivity().isFinishing()) {
            return;
        }
        owner.progressDialog.dismiss();
        owner.showRequestResult(card, result);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return fetchCard(objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        handleResult((TopupResult) o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        owner.progressDialog.show();
    }
}
