/*
 * Shows a dialog of trending ads that cannot be cancelled; only its close image dismisses it.
 * showDialog inflates the layout, widens the window and, when connected, calls loadAds, which may
 * report the install once and then posts a request with the trending ad type. The answer flows
 * through parseAds, which fills adItems and sets successFlag, into showAdsList, which attaches a
 * GridAdapter and a click handler. Tapping an ad reports the click and opens that app's page while
 * the dialog stays open.
 */
package quavatec.lock.screen.neonblue.MitUtils.AdsGridServiceUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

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

import quavatec.lock.screen.neonblue.MitUtils.AdsLauncher;
import quavatec.lock.screen.neonblue.MitUtils.LoadMakSekure;
import quavatec.lock.screen.neonblue.R;
import quavatec.lock.screen.neonblue.utils.ConnectivityReceiver;

public class TrendingAdsDialog {

    /**
     * Created anew on each showDialog; the adapter and the click handler both index into this same
     * list.
     */
    private ArrayList<GridAppItem> adItems;
    /**
     * Set by parseAds from the server's "success" field; showAdsList treats only 1 as success.
     */
    private int successFlag = 0;
    private String lastResponse = "";
    private String clickedPackage = "";
    /**
     * Read once in the constructor; every request URL is this base with an endpoint appended.
     */
    private String serverUrl = "";
    private LoadMakSekure urlProvider;

    private Activity activity;
    /**
     * Same key and preferences file as GridAdsDialog, so the install is recorded only once across
     * both dialogs.
     */
    private static String installPrefKey = "install_pref";

    /**
     * Assigned in showDialog before loading starts, so the response callback can use it.
     */
    private ListView adsListView;

    public TrendingAdsDialog(Activity activity) {
        this.activity = activity;
        urlProvider = new LoadMakSekure(this.activity);
        serverUrl = urlProvider.QuavatecAdsService();
    }


    /**
     * Back presses and outside taps are ignored, so the close image is the only way to leave; the
     * list appears later, once ads arrive.
     */
    public void showDialog() {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inf = LayoutInflater.from(activity);
        @SuppressLint("InflateParams") View mView = inf.inflate(R.layout.layout_ontrendingdialog, null);

        ImageView imgclose =mView.findViewById(R.id.img_close_trending_dlg);

        adsListView = mView.findViewById(R.id.list_adsview_backdialog);


        dialog.setContentView(mView);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Applied after show(), copying the current attributes so that only width and height
        // change.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        assert window != null;
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // Without a connection nothing is requested and the list stays as the layout defines it.
        adItems = new ArrayList<>();
        if(ConnectivityReceiver.isConnected())
        {
            loadAds();
        }




        imgclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Called only from showDialog; the install report, when due, is queued ahead of the ad
     * request.
     */
    private void loadAds() {
        // The download count is reported only once per install
        if (!wasInstallRecorded()) {
            updateDownloadCount();
        }
        fetchAds();
    }

    // Returns whether the install was already recorded, and records it if not
    private boolean wasInstallRecorded() {
        // First call: the stored value is missing, so false is read, true is written and false is
        // returned, which triggers one download report; later calls return true.
        SharedPreferences settings = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        boolean recorded = settings.getBoolean(installPrefKey, false);
        if (!recorded) {
            settings.edit().putBoolean(installPrefKey, true).apply();
        }
        return recorded;
    }

    /**
     * Same request as the grid dialog except for the ad type sent; a failure is only logged.
     */
    private void fetchAds() {
        try {
            String opURL = serverUrl + AdsConstants.getAdEndpoint;
            StringRequest strReq = new StringRequest(Request.Method.POST, opURL, new Response.Listener<String>() {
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
                    // Form-encoded into the POST body: the app's package name and the trending ad
                    // type.
                    Map<String, String> params = new HashMap<>();
                    params.put(AdsConstants.packageNameParam, activity.getPackageName());
                    params.put(AdsConstants.adTypeParam, AdsConstants.adTypeTrending);
                    return params;
                }
            };
            // Exceptions while building or queuing the request are printed, and the list simply
            // stays empty.
            AppController.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs an integer "success" and, when it is 1, a "data" array of objects with app_name,
     * package_name and app_icon. If a key is missing, parsing stops there and the items read so
     * far remain.
     */
    private void parseAds(String response) {
        try {
            JSONObject jObj = new JSONObject(response);
            successFlag = jObj.getInt("success");

            if (successFlag == 1) {
                JSONArray resultArr = jObj.getJSONArray("data");
                // Each answer replaces the list: a late answer to an earlier showing lists no ad twice.
                adItems.clear();
                for (int i = 0; i < resultArr.length(); i++) {
                    JSONObject item = resultArr.getJSONObject(i);
                    String appname = item.getString("app_name");
                    String packagename = item.getString("package_name");
                    String apppicurl = item.getString("app_icon");
                    GridAppItem gridAppItem = new GridAppItem();
                    gridAppItem.setAppName(appname);
                    gridAppItem.setPackageName(packagename);
                    gridAppItem.setIconUrl(apppicurl);
                    adItems.add(gridAppItem);
                    GridAppItem.setItems(adItems);

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached even after a JSONException, so whatever was parsed before it can still be shown.
        showAdsList();
    }

    /**
     * The list becomes visible only for success 1 with a non-empty adItems; a new GridAdapter is
     * built on each call.
     */
    private void showAdsList() {

        boolean success = false;

        if (successFlag == 1) {
            success = adItems.size() > 0;
        }


        if (success && adsListView != null)  {
            adsListView.setVisibility(View.VISIBLE);
            GridAdapter adapter = new GridAdapter(activity, R.layout.ads_listitem_backdialog, adItems);
            adsListView.setAdapter(adapter);

            // The position maps to adItems because the adapter wraps that same list; reporting
            // comes before opening the store page.
            adsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String packname = adItems.get(position).getPackageName();
                    updateClickCount(packname);
                    AdsLauncher.openAppPage(activity, packname);
                }
            });
        }

    }

    /**
     * Reports only this app's package name; the reply goes to lastResponse and errors are ignored.
     */
    private void updateDownloadCount() {
        try {
            String opURL = serverUrl + "updatedownloadcount.php";
            StringRequest strReq = new StringRequest(Request.Method.POST, opURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    lastResponse  = response;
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
                    Map<String, String> params = new HashMap<>();
                    params.put(AdsConstants.packageNameParam, activity.getPackageName());
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The argument is stored in a field too, but getParams() sends the captured argument, so each
     * of two quick taps reports its own package.
     */
    public void updateClickCount(final String clickedPackage) {
        this.clickedPackage = clickedPackage;
        try {
            // Sends both the source package and the tapped package; a failed request is ignored.
            String opURL = serverUrl + "updatecount.php";
            StringRequest strReq = new StringRequest(Request.Method.POST, opURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    lastResponse = response;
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
                    Map<String, String> params = new HashMap<>();
                    params.put(AdsConstants.fromPackageNameParam, activity.getPackageName());
                    params.put(AdsConstants.clickedPackageNameParam, clickedPackage);
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
