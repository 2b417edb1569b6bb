/*
 * Shows the user's referral card as a dialog, filled once from default shared preferences: a level
 * derived from the referral count, the referral code, the real name and the Facebook id. The share
 * control runs ShareImageTask, which captures contentLayout into a bitmap off the main thread and
 * hands it back to shareBitmap; the close control dismisses the dialog. The package-private view
 * fields and progressDialog exist for that task to toggle while the capture runs.
 */
package com.elterel.taiapp.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.CardView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elterel.taiapp.R;
import com.elterel.taiapp.instances.TaskExecutor;

public class ReferralCardFragment extends DialogFragment implements View.OnClickListener {
    private View rootView;
    private boolean initialized;
    private TextView levelText;
    private TextView refText;
    private TextView usernameText;
    private TextView nameText;
    /**
     * Created in onCreate and shown and dismissed by ShareImageTask around each capture.
     */
    ProgressDialog progressDialog;
    TextView closeView;
    CardView shareButton;
    private LinearLayout outerLayout;
    LinearLayout contentLayout;

    public ReferralCardFragment() {
        // Required empty public constructor
    }

    /**
     * Maps a referral count to one of five level strings by lower bounds 0, 5, 50, 100 and 500: 4
     * gives level_1, 5 and 49 give level_2, 99 gives level_3, 500 and above give level_5.
     */
    private String levelName(int refs) {
        return refs < 5 ? getString(R.string.level_1) :
                refs < 50 ? getString(R.string.level_2) :
                refs < 100 ? getString(R.string.level_3) :
                refs < 500 ? getString(R.string.level_4) :
                        getString(R.string.level_5);
    }

    private void bindReferralInfo() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Missing preferences fall back to 0 and empty strings, so a fresh install shows level_1
        // and a bare "fb.com/".
        int refNumber = prefs.getInt("com.elterel.taiapp.instances.REF_NUMBER", 0);
        levelText.setText(levelName(refNumber));

        String refCode = prefs.getString("com.elterel.taiapp.instances.REF","");
        refText.setText(refCode);

        String realName = prefs.getString("com.elterel.taiapp.instances.NAME","");
        nameText.setText(realName);

        String fbId = prefs.getString("com.elterel.taiapp.instances.FB_ID","");
        usernameText.setText("fb.com/"+fbId);
    }
    void shareBitmap(Bitmap result) {
        // Each share inserts a new image into the shared media store and sends its content URI to
        // the receiving app. A refused write gives no URI, and nothing is shared.
        String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), result, "title", null);
        if (path == null) return;
        Uri uri = Uri.parse(path);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        intent.setType("image/png");
        startActivity(intent);
    }
    private void startShare() {
        // Each tap starts a new task; the task hides the share control first, so another tap is
        // not possible until it finishes.
        TaskExecutor.executeOnPool(new ShareImageTask(this));
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(!initialized) {
            initialized = true;
            bindReferralInfo();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share:
                startShare();
                break;
            case R.id.close:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppTheme_Dialog);

        // Non-cancelable so the user cannot dismiss it while a capture is still running.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.waiting));
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once; a later call detaches the kept view from its old parent before returning
        // it.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.custom_card, container, false);

            levelText = rootView.findViewById(R.id.level);
            refText = rootView.findViewById(R.id.ref);
            usernameText = rootView.findViewById(R.id.username);
            nameText = rootView.findViewById(R.id.name);
            closeView = rootView.findViewById(R.id.close);

            SpannableString content = new SpannableString(getString(R.string.card_close));
            // Underlines the whole close label, from index 0 to its length.
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            closeView.setText(content);
            closeView.setOnClickListener(this);

            shareButton = rootView.findViewById(R.id.share);
            shareButton.setOnClickListener(this);

            outerLayout = rootView.findViewById(R.id.layout_content);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)outerLayout.getLayoutParams();
            // Stretches the outer content to the full screen width in pixels, e.g. 1080 on a 1080
            // px wide display.
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            outerLayout.setLayoutParams(layoutParams);

            // The area ShareImageTask captures as the shared image.
            contentLayout = rootView.findViewById(R.id.content);
        } else if(rootView.getParent() != null) ((ViewGroup)rootView.getParent()).removeView(rootView);

        return rootView;
    }
}
