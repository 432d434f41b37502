/*
 * Shows a dialog that cannot be cancelled, with three ways out: No closes it, Yes closes it and
 * finishes the activity, and More opens more apps. Inside it, a list is filled with ads fetched
 * from a server. showDialog builds the window, creates a fresh adItems list and, only when
 * connected, calls loadAds, which may report the install once before posting the grid-ad request.
 * The Volley answer goes to parseAds, which fills adItems and sets successFlag; showAdsList then
 * reads both to decide whether to show the list. Tapping an ad reports the click and opens that
 * app's page.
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
import android.widget.Button;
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

public class GridAdsDialog {
    /**
     * Context for the dialog, the preferences and the adapter; it supplies the package name sent
     * in every request and is the activity that Yes finishes.
     */
    private Activity activity;
    /**
     * Assigned in showDialog before any request is sent, so the response callback can find it;
     * showAdsList still checks it for null.
     */
    private ListView adsListView;
    /**
     * Replaced by a new list on each showDialog; parseAds fills it and both the adapter and the
     * click handler read it, so a list position maps straight to an entry here.
     */
    private ArrayList<GridAppItem> adItems;
    /**
     * Written by parseAds and read by showAdsList; only the value 1 counts as success.
     */
    private int successFlag = 0;
    private String lastResponse = "";
    private String clickedPackage = "";
    /**
     * Base address read once in the constructor; each request builds its URL by appending its
     * endpoint to this string.
     */
    private String serverUrl = "";
    private LoadMakSekure urlProvider;


    /**
     * TrendingAdsDialog uses the same key in the same preferences file, so whichever dialog loads
     * ads first records the install for both.
     */
    private static String installPrefKey = "install_pref";

    public GridAdsDialog(Activity activity) {
        this.activity = activity;
        urlProvider = new LoadMakSekure(this.activity);
        serverUrl = urlProvider.QuavatecAdsService();

    }

    /**
     * The buttons work as soon as the dialog is shown, while the ad list appears only when an
     * answer arrives. Since the dialog is not cancelable, back presses and outside taps do nothing
     * and the three buttons are the only way out.
     */
    public void showDialog() {
        //============================BackAdsDialog===========================
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inf = LayoutInflater.from(activity);
        @SuppressLint("InflateParams") View mView = inf.inflate(R.layout.layout_onbackdialog, null);

        final Button btnno = mView.findViewById(R.id.btn_no_backadsdialog);
        final Button btnyes = mView.findViewById(R.id.btn_yes_backadsdialog);
        final Button btnmore = mView.findViewById(R.id.btn_more_backadsdialog);
        adsListView = mView.findViewById(R.id.list_adsview_backdialog);



        dialog.setContentView(mView);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // The current window attributes are copied first so that only the width (full width) and
        // the height (fit to content) change.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        assert window != null;
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // A fresh list for this showing; with no connection no request is made, and this class
        // never makes the list visible.
        adItems = new ArrayList<>();
        if (ConnectivityReceiver.isConnected()) {
            loadAds();
        }


        btnno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dialog.dismiss();

            }
        });


        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so its window is removed before the activity
                // finishes.
                dialog.dismiss();
                activity.finish();
            }
        });

        btnmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AdsLauncher.openMoreApps(activity);
            }
        });


    }


    /**
     * Runs only from showDialog when connected; the install report, if due, is queued before the
     * ad request, and the two answers are handled independently.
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
        // The preferences file is named after the package. On the first call the read gives false,
        // so true is written and false is returned, and loadAds sends the download count; every
        // later call returns true.
        SharedPreferences settings = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        boolean recorded = settings.getBoolean(installPrefKey, false);
        if (!recorded) {
            settings.edit().putBoolean(installPrefKey, true).apply();
        }
        return recorded;
    }

    /**
     * Posts a form request for grid ads; a success answer goes to parseAds, and a failure only
     * writes a log entry, leaving the list as it was.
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
                    // Volley form-encodes these pairs into the POST body: the app's own package
                    // name and the grid ad type.
                    Map<String, String> params = new HashMap<>();
                    params.put(AdsConstants.packageNameParam, activity.getPackageName());
                    params.put(AdsConstants.adTypeParam, AdsConstants.adTypeGrid);
                    return params;
                }
            };
            // Any exception while building or queuing the request is printed, and no ads load for
            // this showing.
            AppController.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects an object with an integer "success" and, when that is 1, a "data" array whose
     * entries each carry app_name, package_name and app_icon. A missing key throws part way:
     * entries already added stay and the rest are dropped. Example: with three entries where the
     * third lacks app_icon, two items are listed.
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
        // Runs after the catch too, so showAdsList decides from successFlag and the item count
        // even when parsing stopped early.
        showAdsList();
    }

    /**
     * Shows the list only when success is 1 and at least one item was parsed; for example, success
     * 1 with an empty data array leaves it hidden.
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

            // The position indexes adItems directly because the adapter was built over that list;
            // the click is reported before the store page opens.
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
     * Sends only the app's own package name; the answer is kept in lastResponse and errors are
     * ignored.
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
     * The package is stored in a field too, but getParams() sends the captured argument, so each
     * of two quick taps reports its own package.
     */
    public void updateClickCount(final String clickedPackage) {
        this.clickedPackage = clickedPackage;
        try {
            // Posts the source package and the tapped package; errors are ignored, so a failed
            // report does not stop the store page from opening.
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
