/*
 * Shows the video files found on device storage in a RecyclerView, as a four-column grid or a
 * single-column list, with search, sort, refresh and a menu of store, sharing, contact and
 * language actions. Scans start through loadMovies or searchMovies, which check storage permission
 * and then run a VideoLoadTask whose ScanListener or SearchListener receives the results. The two
 * inner AsyncTasks turn a list of Snapshot objects into MediaEntry items off the main thread and
 * pass both lists to showMovies, which picks the adapter from listType. The fields listType,
 * searching, searchQuery and sortSettings hold the shared state that the menu handlers, the check
 * box and the tasks read and write. onCreate also sets up banner ads and counts launches for a
 * rating prompt, and each lifecycle callback passes its event on to the ad listener.
 */
package grant.mov.player.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import billing.BillingUtils;

import grant.app.revenue.PlayInAppBillingActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.settings.AppRatingDialog;
import app.settings.DontShowAgainListener;
import app.settings.DialogDismissOnlyListener;
import app.settings.LanguageItem;
import app.settings.LanguageChangeListener;
import app.settings.DialogCloseListener;
import app.settings.DialogDismissListener;
import app.settings.DontShowAgainCancelListener;
import app.settings.DontShowAgainButtonListener;

import app.ads.AdManager;

import app.ui.dialog.ConfirmClickListener;
import app.ui.dialog.DismissListener;
import app.ui.dialog.ScanListener;
import app.ui.dialog.SortFieldListener;
import app.ui.dialog.SortOrderListener;
import app.ui.dialog.StoragePickListener;

import adapters.VideoGridAdapter;
import adapters.VideoListAdapter;

import picker.StoragePermissionHelper;
import picker.StoragePicker;

import video.VideoLoadTask;

import app.media.item.MediaEntry;
import app.media.model.Grid;
import app.media.model.Snapshot;
import app.state.SortSettings;

public class MovListActivity extends AppCompatActivity {

    /**
     * Built in onCreate after the first scan has started. Lifecycle and menu code use its listener
     * only when both this field and the listener are non-null.
     */
    public AdManager adHelper;
    public StoragePicker storagePicker;
    /**
     * Set once in onCreate. It stays null when the stored "dontshowagain" flag is already true.
     */
    public AppRatingDialog rater;
    public static final int defaultIndex = 0;
    /**
     * Flipped by the mov_only check box. Every flip starts a new scan rather than filtering the
     * rows already shown.
     */
    public boolean movOnly;
    public ArrayList<Snapshot> filteredMovies;
    /**
     * Rebuilt into rows by BuildItemsTask when the layout switches outside a search. Its size is
     * the subtitle shown after the search box closes.
     */
    public List<Snapshot> movies;
    /**
     * An empty string means no query has been submitted. When onCreateOptionsMenu finds it
     * non-empty, it reopens the search box with this text, so a query survives menu rebuilds.
     */
    public String searchQuery;
    /**
     * Set to true on any change to the query text and set back to false only when the search box
     * closes. The layout switch and the check box read it to choose between searchMovies and a
     * full scan.
     */
    public boolean searching;
    /**
     * Its sortField and sortOrder go into every VideoLoadTask that is started. The sort dialog and
     * the refresh action change them.
     */
    public Grid sortSettings;
    /**
     * 2 means the four-column grid and 1 means the linear list. It starts at 2 to match the
     * GridLayoutManager set in onCreate. showMovies attaches no adapter for any other value.
     */
    public int listType;
    public RecyclerView recyclerView;

    /**
     * Runs before onCreate, so only plain state is set here. Views and the action bar do not exist
     * yet.
     */
    public MovListActivity() {
        listType = 2;
        movies = new ArrayList<>();
        filteredMovies = new ArrayList<>();
        searchQuery = "";
        searching = false;
        movOnly = false;
    }

    /**
     * Static and given the activity explicitly. The tasks call it from onPreExecute, which runs on
     * the UI thread, so the view can be touched.
     */
    public static void showLoading(MovListActivity activity) {
        activity.findViewById(R.id.loading).setVisibility(View.VISIBLE);
    }

    /**
     * Called from each task's onPostExecute, just before the new adapter is attached.
     */
    public static void hideLoading(MovListActivity activity) {
        activity.findViewById(R.id.loading).setVisibility(View.GONE);
    }

