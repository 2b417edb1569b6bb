/*
 * Captures the referral card's content area into a bitmap in the background and passes it to the
 * fragment's shareBitmap. While it runs, a non-cancelable progress dialog is up and the share and
 * close controls are hidden; onBitmapReady restores them.
 */
package com.elterel.taiapp.fragments;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.elterel.taiapp.instances.ServerApi;

class ShareImageTask extends AsyncTask<Object,Object,Bitmap> {
    ShareImageTask(ReferralCardFragment owner) {
        super();
        this.owner = owner;
    }
    final ReferralCardFragment owner;

    protected Bitmap loadBitmap(Object... params) {
        return ServerApi.captureView(owner.contentLayout);
    }

    protected void onBitmapReady(Bitmap result) {
        super.onPostExecute(result);
        // Skips all UI work if the fragment has lost its activity or the activity is finishing,
        // leaving views untouched.
        if (owner.getActivity() == null || owner.getActivity().isFinishing()) return;

        owner.shareButton.setVisibility(View.VISIBLE);
        owner.closeView.setVisibility(View.VISIBLE);
        owner.progressDialog.dismiss();
        // A null capture restores the controls but shares nothing.
        if (result != null) owner.shareBitmap(result);
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        return loadBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        onBitmapReady(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        owner.progressDialog.show();
        owner.shareButton.setVisibility(View.GONE);
        owner.closeView.setVisibility(View.GONE);
    }
}
