/*
 * Builds each server request as a list of form pairs that starts with an ApiAction name under
 * "method" and adds the device identifiers (udid, Android ID, account emails, Wi-Fi MAC). It then
 * sends the list through postRequest and maps the JSON reply onto a model object. A null body from
 * postRequest makes JSON parsing throw, so the caller's catch turns it into its null or 0 result.
 * The only shared state is cachedDeviceId, filled by the first resolveDeviceId call that gets an
 * id. Server calls are synchronous network work, so Android requires them off the main thread; the
 * other helpers (clipboard, view capture, package and process checks) make no request.
 */
package com.elterel.taiapp.instances;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Patterns;
import android.view.View;

import com.elterel.taiapp.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers for the reward server and for reading device and account identifiers. Every
 * server call posts a URL-encoded form to serverUrl: the SERVER setting when one is saved, else
 * the address that Decryptor produces from the package name. Any failure (network, bad JSON,
 * missing field) comes back as null or 0 instead of an exception.
 */
public class ServerApi {
	/**
	 * Telephony device id kept for the life of the process once resolveDeviceId reads a non-null
	 * value; a null result leaves it null so the next call asks again.
	 */
	private static String cachedDeviceId= null;
	/**
	 * The default preference com.elterel.taiapp.instances.SERVER when it is set, otherwise the
	 * address Decryptor makes from the package name.
	 */
	private static String serverUrl(Context context) throws Exception {
		String server= PreferenceManager.getDefaultSharedPreferences(context)
				.getString("com.elterel.taiapp.instances.SERVER", null);
		// An empty saved string counts as unset, so a SERVER value of "" falls back to the
		// built-in address.
		if(server!= null && server.length()> 0){
			return server;
		}
		// Runs on every request with no caching, so a newly saved SERVER value takes effect on the
		// next call.
		return new Decryptor().decrypt( context.getPackageName(), 
				"D6fkp9vdupoSYtlt8gvKtwTsOYyCGVnPL6xf09K7LxJtBK+419lQ8iIl/MyZdB33");
	}
	/**
	 * Asks the server for a number tied to campaignId and returns the top-level "data" integer.
	 * Any failure, including a missing or non-numeric field, yields 0, so a 0 from the server and
	 * an error look the same to the caller.
	 */
	public static int getNumberAnswer(Context context, int campaignId){
		int result= 0;
		List<NameValuePair> parameters= new ArrayList<>();
		parameters.add(new BasicNameValuePair("method", ApiAction.NUMBER_ANSWER.name()));
		parameters.add(new BasicNameValuePair("udid", getUdid(context)));
		parameters.add(new BasicNameValuePair("package", context.getPackageName()));
		parameters.add(new BasicNameValuePair("id", String.valueOf(campaignId)));
		parameters.add(new BasicNameValuePair("device_id", getAndroidId(context)));
		parameters.add(new BasicNameValuePair("mail", getAccountEmails(context)));
		parameters.add(new BasicNameValuePair("mac_address", getMacAddress(context)));
		try {
			String response= postRequest(serverUrl(context), parameters);
			JSONObject object= new JSONObject(response);
			result= object.getInt("data");
		} catch (Exception e) {
			result= 0;
		}		
		return result;
	}
	/**
	 * Renders the view into a new ARGB_8888 bitmap of its current size. The view must already have
	 * a non-zero width and height, since Bitmap.createBitmap rejects sizes of zero.
	 */
	public static Bitmap captureView(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Lays the view out where it is, with its own size; draw() starts at (0,0) of the bitmap
		// wherever the view sits.
		view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
		view.draw(canvas);
		return bitmap;
	}
	/**
	 * Sends the device identifiers plus whichever of the four optional arguments are non-null, and
	 * returns the UserInfo built from the reply's data object. All eight fields must be present;
	 * one missing field makes the whole result null.
	 */
	public static UserInfo checkReferral(Context context, String hashKey, String refCode, String fbId, 
			String fbName){
		UserInfo info= null;
		List<NameValuePair> parameters= new ArrayList<>();
		parameters.add(new BasicNameValuePair("method", ApiAction.CHECK_REF.name()));
		parameters.add(new BasicNameValuePair("udid", getUdid(context)));
		parameters.add(new BasicNameValuePair("package", context.getPackageName()));
		parameters.add(new BasicNameValuePair("device_id", getAndroidId(context)));
		parameters.add(new BasicNameValuePair("mail", getAccountEmails(context)));
		parameters.add(new BasicNameValuePair("mac_address", getMacAddress(context)));
		if(hashKey!= null){
			parameters.add(new BasicNameValuePair("hashkey", hashKey));
		}
		if(refCode!= null){
			parameters.add(new BasicNameValuePair("ref_of", refCode));
		}
		if(fbId!= null){
			parameters.add(new BasicNameValuePair("facebook_id", fbId));
		}
		if(fbName!= null){
			parameters.add(new BasicNameValuePair("name", fbName));
		}
		parameters.add(new BasicNameValuePair("device_name", Build.MODEL));
		try {
			String response= postRequest(serverUrl(context), parameters);
			JSONObject object= new JSONObject(response);
			JSONObject dataObject= object.getJSONObject("data");
			info= new UserInfo(dataObject.getInt("id"), 
					dataObject.getInt("coin"),
					dataObject.getString("ref"),
					dataObject.getString("fb_id"),
					dataObject.getString("name"),
					dataObject.getString("avatar"),
					dataObject.getInt("ref_number"),
					dataObject.getString("gcm_id"));
		} catch (Exception e) {
			info= null;
		}
		return info;
	}
	public static TopupResult requestCard(Context context, String hashKey, Carrier carrier, int value){
		// No request is made for a null key or one containing this run of zeros; the same guard
		// opens every method below that takes a hashKey.
		if(hashKey== null || hashKey.contains("000000000000000")) return null;
		TopupResult result= null;
		List<NameValuePair> parameters= new ArrayList<>();
		parameters.add(new BasicNameValuePair("method", ApiAction.REQUEST_CARD.name()));
		parameters.add(new BasicNameValuePair("udid", getUdid(context)));
		parameters.add(new BasicNameValuePair("package", context.getPackageName()));
		parameters.add(new BasicNameValuePair("hashkey", hashKey));
		parameters.add(new BasicNameValuePair("card_type", carrier.name()));
		parameters.add(new BasicNameValuePair("card_value", String.valueOf(value)));
		parameters.add(new BasicNameValuePair("device_id", getAndroidId(context)));
		parameters.add(new BasicNameValuePair("mail", getAccountEmails(context)));
		parameters.add(new BasicNameValuePair("mac_address", getMacAddress(context)));
		try {
			String response= postRequest(serverUrl(context), parameters);
			JSONObject object= new JSONObject(response);
			JSONObject dataObject= object.getJSONObject("data");
			//failed by default
			String message= context.getString(R.string.card_result_fail);
			// The server's message replaces the local failure text only when the key is present.
			// The result still needs serial, code and coin, so a reply without a serial makes the
			// whole call return null even if it carries a message.
			boolean hasMessage= dataObject.has("message") 
					&& dataObject.getString("message")!= null;
			if(hasMessage){
				message= dataObject.getString("message");
			}
			result= new TopupResult(dataObject.getString("serial"), 
					dataObject.getString("code"),
					dataObject.getInt("coin"),
					message);
		} catch (Exception e) {
			result= null;
		}
		return result;
	}
	/**
	 * Sends the installed versionCode and reads the update and account settings from the reply's
	 * data object into AppUpdateInfo; any missing field gives null.
	 */
	public static AppUpdateInfo fetchConfig(Context context, String hashKey){
		if(hashKey== null || hashKey.contains("000000000000000")) return null;
		AppUpdateInfo result= null;
		List<NameValuePair> parameters= new ArrayList<>();
		parameters.add(new BasicNameValuePair("method", ApiAction.CONFIG.name()));
		parameters.add(new BasicNameValuePair("udid", getUdid(context)));
		parameters.add(new BasicNameValuePair("package", context.getPackageName()));
		parameters.add(new BasicNameValuePair("hashkey", hashKey));
		parameters.add(new BasicNameValuePair("version", String.valueOf(getVersionCode(context))));
		parameters.add(new BasicNameValuePair("device_id", getAndroidId(context)));
		parameters.add(new BasicNameValuePair("mail", getAccountEmails(context)));
		parameters.add(new BasicNameValuePair("mac_address", getMacAddress(context)));
		try {
			String response= postRequest(serverUrl(context), parameters);
			Logger.logDebug("config: "+ response);
			JSONObject object= new JSONObject(response);
			JSONObject dataObject= object.getJSONObject("data");
			result= new AppUpdateInfo(dataObject.getInt("version"), 
					dataObject.getString("package"),
					dataObject.getString("message"),
					dataObject.getString("link"),
					dataObject.getInt("coin"),
					dataObject.getBoolean("first"),
					dataObject.getBoolean("block"),
					dataObject.getString("gcm_id"));
		} catch (Exception e) {
			// Unlike the other calls, this one prints the stack trace of a failure before
			// returning null.
			e.printStackTrace();
			result= null;
		}
		return result;
	}
	
