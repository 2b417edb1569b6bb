/*
 * Shows one tutorial image whose drawable resource id comes from the "drawable" argument set by
 * newInstance. The view is inflated once and reused, and the image is set once after the activity
 * is created.
 */
package com.elterel.taiapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elterel.taiapp.R;

public class TutorialFragment extends Fragment {
    private View rootView;
    private ImageView image;
    /**
     * Keeps showImage from running again when onActivityCreated repeats for the reused view.
     */
    private boolean imageBound;

    public TutorialFragment() {
    }

    public static TutorialFragment newInstance(int drawable) {
        Bundle args = new Bundle();
        args.putInt("drawable", drawable);
        TutorialFragment fragment = new TutorialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showImage() {
        image.setImageResource(getArguments().getInt("drawable"));
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(!imageBound) {
            imageBound = true;
            showImage();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls return the kept view after detaching it from its old parent, since a view
        // cannot have two parents.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tutorial,container,false);

            image = rootView.findViewById(R.id.item);
        } else if(rootView.getParent() != null) {
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }

        return rootView;
    }
}
