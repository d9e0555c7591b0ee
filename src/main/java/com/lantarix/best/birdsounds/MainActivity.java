/*
 * Shows a scrollable list of bird-sound entries built in code. A tap opens a detail screen, or a
 * market listing for house-ad entries. Around the list it places banner, interstitial and web-page
 * ads and sends analytics. onCreate builds the list and adapter, starts a background fetch that
 * may append one random house ad, loads the ads, reads the first Google account name, and reuses a
 * stored cloud-messaging registration id or requests a new one. A new id flows through
 * onPostExecute into SetAdAccs, which stores it and loads the ad web view. The click listener
 * passes the chosen item, account and 1-based item number to the next screen through the MyValues
 * static map.
 */
package com.lantarix.best.birdsounds;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";

    private AdView adView;
    private AdRequest adRequest;
    /**
     * Replaced with a fresh request each time displayInterstitial finds the interstitial not yet
     * loaded.
     */
    AdRequest adRequestInts;
    private InterstitialAd interstitial;

    RecyclerView rv;
    ImageView sharedImage;
    /**
     * Serves as the sender id for registration and as the projectId key of the local lookup.
     * Changing it means the stored row no longer matches, so a new registration is requested.
     */
    String PROJECT_NUMBER = "YOUR_GCM_SENDER_ID";

    Context context;
    Toolbar toolbar;
    Animation animScale;
    /**
     * The same list object is handed to RVAdapter. GetMyAds appends to it, and the click listener
     * indexes it by adapter position, so list order and adapter positions must stay in step.
     */
    private List<ItemData> itemDatas;

    // gps
    String account;

    // Gcm
    GoogleCloudMessaging gcm;
    /**
     * Filled either from the stored row in onCreate or by the background registration; it keeps
     * its old value (null at first) if registration throws.
     */
    String gcmRegID;
    RVAdapter adapter;

    // my ads
    private List<ModelMyAds> myAdList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        context = getApplicationContext();
        // Must run before the click listener calls putObject, because the map is only created
        // here; repeated calls keep the existing map and its entries.
        MyValues.init();

        // initialize animation
        animScale = AnimationUtils.loadAnimation(this, R.anim.anim_scale);

        // initialize toolbar
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        // create initial data
        initializeData();

        // initialize recycler view
        rv = findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RVAdapter(context, itemDatas);
        rv.setAdapter(adapter);
        rv.setItemAnimator(new DefaultItemAnimator());

        //get my ads
        if (isNetworkAvailable()) {
            new GetMyAds().execute();
        }

        // ads
        adView = new AdView(context);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(MyValues.GetAdBannerID());

        LinearLayout layout = findViewById(R.id.myAdsLayout);
        layout.addView(adView);

        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Loaded up front so a later click can show it at once through displayInterstitial.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(MyValues.GetAdIntersID());
        adRequestInts = new AdRequest.Builder().build();
        interstitial.loadAd(adRequestInts);

        // set gps account, get google account's name
        try {
            AccountManager manager = (AccountManager) getSystemService(Context.ACCOUNT_SERVICE);
            Account[] listAcc = manager.getAccounts();
            // The first account of type "com.google" wins. If there is none, account stays null
            // and is concatenated as "null" into the ad URL.
            for (int i = 0; i < listAcc.length; i++) {
                if (listAcc[i].type.equals("com.google")) {
                    account = listAcc[i].name;
                    break;
                }
            }
        } catch (Exception ex) {
            // Any exception while reading accounts leaves this marker value, which is later sent
            // as the account.
            account = "error";
        }

        // Created on first use and cached, so repeated calls share one tracker.
        Tracker t = getTracker(TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
        t.setScreenName(getResources().getString(R.string.app_name) + " / Screen-Of-Main");
        t.send(new HitBuilders.AppViewBuilder().build());

        MySQLiteHelper db = new MySQLiteHelper(context);
        // The lookup is keyed by sender id and package name, matching what SetAdAccs stores. When
        // a row is found, SetAdAccs is not called on this path, so the ad web view is loaded only
        // after a fresh registration.
        GcmModel gcmModel = db.getGcmModel(PROJECT_NUMBER, getPackageName());
        if (gcmModel != null) {
            gcmRegID = gcmModel.getGcmId();
        } else {
            // setup google cloud message
            if (isNetworkAvailable())
                getRegId();
        }
    }

    /**
     * Only APP_TRACKER is requested in this class.
     */
    public enum TrackerName { APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER}
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    /**
     * Synchronized so the check-then-put on mTrackers cannot create two trackers for one key. Each
     * key gets its own tracker built from the same analytics ID.
     */
    synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            Tracker t = analytics.newTracker(MyValues.GetAnalyticsID());
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume and replaces the listener on the current adapter.
        adapter.setOnItemClickListener(new RVAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Values go into the shared static map under these keys for the opened screen to
                // read back through MyValues.getObject.
                MyValues.putObject(itemDatas.get(position), "itemdata");
                MyValues.putObject(account, "account");
                // Stored 1-based as text, so position 0 becomes "1".
                MyValues.putObject(String.valueOf(position + 1), "itemno");

                // Only entries appended by GetMyAds carry info "APP". Their link holds a package
                // id opened through a market: URI instead of the detail screen.
                if (itemDatas.get(position).info.equals("APP")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + itemDatas.get(position).link));
                    startActivity(intent);
                } else {
                    Intent scrDetail = new Intent(context, DetailActivity.class);
                    startActivity(scrDetail);
                }

                Random rand = new Random();
                // nextInt(size - 1) yields 0 to size - 2. With the 12 built-in entries that is 0
                // to 10, so a tap at positions 0 to 10 matches about 1 time in 11. Position 11
                // never matches.
                int intersValue = rand.nextInt(itemDatas.size() - 1);
                if (position == intersValue) {
                    displayInterstitial();
                }
            }
        });
    }

    /**
     * Shows the ad only if one has finished loading. Otherwise it starts a new load, so nothing
     * appears on this call but a later call may show it.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        } else {
            adRequestInts = new AdRequest.Builder().build();
            interstitial.loadAd(adRequestInts);
        }
    }

    /**
     * The order here fixes the list positions and therefore the 1-based item numbers stored on
     * click.
     */
    private void initializeData() {
        itemDatas = new ArrayList<>();
        itemDatas.add(new ItemData("Canary", "Belgium", "Serinus",
                R.drawable.canary2, R.drawable.belgium, R.raw.atlantic));
        itemDatas.add(new ItemData("Goldfinch", "Italy", "Carduelis",
                R.drawable.goldfinch, R.drawable.italy, R.raw.goldfinch));
        itemDatas.add(new ItemData("Forest", "Turkey", "Relax & Sleep",
                R.drawable.forest, R.drawable.turkey, R.raw.forest));
        itemDatas.add(new ItemData("Cardinal", "USA", "Cardinalis",
                R.drawable.cardinal, R.drawable.usa, R.raw.cardinal));
        itemDatas.add(new ItemData("Nightingale", "France", "Luscinia megarhynchos",
                R.drawable.nightingale, R.drawable.france, R.raw.nightingale));
        itemDatas.add(new ItemData("Robin", "Europe", "Erithacus rubecula",
                R.drawable.robin, R.drawable.europe, R.raw.robin));
        itemDatas.add(new ItemData("Meadowlark", "USA", "Sturnella neglecta",
                R.drawable.meadowlark, R.drawable.usa, R.raw.meadowlark));
        itemDatas.add(new ItemData("Mockingbird", "USA", "Mimus polyglottos",
                R.drawable.mockingbird, R.drawable.usa, R.raw.mockingbird));
        itemDatas.add(new ItemData("Sparrow", "Russia", "Passer domesticus",
                R.drawable.sparrow, R.drawable.russia, R.raw.sparrow));
        itemDatas.add(new ItemData("Canary", "Spain", "Timbrado",
                R.drawable.timbrado, R.drawable.spain, R.raw.timbrado));
        itemDatas.add(new ItemData("Canary", "Brasil", "Gloster",
                R.drawable.gloster, R.drawable.brazil, R.raw.gloster));
        itemDatas.add(new ItemData("Canary", "England", "Yorkshire",
                R.drawable.yorkshire, R.drawable.england, R.raw.yorkshire));
    }

    /**
     * A null id means registration failed: an empty string is sent and nothing is stored. A
     * non-null id is inserted with the package name as descr, which is the pair onCreate looks up.
     * addGcmModel does not write the id column, so the database assigns the row id.
     */
    private void SetAdAccs(String regid) {
        if (regid == null)
            regid = "";
        else {
            MySQLiteHelper db = new MySQLiteHelper(context);
            GcmModel gcmModel = new GcmModel(1, PROJECT_NUMBER, regid, getPackageName());
            db.addGcmModel(gcmModel);
        }
        WebView webViewAds = findViewById(R.id.webViewAds);
        // Connectivity is checked again here. When offline, the web view is hidden instead of
        // loaded.
        if (isNetworkAvailable()) {
            // Built from the default locale's language and country, the package name, the account
            // (possibly "null" or "error") and the registration id (possibly empty).
            String url = "https://assets.adhost.example/ads/Home/Index?language=" + Locale.getDefault().getLanguage() +
                    "&country=" + Locale.getDefault().getCountry() +
                    "&app=" + getPackageName() +
                    "&acc=" + account +
                    "&gcmreg=" + regid;
            try {
                // Exceptions from loading are ignored, and the view stays as it was.
                webViewAds.loadUrl(url);
            } catch (Exception ex) {
            }
        } else {
            webViewAds.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void getRegId() {
        // Registration runs off the main thread. onPostExecute then hands the result to SetAdAccs
        // on the UI thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    // Obtained once and kept in the field for later registrations.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                    }
                    gcmRegID = gcm.register(PROJECT_NUMBER);
                } catch (final IOException ex) {
                    // toasts must be shown from the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                // After an IOException this returns whatever gcmRegID already held, which is null
                // on a first run.
                return gcmRegID;
            }

            @Override
            protected void onPostExecute(String regId) {
                SetAdAccs(regId);
            }
        }.execute(null, null, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a blocking spinner and posts the device locale to the house-ad endpoint. It parses the
     * JSON reply into myAdList, then appends one random ad as an "APP" list entry.
     */
    class GetMyAds extends AsyncTask<Void, Void, Void> {

        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setMessage(getString(R.string.loading));
            pDialog.setIndeterminate(true);
            // Not cancelable, so the user waits until the request and parsing finish.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... unused) {

            String lang = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();

            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("language", lang));
            params.add(new BasicNameValuePair("country", country));

            // Language and country go both in the query string and as POST parameters.
            String url = "http://finance.adhost.example/api/Values/AppAds?app=" + getPackageName() + "&lang=" + lang + "&country=" + country;

            String jsonStr = "";
            try {
                jsonStr = HttpUtil.httpPost(url, "POST", params, 10000);
                Gson gson = new GsonBuilder().create();
                // The anonymous TypeToken subclass captures the generic Collection<ModelMyAds>
                // type, so Gson builds ModelMyAds objects rather than untyped maps.
                Type dataListType = new TypeToken<Collection<ModelMyAds>>() {
                }.getType();
                // Any failure in the request or parsing leaves myAdList unchanged, which is null
                // on a first run.
                myAdList = gson.fromJson(jsonStr, dataListType);

            } catch (Exception ex) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {
                pDialog.dismiss();

                runOnUiThread(new Runnable() {
                    public void run() {
                        // update ui for results

                        try {
                            // A null list throws here, and the catch leaves itemDatas as it was.
                            // Only a non-empty list adds an entry.
                            if (!myAdList.isEmpty()) {
                                Random rndAds = new Random();
                                // Picks one ad uniformly; with 3 ads the index is 0, 1 or 2.
                                int adsIndex = rndAds.nextInt(myAdList.size());
                                // Info "APP" routes clicks to the market branch. The sound
                                // resource is 0 because house ads have no audio. Link and ImageUrl
                                // are passed straight through.
                                itemDatas.add(new ItemData(myAdList.get(adsIndex).Title,
                                        "APP",
                                        myAdList.get(adsIndex).Content,
                                        R.drawable.myads, R.drawable.europe, 0,
                                        myAdList.get(adsIndex).Link, myAdList.get(adsIndex).ImageUrl));
                                // A new adapter is built over the grown list and set on the view.
                                adapter = new RVAdapter(context, itemDatas);
                                rv.setAdapter(adapter);
                            }
                        } catch (Exception ex) {
                        }
                    }
                });
            } catch (Exception ex) {
            }
        }
    }
}