	public static CheckResult recordAttendance(Context context, RequestType type, String hashKey){
		if(hashKey== null || hashKey.contains("000000000000000")) return null;
		CheckResult result= null;
		// The parameter list is built inside the try here, so a failure while reading identifiers
		// also becomes a null result rather than an exception.
		try {
			List<NameValuePair> parameters= new ArrayList<>();
			parameters.add(new BasicNameValuePair("method", ApiAction.ATTENDANCE.name()));
			parameters.add(new BasicNameValuePair("udid", getUdid(context)));
			parameters.add(new BasicNameValuePair("package", context.getPackageName()));
			parameters.add(new BasicNameValuePair("hashkey", hashKey));
			parameters.add(new BasicNameValuePair("device_id", getAndroidId(context)));
			parameters.add(new BasicNameValuePair("mail", getAccountEmails(context)));
			parameters.add(new BasicNameValuePair("action", type.name()));
			parameters.add(new BasicNameValuePair("mac_address", getMacAddress(context)));
			String response= postRequest(serverUrl(context), parameters);
			Logger.logDebug(response);
			JSONObject object= new JSONObject(response);
			// Unlike most calls, code, coin and data are read from the top-level object rather
			// than from a nested data object. A code that names no Outcome constant makes valueOf
			// throw, which yields null.
			result= new CheckResult(Outcome.valueOf(object.getString("code")), 
					type, 
					object.getInt("coin"),
					object.getInt("data"));
		} catch (Exception e) {
			result= null;
		}
		return result;
	}
	
