/*
 * Drives the zipcode app's main screen: a ViewPager2 with three tabs (favorites, residence,
 * office), a search mode in the action bar that swaps the pager for a result list, and downloads
 * of the postal data archives through DownloadManager. Picking tab 1 or 2, or a download menu
 * item, shows a dialog whose OK button calls startDownload, which records downloadId and
 * pendingFileName. The receiver registered in onCreate matches completion broadcasts to that id,
 * flags the archive in prefs, shows a blocking progress dialog and starts the matching import
 * service with the file path. selectedTab is shared state that decides whether searches, hints and
 * detail screens use residence or office data.
 */
package com.symevo.japanzipcode;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import aobo.comm.ActivityStartHandler;
import app.ui.AlertDialogFragment;
import app.util.NumberUtil;
import app.util.ScreenUtil;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity
        implements ItemClickListener {

    private ViewPager2 viewPager;
    TabLayout tabLayout;
    /**
     * Keys are the archive names residence.zip, office.zip and roma.zip; the receiver writes true
     * under pendingFileName once that download succeeds, and showDownloadPrompt reads the first
     * two to skip its prompt.
     */
    private SharedPreferences prefs = null;
    /**
     * Name of the archive enqueued last; the receiver uses it both as the preference key and to
     * pick the import service, so it must stay set until the completion broadcast arrives.
     */
    String pendingFileName = null;
    /**
     * Indexed by tab position 0 to 2; showDownloadPrompt and showDownloadDialog also index it with
     * 1 or 2 to name the archive.
     */
    private String[] tabTitles;
    /**
     * 0 is favorite, 1 residence and 2 office. Searches, hints and detail types treat 0 and 1 as
     * residence and every higher value as office.
     */
    private int selectedTab = 0;
    /**
     * The archive that the last download dialog asks for: 1 residence, 2 office, 3 romaji.
     */
    private int downloadIndex = 0;
    ActionBar actionBar;
    private boolean searching = false;
    private Context appContext;
    /**
     * Cached in onPrepareOptionsMenu; toggleSearch swaps its icon between search and clear, so the
     * menu must be prepared before search is toggled.
     */
    private MenuItem searchMenuItem;
    private EditText searchField;
    private RecyclerView resultList;
    /**
     * Starts with an empty list in onCreate. performSearch replaces its items and onItemClick
     * reads them back by clicked position, so both work on the same list.
     */
    private ZipcodeAdapter resultAdapter = null;

    private ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            // Written on every scroll callback with the page the pager reports, alongside the tab
            // listener that also writes it.
            selectedTab = position;
        }
    };

    /**
     * An all-digit keyword searches by zipcode, anything else by town for residences or by name
     * for offices; tabs 0 and 1 both go to residences. Between 1 and 199 results fill the list;
     * none shows the no_data dialog, and 200 or more show data_over and leave the list as it was.
     * Example: "1000001" on tab 2 calls searchOfficesByZipcode, and 250 hits from it show
     * data_over.
     */
    private void performSearch() {
        String kwd = searchField.getText().toString().trim();
        // Whitespace-only input is trimmed to empty and ignored, leaving the keyboard open.
        if (kwd.length() == 0) { // blank?
            return;
        }
        // hide keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(resultList.getWindowToken(), 0);
        // start search
        ZipDatabase zipdb = ZipDatabase.getInstance(this, "AOBO_ZIP", null, 1);
        List<Address> results = null;
        if (NumberUtil.isNumeric(kwd)) {
            if (selectedTab <= 1) {
                results = zipdb.searchResidencesByZipcode(zipdb.getDatabase(), kwd);
            } else {
                results = zipdb.searchOfficesByZipcode(zipdb.getDatabase(), kwd);
            }
        } else {
            if (selectedTab <= 1) {
                results = zipdb.searchResidencesByTown(zipdb.getDatabase(), kwd);
            } else {
                results = zipdb.searchOfficesByName(zipdb.getDatabase(), kwd);
            }
        }
        // Stays no_data when the result list is empty; only the 200-or-more branch replaces it.
        int msg_id = R.string.no_data;
        if (results.size() > 0) {
            if (results.size() < 200) {
                // data found
                resultAdapter.setItems(results);
                // The list redraws only after this notification; the early return skips the dialog
                // below.
                resultAdapter.notifyDataSetChanged();
                return;
            } else {
                msg_id = R.string.data_over;
            }
        }
        String str_title = getString(R.string.search_result);
        String str_msg = getString(msg_id);
        AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(str_msg, str_title, false);
        dialogFragment.show(getSupportFragmentManager(), "alert");
    }

    /**
     * Handles download-complete broadcasts for the download enqueued last. It receives them for
     * the life of the activity, because it is registered in onCreate and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is the fallback when the extra is missing. Only the id saved by startDownload
            // passes, so a download enqueued earlier that finishes later is ignored here.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadId != MainActivity.this.downloadId) {
                return;
            }
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);
            cursor.moveToFirst();
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            String dataPath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            // Without a local file there is nothing to import or report, and the cursor is closed
            // before returning.
            if (dataPath == null) {
                cursor.close();
                return;
            }
            // Turns the local URI string into a plain absolute file path, which is what the import
            // services receive.
            dataPath = (new File(Uri.parse(dataPath).getPath())).getAbsolutePath();
            // Holds the pause or failure reason code that the PAUSED and FAILED toasts append.
            int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
            cursor.close();
            String msg;
            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    // DB更新処理
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean(pendingFileName, true);
                    editor.commit();
                    msg = getString(R.string.download_finished);
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    // Kept in the static field so it can be reached without a reference to this
                    // activity; setCancelable(false) stops the user from dismissing it with back.
                    progressDialog = new SpotsDialog.Builder()
                            .setContext(appContext)
                            .setMessage(R.string.zipcode_updating)
                            .build();
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // Any name other than residence.zip or office.zip, which in startDownload
                    // means roma.zip, goes to the romaji import.
                    if (pendingFileName.equals("residence.zip")) {
                        ResidenceIntentService.start(context, dataPath);
                    } else if (pendingFileName.equals("office.zip")) {
                        OfficeIntentService.start(context, dataPath);
                    } else {
                        RomaIntentService.start(context, dataPath);
                    }
                    return;
                case DownloadManager.STATUS_PAUSED:
                    msg = "PAUSED: " + reason;
                    break;
                case DownloadManager.STATUS_PENDING:
                    msg = "PENDING!";
                    break;
                case DownloadManager.STATUS_RUNNING:
                    msg = "RUNNING!";
                    break;
                case DownloadManager.STATUS_FAILED:
                    msg = "FAILED: " + reason;
                    break;
                // Unknown statuses end silently without a toast.
                default:
                    return;
            }
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    };

    public static AlertDialog progressDialog = null;
    TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            selectedTab = tab.getPosition();
            // Tab 0 shows favorites and needs no archive, so only tabs 1 and 2 can ask for a
            // download.
            if (tab.getPosition() != 0) {
                showDownloadPrompt(tab.getPosition());
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    private void setTabTitle(TabLayout.Tab tab, int pos) {
        tab.setText(tabTitles[pos]);
    }

    com.google.android.gms.ads.AdView adView;
    /**
     * Shared by both download dialogs. Any button other than negative starts a download, which
     * reads downloadIndex at click time.
     */
    DialogInterface.OnClickListener downloadDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (DialogInterface.BUTTON_NEGATIVE == which) { // cancel
                dialog.dismiss();
            } else { // ok
                startDownload();
            }
        }
    };
    private long downloadId;
    private DownloadManager downloadManager;

    /**
     * Returns without a dialog when the tab's archive is already flagged: residence for tab 1,
     * office for tab 2. Example: with residence done and office not, tab 1 returns while tab 2
     * shows the dialog. downloadIndex is set first so the OK button fetches the matching archive.
     */
    private void showDownloadPrompt(int tab) {
        boolean isResidenceDownloaded = prefs.getBoolean("residence.zip", false);
        boolean isOfficeDownloaded = prefs.getBoolean("office.zip", false);
        if (isResidenceDownloaded && isOfficeDownloaded) {
            return;
        } else {
            if ((isResidenceDownloaded && (tab == 1)) || (isOfficeDownloaded && (tab == 2))) {
                return;
            }
        }
        downloadIndex = tab;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.download_title));
        alertDialogBuilder.setMessage(getString(R.string.download_msg) + "[" + tabTitles[tab] + "]");
        alertDialogBuilder.setPositiveButton(R.string.download_ok, downloadDialogListener);
        alertDialogBuilder.setNegativeButton(R.string.download_cancel, downloadDialogListener);
        alertDialogBuilder.show();
    }

    /**
     * downloadIndex picks the archive: 1 residence, 2 office, anything else romaji.
     * pendingFileName and downloadId are overwritten, so only the newest download is tracked.
     */
    private void startDownload() {
        Uri downloadUri = null;
        if (downloadIndex == 1) {
            downloadUri = Uri.parse("https://www.post.japanpost.jp/zipcode/dl/kogaki/zip/ken_all.zip");
            pendingFileName = "residence.zip";
        } else if (downloadIndex == 2) {
            downloadUri = Uri.parse("https://www.post.japanpost.jp/zipcode/dl/jigyosyo/zip/jigyosyo.zip");
            pendingFileName = "office.zip";
        } else { // Romaji
            downloadUri = Uri.parse("https://www.post.japanpost.jp/zipcode/dl/roman/ken_all_rome.zip");
            pendingFileName = "roma.zip";
        }
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        request.setVisibleInDownloadsUi(true);
        // Allowed on Wi-Fi and mobile data but not while roaming; the title shown in the downloads
        // UI is the archive name.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setTitle(pendingFileName);
        // Saved under the app's external files Downloads folder with the archive name; the
        // receiver later gets this location back from COLUMN_LOCAL_URI.
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, pendingFileName);
        // The id is what the receiver compares each completion broadcast against.
        downloadId = downloadManager.enqueue(request); // download
    }

    /**
     * Opening hides the pager and tabs, shows the result list, installs the search_bar view in the
     * action bar, sets a zipcode or office hint from selectedTab, wires the keyboard search key to
     * performSearch and shows the keyboard. Closing restores the title and views and hides the
     * keyboard; the result list keeps its items between openings.
     */
    private void toggleSearch() {
        actionBar = getSupportActionBar();
        if (!searching) {
            resultList.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.search_bar);
            actionBar.setDisplayShowTitleEnabled(false);
            // Looked up again on each opening because the custom view is installed anew just
            // above.
            searchField = actionBar.getCustomView().findViewById(R.id.edtSearch);
            searchField.setHintTextColor(Color.LTGRAY);
            if (selectedTab <= 1) {
                searchField.setHint(R.string.hint_zipcode);
            } else {
                searchField.setHint(R.string.hint_office);
            }
            searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the keyboard search action runs a search; returning false for other
                    // actions leaves them to default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        performSearch();
                        return true;
                    }
                    return false;
                }
            });
            searchField.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);
            // The theme-aware getDrawable overload needs API 21; older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_clear_white_36dp, getTheme()));
            } else {
                searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_clear_white_36dp));
            }
            searching = true;
        } else {
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            searchField = actionBar.getCustomView().findViewById(R.id.edtSearch);
            searchField.setHintTextColor(Color.LTGRAY);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(resultList.getWindowToken(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_search_white_36dp, getTheme()));
            } else {
                searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_search_white_36dp));
            }
            searching = false;
            resultList.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from the menu and, unlike showDownloadPrompt, shows the dialog even when the archive
     * is already flagged. Index 1 or 2 uses the tab title and 3 the romaji label, so the romaji
     * item's message ends in that label in brackets.
     */
    private void showDownloadDialog(int index) {
        downloadIndex = index;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.download_title));
        String title = getString(R.string.download_msg);
        if (index <= 2) {
            title = title + "[" + tabTitles[index] + "]";
        } else {
            title = title + "[" + getString(R.string.zipcode_romaji) + "]";
        }
        alertDialogBuilder.setMessage(title);
        alertDialogBuilder.setPositiveButton(R.string.download_ok, downloadDialogListener);
        alertDialogBuilder.setNegativeButton(R.string.download_cancel, downloadDialogListener);
        alertDialogBuilder.show();
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this, DetailActivity.class);
        // Tabs 0 and 1 send type 1 for residence and higher tabs type 0 for office, the same
        // values the city list activities pass.
        if (selectedTab <= 1) {
            intent.putExtra("type", 1);
        } else {
            intent.putExtra("type", 0);
        }
        // position indexes the adapter's current items, so the list must not change between
        // display and click.
        String zipcodeKey = resultAdapter.getItems().get(position).getZipCode();
        intent.putExtra("ZIPCODE_KEY", zipcodeKey);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // Built before the mediator attaches below, because setTabTitle reads it for each tab.
        tabTitles = new String[]{getString(R.string.zipcode_favorite), getString(R.string.zipcode_residence), getString(R.string.zipcode_office)};
        setContentView(R.layout.activity_main);
        appContext = this;

        // A private preferences file named after this class holds the downloaded flags.
        prefs = getSharedPreferences(getClass().getName(), MODE_PRIVATE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Tabs
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(this);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(tabPagerAdapter);
        viewPager.registerOnPageChangeCallback(pageChangeListener);
        tabLayout = findViewById(R.id.tabs);
        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager, (tab, pos) -> {
            setTabTitle(tab, pos);
        });
        // attach creates one tab per page and names it through setTabTitle.
        mediator.attach();
        tabLayout.addOnTabSelectedListener(listener);
        // RecyclerView
        resultList = findViewById(R.id.recycler_view);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultAdapter = new ZipcodeAdapter(this, new ArrayList<>(), this);
        resultList.setAdapter(resultAdapter);
        resultList.setVisibility(View.GONE);

        // ADs Area
        adView = new com.google.android.gms.ads.AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.bar_ads_unit_id));
        if (ScreenUtil.isTablet(this)) {
            adView.setAdSize(com.google.android.gms.ads.AdSize.LEADERBOARD);
        } else {
            adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        }
        RelativeLayout adsArea = findViewById(R.id.ads_area);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adsArea.addView(adView, lp);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Registered here, not in onResume, so a download that ends while the app is in the
        // background is still imported.
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadReceiver, intentFilter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_search:
                // The same item opens and closes search; toggleSearch decides from the searching
                // flag.
                toggleSearch();
                return true;
            case R.id.action_about:
                String str_msg = getString(R.string.about_msg);
                String str_title = getString(R.string.app_name);
                AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(str_msg, str_title, false);
                dialogFragment.show(getSupportFragmentManager(), "about");

                return true;
            case R.id.menu_download_residence:
                showDownloadDialog(1);
                return true;
            case R.id.menu_download_office:
                showDownloadDialog(2);
                return true;
            case R.id.menu_download_romaji:
                // 3 lies outside the tab range, so startDownload falls through to the romaji
                // archive.
                showDownloadDialog(3);
                return true;
            case R.id.menu_aobo_apps:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                startActivity(browserIntent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must stay paired with registration in onCreate, because unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        unregisterReceiver(downloadReceiver);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        searchMenuItem = menu.findItem(R.id.action_search);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityStartHandler.onStart(this);
    }
}
