/*
 * Shows three stacked lists: two lists of campaign channels and a list of events fetched from the
 * server for the hash passed to newInstance. onCreateView inflates and caches the layout once.
 * onActivityCreated fills the lists once and starts the event load. Tapping a campaign first
 * checks a stored acceptance flag in the default shared preferences; without it a
 * PolicyDialogFragment is shown, and the selection goes ahead only from its onAccept callback.
 * Accepted selections are forwarded to the MoreFragmentListener set by the host, and tapping an
 * event starts EventActivity.
 */
package com.elterel.taiapp.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.elterel.taiapp.EventActivity;
import com.elterel.taiapp.R;
import com.elterel.taiapp.adapter.CampaignItemAdapter;
import com.elterel.taiapp.adapter.EventListAdapter;
import com.elterel.taiapp.instances.CampaignItem;
import com.elterel.taiapp.instances.Event;
import com.elterel.taiapp.instances.ServerApi;
import com.elterel.taiapp.instances.TaskExecutor;
import com.elterel.taiapp.view.ExpandableHeightListView;

import java.util.ArrayList;
import java.util.List;

public class MoreFragment extends Fragment {
    /**
     * Set on the first onActivityCreated so the adapters, click handlers and event request are set
     * up only once per instance, even when the cached view is shown again.
     */
    private boolean initialized;
    ExpandableHeightListView videoCampaignListView;
    private MoreFragmentListener listener;
    ExpandableHeightListView otherCampaignListView;

    private View rootView;

    /**
     * Stays null until the event request returns a non-null list.
     */
    EventListAdapter eventAdapter;
    ExpandableHeightListView eventListView;

