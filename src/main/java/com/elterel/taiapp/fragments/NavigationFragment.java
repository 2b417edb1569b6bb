/*
 * Drives the side navigation menu: a header with the user's coins, referral code, name and avatar
 * from default shared preferences, a share button, and a list of menu entries. buildNavItems fixes
 * the list order, and onItemClick maps list positions to screens, dialogs or intents in that same
 * order, so the two must change together. After any item click the host is told through
 * NavigationListener, and the daily login entry is passed on to the host instead of being handled
 * here. The header is refilled from preferences in onResume and whenever the host calls
 * refreshHeader.
 */
package com.elterel.taiapp.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elterel.taiapp.IntroActivity;
import com.elterel.taiapp.MoneyHistoryActivity;
import com.elterel.taiapp.MyRefActivity;
import com.elterel.taiapp.PaymentHistoryActivity;
import com.elterel.taiapp.R;
import com.elterel.taiapp.TutorialActivity;
import com.elterel.taiapp.adapters.NavigationAdapter;
import com.elterel.taiapp.instances.NavigationItem;
import com.elterel.taiapp.instances.ServerApi;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Simple list fragment that holds all navigation menu items
 */
public class NavigationFragment extends Fragment implements OnClickListener,
		OnItemClickListener {

	private View rootView;
	private boolean initialized;

	private ListView navList;
	private TextView coinText;
	private TextView refText;
	private TextView shareButton;

	private ImageView avatarView;
	private TextView nameText;

	/**
	 * Host callbacks; when null, item clicks only open their own target.
	 */
	private NavigationListener navListener;
	/**
	 * Kept after the first tap, so the same card dialog instance is shown each time.
	 */
	private ReferralCardFragment cardFragment;

	private void setupNavigation() {
		// Runs once per instance, from the first onActivityCreated.
		NavigationAdapter adapter = new NavigationAdapter(getActivity(), buildNavItems());
		navList.setAdapter(adapter);
	}

	// Build navigation items
	private List<NavigationItem> buildNavItems() {
		List<NavigationItem> navItems = new ArrayList<NavigationItem>();

		// The order of these adds is the position contract that onItemClick relies on.
		navItems.add(new NavigationItem(getString(R.string.navi_payment_history),
				R.mipmap.ic_navi_payment_history, false));
		navItems.add(new NavigationItem(getString(R.string.navi_get_money_history),
				R.mipmap.ic_navi_get_money_history, false));
		navItems.add(new NavigationItem(getString(R.string.navi_ref), R.mipmap.ic_navi_ref,
				false));
		navItems.add(new NavigationItem(getString(R.string.navi_daily_login),
				R.mipmap.ic_daily_login, false));

		// Add divider
		navItems.add(new NavigationItem(null, -1, true));

		// Information section
		navItems.add(new NavigationItem(getString(R.string.intro), R.mipmap.ic_navi_intro,
				false));
		navItems.add(new NavigationItem(getString(R.string.tutorial),
				R.mipmap.ic_navi_tutorial, false));
		navItems.add(new NavigationItem(getString(R.string.my_card),
				R.mipmap.ic_navi_my_card, false));
		navItems.add(new NavigationItem(getString(R.string.help), R.mipmap.ic_navi_help,
				false));
		return navItems;
	}

	// Start an activity to sending feedback email
	private void sendFeedbackEmail() {
		// ACTION_SENDTO with a mailto URI matches only email apps; the chooser shows even if just
		// one app can handle it.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"mailto", "support@mail.example", null));
		intent.putExtra(Intent.EXTRA_SUBJECT,
				getString(R.string.default_subject_report));
		startActivity(Intent.createChooser(intent,
				getString(R.string.default_subject_report)));
	}

	private void openFacebookPage() {
		// startActivity throws ActivityNotFoundException when no app can open the page; the catch
		// swallows that and any other exception, so the tap then does nothing.
		try {
			final Intent intent = new Intent(Intent.ACTION_VIEW)
					.setData(Uri.parse("https://www.facebook.com/ExamplePage"));
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	// Start an activity to share application link
	private void shareReferral() {
		// Get user referral
		String referral = "";
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		// If the referral was never saved, it stays empty and the message is formatted with an
		// empty string.
		if (sharedPref.contains("com.elterel.taiapp.instances.REF")) {
			referral = sharedPref.getString("com.elterel.taiapp.instances.REF", "");
		}


		// The share text is the formatted message plus a store link built from this app's package
		// name.
		String message = String
				.format(getString(R.string.share_message), referral)
				+ "\nhttps://play.google.com/store/apps/details?id="
				+ getActivity().getPackageName();
        try {
            // A clipboard failure is ignored so the share sheet still opens.
            ServerApi.copyToClipboard(getActivity(), message);
        }catch (Exception ex) {

        }
		Intent sharingIntent = new Intent();
		sharingIntent.setAction(Intent.ACTION_SEND);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
		// The same text goes in as both subject and body.
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, message);
		sharingIntent.setType("text/plain");
		startActivity(sharingIntent);
	}

	private void openDailyLogin() {
		if (navListener != null) {
			navListener.onDailyLoginSelected();
		}
	}

	public void refreshHeader() {
		// Has no effect until onCreateView has found the header views.
		if (coinText != null && refText != null) {
			String coin = "0";
			String ref = "";
			SharedPreferences sharedPref = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
			if (sharedPref.contains("com.elterel.taiapp.instances.COIN")) {
				// Grouping pattern: 1234567 stored coins show as 1,234,567 in a locale that groups
				// with commas.
				DecimalFormat formatter = new DecimalFormat("#,###,###");
				coin = formatter.format(sharedPref.getInt("com.elterel.taiapp.instances.COIN", 0));
			}
			if (sharedPref.contains("com.elterel.taiapp.instances.REF")) {
				// The referral code sits inside an orange font tag, which Html.fromHtml renders
				// below.
				ref = getString(R.string.ref_title) + " <font color='#ff6600'>"
						+ sharedPref.getString("com.elterel.taiapp.instances.REF", "</font>");
			}
			if (sharedPref.contains("com.elterel.taiapp.instances.AVATAR")) {
				String avatar = sharedPref.getString("com.elterel.taiapp.instances.AVATAR", null);
				// Picasso loads only a non-empty URL; otherwise the avatar view keeps its current
				// image.
				if (avatar != null && avatar.length() > 0) {
					Picasso.with(getActivity()).load(avatar).into(avatarView);
				}
			}
			if (sharedPref.contains("com.elterel.taiapp.instances.NAME")) {
				String name = sharedPref.getString("com.elterel.taiapp.instances.NAME", null);
				// A missing or null name leaves the current text in place.
				if (name != null) {
					nameText.setText(name);
				}
			}
			coinText.setText(coin);
			refText.setText(Html.fromHtml(ref));
		}
	}

	public void setNavigationListener(NavigationListener navListener) {
		this.navListener = navListener;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!initialized) {
			initialized = true;
			setupNavigation();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the share button is wired here; list taps go to onItemClick.
		switch (v.getId()) {
		case R.id.action_share:
			shareReferral();
			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_navigation,
					container, false);
			navList = (ListView) rootView.findViewById(R.id.list_navigation);
			navList.setOnItemClickListener(this);

			coinText = (TextView) rootView.findViewById(R.id.current_coin);
			refText = (TextView) rootView.findViewById(R.id.my_ref);
			shareButton = (TextView) rootView.findViewById(R.id.action_share);
			shareButton.setOnClickListener(this);
			nameText = (TextView) rootView.findViewById(R.id.name);
			avatarView = (ImageView) rootView.findViewById(R.id.avatar);
		} else if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions follow buildNavItems: 0-2 open history and referral screens, 3 (daily login)
		// calls onDailyLoginSelected, 5-7 are intro, tutorial and card, and 8 (help) opens the
		// feedback email. Position 4, the divider, has no case.
		switch (position) {
		case 0:
			startActivity(new Intent(getActivity(), PaymentHistoryActivity.class));
			break;
		case 1:
			startActivity(new Intent(getActivity(), MoneyHistoryActivity.class));
			break;
		case 2:
			startActivity(new Intent(getActivity(), MyRefActivity.class));
			break;
		case 3:
			openDailyLogin();
			break;
		case 5:
			startActivity(new Intent(getActivity(), IntroActivity.class));
			break;
		case 6:
			startActivity(new Intent(getActivity(), TutorialActivity.class));
			break;
		case 7:
			if (cardFragment == null) {
				cardFragment = new ReferralCardFragment();
			}
			cardFragment.show(getActivity().getSupportFragmentManager(),
					"CardFragment");
			break;
		case 8:
			sendFeedbackEmail();
			break;
		case 9:
			openFacebookPage();
			break;
		case 10:
			shareReferral();
			break;
		default:
			break;
		}
		// Called for every position, including the divider and positions with no case.
		if (navListener != null) {
			navListener.onItemSelected();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Repeats the coin and referral part of refreshHeader on every resume, without its null
		// guard, so the header views must already exist; name and avatar change only through
		// refreshHeader.
		String coin = "0";
		String ref = "";
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		if (sharedPref.contains("com.elterel.taiapp.instances.COIN")) {
			DecimalFormat formatter = new DecimalFormat("#,###,###");
			coin = formatter.format(sharedPref.getInt("com.elterel.taiapp.instances.COIN", 0));
		}
		if (sharedPref.contains("com.elterel.taiapp.instances.REF")) {
			ref = getString(R.string.ref_title) + " <font color='#ff6600'>"
					+ sharedPref.getString("com.elterel.taiapp.instances.REF", "</font>");
		}

		coinText.setText(coin);
		refText.setText(Html.fromHtml(ref));
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Only delegates; a visibility change triggers no refresh.
		super.setUserVisibleHint(isVisibleToUser);
	}

}
