/*
 * Fetches reward-type ads from the ad server and hands them to a listener. The constructor reads
 * the server base from the native loader, takes the activity as listener when it implements the
 * interface, and starts loadAds when connected. loadAds sends a one-time download count post and
 * then the ad request. The reply is parsed into GridAppItem objects, and the listener is called
 * only for a success flag of 1 with at least one ad.
 */
package quavatec.lock.screen.neonblue.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import quavatec.lock.screen.neonblue.MitUtils.LoadMakSekure;
import quavatec.lock.screen.neonblue.utils.ConnectivityReceiver;

public class RewardAdsLoader {

    private ArrayList<GridAppItem> ads;
    private int successFlag = 0;
    public OnAdsLoadedListener listener;
    /**
     * Same preferences file and key as SplashAdsLoader. Whichever loader runs first on a fresh
     * install sends the download count, and the other then skips it.
     */
    private static String installPrefKey = "install_pref";
    Activity activity;
    private String updateResponse = "";
    private String clickedPackage = "";
    private LoadMakSekure makSekureLoader;
    private String baseUrl = "";

    public RewardAdsLoader(Activity activity){

        this.activity = activity;
        this.makSekureLoader = new LoadMakSekure(activity);
        this.baseUrl = this.makSekureLoader.QuavatecAdsService();
        ads = new ArrayList<GridAppItem>();
        setListener(listener);

        // Volley posts responses back to the main looper. If the loader is built on the main
        // thread, a listener set with setListener right after construction is still in place when
        // the ads arrive.
        if (activity instanceof OnAdsLoadedListener) {
            listener = (OnAdsLoadedListener) activity;
        }

        // Without a connection nothing is sent and no retry is scheduled; the caller must call
        // loadAds itself later.
        if (ConnectivityReceiver.isConnected()){
            loadAds();
        }
    }

    public void setListener(OnAdsLoadedListener listener) {
        this.listener = listener;
    }

    public void loadAds(){

        // wasInstallRecorded returns false on the first run and true afterwards, so the download
        // count is sent only once per install.
        if (!this.wasInstallRecorded()){
            this.updateDownloadCount();
        }
        this.requestAds();

    }

    private boolean wasInstallRecorded() {
        SharedPreferences prefs = this.activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        // The flag is written before the count request is even queued. If that post fails, later
        // runs still see true and never send it again.
        boolean installFlag = prefs.getBoolean(installPrefKey, false);
        if (!installFlag){
            // its first install
            prefs.edit().putBoolean(installPrefKey, true).apply();
        }
        return installFlag;
    }

    /**
     * Example: a reply of {"success":1,"data":[]} leaves ads empty and calls nobody. A success of
     * 0 also calls nobody, and request errors never reach the listener.
     */
    private void notifyListener(){

        boolean proceed = false;
        if (this.successFlag == 1){
            if (ads.size() > 0){
                // we have ads
                proceed = true;
            }
        }

        if (proceed){
            if (ads != null){
                listener.onRewardAdsLoaded(ads);
            }
        }
    }

    private void requestAds(){
        try {

            String endpoint = this.baseUrl + AdsConstants.getAdEndpoint;

            // Posts packagename and adtype=1 as a form body; network errors are only logged, and
            // the listener is not told.
            StringRequest jsonReq = new StringRequest(Request.Method.POST, endpoint,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            parseAds(response);
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error Grid Ads", "==>" + error.getMessage());
                }
            }) {

                @Override
                public String getBodyContentType() {
                    return AdsConstants.formContentType;
                }

                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> param = new HashMap<String, String>();

                    param.put(AdsConstants.packageNameParam, activity.getPackageName());
                    param.put(AdsConstants.adTypeParam, AdsConstants.adTypeReward);

                    return param;
                }
            };

            // The one-argument overload tags the request with AppController.TAG, so
            // cancelPendingRequests with that tag drops it.
            AppController.getInstance().addToRequestQueue(jsonReq);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void parseAds(String response){

        try {
            JSONObject jObj = new JSONObject(response);
            // Read before the data array. A reply with a bad or missing success field keeps the
            // flag from an earlier load.
            successFlag = jObj.getInt("success");
            if (successFlag == 1){
                JSONArray resultArr = jObj.getJSONArray("data");
                // A new answer replaces the ads of an earlier load.
                ads.clear();
                // Example: with three entries where the second lacks app_icon, getString throws
                // and ends the loop, leaving one ad. The listener still gets that one-item list
                // because the flag is already 1.
                for (int i = 0; i < resultArr.length(); i++){
                    JSONObject item = resultArr.getJSONObject(i);
                    String appName = item.getString("app_name");
                    String packageName = item.getString("package_name");
                    String icon = item.getString("app_icon");

                    GridAppItem grid = new GridAppItem();
                    grid.setAppName(appName);
                    grid.setPackageName(packageName);
                    grid.setIconUrl(icon);
                    ads.add(grid);

                    // After this the static list is this loader's own list object, so the next
                    // load's clear empties it as well.
                    GridAppItem.setItems(ads);

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs after a parse failure too, so a failed parse that follows a good load can report
        // the earlier ads again.
        this.notifyListener();

    }

    private void updateDownloadCount(){

        try {

            String endpoint = this.baseUrl + "updatedownloadcount.php";

            StringRequest jsonReq = new StringRequest(Request.Method.POST, endpoint,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            updateResponse = response;
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {

                @Override
                public String getBodyContentType() {
                    return AdsConstants.formContentType;
                }

                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> param = new HashMap<String, String>();
                    param.put(AdsConstants.packageNameParam, activity.getPackageName());
                    return param;
                }
            };

            AppController.getInstance().addToRequestQueue(jsonReq);

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    public void reportClick(final String clickedPackage){

        // Stored in a field too; getParams sends the argument itself, so two quick clicks each
        // report their own package.
        this.clickedPackage = clickedPackage;

        try {

            // Sent at once with no connectivity check; replies and errors are handled the same way
            // as in the download count post.
            String endpoint = this.baseUrl + "updatecount.php";
            StringRequest jsonReq = new StringRequest(Request.Method.POST, endpoint,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            updateResponse = response;

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {

                @Override
                public String getBodyContentType() {
                    return AdsConstants.formContentType;
                }

                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> param = new HashMap<String, String>();
                    param.put(AdsConstants.fromPackageNameParam, activity.getPackageName());
                    param.put(AdsConstants.clickedPackageNameParam, clickedPackage);

                    return param;
                }
            };

            AppController.getInstance().addToRequestQueue(jsonReq);

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Called on Volley's delivery thread with a non-empty list. This loader keeps that list and
     * clears it on its next load, so keep a copy if it must stay unchanged.
     */
    public interface OnAdsLoadedListener {
        public void onRewardAdsLoaded(ArrayList<GridAppItem> ads);
    }
}