    /**
     * Replaces the adapter on every call instead of updating the old one, and must run on the UI
     * thread. The subtitle is the row count: 12 snapshots give "12". An empty list shows the info
     * view and hides the mov_only check box.
     */
    public final void showMovies(List<Snapshot> movies, ArrayList<MediaEntry> items) {
        if (this.listType == 2) {
            this.recyclerView.setAdapter(new VideoGridAdapter(this, movies, items));
        }

        if (this.listType == 1) {
            this.recyclerView.setAdapter(new VideoListAdapter(this, movies, items));
        }

        if (movies.size() != 0) {
            this.getSupportActionBar().setTitle(this.getString(R.string.app_name));
            this.getSupportActionBar().setSubtitle("" + movies.size());
            this.findViewById(R.id.info).setVisibility(View.GONE);
            this.findViewById(R.id.mov_only).setVisibility(View.VISIBLE);
        } else {
            this.getSupportActionBar().setTitle(this.getString(R.string.app_name));
            this.getSupportActionBar().setSubtitle("0");
            this.findViewById(R.id.info).setVisibility(View.VISIBLE);
            this.findViewById(R.id.mov_only).setVisibility(View.GONE);
        }
    }

    /**
     * Converts the whole given list, without filtering, into MediaEntry rows. An AsyncTask can be
     * executed only once, so each rebuild creates a new instance with a fresh items list.
     */
    public final class BuildItemsTask extends AsyncTask<String, Void, String> {
        public List<Snapshot> movies;
        public ArrayList<MediaEntry> items;

        public BuildItemsTask(List<Snapshot> movies) {
            this.items = new ArrayList<>();
            this.movies = movies;
        }

        @Override
        protected String doInBackground(String... params) {
            // The list is read on a worker thread, so it must not change until the task finishes.
            // When it is the activity's movies list, a change made meanwhile breaks the iteration.
            Iterator<Snapshot> iterator = this.movies.iterator();
            while(iterator.hasNext()) {
                Snapshot movie = iterator.next();
                // The id is cast to int, so values outside the int range wrap around.
                this.items.add(new MediaEntry((int) movie.id, movie.uri, movie.title));
            }

            // The String result carries nothing. Results travel through the movies and items
            // fields instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the UI thread, so the loading view and the adapter can be
            // updated here.
            super.onPostExecute(result);
            hideLoading(MovListActivity.this);
            showMovies(this.movies, this.items);
        }

        @Override
        protected void onPreExecute() {

            // The spinner appears before doInBackground starts and stays until onPostExecute hides
            // it.
            showLoading(MovListActivity.this);
        }
    }

    /**
     * Keeps only the snapshots whose title contains searchQuery, ignoring case by lowercasing both
     * with the default locale. For example, the query "Bea" matches the title "beach trip". Null
     * snapshots and null titles are skipped, and an empty query matches every non-null title.
     */
    public final class FilterItemsTask extends AsyncTask<String, Void, String> {
        public ArrayList<Snapshot> matchedMovies;
        public List<Snapshot> movies;
        public ArrayList<MediaEntry> items;

        public FilterItemsTask(List<Snapshot> movies) {
            this.matchedMovies = new ArrayList<>();
            this.items = new ArrayList<>();
            this.movies = movies;
        }

        @Override
        protected String doInBackground(String... params) {
            this.matchedMovies.clear();
            Iterator<Snapshot> iterator = this.movies.iterator();
            while(iterator.hasNext()) {
                Snapshot movie = iterator.next();
                // searchQuery is read here on the worker thread at run time, not when the task is
                // built. A query submitted meanwhile therefore changes what this run matches.
                if (movie != null && movie.title != null && movie.title.toLowerCase(Locale.getDefault()).contains(MovListActivity.this.searchQuery.toLowerCase(Locale.getDefault()))) {
                    this.matchedMovies.add(movie);
                }
            }

            // Rows are built in the same order as matchedMovies, so position n in both lists
            // passed to the adapter refers to the same video.
            Iterator<Snapshot> matchIterator = this.matchedMovies.iterator();
            while(matchIterator.hasNext()) {
                Snapshot match = matchIterator.next();
                this.items.add(new MediaEntry((int) match.id, match.uri, match.title));
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideLoading(MovListActivity.this);
            // Only the matches are passed on, so the subtitle shows the number of matches rather
            // than the full count.
            showMovies(this.matchedMovies, this.items);
        }

        @Override
        protected void onPreExecute() {

            showLoading(MovListActivity.this);
        }
    }

