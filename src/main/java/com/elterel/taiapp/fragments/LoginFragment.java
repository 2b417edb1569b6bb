package com.elterel.taiapp.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.elterel.taiapp.R;
import com.elterel.taiapp.instances.ToastUtils;
import com.sromku.simple.fb.a_2;
import com.sromku.simple.fb.b.c_2;
import com.sromku.simple.fb.b.d;
import com.sromku.simple.fb.e;
import com.sromku.simple.fb.entities.Profile;

import java.util.List;

/**
 * Simple fragment that handles user authentication from FB SDK
 */
public class LoginFragment extends Fragment implements OnClickListener {

    ProfileListener profileListener;
    private ProgressDialog progressDialog;

    private View rootView;
    private boolean initialized;

    private CardView loginCard;

    // Profile attributes to request from FB
    private Profile.Properties requestedFields =
            new Profile.Properties.Builder()
                    .add("id")
                    .add("name")
                    .add("link")
                    .add("first_name")
                    .add("last_name")
                    .add("cover").build();

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    // Called on first load of this Fragment
    private void onFirstLoad() {
    }

    // Called when the Login button is clicked
    private void onLoginClicked() {
        // On one branch the profile is fetched immediately. On the other, fetchProfile runs only
        // from the three-argument callback; the other two tell the user that the login failed, and
        // no progress dialog is open then.
        if (e.a().c()) {
            // Already authenticated, just fetch user profile
            fetchProfile();
        } else {
            // Log in first, then fetch user profile
            e.a().a((new c_2() {

                @Override
                public void a(String accessToken, List<a_2> acceptedPermissions,
                                    List<a_2> declinedPermissions) {
                    fetchProfile();
                }

                @Override
                public void a(Throwable throwable) {
                    ToastUtils.showToast(getActivity(), getString(R.string.error_get_content_unknown));
                }

                @Override
                public void a(String reason) {
                    ToastUtils.showToast(getActivity(), getString(R.string.error_get_content_unknown));
                }
            }));
        }
    }

    /**
     * The no-argument override shows progress. The error overloads and the Profile overload each
     * hide it, and only the Profile overload notifies profileListener.
     */
    void fetchProfile() {
        e.a().a(requestedFields, new d() {

            @Override
            public void a(String reason) {
                super.a(reason);
                hideProgress();
            }

            @Override
            public void a(Throwable throwable) {
                super.a(throwable);
                hideProgress();
            }

            @Override
            public void a() {
                super.a();
                showProgress();
            }

            @Override
            public void a(Profile response) {
                super.a(response);
                hideProgress();
                if (profileListener != null) {
                    profileListener.onProfileLoaded(response);
                }
            }
        });
    }

    /**
     * The dialog is created lazily on first show and needs an attached activity at that moment.
     */
    private void createProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Thinking...");
        progressDialog.setMessage("Doing the action...");
        progressDialog.setCancelable(false);
    }

    public void setProfileListener(ProfileListener profileListener) {
        this.profileListener = profileListener;
    }

    protected void showProgress() {
        // Later shows reuse the same dialog instance.
        if (progressDialog == null) {
            createProgressDialog();
        }
        progressDialog.show();
    }

    /**
     * Can be called when no dialog was ever created or it is already hidden. In both cases nothing
     * happens.
     */
    protected void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!initialized) {
            initialized = true;
            onFirstLoad();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login: {
                onLoginClicked();
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_login, container, false);
            loginCard = (CardView) rootView.findViewById(R.id.login);
            // The click listener is attached only when the view is first inflated; the cached view
            // keeps it.
            loginCard.setOnClickListener(this);

        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

}
