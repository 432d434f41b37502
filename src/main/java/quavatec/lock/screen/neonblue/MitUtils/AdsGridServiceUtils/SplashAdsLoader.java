/*
 * Loads splash-type ads (adtype 4) from the ad server for an activity that listens through
 * OnSplashAdsLoadedListener. Building the loader fetches the server base from the native library
 * and, when connected, runs loadAds. loadAds posts the download count on a first run and then
 * requests ads. The reply is parsed into this loader's list, and onAdsLoaded fires only for a
 * success value of 1 with at least one entry.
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

public class SplashAdsLoader {

    private ArrayList<GridAppItem> ads;
    private int successFlag = 0;
    public OnSplashAdsLoadedListener listener;
    /**
     * Shared with RewardAdsLoader in the same preferences file. Once either loader has run, the
     * other treats the install as recorded and posts no download count.
     */
    private static String installPrefKey = "install_pref";
    Activity activity;
    private String updateResponse = "";
    private String clickedPackage = "";
    private LoadMakSekure makSekureLoader;
    /**
     * Endpoint file names are appended straight onto this, so it has to end in a path separator.
     */
    private String baseUrl = "";

    public SplashAdsLoader(Activity activity){

        this.activity = activity;
        this.makSekureLoader = new LoadMakSekure(activity);
        this.baseUrl = this.makSekureLoader.QuavatecAdsService();

        ads = new ArrayList<GridAppItem>();
        setListener(listener);

        // On the main thread, a listener assigned after construction is still in place before the
        // reply arrives, since Volley posts responses back to the main looper.
        if (activity instanceof OnSplashAdsLoadedListener) {
            this.listener = (OnSplashAdsLoadedListener) activity;
        }

        // Offline, the constructor sends nothing and never retries; call loadAds once a connection
        // is back.
        if (ConnectivityReceiver.isConnected()){
            this.loadAds();
        }
    }

    public void setListener(OnSplashAdsLoadedListener listener) {
        this.listener = listener;
    }

    public void loadAds(){

        // wasInstallRecorded returns false only on the first run, so the download count is sent
        // once per install.
        if (!this.wasInstallRecorded()){
            this.updateDownloadCount();
        }

        this.requestAds();

    }

    private boolean wasInstallRecorded() {

        SharedPreferences prefs = this.activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        boolean installFlag = prefs.getBoolean(installPrefKey, false);
        // The flag is written at once, before the count post is queued. If that post fails, later
        // runs still see true and never send it again.
        if (!installFlag){
            // its first install
            prefs.edit().putBoolean(installPrefKey, true).apply();
        }

        return installFlag;
    }

    /**
     * Needs both a success value of 1 and a non-empty list. A reply of success 1 with an empty
     * data array, a success of 0 or a network error all leave the listener uncalled.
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
                listener.onAdsLoaded(ads);
            }
        }
    }

    private void requestAds(){

        try {

            String endpoint = this.baseUrl + AdsConstants.getAdEndpoint;
            // A form post with packagename and adtype=4. An error is logged under the same tag the
            // reward loader uses and goes no further.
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
                    param.put(AdsConstants.adTypeParam, AdsConstants.adTypeSplash);
                    return param;
                }
            };

            AppController.getInstance().addToRequestQueue(jsonReq);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void parseAds(String response){

        try {
            JSONObject jObj = new JSONObject(response);
            // If the reply cannot be parsed or lacks success, this keeps its earlier value, and
            // the earlier ads stay in the list.
            this.successFlag = jObj.getInt("success");

            if (this.successFlag == 1){
                JSONArray resultArr = jObj.getJSONArray("data");
                // A new answer replaces the ads of an earlier load.
                ads.clear();
                // A missing field in entry k ends the loop with entries 0 to k-1 kept. With the
                // flag already 1, the listener then receives that partial list; for example, one
                // ad when the second of three lacks package_name.
                for (int i = 0; i < resultArr.length(); i++){
                    JSONObject item = resultArr.getJSONObject(i);
                    String appName = item.getString("app_name");
                    String packageName = item.getString("package_name");
                    String icon = item.getString("app_icon");

                    GridAppItem grid = new GridAppItem();
                    grid.setAppName(appName);
                    grid.setPackageName(packageName);
                    grid.setIconUrl(icon);
                    // The shared static list points to this list.
                    ads.add(grid);
                    // The next load's clear therefore empties GridAppItem.items too, and an empty
                    // data array leaves it empty.
                    GridAppItem.setItems(ads);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Also reached on a parse failure, where a failed reply after a good one hands the earlier
        // ads to the listener again.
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

        // Saved in a field too; getParams sends the argument itself, so two quick clicks each
        // report their own package.
        this.clickedPackage = clickedPackage;

        try {

            // Not gated on connectivity; the reply and any error are handled as in the download
            // count post.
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
     * onAdsLoaded receives this loader's own list, which the next load clears and refills, so copy
     * it if it must stay fixed.
     */
    public interface OnSplashAdsLoadedListener {
        public void onAdsLoaded(ArrayList<GridAppItem> ads);
    }

}