	/**
	 * Picks the id sent as udid. With a second device recorded, both ids are parsed as numbers and
	 * the smaller is returned: for "12" and "7", d1=12 is not below d2=7, so "7" is returned, and
	 * equal values also return the second id. Otherwise, or when either id is null or not numeric,
	 * the telephony id from resolveDeviceId is used, which may itself be null.
	 */
	public static String getUdid(Context context){
		DeviceInfo deviceInfo= DeviceInfo.getInstance(context);
		if(deviceInfo.hasSecondDevice()){
			String deviceId= deviceInfo.getDeviceId();
			String secondDeviceId= deviceInfo.getSecondDeviceId();
			double d1=0;
			double d2=0;
			try{
				d1= Double.parseDouble(deviceId);
				d2= Double.parseDouble(secondDeviceId);
				if(d1< d2){
					return deviceId;
				}
				else{
					return secondDeviceId;
				}
			}catch(Exception e){
				//ids are missing or not numeric
				return resolveDeviceId(context);
			}
		}
		else{
			return resolveDeviceId(context);
		}
	}

	/**
	 * Posts params as a UTF-8 form to url and returns the response body, allowing 5 seconds to
	 * open the connection. Protocol and I/O errors are logged with the parameters and give null;
	 * other runtime exceptions propagate to the caller.
	 */
	public final static String postRequest(String url, List<NameValuePair> params) {
		BasicHttpParams httpParameters = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		HttpClient httpClient = createHttpClient();
		HttpPost httpPost = new HttpPost(url);
		// The timeouts go on this request rather than the client, so they take priority over any
		// values the client from createHttpClient was built with.
		httpPost.setParams(httpParameters);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity resEntity = httpResponse.getEntity();
			// Reads the whole body into memory using the charset the response declares;
			// EntityUtils falls back to ISO-8859-1 when none is given.
			return EntityUtils.toString(resEntity);
		} catch (ClientProtocolException e) {
			Logger.logError(e.getMessage()+ paramsToString(params));
		} catch (IOException e) {
			Logger.logError(e.getMessage()+ paramsToString(params));
		} finally {
			// Each call has a client of its own, so its connections close with it.
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}
	/**
	 * Joins each pair as "name, value" with nothing between pairs, so method=CONFIG and udid=5
	 * give "method, CONFIGudid, 5".
	 */
	private static String paramsToString(List<NameValuePair> params){
		StringBuffer buffer= new StringBuffer();
		for(NameValuePair param: params){
			buffer.append(param.getName()+ ", "+ param.getValue());
		}
		return buffer.toString();
	}
	/**
	 * Fetches referrals, passing lastId to the server as "skip", and maps each data entry to its
	 * avatar and name. An empty data array gives an empty list, while any error gives null, so
	 * callers can tell the two apart.
	 */
	public static List<ReferralItem> getReferrals(Context context, String hashKey, int lastId){
		if(hashKey== null || hashKey.contains("000000000000000")) return null;
		List<ReferralItem> referrals= new ArrayList<>();
		List<NameValuePair> parameters= new ArrayList<>();
		parameters.add(new BasicNameValuePair("method", ApiAction.MY_REF.name()));
		parameters.add(new BasicNameValuePair("udid", getUdid(context)));
		parameters.add(new BasicNameValuePair("package", context.getPackageName()));
		parameters.add(new BasicNameValuePair("hashkey", hashKey));
		parameters.add(new BasicNameValuePair("device_id", getAndroidId(context)));
		parameters.add(new BasicNameValuePair("mail", getAccountEmails(context)));
		parameters.add(new BasicNameValuePair("skip", String.valueOf(lastId)));
		parameters.add(new BasicNameValuePair("mac_address", getMacAddress(context)));
		try {
			String response= postRequest(serverUrl(context), parameters);
			JSONObject object= new JSONObject(response);
			JSONArray array= object.getJSONArray("data");
			for(int i=0; i< array.length(); i++){
				JSONObject referral= array.getJSONObject(i);
				referrals.add(new ReferralItem(referral.getString("avatar"), 
						referral.getString("name")));
			}
		} catch (Exception e) {
			referrals= null;
		}
		return referrals;
	}
	/**
	 * Maps each element of array to a Campaign with its nested questions. A missing field throws
	 * JSONException, and an unknown require_type or link_type makes valueOf throw
	 * IllegalArgumentException. Either one aborts the whole list rather than skipping one entry.
	 */
	private static List<Campaign> parseCampaigns(JSONArray array) throws JSONException{
		List<Campaign> campaigns= new ArrayList<Campaign>();
		for(int i=0; i< array.length(); i++){
			JSONObject object= array.getJSONObject(i);
			campaigns.add(new Campaign(object.getInt("id"), 
					object.getString("name"), object.getString("package"),
					object.getString("icon"), object.getString("requirement"),
					TextFormat.valueOf(object.getString("require_type")), object.getInt("jcoin"),
					object.getString("link"), InstallSource.valueOf(object.getString("link_type")), 
					object.getLong("start_duration"), object.getLong("end_duration"),
					object.getBoolean("pending"), object.getLong("pending_duration"),
					parseQuestions(object.getJSONArray("question"))));
		}
		return campaigns;
	}
	/**
	 * Builds a new client on every call, with a thread-safe connection manager that postRequest
	 * shuts down after its request. It uses plain http on port 80 and the library's default SSL
	 * factory on 443. If setup throws, it falls back to a default DefaultHttpClient.
	 */
	public static HttpClient createHttpClient(){
		DefaultHttpClient httpClient= null;
		try{
			SSLSocketFactory sslFactory= SSLSocketFactory.getSocketFactory();
			BasicHttpParams params= new BasicHttpParams();
			// These client-level params fix HTTP/1.1 and a UTF-8 content charset for every request
			// this client sends.
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			SchemeRegistry registry= new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sslFactory, 443));
			ThreadSafeClientConnManager ccm= new ThreadSafeClientConnManager(params, registry);
			httpClient= new DefaultHttpClient(ccm, params);
		}catch(Exception e){
			httpClient= new DefaultHttpClient();
		}
		return httpClient;
	}
	/**
	 * Reports a campaign's result code and answer flag and returns the whole reply object, not
	 * just its data field, leaving the caller to read it.
	 */
	public static JSONObject updateCampaignStatus(Context context, int campaignId, 
			ResultCode resultCode, String hashKey, boolean isAnswer){
		if(hashKey== null || hashKey.contains("000000000000000")) return null;
		JSONObject result= null;
		List<NameValuePair> parameters= new ArrayList<>();
		parameters.add(new BasicNameValuePair("method", ApiAction.CAMPAIGN_STATUS.name()));
		parameters.add(new BasicNameValuePair("udid", getUdid(context)));
		parameters.add(new BasicNameValuePair("package", context.getPackageName()));
		parameters.add(new BasicNameValuePair("hashkey", hashKey));
		parameters.add(new BasicNameValuePair("campaign_id", String.valueOf(campaignId)));
		parameters.add(new BasicNameValuePair("status", resultCode.name()));
		parameters.add(new BasicNameValuePair("device_id", getAndroidId(context)));
		parameters.add(new BasicNameValuePair("mail", getAccountEmails(context)));
		parameters.add(new BasicNameValuePair("is_answer", String.valueOf(isAnswer)));
		parameters.add(new BasicNameValuePair("mac_address", getMacAddress(context)));
		try {
			String response= postRequest(serverUrl(context), parameters);
			result= new JSONObject(response);
		} catch (Exception e) {
			result= null;
		}
		return result;
	}
	/**
	 * Returns this package's versionCode, or 1 when the package manager cannot find the package.
	 */
	public static int getVersionCode(Context context){
		int versionCode = 1;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}
	/**
	 * Fetches money-history entries, passing last to the server as "ignore", and maps each entry's
	 * id, money, summary and duration. Errors give null, and an empty array gives an empty list.
	 */
	public static List<MoneyHistoryEntry> getMoneyHistory(Context context, String hashKey, int last){
		if(hashKey== null || hashKey.contains("000000000000000")) return null;
		List<MoneyHistoryEntry> entries= new ArrayList<>();
		List<NameValuePair> parameters= new ArrayList<>();
		parameters.add(new BasicNameValuePair("method", ApiAction.GET_MONEY_HISTORY.name()));
		parameters.add(new BasicNameValuePair("udid", getUdid(context)));
		parameters.add(new BasicNameValuePair("package", context.getPackageName()));
		parameters.add(new BasicNameValuePair("hashkey", hashKey));
		parameters.add(new BasicNameValuePair("ignore", String.valueOf(last)));
		parameters.add(new BasicNameValuePair("device_id", getAndroidId(context)));
		parameters.add(new BasicNameValuePair("mail", getAccountEmails(context)));
		parameters.add(new BasicNameValuePair("mac_address", getMacAddress(context)));
		try {
			String response= postRequest(serverUrl(context), parameters);
			JSONObject object= new JSONObject(response);
			JSONArray array= object.getJSONArray("data");
			for(int i=0; i< array.length(); i++){
				JSONObject entry= array.getJSONObject(i);
				entries.add(new MoneyHistoryEntry(entry.getInt("id"), 
						entry.getInt("money"), entry.getString("summary"),
						entry.getLong("duration")));
			}
		} catch (Exception e) {
			entries= null;
		}
		return entries;
	}
	/**
	 * Builds each question from its text, five answer strings and the "correct" value, all read as
	 * strings. Any missing field throws and aborts the enclosing campaign parse.
	 */
	private static List<Campaign.Question> parseQuestions(JSONArray array) throws JSONException{
		List<Campaign.Question> questions= new ArrayList<>();
		for(int i=0; i< array.length(); i++){
			JSONObject object= array.getJSONObject(i);
			questions.add(new Campaign.Question(object.getString("question"), 
					object.getString("answer_1"), 
					object.getString("answer_2"),
					object.getString("answer_3"), 
					object.getString("answer_4"), 
					object.getString("answer_5"), 
					object.getString("correct")));
		}
		return questions;
	}
	/**
	 * Starts the launcher activity that the package manager reports for packageName, using the
	 * given context.
	 */
	public static void launchApp(Context context, String packageName){
		Intent intent= context.getPackageManager().getLaunchIntentForPackage(packageName);
		context.startActivity(intent);
	}
	/**
	 * Always 0, whatever the context.
	 */
	public static int getBottomMargin(Context context){
		return 0;
	}
	/**
	 * Scans every installed application for an exact package-name match; any exception while
	 * listing counts as not installed.
	 */
	public static boolean isPackageInstalled(Context context, String packageName){
		try {
			PackageManager packageManager= context.getPackageManager();
			List<ApplicationInfo> appList= packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
			for(ApplicationInfo info: appList){
				if(info.packageName.equals(packageName)){
					return true;
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
	/**
	 * Unlike the calls that take a hashKey, this one sends neither the package name nor a key. It
	 * returns null on any error, including a single bad campaign entry.
	 */
	public static List<Campaign> getCampaigns(Context context){
		List<NameValuePair> parameters= new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("method", ApiAction.CONTENT.name()));
		parameters.add(new BasicNameValuePair("udid", getUdid(context)));
		parameters.add(new BasicNameValuePair("device_id", getAndroidId(context)));
		parameters.add(new BasicNameValuePair("mail", getAccountEmails(context)));
		parameters.add(new BasicNameValuePair("mac_address", getMacAddress(context)));
		try {
			String response= postRequest(serverUrl(context), parameters);
			JSONObject object= new JSONObject(response);
			return parseCampaigns(object.getJSONArray("data"));
		} catch (Exception e) {
			return null;
		}
	}
	/**
	 * Fetches paid-out cards as name, type, code and serial strings. Errors give null, and an
	 * empty data array gives an empty list.
	 */
	public static List<PaymentEntry> getPaymentHistory(Context context, String hashKey){
		if(hashKey== null || hashKey.contains("000000000000000")) return null;
		List<PaymentEntry> entries= new ArrayList<>();
		List<NameValuePair> parameters= new ArrayList<>();
		parameters.add(new BasicNameValuePair("method", ApiAction.PAYMENT_HISTORY.name()));
		parameters.add(new BasicNameValuePair("udid", getUdid(context)));
		parameters.add(new BasicNameValuePair("package", context.getPackageName()));
		parameters.add(new BasicNameValuePair("hashkey", hashKey));
		parameters.add(new BasicNameValuePair("device_id", getAndroidId(context)));
		parameters.add(new BasicNameValuePair("mail", getAccountEmails(context)));
		parameters.add(new BasicNameValuePair("mac_address", getMacAddress(context)));
		try {
			String response= postRequest(serverUrl(context), parameters);
			JSONObject object= new JSONObject(response);
			JSONArray array= object.getJSONArray("data");
			for(int i=0; i< array.length(); i++){
				JSONObject entry= array.getJSONObject(i);
				entries.add(new PaymentEntry(entry.getString("name"), 
						entry.getString("type"), entry.getString("card_code"),
						entry.getString("card_serial")));
			}
		} catch (Exception e) {
			entries= null;
		}
		return entries;
	}
	/**
	 * Reads Settings.Secure.ANDROID_ID, which every server call in this class sends as device_id.
	 */
	public static String getAndroidId(Context context){
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
	}
	/**
	 * Puts text on the primary clip, labelled with the card_code string, replacing whatever was
	 * there before.
	 */
	public static void copyToClipboard(Context context, String text){
		ClipboardManager manager= (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText(context.getString(R.string.card_code), text);
		manager.setPrimaryClip(clip);
	}
	public static String getAccountEmails(Context context){
		List<String> accounts= new ArrayList<>();
		StringBuffer buffer= new StringBuffer();
		Pattern emailPattern= Patterns.EMAIL_ADDRESS;
		Account[] accountsArray= AccountManager.get(context).getAccounts();
		boolean isFirst= true;
		for(Account account: accountsArray){
			if(emailPattern.matcher(account.name).matches()){
				String email = account.name;
				if(!accounts.contains(email)){
					accounts.add(email);
					// The separator goes before every email except the first, so the result never
					// starts or ends with ";".
					if(!isFirst){
						buffer.append(";");
					}
					buffer.append(email);
					isFirst= false;
				}
			}
		}
		return buffer.toString();
	}
	/**
	 * Fetches events with their reward, requirement and message fields; require_type stays a plain
	 * string here, unlike in campaigns. Parameters are built inside the try, so any failure,
	 * including one while reading identifiers, gives null.
	 */
	public static List<Event> getEvents(Context context, String hashKey){
		if(hashKey== null || hashKey.contains("000000000000000")) return null;
		List<Event> events= new ArrayList<>();
		try {
			List<NameValuePair> parameters= new ArrayList<>();
			parameters.add(new BasicNameValuePair("method", ApiAction.EVENT.name()));
			parameters.add(new BasicNameValuePair("udid", getUdid(context)));
			parameters.add(new BasicNameValuePair("package", context.getPackageName()));
			parameters.add(new BasicNameValuePair("hashkey", hashKey));
			parameters.add(new BasicNameValuePair("device_id", getAndroidId(context)));
			parameters.add(new BasicNameValuePair("mail", getAccountEmails(context)));
			parameters.add(new BasicNameValuePair("mac_address", getMacAddress(context)));
			String response= postRequest(serverUrl(context), parameters);
			JSONObject object= new JSONObject(response);
			JSONArray array= object.getJSONArray("data");
			for(int i=0; i< array.length(); i++){
				JSONObject entry= array.getJSONObject(i);
				events.add(new Event(entry.getInt("id"), 
						entry.getString("name"), entry.getString("icon"),
						entry.getString("link"), entry.getInt("jcoin"),
						entry.getString("requirement"), entry.getString("require_type"),
						entry.getString("message")));
			}
		} catch (Exception e) {
			events= null;
		}
		return events;
	}
	/**
	 * Sends the new gcmId with the device identifiers but no mail field. It ignores both the reply
	 * and every exception, so the caller gets no sign of success or failure.
	 */
	public static void updateGcmId(Context context, String gcmId){
		try {
			List<NameValuePair> parameters= new ArrayList<>();
			parameters.add(new BasicNameValuePair("method", ApiAction.UPDATE_GCM_ID.name()));
			parameters.add(new BasicNameValuePair("udid", getUdid(context)));
			parameters.add(new BasicNameValuePair("package", context.getPackageName()));
			parameters.add(new BasicNameValuePair("device_id", getAndroidId(context)));
			parameters.add(new BasicNameValuePair("gcm_id", gcmId));
			parameters.add(new BasicNameValuePair("mac_address", getMacAddress(context)));
			postRequest(serverUrl(context), parameters);
		} catch (Exception e) {
		}
	}
	/**
	 * Looks through the running app processes for one named exactly com.android.browser; a process
	 * with any other name does not count.
	 */
	public static boolean isBrowserRunning(Context context){
		final ActivityManager activityManager= (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses= activityManager.getRunningAppProcesses();
		final int length= runningAppProcesses.size();
		for(int i=0; i< length; i++){
			if(runningAppProcesses.get(i).processName.equals("com.android.browser")){
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the telephony device id and caches it in cachedDeviceId. If the read throws, the error
	 * is logged and the cached value, still null, is returned; a null id is not cached, so later
	 * calls try again.
	 */
	private static String resolveDeviceId(Context context){
		if(cachedDeviceId == null) {
			try {
				TelephonyManager telephonyManager= (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				cachedDeviceId= telephonyManager.getDeviceId();
			} catch (Exception e) {
				Logger.logError(e.getMessage());
			}
		}
		return cachedDeviceId;
	}
	/**
	 * Returns the MAC address reported in the current Wi-Fi connection info.
	 */
	private static String getMacAddress(Context context){
		WifiManager wifiManager= (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo= wifiManager.getConnectionInfo();
		return wifiInfo.getMacAddress();
	}
}