    /**
     * Stores the hash under the "HASH" argument key, which loadEvents reads when it requests
     * events, so the fragment must be created through this method rather than the empty
     * constructor.
     */
    public static MoreFragment newInstance(String hash) {
        Bundle args = new Bundle();
        args.putString("HASH", hash);
        MoreFragment fragment = new MoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public MoreFragment() {
    }

    private void setUpLists() {
        otherCampaignListView.setAdapter(new CampaignItemAdapter(getActivity(), createOtherCampaigns()));
        otherCampaignListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The preference key is "accept_" followed by the item's toString text, the same
                // text passed to the dialog as its channel. Once the dialog saves that flag, later
                // taps on this item skip the dialog.
                if (!PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("accept_" + otherCampaignListView.getAdapter().getItem(position).toString(), false)) {
                    PolicyDialogFragment policyDialog = PolicyDialogFragment.newInstance(otherCampaignListView.getAdapter().getItem(position).toString());
                    // position is final so the callback can pass it on after the user accepts;
                    // declining leaves the selection unmade.
                    policyDialog.setListener(new PolicyListener() {
                        @Override
                        public void onAccept() {
                            onOtherCampaignSelected(position);
                        }

                        @Override
                        public void onDecline() {

                        }
                    });
                    policyDialog.show(getActivity().getSupportFragmentManager(), "PolicyFragment");
                } else {
                    onOtherCampaignSelected(position);
                }
            }
        });

        // Same acceptance flow as the list above, but accepted selections go to
        // onVideoCampaignSelected.
        videoCampaignListView.setAdapter(new CampaignItemAdapter(getActivity(), createVideoCampaigns()));
        videoCampaignListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (!PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("accept_" + videoCampaignListView.getAdapter().getItem(position).toString(), false)) {
                    PolicyDialogFragment policyDialog = PolicyDialogFragment.newInstance(videoCampaignListView.getAdapter().getItem(position).toString());
                    policyDialog.setListener(new PolicyListener() {
                        @Override
                        public void onAccept() {
                            onVideoCampaignSelected(position);
                        }

                        @Override
                        public void onDecline() {

                        }
                    });
                    policyDialog.show(getActivity().getSupportFragmentManager(), "PolicyFragment");
                } else {
                    onVideoCampaignSelected(position);
                }
            }
        });

        // Runs after both campaign lists are in place; its result fills eventListView
        // asynchronously.
        loadEvents();

    }

    /**
     * Only position 0 maps to an action, and taps at any other position do nothing. Without a
     * listener the tap is dropped.
     */
    private void onOtherCampaignSelected(int position) {
        switch (position) {
            case 0:
                if (listener != null) {
                    listener.onOtherCampaignSelected();
                }
                break;
        }
    }

    /**
     * Hands the event's data to EventActivity under the "arg_event" extra.
     */
    private void openEvent(Event item) {
        Intent intent = new Intent(getActivity(), EventActivity.class);
        intent.putExtra("arg_event", item.getEventData());
        startActivity(intent);
    }

    private void loadEvents() {
        // The task is run through TaskExecutor with an empty parameter array, since doInBackground
        // takes no input.
        TaskExecutor.executeOnPool(new AsyncTask<Void, Void, List<Event>>() {
            @Override
            protected List<Event> doInBackground(Void... voids) {
                // Runs off the UI thread and asks ServerApi for the events tied to the hash
                // argument.
                return ServerApi.getEvents(getActivity(), getArguments().getString("HASH"));
            }

            @Override
            protected void onPostExecute(List<Event> events) {
                super.onPostExecute(events);
                // onPostExecute runs on the UI thread, possibly after the user has left. This
                // check skips the update when the fragment is detached, the activity is finishing
                // or the request returned no list, and eventAdapter is left unchanged.
                if (getActivity() != null && !getActivity().isFinishing() && events != null) {
                    eventAdapter = new EventListAdapter(getActivity(), events);
                    eventListView.setAdapter(eventAdapter);
                }
            }
        }, new Void[0]);
    }

    /**
     * Mirrors onOtherCampaignSelected: only position 0 is forwarded, to the listener's video
     * callback.
     */
    final void onVideoCampaignSelected(int position) {
        switch (position) {
            case 0:
                if (listener != null) {
                    listener.onVideoCampaignSelected();
                }
                break;
        }
    }

    /**
     * Builds the one-item list behind otherCampaignListView; the order of items decides which
     * position onOtherCampaignSelected receives.
     */
    private List<CampaignItem> createOtherCampaigns() {
        List<CampaignItem> items = new ArrayList<>();
        items.add(new CampaignItem(R.mipmap.ic_adxmi, getString(R.string.adxmi)));
        return items;
    }

    /**
     * Builds the same single item as createOtherCampaigns, here for the video list.
     */
    private List<CampaignItem> createVideoCampaigns() {
        List<CampaignItem> items = new ArrayList<>();
        items.add(new CampaignItem(R.mipmap.ic_adxmi, getString(R.string.adxmi)));
        return items;
    }

    /**
     * Must be set before a campaign is chosen, or accepted selections are dropped.
     */
    public void setListener(MoreFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views already exist here because onCreateView runs before this callback.
        if (!initialized) {
            initialized = true;
            setUpLists();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Caching the view keeps the lists and their adapters across view recreation. Only the
        // first call inflates the layout and wires the views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_more, container, false);
            otherCampaignListView = (ExpandableHeightListView) rootView.findViewById(R.id.other_campaign_list_view);
            otherCampaignListView.setExpanded(true);
            videoCampaignListView = (ExpandableHeightListView) rootView.findViewById(R.id.video_campaign_list_view);
            videoCampaignListView.setExpanded(true);
            eventListView = (ExpandableHeightListView) rootView.findViewById(R.id.event_list_view);
            eventListView.setExpanded(true);
            eventListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // eventAdapter is assigned when the events load, and the list has no items to
                    // tap before then.
                    Event item = eventAdapter.getItem(position);
                    if (item != null) {
                        openEvent(item);
                    }
                }
            });
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // Returns the same view instance on every call. The branch above detaches it from any
        // earlier container, because a view that already has a parent cannot be added to another.
        return rootView;
    }
}
