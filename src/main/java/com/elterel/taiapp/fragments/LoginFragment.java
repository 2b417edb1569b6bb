/*
 * Runs sign-in through the SimpleFacebook library when the login card is tapped, then requests the
 * user's profile and passes it to profileListener. If a session already exists, the tap goes
 * straight to the profile request. A progress dialog, created on first use, shows while the
 * profile request reports that it is working and hides however the request ends. The view tree is
 * inflated once and reused when the view is recreated.
 */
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
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

import java.util.List;

/**
 * Simple fragment that handles user authentication from FB SDK
 */
public class LoginFragment extends Fragment implements OnClickListener {

    /**
     * Set by the host; if it stays null, a loaded profile is dropped.
     */
    ProfileListener profileListener;
    /**
     * Created lazily by showProgress, so it stays null until a profile request first reports
     * progress.
     */
    private ProgressDialog progressDialog;

    private View rootView;
    /**
     * Guards onFirstLoad so it runs once per instance.
     */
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
        // from onLogin; onException and onFail tell the user that the login failed, and no
        // progress dialog is open then.
        if (SimpleFacebook.getInstance().isLogin()) {
            // Already authenticated, just fetch user profile
            fetchProfile();
        } else {
            // Log in first, then fetch user profile
            SimpleFacebook.getInstance().login(new OnLoginListener() {

                @Override
                public void onLogin(String accessToken, List<Permission> acceptedPermissions,
                                    List<Permission> declinedPermissions) {
                    fetchProfile();
                }

                @Override
                public void onException(Throwable throwable) {
                    ToastUtils.showToast(getActivity(), getString(R.string.error_get_content_unknown));
                }

                @Override
                public void onFail(String reason) {
                    ToastUtils.showToast(getActivity(), getString(R.string.error_get_content_unknown));
                }
            });
        }
    }

    /**
     * onThinking shows progress. onFail, onException and onComplete each hide it, and only
     * onComplete notifies profileListener.
     */
    void fetchProfile() {
        // The requested fields decide which profile attributes the response carries.
        SimpleFacebook.getInstance().getProfile(requestedFields, new OnProfileListener() {

            @Override
            public void onFail(String reason) {
                super.onFail(reason);
                hideProgress();
            }

            @Override
            public void onException(Throwable throwable) {
                super.onException(throwable);
                hideProgress();
            }

            @Override
            public void onThinking() {
                super.onThinking();
                showProgress();
            }

            @Override
            public void onComplete(Profile response) {
                super.onComplete(response);
                hideProgress();
                if (profileListener != null) {
                    profileListener.onProfileLoaded(response);
                }
            }
        });
    }

    private void createProgressDialog() {
        // Uses the current activity as the dialog's context, so it needs the fragment to be
        // attached.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Thinking...");
        progressDialog.setMessage("Doing the action...");
        // Not cancelable, so it closes only through hideProgress.
        progressDialog.setCancelable(false);
    }

    public void setProfileListener(ProfileListener profileListener) {
        this.profileListener = profileListener;
    }

    protected void showProgress() {
        if (progressDialog == null) {
            createProgressDialog();
        }
        progressDialog.show();
    }

    protected void hideProgress() {
        // Does nothing when the dialog was never created or is already hidden, so each profile
        // outcome can call it without checking first.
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
        // Only the login card is wired to this listener.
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
        // Inflates and wires the card only once; after that the cached tree is detached from its
        // old parent and returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_login, container, false);
            loginCard = (CardView) rootView.findViewById(R.id.login);
            loginCard.setOnClickListener(this);

        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

}