    /**
     * Each call starts a fresh VideoLoadTask on the thread pool, and only once permission is granted.
     * If permission is denied, nothing is scanned and the list is left as it was. Calls made in
     * quick succession can run side by side.
     */
    public final void loadMovies() {
        // The permission result arrives through this callback. The ScanListener, not this method,
        // takes the scanned videos and updates the screen.
        StoragePermissionHelper.checkPermission(this, new StoragePermissionHelper.PermissionCallback() {
            @Override
            public final void onResult(boolean granted) {

                if(granted){
                    new VideoLoadTask(MovListActivity.this, MovListActivity.this.sortSettings, new ScanListener(MovListActivity.this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
    }

    /**
     * Identical to loadMovies except that a SearchListener receives the scan. A denied permission
     * likewise does nothing.
     */
    public final void searchMovies() {
        StoragePermissionHelper.checkPermission(this, new StoragePermissionHelper.PermissionCallback() {
            @Override
            public final void onResult(boolean granted) {

                if(granted){
                    new VideoLoadTask(MovListActivity.this, MovListActivity.this.sortSettings, new SearchListener(MovListActivity.this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
    }

    /**
     * Order matters here: window setup, then layout, toolbar and list, then listeners, the first
     * scan, ads, and last the rating prompt.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting the window feature after setContentView would throw, so it must stay above
        // that call.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The fullscreen flag hides the status bar for this window.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the soft keyboard hidden when the screen opens, even though the toolbar holds a
        // search field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_mov_list);
        this.storagePicker = new StoragePicker(this);

        // A fresh Grid is made per activity instance, so a chosen sort does not survive the
        // activity being recreated.
        this.sortSettings = new Grid();
        this.setSupportActionBar(this.findViewById(R.id.toolbar));
        this.recyclerView = this.findViewById(R.id.list_1);

        // Four columns match the default listType of 2. The layout toggle recreates this same
        // manager when switching back to the grid.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // Tells RecyclerView that changes to its items do not change its own size, which lets it
        // skip some layout passes.
        this.recyclerView.setHasFixedSize(true);

        View pickButton = this.findViewById(R.id.pick);
        pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

                // The button is hidden for 50 ms as visible click feedback. It is shown again
                // before the permission check hands the result to StoragePickListener.
                v.setVisibility(View.INVISIBLE);
                // new Handler() uses the looper of the current thread, which is the main thread
                // inside onClick, so the Runnable may touch views.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        v.setVisibility(View.VISIBLE);
                        StoragePermissionHelper.checkPermission(MovListActivity.this, new StoragePickListener(MovListActivity.this));
                    }
                }, 50);
            }
        });

        AppCompatCheckBox movOnlyBox = this.findViewById(R.id.mov_only);
        movOnlyBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
                    MovListActivity.this.movOnly = true;
                }else {
                    MovListActivity.this.movOnly = false;
                }

                // While searching is true, even with no submitted query, a toggle reruns
                // searchMovies. Otherwise it runs a full loadMovies scan.
                if (MovListActivity.this.searching) {
                    MovListActivity.this.searchMovies();
                } else {
                    MovListActivity.this.loadMovies();
                }
            }
        });

        // Starts the first scan. loadMovies does not use adHelper, so it can run before the ad
        // setup below.
        this.loadMovies();

        // contentView and initAds are set before loadBanner, which is the step that loads the
        // banner.
        this.adHelper = new AdManager(this, this.findViewById(R.id.ad_layout));
        this.adHelper.contentView = findViewById(R.id.ad_space);
        this.adHelper.initAds = true;
        this.adHelper.loadBanner();

        if (this.rater == null) {
            AppRatingDialog appRater = new AppRatingDialog(this);
            appRater.daysUntilPrompt = 1;
            appRater.launchesUntilPrompt = 2;
            AppRatingDialog.appTitle = getString(R.string.app_name).toLowerCase(Locale.getDefault());
            // The "apprater" preferences are private to the app and hold three keys:
            // dontshowagain, launch_count and date_firstlaunch.
            SharedPreferences sharedPreferences = appRater.activity.getSharedPreferences("apprater", MODE_PRIVATE);
            // Once the flag is set, launches are no longer counted and no prompt is built.
            if (sharedPreferences.getBoolean("dontshowagain", false)) {
                appRater = null;
            } else {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Counts this launch. With launchesUntilPrompt 2 and daysUntilPrompt 1, the first
                // launch stores count 1 and its time. A later launch reaches count 2, and once
                // more than 86,400,000 ms have passed since firstLaunch, the dialog is built.
                long launchCount = sharedPreferences.getLong("launch_count", 0L) + 1L;
                editor.putLong("launch_count", launchCount);
                long firstLaunch = sharedPreferences.getLong("date_firstlaunch", 0L);
                // 0 means no first launch has been stored yet, so the current time is saved only
                // once.
                if (firstLaunch == 0L) {
                    firstLaunch = System.currentTimeMillis();
                    editor.putLong("date_firstlaunch", firstLaunch);
                }
                // Prompt for a rating once enough launches and days have passed.
                if (launchCount >= appRater.launchesUntilPrompt
                        && System.currentTimeMillis() >= firstLaunch + appRater.daysUntilPrompt * 24 * 60 * 60 * 1000) {
                    Activity host = appRater.activity;
                    ImageView ratingImage = new ImageView(host);
                    ratingImage.setImageResource(R.drawable.rating);
                    AlertDialog.Builder rateBuilder = new AlertDialog.Builder(host);
                    rateBuilder.setView(ratingImage);
                    // The message is three strings plus the app name lowercased with the default
                    // locale, with the parts separated by blank lines.
                    rateBuilder.setMessage("\n" + host.getString(R.string.rate_message_one) + " " + AppRatingDialog.appTitle + " , "
                            + host.getString(R.string.rate_message_two) + "\n\n"
                            + host.getString(R.string.rate_message_three));
                    rateBuilder.setTitle(host.getResources().getString(R.string.rate_app));
                    // The negative button only closes the dialog. The neutral button, the positive
                    // button and the image click each receive the same editor that is committed
                    // below.
                    rateBuilder.setNegativeButton(host.getResources().getString(R.string.no_thanks), new DialogCloseListener());
                    rateBuilder.setNeutralButton(host.getResources().getString(R.string.dontask), new DontShowAgainListener(editor));
                    rateBuilder.setPositiveButton("          " + host.getResources().getString(R.string.rate),
                            new DontShowAgainCancelListener(host, editor));
                    appRater.dialog = rateBuilder.create();
                    // The dialog is shown only while the host window is still alive.
                    if (!host.isDestroyed()) {
                        appRater.dialog.show();
                    }
                    ratingImage.setOnClickListener(new DontShowAgainButtonListener(appRater, host, editor));
                }
                // commit writes synchronously. It stores the new launch count, and the first
                // launch time when it was just set, whether or not the dialog was shown.
                editor.commit();
            }
            // Null when the user opted out, otherwise the helper that may hold the dialog.
            this.rater = appRater;
        }
    }

    /**
     * Runs at first display and after every invalidateOptionsMenu call from the layout toggle. The
     * list-type item shows the layout it would switch to: the list icon while the grid is shown.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.mov_list_menu, menu);
        MenuItem listTypeItem = menu.findItem(R.id.action_list_type);
        if (this.listType == 2) {
            listTypeItem.setIcon(R.drawable.action_list);
            listTypeItem.setTitle(R.string.action_list);
        } else if (this.listType == 1) {
            listTypeItem.setIcon(R.drawable.action_grid);
            listTypeItem.setTitle(R.string.action_grid);
        }

        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The action view declared in the menu resource is cast to the AppCompat SearchView. The
        // listeners below capture it together with menu and searchItem.
        SearchView searchView = (SearchView) searchItem.getActionView();

        View.OnClickListener search=new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

                // Opening the search box clears the title and hides the other menu items.
                // SHOW_AS_ACTION_NEVER moves the list-type item into the overflow menu, and closing
                // the search sets it back to SHOW_AS_ACTION_ALWAYS.
                if (!searchView.isIconified()) {
                    if (MovListActivity.this.getSupportActionBar() != null) {
                        MovListActivity.this.getSupportActionBar().setTitle("");
                        MovListActivity.this.getSupportActionBar().setSubtitle("");
                    }

                    menu.findItem(R.id.action_refresh).setVisible(false);
                    menu.findItem(R.id.action_list_type).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    menu.findItem(R.id.remove_ads).setVisible(false);
                    menu.findItem(R.id.action_share).setVisible(false);
                    menu.findItem(R.id.action_rate_us).setVisible(false);
                    menu.findItem(R.id.action_more_apps).setVisible(false);
                    menu.findItem(R.id.action_privacy_policy).setVisible(false);
                    menu.findItem(R.id.action_contact_us).setVisible(false);
                    menu.findItem(R.id.action_language).setVisible(false);
                    menu.findItem(R.id.action_exit).setVisible(false);
                } else {
                    if (MovListActivity.this.getSupportActionBar() != null) {
                        MovListActivity.this.getSupportActionBar().setTitle(MovListActivity.this.getString(R.string.app_name));

                        // This uses the size of the full movies list, not the number of rows
                        // currently shown.
                        MovListActivity.this.getSupportActionBar().setSubtitle("" + movies.size());

                    }

                    menu.findItem(R.id.action_refresh).setVisible(true);
                    menu.findItem(R.id.action_list_type).setVisible(true);
                    menu.findItem(R.id.action_list_type).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    menu.findItem(R.id.remove_ads).setVisible(true);
                    menu.findItem(R.id.action_sort_files).setVisible(true);
                    menu.findItem(R.id.action_share).setVisible(true);
                    menu.findItem(R.id.action_rate_us).setVisible(true);
                    menu.findItem(R.id.action_more_apps).setVisible(true);
                    menu.findItem(R.id.action_privacy_policy).setVisible(true);
                    menu.findItem(R.id.action_contact_us).setVisible(true);
                    menu.findItem(R.id.action_language).setVisible(true);
                    menu.findItem(R.id.action_exit).setVisible(true);
                }
            }
        };
        searchView.setOnSearchClickListener(search);

        // Returning false lets SearchView also run its default close handling. Search state is
        // cleared first so that the full scan started here uses no query.
        SearchView.OnCloseListener onClose=new SearchView.OnCloseListener() {
            @Override
            public final boolean onClose() {

                MovListActivity.this.searching = false;
                searchItem.collapseActionView();
                MovListActivity.this.searchQuery = "";
                MovListActivity.this.filteredMovies.clear();
                // After a search, this rescans storage rather than reusing rows from before the
                // search.
                MovListActivity.this.loadMovies();
                menu.findItem(R.id.action_refresh).setVisible(true);
                menu.findItem(R.id.action_list_type).setVisible(true);
                menu.findItem(R.id.action_list_type).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menu.findItem(R.id.remove_ads).setVisible(true);
                menu.findItem(R.id.action_sort_files).setVisible(true);
                menu.findItem(R.id.action_share).setVisible(true);
                menu.findItem(R.id.action_rate_us).setVisible(true);
                menu.findItem(R.id.action_more_apps).setVisible(true);
                menu.findItem(R.id.action_privacy_policy).setVisible(true);
                menu.findItem(R.id.action_contact_us).setVisible(true);
                menu.findItem(R.id.action_language).setVisible(true);
                menu.findItem(R.id.action_exit).setVisible(true);
                return false;
            }
        };
        searchView.setOnCloseListener(onClose);

        SearchView.OnQueryTextListener textListener=new SearchView.OnQueryTextListener() {
            @Override
            public final boolean onQueryTextSubmit(String query) {

                // An empty submit clears the query and runs a full scan instead of a search.
                // Returning false leaves the default submit handling to SearchView.
                MovListActivity.this.searching = true;
                MovListActivity.this.searchQuery = query;
                MovListActivity.this.filteredMovies.clear();
                if (query != null && !query.isEmpty()) {
                    MovListActivity.this.searchMovies();
                } else {
                    MovListActivity.this.loadMovies();
                }

                return false;
            }

            @Override
            public final boolean onQueryTextChange(String newText) {

                // Typing only sets the flag. searchQuery changes only on submit, so a search uses
                // the last submitted text.
                MovListActivity.this.searching = true;
                return false;
            }
        };
        searchView.setOnQueryTextListener(textListener);

        // setQuery with submit set to true calls onQueryTextSubmit again, which starts
        // searchMovies. A layout switch during a search therefore reaches searchMovies both
        // directly and through this menu rebuild.
        if (!this.searchQuery.isEmpty()) {
            searchItem.expandActionView();
            searchView.setIconified(false);
            searchView.setQuery(this.searchQuery, true);
        }

        // The purchase check runs on each menu rebuild. It hides remove_ads but never shows it
        // again.
        if (this.adHelper != null) {
            MenuItem removeAdsItem = menu.findItem(R.id.remove_ads);
            if (PlayInAppBillingActivity.isPurchased(this.adHelper.activity)) {
                removeAdsItem.setVisible(false);
            }
        }

        // Returning true makes the menu appear.
        return true;
    }

    /**
     * super runs first, then the ad listener gets its teardown call if one exists.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.adHelper != null && this.adHelper.listener != null) {
            this.adHelper.listener.onDestroy();
        }
    }

    /**
     * Each branch handles one item ID and returns true. IDs that match no branch go to the
     * superclass.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        Intent chooser;
        int itemId = item.getItemId();

        if (itemId == R.id.action_list_type) {
            // The adapter is removed before the layout manager is replaced, so no rows are laid
            // out with the new manager until a task attaches a new adapter.
            if (this.listType == 2) {
                this.listType = 1;
                this.recyclerView.setAdapter(null);
                this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
                this.recyclerView.setHasFixedSize(true);
            } else if (this.listType == 1) {
                this.listType = 2;
                this.recyclerView.setAdapter(null);
                this.recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
                this.recyclerView.setHasFixedSize(true);
            }

            // During a search, the layout switch runs searchMovies again. Otherwise BuildItemsTask
            // rebuilds rows from the movies already in memory without rescanning.
            if (this.searching) {
                this.searchMovies();
            } else {
                new BuildItemsTask(this.movies).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            // Rebuilding the menu flips the list-type icon and title to match the new listType.
            this.invalidateOptionsMenu();
            return true;
        }

        if (itemId == R.id.action_sort_files) {
            // The dialog body is inflated into a new LinearLayout, which becomes the dialog's
            // custom view.
            LinearLayout sortLayout = new LinearLayout(this);
            View.inflate(this, R.layout.dialog_sort_files, sortLayout);
            androidx.appcompat.app.AlertDialog.Builder sortBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
            sortBuilder.setTitle(R.string.action_sort_files);
            ConfirmClickListener okListener = new ConfirmClickListener(this);

            DismissListener dismissListener = new DismissListener();
            sortBuilder.setView(sortLayout).setNegativeButton(R.string.cancel, dismissListener).setPositiveButton(R.string.okay, okListener);

            final androidx.appcompat.app.AlertDialog dialogResult = sortBuilder.create();
            // All of the radio setup below depends on the dialog having been shown.
            if (!this.isDestroyed()) {
                dialogResult.show();
                // sortField selects the field (1 is name, 2 is date, 3 is size) and sortOrder
                // selects the order (1 is ascending, 2 is descending). The radio buttons exist
                // only after show(), so they are looked up after that call.
                if (this.sortSettings.sortField == 1) {
                    ((AppCompatRadioButton) dialogResult.findViewById(R.id.name)).setChecked(true);
                }

                if (this.sortSettings.sortField == 2) {
                    ((AppCompatRadioButton) dialogResult.findViewById(R.id.date)).setChecked(true);
                }

                if (this.sortSettings.sortField == 3) {
                    ((AppCompatRadioButton) dialogResult.findViewById(R.id.size)).setChecked(true);
                }

                if (this.sortSettings.sortOrder == 1) {
                    ((AppCompatRadioButton) dialogResult.findViewById(R.id.ascend)).setChecked(true);
                }

                if (this.sortSettings.sortOrder == 2) {
                    ((AppCompatRadioButton) dialogResult.findViewById(R.id.descend)).setChecked(true);
                }

                // Listeners are attached only after the initial buttons are checked, so restoring
                // the current sort does not fire them.
                SortFieldListener sortFieldListener = new SortFieldListener(this);

                RadioGroup sortStates = dialogResult.findViewById(R.id.sort_states);
                sortStates.setOnCheckedChangeListener(sortFieldListener);

                SortOrderListener sortOrderListener = new SortOrderListener(this);

                RadioGroup orders = dialogResult.findViewById(R.id.orders);
                orders.setOnCheckedChangeListener(sortOrderListener);
            }

            return true;
        }

        // Jumps straight to the first row without a scroll animation.
        if (itemId == R.id.action_scroll_up) {
            if (this.recyclerView != null) {
                this.recyclerView.getLayoutManager().scrollToPosition(0);
            }

            return true;
        }

        // Goes to the last index, itemCount - 1. For example, 30 rows go to position 29.
        if (itemId == R.id.action_scroll_down) {
            if (this.recyclerView != null && this.recyclerView.getAdapter() != null) {
                int itemCount = this.recyclerView.getAdapter().getItemCount();
                this.recyclerView.getLayoutManager().scrollToPosition(itemCount - 1);
            }

            return true;
        }

        if (itemId == R.id.action_refresh) {
            // A refresh always resets the sort to sortField 2 and sortOrder 2 before rescanning. The
            // sort dialog maps these to the date and descend buttons, so any
            // sort the user picked is dropped.
            this.sortSettings.sortField = 2;
            this.sortSettings.sortOrder = 2;
            // Rescans with the reset sort. The ad counter below advances even when no ad listener
            // exists.
            this.loadMovies();
            // An ad is shown on every third refresh.
            if (SortSettings.getInstance().adCounter == 0 && this.adHelper != null && this.adHelper.listener != null) {
                this.adHelper.listener.showInterstitial();
            }

            // Trace from 0: the first refresh shows an ad and the counter becomes 1, the next two
            // make it 2 and then 3, which resets it to 0, so the fourth refresh shows an ad again.
            // The counter lives in SortSettings.getInstance(), not in this activity.
            SortSettings.getInstance().adCounter = SortSettings.getInstance().adCounter + 1;
            if (SortSettings.getInstance().adCounter == 3) {
                SortSettings.getInstance().adCounter = 0;
            }

            return true;
        }

        // Without Play services, the tap does nothing but still counts as handled.
        if (itemId == R.id.remove_ads) {
            if (this.adHelper != null && AdManager.isPlayServicesAvailable(this.adHelper.activity)) {
                Intent billingIntent = new Intent(this.adHelper.activity, PlayInAppBillingActivity.class);
                this.adHelper.activity.startActivity(billingIntent);
            }

            return true;
        }

        // The two branches differ only in which store link string is put in front of the package
        // name. The same text is used as both the body and the subject.
        if (itemId == R.id.action_share) {
            String storeLink;
            String shareText;
            Intent shareIntent;
            if (AdManager.isPlayServicesAvailable(this)) {
                storeLink = this.getString(R.string.rate_us_play_store) + this.getPackageName();
                shareText = this.getString(R.string.app_name) + "\n" + storeLink;
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareText);
                chooser = Intent.createChooser(shareIntent, this.getString(R.string.prompt_share));

                this.startActivity(chooser);
            } else {
                storeLink = this.getString(R.string.rate_us_amazon) + this.getPackageName();

                shareText = this.getString(R.string.app_name) + "\n" + storeLink;
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareText);
                chooser = Intent.createChooser(shareIntent, this.getString(R.string.prompt_share));

                this.startActivity(chooser);
            }

            return true;
        }

        if (itemId == R.id.action_rate_us) {
            BillingUtils.rateApp(this);
            return true;
        }

        // The Play branch opens a fixed link. The other branch appends the package name and
        // "&showAll=1" to the store link.
        if (itemId == R.id.action_more_apps) {
            String moreAppsLink;
            Intent viewIntent;
            if (AdManager.isPlayServicesAvailable(this)) {
                moreAppsLink = this.getString(R.string.more_apps_play_store);

                viewIntent = new Intent(Intent.ACTION_VIEW);
                viewIntent.setData(Uri.parse(moreAppsLink));
                this.startActivity(viewIntent);
            } else {
                moreAppsLink = this.getString(R.string.rate_us_amazon) + this.getPackageName() + "&showAll=1";

                viewIntent = new Intent(Intent.ACTION_VIEW);
                viewIntent.setData(Uri.parse(moreAppsLink));
                this.startActivity(viewIntent);
            }

            return true;
        }

        // Opens the privacy policy link with whatever app handles ACTION_VIEW for it.
        if (itemId == R.id.action_privacy_policy) {
            String policyLink = this.getString(R.string.privacy_policy);

            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.setData(Uri.parse(policyLink));
            this.startActivity(viewIntent);
            return true;
        }

        // ACTION_SENDTO with a bare mailto: URI limits the choice to email apps. resolveActivity
        // is checked on the email intent, not the chooser, so a non-cancelable info dialog appears
        // when no email app exists.
        if (itemId == R.id.action_contact_us) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

            emailIntent.setData(Uri.parse("mailto:"));
            String[] recipients = new String[1];
            recipients[0] = "support@developer.example";

            emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, this.getString(R.string.app_name));
            chooser = Intent.createChooser(emailIntent, this.getString(R.string.prompt_choose_email_client));
            if (emailIntent.resolveActivity(this.getPackageManager()) != null) {
                this.startActivity(chooser);
            } else {
                String title = this.getString(R.string.info);
                String message = this.getString(R.string.prompt_email_client_not_found);
                new AlertDialog.Builder(this).setCancelable(false).setTitle(title).setMessage(message).setPositiveButton(R.string.okay, new DialogDismissListener()).create().show();
            }

            return true;
        }

        // setItems passes the index of the tapped name to the listener, and the listener holds
        // this list of 48 codes. The codes must therefore stay in the same order as the names in
        // R.array.languages. "iw" and "in" are the older Java Locale forms of the Hebrew and
        // Indonesian codes.
        if (itemId == R.id.action_language) {
            ArrayList<LanguageItem> languages = new ArrayList<>();
            languages.add(new LanguageItem("en"));
            languages.add(new LanguageItem("sq"));
            languages.add(new LanguageItem("ar"));
            languages.add(new LanguageItem("az"));
            languages.add(new LanguageItem("bs"));
            languages.add(new LanguageItem("bg"));
            languages.add(new LanguageItem("zh"));
            languages.add(new LanguageItem("hr"));
            languages.add(new LanguageItem("cs"));
            languages.add(new LanguageItem("da"));
            languages.add(new LanguageItem("nl"));
            languages.add(new LanguageItem("et"));
            languages.add(new LanguageItem("fil"));
            languages.add(new LanguageItem("fi"));
            languages.add(new LanguageItem("fr"));
            languages.add(new LanguageItem("ka"));
            languages.add(new LanguageItem("de"));
            languages.add(new LanguageItem("el"));
            languages.add(new LanguageItem("gu"));
            languages.add(new LanguageItem("iw"));
            languages.add(new LanguageItem("hi"));
            languages.add(new LanguageItem("hu"));
            languages.add(new LanguageItem("in"));
            languages.add(new LanguageItem("it"));
            languages.add(new LanguageItem("ja"));
            languages.add(new LanguageItem("kk"));
            languages.add(new LanguageItem("ko"));
            languages.add(new LanguageItem("lv"));
            languages.add(new LanguageItem("lt"));
            languages.add(new LanguageItem("ms"));
            languages.add(new LanguageItem("mr"));
            languages.add(new LanguageItem("nb"));
            languages.add(new LanguageItem("fa"));
            languages.add(new LanguageItem("pl"));
            languages.add(new LanguageItem("pt"));
            languages.add(new LanguageItem("ro"));
            languages.add(new LanguageItem("ru"));
            languages.add(new LanguageItem("sr"));
            languages.add(new LanguageItem("sk"));
            languages.add(new LanguageItem("sl"));
            languages.add(new LanguageItem("es"));
            languages.add(new LanguageItem("sv"));
            languages.add(new LanguageItem("ta"));
            languages.add(new LanguageItem("th"));
            languages.add(new LanguageItem("tr"));
            languages.add(new LanguageItem("uk"));

            languages.add(new LanguageItem("ur"));
            languages.add(new LanguageItem("vi"));
            String[] languageNames = this.getResources().getStringArray(R.array.languages);
            androidx.appcompat.app.AlertDialog.Builder languageBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
            LanguageChangeListener languageSelectListener = new LanguageChangeListener(this, languages);
            languageBuilder.setItems(languageNames, languageSelectListener).setPositiveButton(R.string.done, new DialogDismissOnlyListener());

            languageBuilder.create().show();
            return true;
        }

        // finish closes only this activity. The onPause, onStop and onDestroy forwarding below
        // still run.
        if (itemId == R.id.action_exit) {
            this.finish();
            return true;
        }

        // Items not handled above, such as the toolbar's home button, fall through to the default
        // handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each lifecycle callback calls super first and then forwards the same event to the ad
     * listener.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (this.adHelper != null && this.adHelper.listener != null) {
            this.adHelper.listener.onPause();
        }
    }

    /**
     * Resumes ad work after super.onResume, when an ad listener exists.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (this.adHelper != null && this.adHelper.listener != null) {
            this.adHelper.listener.onResume();
        }
    }

    /**
     * Forwards the start event only after super.onStart has completed.
     */
    @Override
    public final void onStart() {
        super.onStart();
        if (this.adHelper != null && this.adHelper.listener != null) {
            this.adHelper.listener.onStart();
        }
    }

    /**
     * Forwards the stop event after super.onStop, skipping it when there is no listener.
     */
    @Override
    public final void onStop() {
        super.onStop();
        if (this.adHelper != null && this.adHelper.listener != null) {
            this.adHelper.listener.onStop();
        }
    }
}
