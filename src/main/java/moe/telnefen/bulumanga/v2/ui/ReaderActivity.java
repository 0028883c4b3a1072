/*
 * Runs a manga reading screen that loads one manga, places a reading fragment in fl_content and
 * draws overlay controls, brightness, clock, battery and network status around it. onCreate
 * restores or reads the target, builds views in setupViews, then calls initReading, either at once
 * or from onConfigurationChanged after a forced landscape switch. initReading picks chapter, page
 * and source, and loadMangaCached fetches the manga on a thread or through Retrofit. onMangaLoaded
 * fixes the chapter and calls applyReadingMode, which replaces the fragment. The fields
 * sourceName, mangaId, chapterId and pageId hold the shared reading target, kept current by
 * setReadingTarget and saved through onProgressSaved on stop, on a new intent and on finish.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v2.db.MangaDatabase;
import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.Favorite;
import moe.telnefen.bulumanga.v2.db.bean.History;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.db.bean.Reading;
import moe.telnefen.bulumanga.v2.db.bean.Source;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper;
import moe.telnefen.bulumanga.v2.net.stats.ReadingRecorder;
import moe.telnefen.bulumanga.v2.ui.view.CustomBatteryView;
import moe.telnefen.bulumanga.v2.ui.view.CustomProgressView;
import moe.telnefen.bulumanga.v2.util.AppLog;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;
import moe.telnefen.bulumanga.v2.util.PopupHelper;
import moe.telnefen.bulumanga.v4.R;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Reading fragments call back into this activity through the ReaderCallback methods (chapter
 * changes, progress saves, loading flags, favorites). One instance also serves as the click
 * listener for toolbar and overflow views and as the item listener for both list dialogs.
 */
public class ReaderActivity extends BaseActivity implements View.OnClickListener, OnSourceItemClickListener, ReaderCallback
{
    /**
     * Brightness on the 0..255 system scale. readCurrentBrightness raises a missing saved value to
     * at least this, so a system value of 40 becomes 71, about 0.278 once divided by 255.
     */
    private static final int DEFAULT_BRIGHTNESS = 71;

    /**
     * Upper limit for the alpha of screenFilmView, so even a brightness of 0 leaves the page
     * visible through the film.
     */
    private static final float FILM_MAX_APLHA = 0.8f;
    /**
     * Lowest fraction ever written to the window's screenBrightness; darker requests are made up
     * with the film view instead.
     */
    private static final float MIN_BRIGHTNESS = 0.2f;

    // indices of the reading mode labels
    private static final int READING_MODE_LTR = 0;
    /**
     * Positions in readingModeLabels do not equal the mode strings: index 0 maps to mode "0",
     * index 1 to mode "2" and index 2 to mode "1" (see modeFromIndex and showReadingModeDialog).
     */
    private static final int READING_MODE_RTL = 1;
    private static final int READING_MODE_PAGE = 2;

    /**
     * Keys shared by onSaveInstanceState, the intent rebuilt in onCreate, initReading and the
     * fragment arguments from buildFragmentArgs, so the same names must be read and written on
     * every path.
     */
    private static final String BUNDLE_MANGA = "manga";
    private static final String BUNDLE_OREINTATION = "orientation";
    private static final String BUNDLE_SOURCE = "source";
    private static final String BUNDLE_CHAPTER = "chapter";
    private static final String BUNDLE_ID = "pageId";
    /**
     * Under this key buildFragmentArgs stores the reading mode string ("0", "1" or "2"), not an
     * orientation.
     */
    private static final String BUNDLE_DIRECTION = "direction";

    /**
     * Sent to handler with a 5000 ms delay after controls or chapter buttons are used; every
     * handler.removeCallbacksAndMessages(null) call, including the one in hideControls, cancels
     * it.
     */
    static final int MSG_HIDE_CONTROLS = 0;

    private TextView toolbarTitleView;
    private TextView timeView;
    private TextView networkStatusView;
    private TextView chapterStatusView;
    private TextView pageStatusView;

    /**
     * Left package-visible; onClick also passes it to PopupHelper as the anchor for the favorite
     * popup.
     */
    ImageButton overflowButton;
    private ImageButton downloadButton;
    private ImageButton backButton;

    // reading mode tips
    TextView readingModeTipsView;
    /**
     * Shows short status texts (chapter navigation failures, brightness tips) that fade in over
     * 2000 ms.
     */
    CustomProgressView progressView;

    private Toolbar toolbar;

    /**
     * Overlay whose alpha setScreenBrightness raises to darken the page below MIN_BRIGHTNESS; it
     * is reset to 0 whenever the window brightness alone is enough.
     */
    private View screenFilmView;

    private RelativeLayout bottomLayout;
    private RelativeLayout bottomControllerLayout;
    private LinearLayout lightnessLayout;

    /**
     * A plain LinearLayout, not a RadioGroup: setupViews attaches the shared clickListener to each
     * child, and handleClick switches on the child ids.
     */
    private LinearLayout modeRadioGroup;
    private RadioButton readingModeRadio;
    private RadioButton phoneOrientationRadio;

    private SeekBar brightnessSeekBar;
    private ImageButton nextChapterButton;
    private ImageButton preChapterButton;

    /**
     * Zero-based: onChapterChanged sets max to pageCount - 1 and progress to pageId - 1, so page 5
     * of 20 gives max 19 and progress 4.
     */
    private SeekBar pageSeekBar;

    private SourceListDialogFragment sourceDialog;

    /**
     * Created anew each time the toolbar title is tapped.
     */
    ChapterGridDialogFragment chapterSheet;

    CheckBox followSystemCheckBox;
    /**
     * When true, setScreenBrightness hands brightness back to the system (-1) and ignores the seek
     * bar value; persisted through AppPrefs.setFollowSystemBrightness.
     */
    boolean followSystemBrightness;

    //custom view
    private CustomBatteryView batteryView;

    /**
     * Stores the whole reading target so that onCreate can rebuild an intent after process or
     * activity recreation. onCreate only restores when manga, chapter and source are all present.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putSerializable(BUNDLE_MANGA, manga);
        outState.putSerializable(BUNDLE_CHAPTER, chapter);
        outState.putString(BUNDLE_SOURCE, sourceName);
        outState.putInt(BUNDLE_OREINTATION, orientation);
        outState.putInt(BUNDLE_ID, pageId);
        super.onSaveInstanceState(outState);
    }


    /**
     * Encodes the current configuration the same way as the "reading_device_direction" preference:
     * "1" for portrait, "0" for anything else.
     */
    private String orientationParam()
    {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "1" : "0";
    }

    /**
     * All three of manga, chapter and source must be non-null; a partial bundle makes onCreate
     * fall back to getIntent().
     */
    private boolean hasSavedState(Bundle savedInstanceState)
    {
        return savedInstanceState.getSerializable(BUNDLE_MANGA) != null && savedInstanceState.getSerializable(BUNDLE_CHAPTER) != null
                && savedInstanceState.getString(BUNDLE_SOURCE) != null;
    }

    /**
     * Order matters here: window flags are set before setContentView, and setupViews runs before
     * initReading because applyReadingMode writes to phoneOrientationRadio, which setupViews looks
     * up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;
        AppLog.debug("savedInstanceState", "" + savedInstanceState);

        // The restored orientation and manga let loadMangaCached reuse the manga instead of
        // loading it again.
        if(savedInstanceState != null && hasSavedState(savedInstanceState))
        {
            manga = (Manga) savedInstanceState.getSerializable(BUNDLE_MANGA);
            orientation = savedInstanceState.getInt(BUNDLE_OREINTATION);

            // The field is null on every new instance, so after recreation this rebuilds an intent
            // that initReading can read the same way as a launch intent.
            if(intent == null)
            {
                // rebuild the launch intent from the saved state
                intent = new Intent();
                chapter = (Chapter) savedInstanceState.getSerializable(BUNDLE_CHAPTER);
                pageId = savedInstanceState.getInt(BUNDLE_ID);
                sourceName = savedInstanceState.getString(BUNDLE_SOURCE);
                intent.putExtra(BUNDLE_CHAPTER, chapter);
                intent.putExtra(BUNDLE_ID, pageId);
                intent.putExtra(BUNDLE_SOURCE, sourceName);
            }
        }
        else
        {
            // On a first launch the reading target comes only from the launching intent.
            intent = getIntent();
        }

        decorView = getWindow().getDecorView();

        // Translucent status bar so the reader can draw under it; the flag exists only from KitKat
        // on.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Exactly API 18 gets FLAG_LAYOUT_IN_OVERSCAN; every other version gets
        // FLAG_LAYOUT_IN_SCREEN.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN);
        }
        else
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }

        setContentView(R.layout.activity_reader);

        toolbar = (Toolbar) findViewById(R.id.toolbar_reader);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_reader_bottom);
        lightnessLayout = (LinearLayout) findViewById(R.id.ll_reader_lightness);
        bottomControllerLayout = (RelativeLayout) findViewById(R.id.rl_reader_bottom_controller);
        modeRadioGroup = (LinearLayout) findViewById(R.id.radioGroup);
        progressView = (CustomProgressView) findViewById(R.id.customProgressView);
        screenFilmView = findViewById(R.id.reader_screen_film);

        // Both detectors are fed every touch from dispatchTouchEvent; their listener classes get
        // this activity.
        gestureDetector = new GestureDetector(this, new ReaderGestureListener(this));
        scaleDetector = new ScaleGestureDetector(this, new ReaderScaleListener(this));

        // Start of the reading session; finish turns this into elapsed milliseconds for the
        // reading report.
        startTime = System.currentTimeMillis();

        setupViews();

        // switch to landscape first, reading starts after the configuration change
        if(AppPrefs.getString("reading_device_direction", "1").equals("0")
                && !orientationParam().equals(AppPrefs.getString("reading_device_direction", "1")))
        {
            // Example: preference "0" while the device is in portrait gives orientationParam()
            // "1", which differs, so landscape is requested and initReading waits;
            // onConfigurationChanged later runs it because readingMode is still null. Preference
            // "1" always goes straight to initReading.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else
        {
            initReading();
        }
    }

    /**
     * Uses the same dialog class as the source list; onItemSelected tells the two apart by
     * reference.
     */
    private SourceListDialogFragment readingModeDialog;

    /**
     * Null until a load result arrives and after onNewIntent; isReadyToRead and loadMangaCached
     * both check it.
     */
    Manga manga;

    /**
     * One of "0", "1" or "2" once initReading has run; null before that, which
     * onConfigurationChanged takes as "reading not started yet".
     */
    String readingMode;
    /**
     * "1" for portrait and "0" for landscape, matching orientationParam and the preference of the
     * same name.
     */
    String deviceDirection;

    /**
     * Kept with its callback so the request object outlives fetchManga.
     */
    private Call<Manga> mangaCall;
    private Callback<Manga> mangaCallback;

    /**
     * Set to true on each user action in handleClick and onClick.
     */
    boolean interacted = false;
    /**
     * Set when the overflow popup is opened from onClick.
     */
    public boolean overflowOpen = false;

    /**
     * Filled from display metrics in onWindowFocusChanged when still zero and refreshed on every
     * configuration change; computeRect divides these to get tap zones.
     */
    private int screenWidth;

    private int screenHeight;

    /**
     * 24-hour clock text for the bottom status bar, refreshed by updateTime on each
     * ACTION_TIME_TICK.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * Which overlay is showing; showControlsForMode turns the value into hideControls,
     * showControls or showBrightnessPanel.
     */
    int toolbarMode = TOOLBAR_NONE;
    static final int TOOLBAR_NONE = 0;
    static final int TOOLBAR_CONTROLLER = 1;
    private static final int TOOLBAR_BRIGHTNESS = 2;

    /**
     * Empty or null means no chosen source: loadMangaCached then asks the server, and
     * isReadyToRead stays false.
     */
    public String sourceName;
    /**
     * Stays 0 until a chapter supplies it; initReading skips loadFavorite in that case.
     */
    int mangaId;

    /**
     * 0 or -1 means "not known yet", which onMangaLoaded replaces with the first chapter of the
     * manga.
     */
    private int chapterId;
    /**
     * Chapter the session began at; finish counts chapters read as the distance between its index
     * and the current one.
     */
    public int startChapterId = -1;
    /**
     * Time of the last back press that showed the exit toast; 0 means none yet.
     */
    private long lastBackPressTime;

    /**
     * Holds the start time until finish, which overwrites it with the elapsed milliseconds.
     */
    private long startTime = 0;

    private int systemUiFlags;

    /**
     * -1 until initReading reads the intent, which defaults it to 1.
     */
    int pageId = -1;

    /**
     * Same object that onSaveInstanceState saves; setReadingTarget writes the current ids into it.
     */
    Chapter chapter;

    /**
     * Launch intent, an intent rebuilt from saved state, or the one from onNewIntent; initReading
     * reads this field, not getIntent().
     */
    private Intent intent;

    /**
     * Page total of the current chapter, set only by onChapterChanged.
     */
    int pageCount;

    /**
     * Receives MSG_HIDE_CONTROLS; removeCallbacksAndMessages(null) is used throughout to drop
     * every pending message and runnable at once.
     */
    ReaderHandler handler = new ReaderHandler(this);

    private View decorView;

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    /**
     * False only in mode "2"; handleClick then swaps the previous and next chapter buttons, so in
     * mode "2" the next button goes to the previous chapter.
     */
    private boolean isForward = true;

    /**
     * Set by onPageLoadStarted and setLoading and read through isLoading.
     */
    public boolean loadingFlag = false;

    /**
     * Central tap zone from computeRect; dispatchPageTouch compares touch positions against its
     * edges.
     */
    Rect contentRect;

    /**
     * -1 until known; otherwise a Configuration.ORIENTATION_* value set by onConfigurationChanged
     * or applyReadingMode.
     */
    int orientation = -1;

    private ArrayList<String> readingModeLabels = new ArrayList<>();

    /**
     * Created once and reused: every buildFragmentArgs call overwrites the same four keys in this
     * one Bundle and returns it.
     */
    private Bundle extrasBundle;

    /**
     * Also used as the fragment tag for both list dialogs.
     */
    private String currentModeLabel = "";

    //sources derive from manga
    ArrayList<Source> sources = new ArrayList<>();

    /**
     * All three receivers are registered in onStart and unregistered in onStop, and only when
     * "reading_fullscreen" is off, so both methods must keep testing the same preference.
     */
    private BroadcastReceiver timeReceiver = new TimeReceiver(this);

    private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);

    private BroadcastReceiver networkReceiver = new NetworkReceiver(this);
    /**
     * Holds the last NetworkUtil.getNetworkStatus() text; finish declares a local of the same name
     * and passes both values.
     */
    private String networkType = "unknown";
    /**
     * Null means the manga is not a favorite; FavoriteLoadCallback fills it after each
     * loadFavorite query.
     */
    Favorite favorite = null;

    /**
     * True from finish or onDestroy until onStart; onMangaLoaded drops late results while it is
     * set.
     */
    private boolean destroyed = false;

    Context context;

    /**
     * Created lazily in setupViews and shared by the mode children and the two chapter buttons.
     */
    private View.OnClickListener clickListener = null;

    /**
     * Pulls the reading target out of intent and starts loading the manga; onCreate,
     * onConfigurationChanged and onNewIntent call it, so it must tolerate repeated calls.
     */
    private void initReading()
    {
        // Both values are read before applyReadingMode can force "1" for landscape.
        readingMode = AppPrefs.getString("reading_mode", "0");
        deviceDirection = AppPrefs.getString("reading_device_direction", "1");

        //init custom reading labels
        readingModeLabels.clear();
        // The list is cleared first so repeated calls keep exactly three labels in the order the
        // READING_MODE_* indices expect.
        readingModeLabels.add(getResources().getString(R.string.reading_mode_ltr));
        readingModeLabels.add(getResources().getString(R.string.reading_mode_rtl));
        readingModeLabels.add(getResources().getString(R.string.reading_mode_pager_rolling));

        if(intent != null)
        {
            chapter = (Chapter) intent.getSerializableExtra(BUNDLE_CHAPTER);
            // Defaults to page 1 when the intent has no page.
            pageId = intent.getIntExtra(BUNDLE_ID, 1);

            // Opening from a notification removes the notification with id 0.
            if(intent.getBooleanExtra("cancelnotification", false))
            {
                NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
                manager.cancel(0);
            }
        }

        // With no chapter in the intent, chapterId and mangaId keep their previous values.
        if(chapter != null)
        {
            chapterId = chapter.getChapterId();
            mangaId = chapter.getMangaId();
            startChapterId = chapterId;
        }

        // mangaId 0 means no manga is known yet, so there is nothing to query.
        if(mangaId != 0)
        {
            //load manga favorite status
            loadFavorite();
        }

        if(intent != null)
        {
            sourceName = intent.getStringExtra(BUNDLE_SOURCE);
        }

        // cached is true, so an already loaded manga (kept across recreation) is reused; after
        // onNewIntent manga is null and a fresh load starts.
        loadMangaCached(mangaId, sourceName, new LoadMangaCallback(this), true);
    }

    /**
     * The old target is saved before the fields are cleared, because onProgressSaved reads
     * sourceName, mangaId, chapterId and pageId as they stand.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        onProgressSaved(sourceName, mangaId, chapterId, pageId);
        AppLog.debug("intent", "onNewIntent has been called");

        // Stored in the field because initReading reads this field rather than getIntent().
        this.intent = intent;

        // reset all content so we could reload them with updated infos
        chapter = null;
        sourceName = null;
        manga = null;

        // The old fragment is removed so applyReadingMode later places a fresh one for the new
        // target.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_content);

        if(fragment != null)
        {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }

        AppLog.debug("intent", "fragment :" + getSupportFragmentManager().findFragmentById(R.id.fl_content));

        initReading();
    }

    /**
     * Loads the manga off the main thread through MangaLoadRunnable, which receives the callback.
     */
    private void loadManga(int mangaId, String sourceName, MangaCallback callback)
    {
        new Thread(new MangaLoadRunnable(this, callback, mangaId, sourceName)).start();
    }

    /**
     * Asynchronous network request: enqueue returns at once and MangaRetrofitCallback gets the
     * response together with the caller's callback.
     */
    final void fetchManga(int id, String sourceName, MangaCallback callback)
    {
        mangaCall = RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class).getManga(id, sourceName);
        mangaCallback = new MangaRetrofitCallback(this, callback);
        mangaCall.enqueue(mangaCallback);
    }

    /**
     * Returns true only when the current fragment is a ReaderFragment and has been given the
     * manga; any other fragment, or none, gives false.
     */
    private boolean pushMangaToFragment(Manga manga)
    {
        boolean success = false;

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_content);

        if(fragment != null && fragment instanceof ReaderFragment)
        {
            ((ReaderFragment) fragment).setManga(manga);
            success = true;
        }

        return success;
    }

    /**
     * Chooses among three paths. With manga set and cached true the callback runs at once with 1
     * as the second argument. Otherwise a non-empty sourceName loads on a thread, and a null or
     * empty one asks the server through Retrofit.
     */
    void loadMangaCached(int mangaId, String sourceName, MangaCallback callback, boolean cached)
    {
        if(manga != null && cached)
        {
            callback.onLoaded(manga, 1);
        }
        else
        {
            // without a source the manga is requested from the server
            if(!TextUtils.isEmpty(sourceName))
            {
                loadManga(mangaId, sourceName, callback);
            }
            else
            {
                fetchManga(mangaId, sourceName, callback);
            }
        }
    }

    /**
     * Works on the manga it is given, not the field, for chapters and sources; it then commits the
     * target and builds the fragment.
     */
    void onMangaLoaded(Manga manga)
    {
        AppLog.debug("reader", "jdoe----initReading()");

        // The load may finish after the user has left; replacing fragments then is skipped.
        if(destroyed || isFinishing())
        {
            return;
        }

        //init chapterId
        if((chapterId == -1 || chapterId == 0) && manga.getChapters().size() > 0)
        {
            // Example: opened without a chapter, chapterId is 0, so the first entry of
            // getChapters() becomes the target; an empty list leaves it at 0.
            chapterId = manga.getChapters().get(0).getChapterId();
        }

        // Replaces the list shown by showSourceDialog, so dialog positions index into this list.
        this.sources = manga.getCompatibleSourceList();
        NetworkUtil.rememberSource(this, sourceName, mangaId);

        // Writes the current target back, including into the held chapter object, before the
        // fragment arguments are built from it.
        setReadingTarget(sourceName, mangaId, chapterId, pageId);

        switchReadingMode(readingMode, deviceDirection);
    }

    /**
     * The "reading_fullscreen" preference hides the bottom status strip; onStart and onStop test
     * the same preference for the receivers that feed it.
     */
    private void updateBottomVisibility()
    {
        if(bottomLayout != null)
        {
            if(!AppPrefs.getBoolean("reading_fullscreen", false))
            {
                bottomLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                bottomLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up and wires every overlay view. The toolbar, controller and brightness panel start
     * hidden and later appear through showControlsForMode; other methods use these fields without
     * null checks, so this must run first.
     */
    private void setupViews()
    {
        //setup toolbar
        setSupportActionBar(toolbar);
        toolbarTitleView = (TextView) toolbar.findViewById(R.id.tv_reader_toolbar_title);
        backButton = (ImageButton) toolbar.findViewById(R.id.ib_reading_back);
        backButton.setOnClickListener(this);
        toolbarTitleView.setOnClickListener(this);

        if(getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }

        // INVISIBLE, not GONE, so the toolbar keeps its layout size; computeRect and hideControls
        // read toolbar.getBottom().
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.setVisibility(View.INVISIBLE);


        overflowButton = (ImageButton) toolbar.findViewById(R.id.ib_reading_overflow);
        downloadButton = (ImageButton) toolbar.findViewById(R.id.ib_reading_download);

        overflowButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

        bottomControllerLayout.setVisibility(View.INVISIBLE);

        int count = modeRadioGroup.getChildCount();

        AppLog.verbose("count", count + "");

        if(clickListener == null)
        {
            clickListener = new ReadingModeClickListener(this);
        }

        readingModeRadio = (RadioButton) modeRadioGroup.findViewById(R.id.rb_reading_mode);
        phoneOrientationRadio = (RadioButton) modeRadioGroup.findViewById(R.id.rb_reading_phone_orientation);

        // Every child gets the same listener, including ones with ids handleClick has no case for,
        // which then only refresh the radio state and controls.
        for(int i = 0; i < count; i++)
        {
            View child = modeRadioGroup.getChildAt(i);
            child.setOnClickListener(clickListener);
        }

        lightnessLayout.setVisibility(View.INVISIBLE);

        timeView = (TextView) bottomLayout.findViewById(R.id.tv_reader_bottom_time);
        batteryView = (CustomBatteryView) bottomLayout.findViewById(R.id.v_reader_bottom_battery);
        networkStatusView = (TextView) bottomLayout.findViewById(R.id.tv_reader_bottom_network_status);
        chapterStatusView = (TextView) bottomLayout.findViewById(R.id.tv_reader_bottom_chapter_status);
        pageStatusView = (TextView) bottomLayout.findViewById(R.id.tv_reader_bottom_page_status);

        updateBottomVisibility();

        followSystemCheckBox = (CheckBox) lightnessLayout.findViewById(R.id.tv_follow_system_brightness);
        followSystemCheckBox.setOnClickListener(this);
        followSystemBrightness = AppPrefs.isFollowSystemBrightness();
        followSystemCheckBox.setChecked(followSystemBrightness);

        // The seek bar works on the 0..255 scale while setScreenBrightness expects a fraction,
        // hence the division by 255: a saved 128 gives about 0.502.
        float currentBrightness = readCurrentBrightness();
        brightnessSeekBar = (SeekBar) lightnessLayout.findViewById(R.id.seekBar_brightness);
        brightnessSeekBar.setMax(255);
        brightnessSeekBar.setProgress((int) currentBrightness);
        setScreenBrightness(currentBrightness / 255);
        brightnessSeekBar.setOnSeekBarChangeListener(new ReaderSeekBarListener(this));

        // Max stays 0 until onChapterChanged knows the page count.
        pageSeekBar = (SeekBar) findViewById(R.id.seekBar_pages);
        if(pageSeekBar != null)
        {
            pageSeekBar.setMax(0);
            pageSeekBar.setOnSeekBarChangeListener(new ReaderSeekBarListener(this));
        }

        preChapterButton = (ImageButton) bottomControllerLayout.findViewById(R.id.ib_reading_prechapter);
        nextChapterButton = (ImageButton) bottomControllerLayout.findViewById(R.id.ib_reading_nextchapter);
        // The chapter buttons share the mode listener, so their clicks also end up in
        // handleClick's switch.
        preChapterButton.setOnClickListener(clickListener);
        nextChapterButton.setOnClickListener(clickListener);

        readingModeTipsView = (TextView) findViewById(R.id.tv_reader_reading_mode_tips);

        if(readingModeTipsView != null)
        {
            readingModeTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a value on the 0..255 scale. The saved "bright_r" wins; -100 marks it missing, and
     * then the system brightness is used but raised to DEFAULT_BRIGHTNESS: system 40 gives 71,
     * system 200 gives 200.
     */
    private float readCurrentBrightness()
    {
        float currentBrightness = AppPrefs.getInt("bright_r", -100);

        if(currentBrightness == -100)
        {
            // no saved value, use the system one but not below the default
            currentBrightness = readSystemBrightness();
            if(currentBrightness <= DEFAULT_BRIGHTNESS)
            {
                currentBrightness = DEFAULT_BRIGHTNESS;
            }
        }

        return currentBrightness;
    }

    /**
     * The reader also runs this after its own orientation requests, so the tap zones and overlays
     * are rebuilt for the new size.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);

        // after the landscape-first start, reading starts here
        if(readingMode == null)
        {
            initReading();
        }

        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        screenHeight = this.getResources().getDisplayMetrics().heightPixels;

        // An undefined orientation leaves the stored value unchanged.
        if(configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        }
        else
        {
            if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }

        AppLog.debug("onConfigurationChanged", "width:" + screenWidth + ", height:" + screenHeight);

        // Recomputed after the screen size update, because computeRect reads screenWidth and
        // screenHeight.
        contentRect = computeRect(orientation, toolbarMode);
        showControlsForMode(toolbarMode);
    }

    @Override
    protected void onStart()
    {
        // Cleared before super so a load started after a restart is not ignored by onMangaLoaded.
        destroyed = false;
        super.onStart();

        if(!AppPrefs.getBoolean("reading_fullscreen", false))
        {
            // Passing a null receiver returns the last sticky battery broadcast without
            // registering anything, so the level shows at once instead of after the next change.
            Intent batteryStatus = this.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

            setBatteryLevel(getBatteryLevel(batteryStatus));
            registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

            updateTime();
            registerReceiver(timeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

            updateNetworkStatus();
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Reapplied on each return, since the saved value, the system brightness or the
        // follow-system setting may have changed meanwhile.
        setScreenBrightness(readCurrentBrightness() / 255);
    }

    /**
     * Running view animations are stopped so their end actions do not fire while the activity is
     * in the background.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        overflowButton.clearAnimation();
        progressView.clearAnimation();
        readingModeTipsView.clearAnimation();
        lightnessLayout.clearAnimation();
        toolbar.clearAnimation();
        bottomControllerLayout.clearAnimation();
    }

    @Override
    protected void onStop()
    {
        // Must mirror onStart: unregistering a receiver that was never registered throws, so the
        // same preference decides both.
        if(!AppPrefs.getBoolean("reading_fullscreen", false))
        {
            if(batteryReceiver != null)
            {
                unregisterReceiver(batteryReceiver);
            }

            if(timeReceiver != null)
            {
                unregisterReceiver(timeReceiver);
            }

            if(networkReceiver != null)
            {
                unregisterReceiver(networkReceiver);
            }
        }

        // save info
        onProgressSaved(sourceName, mangaId, chapterId, pageId);

        super.onStop();
    }

    /**
     * Converts the broadcast's level and scale into a whole percentage with integer division:
     * level 45 of scale 50 gives 90, level 1 of scale 3 gives 33.
     */
    int getBatteryLevel(Intent batteryInfo)
    {
        int level = batteryInfo.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryInfo.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

        return level * 100 / scale;
    }

    /**
     * Ignores every click until both manga and source are known. Each case sets toolbarMode, and
     * the two calls at the end refresh the mode radio and show the matching overlay.
     */
    void handleClick(View view)
    {
        if(isReadyToRead())
        {

            AppLog.debug("click", "onHandleClick");

            switch(view.getId())
            {
                // The panels close while the source dialog is open, and pending hide messages are
                // dropped.
                case R.id.rb_reading_resource:
                    toolbarMode = TOOLBAR_NONE;

                    showSourceDialog();

                    // record event of user interaction
                    interacted = true;

                    handler.removeCallbacksAndMessages(null);
                    break;
                case R.id.rb_reading_mode:
                    showReadingModeDialog();
                    interacted = true;

                    toolbarMode = TOOLBAR_NONE;

                    handler.removeCallbacksAndMessages(null);
                    break;
                // Only the mode changes here; showControlsForMode at the end opens the brightness
                // panel.
                case R.id.rb_reading_brightness:
                    toolbarMode = TOOLBAR_BRIGHTNESS;
                    break;
                // Example: in portrait with mode "2", "2" is saved as the last portrait mode, the
                // direction flips to "0", and applyReadingMode forces "1". Back in portrait
                // nothing is saved, readingMode comes back as "2" and the direction becomes "1".
                case R.id.rb_reading_phone_orientation:

                    AppLog.verbose("orientation", "orientation");

                    // remember the portrait reading mode before switching
                    if(deviceDirection.equals("1"))
                    {
                        // Only portrait stores it, so the forced landscape mode "1" never
                        // overwrites the saved portrait choice.
                        AppPrefs.putValue("last_portrait_reading_mode", readingMode);
                    }

                    readingMode = AppPrefs.getString("last_portrait_reading_mode", "0");

                    deviceDirection = deviceDirection.equals("0") ? "1" : "0";

                    // Rebuilds the fragment and requests the new screen orientation.
                    switchReadingMode(readingMode, deviceDirection);
                    interacted = true;

                    toolbarMode = TOOLBAR_NONE;
                    break;
                case R.id.ib_reading_prechapter:
                    AppLog.verbose("preChapter", "preChapter");

                    // Uses isForward so mode "2" runs the buttons in reverse.
                    if(isForward)
                    {
                        navigateChapter(R.id.ib_reading_prechapter);
                    }
                    else
                    {
                        navigateChapter(R.id.ib_reading_nextchapter);
                    }

                    handler.removeCallbacksAndMessages(null);
                    // Restarts the 5000 ms hide countdown after each chapter change.
                    handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 5000);

                    interacted = true;
                    break;
                case R.id.ib_reading_nextchapter:
                    AppLog.verbose("nextChapter", "nextChapter");

                    if(isForward)
                    {
                        navigateChapter(R.id.ib_reading_nextchapter);
                    }
                    else
                    {
                        navigateChapter(R.id.ib_reading_prechapter);
                    }

                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 5000);

                    interacted = true;
                    break;
            }

            // Runs for every case, so a mode or orientation change is reflected in the radio right
            // away.
            updateModeRadio(readingMode);
            showControlsForMode(toolbarMode);
        }
    }

    /**
     * Shows a fading hint for the current mode: modes "0" and "2" share one view state and differ
     * only in activated and text, mode "1" gets the vertical text, any other value hides the view.
     * withEndAction needs API 16, so older versions use an animator listener instead.
     */
    private void updateTipsView()
    {
        if(readingMode.equals("0") || readingMode.equals("2"))
        {
            readingModeTipsView.setVisibility(View.VISIBLE);
            readingModeTipsView.setSelected(true);

            if(readingMode.equals("0"))
            {
                readingModeTipsView.setActivated(true);
                readingModeTipsView.setText(getResources().getText(R.string.reading_mode_horizontal_tips_ltr));
            }
            else
            {
                readingModeTipsView.setActivated(false);
                readingModeTipsView.setText(getResources().getText(R.string.reading_mode_horizontal_tips_rtl));
            }

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                readingModeTipsView.animate().alpha(1.0f).setDuration(2000).withEndAction(new HorizontalTipsEnd(this)).start();
            }
            else
            {
                readingModeTipsView.animate().alpha(1.0f).setDuration(2000).setListener(new TipsFadeListener(this, "tvReadingModeTips")).start();
            }
        }
        else if(readingMode.equals("1"))
        {
            readingModeTipsView.setVisibility(View.VISIBLE);

            readingModeTipsView.setSelected(false);
            readingModeTipsView.setActivated(false);

            readingModeTipsView.setText(getResources().getText(R.string.reading_mode_vertical_tips));

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                readingModeTipsView.animate().alpha(1.0f).setDuration(2000).withEndAction(new VerticalTipsEnd(this)).start();
            }
            else
            {
                readingModeTipsView.animate().alpha(1.0f).setDuration(2000).setListener(new TipsFadeListener(this, "tvReadingModeTips")).start();
            }
        }
        else
        {
            readingModeTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Makes progressView visible with the text and fades it in over 2000 ms; any running animation
     * is cleared first.
     */
    private void showProgressMessage(String status)
    {
        progressView.setVisibility(View.VISIBLE);
        progressView.setText(status);

        progressView.clearAnimation();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            progressView.animate().alpha(1.0f).setDuration(2000).withEndAction(new ProgressFadeEnd(this)).start();
        }
        else
        {
            progressView.animate().alpha(1.0f).setDuration(2000).setListener(new TipsFadeListener(this, "tvProgress")).start();
        }
    }


    /**
     * Checks run in order: an empty list reports a loading failure, then an out-of-range index
     * reports "no next" or "no previous" depending on forward. Example: index -2 with forward
     * false gives "no previous". A chapter with no stored pages also needs a network connection;
     * only a ReaderFragment loads, starting at page 1.
     */
    private void navigateToChapterIndex(List<Chapter> chapters, int index, boolean forward, Fragment fragment)
    {
        boolean outOfRange = index < 0 || index >= chapters.size();

        if(chapters.size() == 0)
        {
            AppLog.debug("loading", "loading index failed");

            showProgressMessage(getString(R.string.reading_index_loading_failure));
        }
        else if(forward && outOfRange)
        {
            showProgressMessage(getString(R.string.reading_index_no_next_chapter));
        }
        else if(!forward && outOfRange)
        {
            showProgressMessage(getString(R.string.reading_index_no_previous_chapter));
        }
        else
        {
            // Uses its own local chapterId; the field is updated later through onChapterChanged.
            int chapterId = chapters.get(index).getChapterId();

            if(fragment instanceof ReaderFragment)
            {
                Reading reading = ((ReaderFragment) fragment).loadReading(new Chapter(chapterId));

                boolean hasReading = reading != null && reading.getPages().size() != 0;

                // a chapter without stored pages needs the network
                if(!hasReading && !NetworkUtil.isNetworkConnected(this))
                {
                    showProgressMessage(getString(R.string.reading_index_loading_no_network));
                }
                else
                {
                    ((ReaderFragment) fragment).loadChapter(sourceName, mangaId, chapterId, 1);
                }
            }
        }
    }

    /**
     * Finds the current chapter's index and steps it by one. indexOf uses a Chapter built from
     * chapterId, so matching depends on Chapter.equals; an unmatched -1 becomes 0 for next and -2
     * for previous. Only a ReaderFragment is navigated here.
     */
    private void navigateChapter(int buttonId)
    {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_content);

        if(fragment == null)
        {
            return;
        }

        List<Chapter> chapters = manga.getChapters();

        int index = chapters.indexOf(new Chapter(chapterId));

        boolean forward = false;

        if(fragment instanceof ReaderFragment)
        {
            switch(buttonId)
            {
                case R.id.ib_reading_prechapter:
                    index--;
                    break;
                case R.id.ib_reading_nextchapter:
                    index++;
                    forward = true;
                    break;
            }

            navigateToChapterIndex(chapters, index, forward, fragment);
        }
    }

    /**
     * A manga and a non-empty source name are both needed before any control acts.
     */
    private boolean isReadyToRead()
    {
        return manga != null && !TextUtils.isEmpty(sourceName);
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
            // favorite is cleared before removeFavorite so hasFavorite reports false at once;
            // addFavorite instead reloads it from the database.
            case R.id.tv_like:
                if(favorite != null)
                {
                    favorite = null;
                    removeFavorite();
                }
                else
                {
                    addFavorite();
                }

                // change back to no panel mode
                toolbarMode = TOOLBAR_NONE;

                showControlsForMode(toolbarMode);

                break;
            case R.id.tv_info:
                // finish runs first so the reading report and progress save happen before
                // DetailActivity is started.
                finish();

                // it will finish AND create a new DetailActivity
                Intent intent = new Intent(this, DetailActivity.class);
                intent.putExtra("mangaId", mangaId);
                intent.putExtra("source", sourceName);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.ib_reading_back:
                handler.removeCallbacksAndMessages(null);
                finish();
                break;
            case R.id.tv_reader_toolbar_title:
                // the chapter sheet reverses a list of its own; the current chapter opens at this page
                if(isReadyToRead())
                {
                    // The chapter list is copied, so the sheet never changes the manga's own list;
                    // the History carries the current chapter and page.
                    chapterSheet = ChapterGridDialogFragment.newInstance(this, sourceName, new ArrayList<>(manga.getChapters()), manga,
                            new History(null, mangaId, sourceName, null, null, null, null, chapterId, pageId));
                    chapterSheet.show(getSupportFragmentManager(), "chapters");
                }
                break;
            case R.id.ib_reading_overflow:
                handler.removeCallbacksAndMessages(null);

                overflowOpen = true;

                // record event of user interaction
                interacted = true;
                // The last argument tells the popup whether the manga is not yet a favorite.
                PopupHelper.showLikePopup(this, overflowButton, this, favorite == null);
                break;
            case R.id.ib_reading_download:
                // record the event of user starts to download
                if(isReadyToRead())
                {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("entrance", "reader");

                    // Counts the download screen opened from the reader before starting it.
                    com.analytics.agent.StatsAgent.onEvent(this, "manga_download_impression", map);
                    DetailDownloadActivity.start(this, manga, sourceName);
                }

                // record event of user interaction
                interacted = true;
                break;

            case R.id.tv_follow_system_brightness:
                handler.removeCallbacksAndMessages(null);

                // Toggled, persisted and applied straight away; readCurrentBrightness supplies the
                // value used when the setting is now off.
                followSystemBrightness = !followSystemBrightness;
                followSystemCheckBox.setChecked(followSystemBrightness);
                AppPrefs.setFollowSystemBrightness(followSystemBrightness);
                setScreenBrightness(readCurrentBrightness() / 255);
                break;
        }
    }

    /**
     * Single entry point for mode changes from onMangaLoaded and the orientation toggle.
     */
    private void switchReadingMode(String readingMode, String deviceDirection)
    {
        applyReadingMode(readingMode, deviceDirection);
    }

    /**
     * Replaces the fragment in fl_content for the given mode and direction. It releases the old
     * fragment's content first, requests the screen orientation, stores both settings as the next
     * defaults and hides the controls.
     */
    private void applyReadingMode(String readingMode, String deviceDirection)
    {
        // landscape always uses the vertical mode
        if(deviceDirection.equals("0"))
        {
            // Both the parameter and the field change, so the fragment, the radio and the stored
            // preference all get "1" in landscape.
            readingMode = "1";
            this.readingMode = "1";
        }

        // Looked up before the replace, while the outgoing fragment is still attached.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_content);

        // The outgoing fragment releases its content before the transaction replaces it. One the
        // system has just restored has no view, so no content, yet.
        if(fragment != null && fragment.getView() != null)
        {
            if(fragment instanceof DetailFragment)
            {
                ((DetailFragment) fragment).releaseContent();
            }
            else if(fragment instanceof ReaderFragment)
            {
                ((ReaderFragment) fragment).releaseContent();
            }
        }

        // The field is set here too, since the matching onConfigurationChanged arrives only after
        // the request takes effect.
        if(deviceDirection.equals("0"))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            orientation = Configuration.ORIENTATION_LANDSCAPE;
            phoneOrientationRadio.setText(getResources().getText(R.string.phone_orientation_landscape_text));
        }
        else
        {
            if(deviceDirection.equals("1"))
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                orientation = Configuration.ORIENTATION_PORTRAIT;
                phoneOrientationRadio.setText(getResources().getText(R.string.phone_orientation_portrait_text));
            }
        }

        // Modes "0" and "2" both use DetailFragment and mode "1" uses ReaderFragment; the mode
        // string is also the fragment tag and is passed in the arguments.
        switch(readingMode)
        {
            case "2":
                //apply reading mode
                FragmentTransaction transaction = beginFragmentTransaction();
                DetailFragment pagerFragment = new DetailFragment();
                pagerFragment.setArguments(buildFragmentArgs(sourceName, mangaId, chapterId, pageId, "2"));
                transaction.replace(R.id.fl_content, pagerFragment, "2").commit();
                updateModeRadio(readingMode);

                // Mode "2" reverses the chapter buttons in handleClick.
                isForward = false;
                break;
            case "1":
                FragmentTransaction t = beginFragmentTransaction();
                ReaderFragment bookFragment = new ReaderFragment();
                bookFragment.setArguments(buildFragmentArgs(sourceName, mangaId, chapterId, pageId, "1"));
                t.replace(R.id.fl_content, bookFragment, "1").commit();
                updateModeRadio(readingMode);

                isForward = true;
                break;
            case "0":
            default:
                //apply reading mode
                FragmentTransaction transaction1 = beginFragmentTransaction();

                DetailFragment detailFragment = new DetailFragment();
                detailFragment.setArguments(buildFragmentArgs(sourceName, mangaId, chapterId, pageId, "0"));
                transaction1.replace(R.id.fl_content, detailFragment, "0").commit();

                updateModeRadio(readingMode);

                isForward = true;
                break;
        }

        //save this time and later init with this mode
        AppPrefs.putValue("reading_mode", readingMode);
        // Saved after the possible landscape override, so the stored mode in landscape is always
        // "1".
        AppPrefs.putValue("reading_device_direction", deviceDirection);

        // hideControls also removes pending handler messages, so no hide timer survives a mode
        // change.
        hideControls();
    }

    /**
     * Two booleans on one radio encode three modes: "1" is unchecked and unselected, "2" is
     * unchecked but selected, "0" is checked and selected; any other value leaves the radio
     * unchanged.
     */
    private void updateModeRadio(String readingMode)
    {
        if(readingMode.equals("1"))
        {
            readingModeRadio.setChecked(false);
            readingModeRadio.setSelected(false);
        }
        else if(readingMode.equals("2"))
        {
            readingModeRadio.setChecked(false);
            readingModeRadio.setSelected(true);
        }
        else if(readingMode.equals("0"))
        {
            readingModeRadio.setChecked(true);
            readingModeRadio.setSelected(true);
        }
    }

    private FragmentTransaction beginFragmentTransaction()
    {
        return getSupportFragmentManager().beginTransaction();
    }


    /**
     * Runs on both focus gain and focus loss; each time it falls back to TOOLBAR_NONE and hides
     * the controls, which also cancels pending hide messages.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        AppLog.verbose("onWindowFocusChanged", "onWindowFocusChanged");

        // Screen size is filled here only when unknown, since onConfigurationChanged may not have
        // run yet.
        if(screenHeight == 0 || screenWidth == 0)
        {
            screenWidth = this.getResources().getDisplayMetrics().widthPixels;
            screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        }

        toolbarMode = TOOLBAR_NONE;
        showControlsForMode(toolbarMode);
    }

    /**
     * Returns the tap zone for the orientation and overlay mode. For a 1080x1920 portrait screen
     * in mode "0" or "2" it is (360, 384, 720, 1536); mode "1" gives (0, 640, 1080, 1280). A
     * 1920x1080 landscape screen gives (640, 360, 1280, 1080). Open overlays shrink it to the area
     * between them. Portrait with an unlisted mode returns null.
     */
    Rect computeRect(int orientation, int mode)
    {
        Rect rect = null;

        if(mode == TOOLBAR_NONE)
        {
            if(orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                rect = new Rect(screenWidth / 3, screenHeight / 3, 2 * screenWidth / 3, screenHeight);
            }
            else
            {
                if(readingMode.equals("0"))
                {
                    rect = new Rect(screenWidth / 3, screenHeight / 5, 2 * screenWidth / 3, 4 * screenHeight / 5);
                }
                else if(readingMode.equals("2"))
                {
                    rect = new Rect(screenWidth / 3, screenHeight / 5, 2 * screenWidth / 3, 4 * screenHeight / 5);
                }
                else if(readingMode.equals("1"))
                {
                    rect = new Rect(0, screenHeight / 3, screenWidth, 2 * screenHeight / 3);
                }
            }
        }
        else
        {
            if(mode == TOOLBAR_CONTROLLER)
            {
                if(orientation == Configuration.ORIENTATION_PORTRAIT)
                {
                    // Both orientation branches give the same zone: from the toolbar's bottom edge
                    // to the controller's top edge.
                    rect = new Rect(0, toolbar.getBottom(), screenWidth, bottomControllerLayout.getTop());
                }
                else
                {
                    rect = new Rect(0, toolbar.getBottom(), screenWidth, bottomControllerLayout.getTop());
                }
            }
            else if(mode == TOOLBAR_BRIGHTNESS)
            {
                if(orientation == Configuration.ORIENTATION_PORTRAIT)
                {
                    rect = new Rect(0, 0, screenWidth, lightnessLayout.getTop());
                }
                else
                {
                    rect = new Rect(0, 0, screenWidth, lightnessLayout.getTop());
                }
            }
            else
            {
                // Any other mode value falls back to the TOOLBAR_NONE zones, but portrait always
                // takes the mode "0" and "2" zone here.
                if(orientation == Configuration.ORIENTATION_LANDSCAPE)
                {
                    rect = new Rect(screenWidth / 3, screenHeight / 3, 2 * screenWidth / 3, screenHeight);
                }
                else
                {
                    rect = new Rect(screenWidth / 3, screenHeight / 5, 2 * screenWidth / 3, 4 * screenHeight / 5);
                }
            }
        }

        return rect;
    }

    /**
     * Feeds every event to both detectors before normal dispatch; their results are not used to
     * consume the event, so child views still get it. A null event is reported as handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if(ev == null)
        {
            return true;
        }

        gestureDetector.onTouchEvent(ev);
        scaleDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Asks the current fragment for its page rectangles; returns null when there is no fragment or
     * it is of neither reading type.
     */
    final List<Rect> getPageRects()
    {
        List<Rect> rects = null;
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_content);

        if(fragment != null)
        {
            if(fragment instanceof DetailFragment)
            {
                rects = ((DetailFragment) fragment).getPageRects();
            }
            else if(fragment instanceof ReaderFragment)
            {
                rects = ((ReaderFragment) fragment).getPageRects();
            }
        }

        return rects;
    }

    /**
     * Compares raw screen coordinates with edges included on all sides; a null list gives false.
     */
    boolean isTouchInRects(List<Rect> rects, MotionEvent ev)
    {
        boolean response = false;

        if(rects != null)
        {
            for(int i = 0; i < rects.size(); i++)
            {
                Rect rect = rects.get(i);

                if(ev.getRawX() >= rect.left && ev.getRawX() <= rect.right && ev.getRawY() >= rect.top && ev.getRawY() <= rect.bottom)
                {
                    response = true;
                    break;
                }
            }
        }

        return response;
    }

    @Override
    public void onPageLoadStarted()
    {
        loadingFlag = true;
    }

    /**
     * Does not reset loadingFlag; it only posts DecorDelayedRunnable to the decor view 500 ms
     * later.
     */
    @Override
    public void onPageLoadFinished()
    {
        if(decorView != null)
        {
            decorView.postDelayed(new DecorDelayedRunnable(this), 500);
        }
    }

    @Override
    public Manga getManga()
    {
        return manga;
    }

    // taps outside the content rect turn the page: 1 backwards, 2 forwards
    void dispatchPageTouch(MotionEvent ev, int orientation, int toolbarMode, Rect contentRect)
    {
        // Starts at 2 and is changed to 1 or to -1, where -1 means no page turn. Example in
        // portrait mode "0" on 1080x1920 with zone (360, 384, 720, 1536): x 100 gives 1, x 900
        // gives 2, (500, 200) gives 1, (500, 1000) gives -1, (500, 1800) gives 2.
        int pageDirection = 2;

        // Taps only turn pages while no overlay is shown; with a panel open nothing happens here.
        if(toolbarMode == TOOLBAR_NONE)
        {
            hideControls();

            // In landscape a tap above the zone gives 1, a tap beside it to the left or right
            // keeps 2, and anything else, such as a tap inside the zone, gives -1.
            if(orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                if(ev.getY() < contentRect.top)
                {
                    pageDirection = 1;
                }
                else if(!(ev.getY() > contentRect.top && ev.getX() > contentRect.right) && !(ev.getY() > contentRect.top && ev.getX() < contentRect.left))
                {
                    pageDirection = -1;
                }
            }
            else if(readingMode.equals("1"))
            {
                // Mode "1" works vertically: above the zone gives 1, below it gives 2, and the
                // band between gives -1.
                if(ev.getY() < contentRect.top)
                {
                    pageDirection = 1;
                }
                else if(!(ev.getY() > contentRect.bottom))
                {
                    pageDirection = -1;
                }
            }
            else if(readingMode.equals("0"))
            {
                // Mode "0": left of the zone gives 1 and right of it gives 2; within the zone's
                // columns, above gives 1, below gives 2 and inside gives -1.
                if(ev.getX() < contentRect.left)
                {
                    pageDirection = 1;
                }
                else if(!(ev.getX() > contentRect.right))
                {
                    if(ev.getY() < contentRect.top && ev.getX() < contentRect.right)
                    {
                        pageDirection = 1;
                    }
                    else if(!(ev.getY() > contentRect.bottom) || !(ev.getX() > contentRect.left))
                    {
                        pageDirection = -1;
                    }
                }
            }
            else if(readingMode.equals("2"))
            {
                // Mode "2" mirrors mode "0" sideways: right of the zone gives 1 and left of it
                // keeps 2; the top, inside and bottom cases match mode "0".
                if(!(ev.getX() < contentRect.left))
                {
                    if(ev.getX() > contentRect.right)
                    {
                        pageDirection = 1;
                    }
                    else if(ev.getY() < contentRect.top && ev.getX() < contentRect.right)
                    {
                        pageDirection = 1;
                    }
                    else if(!(ev.getY() > contentRect.bottom) || !(ev.getX() > contentRect.left))
                    {
                        pageDirection = -1;
                    }
                }
            }
            else
            {
                // A portrait mode other than "0", "1" or "2" never turns pages.
                pageDirection = -1;
            }

            // Only the two reading fragment types receive the turn; any other fragment ignores the
            // tap.
            if(pageDirection != -1)
            {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_content);

                if(fragment != null)
                {
                    if(fragment instanceof DetailFragment)
                    {
                        ((DetailFragment) fragment).turnPage(pageDirection);
                    }
                    else if(fragment instanceof ReaderFragment)
                    {
                        ((ReaderFragment) fragment).turnPage(pageDirection);
                    }
                }
            }
        }
    }

    /**
     * An unknown mode value does nothing, leaving the overlays as they are.
     */
    void showControlsForMode(int mode)
    {
        switch(mode)
        {
            case TOOLBAR_NONE:
                hideControls();
                break;
            case TOOLBAR_CONTROLLER:
                showControls();
                break;
            case TOOLBAR_BRIGHTNESS:
                showBrightnessPanel();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the mode list with the current mode marked. The labels are refilled if empty, which
     * happens only when initReading has not run. Mode "2" marks index 1 and mode "1" marks index
     * 2.
     */
    public void showReadingModeDialog()
    {
        if(readingModeLabels.size() == 0)
        {
            readingModeLabels.add(getResources().getString(R.string.reading_mode_ltr));
            readingModeLabels.add(getResources().getString(R.string.reading_mode_rtl));
            readingModeLabels.add(getResources().getString(R.string.reading_mode_pager_rolling));
        }

        switch(readingMode)
        {
            case "0":
                currentModeLabel = readingModeLabels.get(READING_MODE_LTR);
                break;
            case "2":
                currentModeLabel = readingModeLabels.get(READING_MODE_RTL);
                break;
            case "1":
                currentModeLabel = readingModeLabels.get(READING_MODE_PAGE);
                break;
        }

        if(!isFinishing())
        {
            readingModeDialog = SourceListDialogFragment.newInstance(0, readingModeLabels, getString(R.string.reading_reading_mode), currentModeLabel);
            readingModeDialog.setItemClickListener(this);
            readingModeDialog.show(getSupportFragmentManager(), currentModeLabel);
        }
    }

    /**
     * The selected entry is given as "source (language)"; nothing is shown while the manga is
     * still missing or the activity is finishing.
     */
    public void showSourceDialog()
    {
        if(!isFinishing() && manga != null)
        {
            sourceDialog = SourceListDialogFragment.newInstance(0, sources, getString(R.string.reading_manga_source), sourceName + " (" + manga.getLanguage() + ")");
            sourceDialog.setItemClickListener(this);
            sourceDialog.show(getSupportFragmentManager(), currentModeLabel);
        }
    }

    /**
     * Tells the dialogs apart by reference. A mode pick maps the position to a mode string,
     * rebuilds the fragment and shows the hint; a source pick does nothing when the chosen source
     * is already in use.
     */
    @Override
    public void onItemSelected(SourceListDialogFragment fragment, int position)
    {
        if(fragment == readingModeDialog)
        {
            currentModeLabel = readingModeLabels.get(position);

            readingMode = modeFromIndex(position);

            applyReadingMode(readingMode, deviceDirection);

            updateTipsView();
        }
        else if(fragment == sourceDialog)
        {
            if(sourceName.equals(sources.get(position).getSource()))
            {
                return;
            }

            // we need to change source now
            changeSource(sources.get(position).getSource());
        }
    }

    /**
     * The database switch is asynchronous; SourceChangeCallback receives the new source name for
     * the follow-up.
     */
    private void changeSource(String source)
    {
        MangaDatabase.getInstance().updateSource(mangaId, source, new SourceChangeCallback(this, source));
    }

    /**
     * 0 gives "0", 1 gives "2", 2 gives "1", and any other index also gives "0".
     */
    private String modeFromIndex(int index)
    {
        return index == READING_MODE_RTL ? "2" : index == READING_MODE_PAGE ? "1" : "0";
    }

    /**
     * hideControls runs first, so the toolbar and controller slide away and pending messages are
     * dropped; the panel then slides in after 200 ms. Before API 16 there is no end action, so the
     * 5000 ms hide message is posted here.
     */
    private void showBrightnessPanel()
    {
        hideControls();

        lightnessLayout.setVisibility(View.VISIBLE);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            lightnessLayout.animate().translationY(0).setInterpolator(new AccelerateDecelerateInterpolator()).withEndAction(new BrightnessPanelEnd(this)).setStartDelay(200).start();
        }
        else
        {
            lightnessLayout.setTranslationY(0);
            handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 5000);
        }

        progressView.setVisibility(View.VISIBLE);
        progressView.setText(getResources().getString(R.string.reading_brightness_tips));
    }

    /**
     * SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN without SYSTEM_UI_FLAG_FULLSCREEN brings the status bar
     * back while content stays laid out behind it. Toolbar and controller slide to translation 0;
     * the auto-hide timer is scheduled directly only before API 16.
     */
    private void showControls()
    {
        systemUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        toolbar.setVisibility(View.VISIBLE);
        decorView.setSystemUiVisibility(systemUiFlags);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            toolbar.animate().translationY(0).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        }
        else
        {
            toolbar.setTranslationY(0);
        }

        bottomControllerLayout.setVisibility(View.VISIBLE);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            bottomControllerLayout.animate().translationY(0).setInterpolator(new AccelerateDecelerateInterpolator()).withEndAction(new BottomBarEnd(this)).start();
        }
        else
        {
            bottomControllerLayout.setTranslationY(0);
            handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 5000);
        }
    }

    /**
     * Slides the toolbar up by its bottom edge and the controller down by its own height, hiding
     * the status bar as well. The brightness panel and its tip are hidden only when the panel is
     * fully shown, and every pending handler message is dropped.
     */
    final void hideControls()
    {
        systemUiFlags = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(systemUiFlags);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            toolbar.animate().translationY(-toolbar.getBottom()).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        }
        else
        {
            toolbar.setTranslationY(-toolbar.getBottom());
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            bottomControllerLayout.animate().translationY(bottomControllerLayout.getBottom() - bottomControllerLayout.getTop()).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        }
        else
        {
            bottomControllerLayout.setTranslationY(bottomControllerLayout.getBottom() - bottomControllerLayout.getTop());
        }

        // A translation of exactly 0 means the panel is fully in view; a panel still moving is
        // left alone.
        if(lightnessLayout.getTranslationY() == 0)
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                lightnessLayout.animate().translationY(lightnessLayout.getHeight()).setStartDelay(0).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            }
            else
            {
                lightnessLayout.setTranslationY(lightnessLayout.getHeight());
            }

            progressView.setVisibility(View.GONE);
        }

        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Ignored unless the chapter is in the loaded manga's list. It then updates the target, the
     * favorite's read flag, and the chapter and page texts and seek bar.
     */
    @Override
    public void onChapterChanged(int chapterId, int pageCount, int pageId)
    {
        int index = manga == null ? -1 : manga.getChapters() == null ? -1 : manga.getChapters().indexOf(new Chapter(chapterId));

        if(index != -1)
        {
            //update favorite
            if(favorite != null)
            {
                Integer lastChapter = favorite.getLatestChapterId();
                // Reaching the favorite's latest chapter marks that favorite as read in the
                // database.
                if(lastChapter != null && lastChapter == chapterId)
                {
                    MangaDatabase.getInstance().setFavoriteRead(mangaId, sourceName, true);
                }
            }

            this.chapterId = chapterId;
            Chapter chapter = manga.getChapters().get(index);

            this.pageCount = pageCount;
            this.pageId = pageId;

            String name = chapter.getTitle();

            // Titles of 12 or more characters keep their first 11 and get "...": "Chapter 100:
            // Return" becomes "Chapter 100...".
            if(name.length() >= 12) name = name.substring(0, 11) + "...";

            chapterStatusView.setText(getString(R.string.reading_ch, name));
            pageStatusView.setText(pageId + "/" + pageCount);

            toolbarTitleView.setText(getString(R.string.reading_ch, name) + "  " + pageId + "/" + pageCount);

            // pageCount 20 and pageId 5 give max 19 and progress 4.
            pageSeekBar.setMax(pageCount - 1);
            pageSeekBar.setProgress(pageId - 1);

        }
    }

    final void updateTime()
    {
        timeView.setText(timeFormat.format(new Date()));
    }

    final void setBatteryLevel(int percentage)
    {
        batteryView.setProgress(percentage);
    }

    final void updateNetworkStatus()
    {
        networkType = NetworkUtil.getNetworkStatus();
        networkStatusView.setText(networkType);
        AppLog.verbose("updateNetworkStatus", "updateNetworkStatus");
    }

    /**
     * Takes a fraction of full brightness. Values below 0.99 are scaled by 5/7 (0.5 becomes about
     * 0.357, applied as is). Scaled values below 0.2 keep the window at 0.2 and darken with the
     * film: 0.2 becomes 0.143, alpha 1 - 0.714 = 0.286; 0 gives alpha 1, capped at 0.8. -1 is the
     * window's "no override" value, so the system brightness applies.
     */
    void setScreenBrightness(float percentage)
    {
        float brightness;

        if(followSystemBrightness)
        {
            brightness = -1;
            screenFilmView.setAlpha(0);
        }
        else
        {
            if(percentage < 0.99f)
            {
                percentage = (percentage * 5) / 7;
            }

            // below the minimum the screen is darkened with the film view instead
            if(percentage < MIN_BRIGHTNESS)
            {
                float alpha = 1.0f - (percentage / MIN_BRIGHTNESS);

                if(alpha > FILM_MAX_APLHA)
                {
                    alpha = FILM_MAX_APLHA;
                }

                screenFilmView.setAlpha(alpha);
                brightness = MIN_BRIGHTNESS;
            }
            else
            {
                screenFilmView.setAlpha(0);
                brightness = percentage;
            }
        }

        Window window = super.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        layoutParams.screenBrightness = brightness;
        super.getWindow().setAttributes(layoutParams);
    }

    /**
     * Reads the system setting on the 0..255 scale; if the read throws, 0 is returned, which
     * readCurrentBrightness then raises to DEFAULT_BRIGHTNESS.
     */
    private float readSystemBrightness()
    {
        float brightness = 0;

        try
        {
            brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        AppLog.verbose("ScreenBrightness", "Brightness: " + brightness);

        return brightness;
    }

    /**
     * Passes the page on to whichever reading fragment is shown; with no fragment or another type
     * nothing happens.
     */
    final void setFragmentPage(int page)
    {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_content);

        if(fragment != null)
        {
            if(fragment instanceof DetailFragment)
            {
                ((DetailFragment) fragment).setPage(page);
            }
            else if(fragment instanceof ReaderFragment)
            {
                ((ReaderFragment) fragment).setPage(page);
            }
        }
    }

    /**
     * Asynchronous: the favorite field changes only when FavoriteLoadCallback runs.
     */
    private void loadFavorite()
    {
        MangaDatabase.getInstance().queryFavorite(mangaId, new FavoriteLoadCallback(this));
    }

    /**
     * Updates the in-memory target first, then saves through the database with the current manga
     * object, which may still be null at that point.
     */
    @Override
    public void onProgressSaved(String source, int mangaId, int chapterId, int pageId)
    {
        setReadingTarget(source, mangaId, chapterId, pageId);
        MangaDatabase.getInstance().saveProgress(source, manga, chapterId, pageId);
    }


    @Override
    public boolean isLoading()
    {
        return loadingFlag;
    }

    @Override
    public void setLoading(boolean value)
    {
        this.loadingFlag = value;
    }

    /**
     * Does nothing without a manga. After adding, the favorite is queried again so the field, and
     * with it hasFavorite, is refilled.
     */
    @Override
    public void addFavorite()
    {
        if(manga != null)
        {
            MangaDatabase.getInstance().addFavorite(manga);

            loadFavorite();

            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_content);

            if(fragment instanceof ReaderFragment)
            {
                ((ReaderFragment) fragment).setFavorite(true);
            }
        }
    }

    /**
     * Deletes by mangaId alone; the favorite field is cleared by the caller in onClick.
     */
    public void removeFavorite()
    {
        MangaDatabase.getInstance().deleteFavorite(mangaId);

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_content);

        if(fragment instanceof ReaderFragment)
        {
            ((ReaderFragment) fragment).setFavorite(false);
        }
    }

    @Override
    public boolean hasFavorite()
    {
        return favorite != null;
    }

    /**
     * Reads the live configuration rather than the orientation field, which can lead it during a
     * pending orientation request.
     */
    @Override
    public boolean isLandscape()
    {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Single place that moves the target; the held chapter object is updated in place so
     * onSaveInstanceState saves the current ids.
     */
    private void setReadingTarget(String sourceName, int mangaId, int chapterId, int pageId)
    {
        //keep chapter and id target updated
        this.sourceName = sourceName;
        this.mangaId = mangaId;
        this.chapterId = chapterId;
        this.pageId = pageId;

        if(chapter != null)
        {
            chapter.setChapterId(chapterId);
            chapter.setMangaId(mangaId);
        }
    }

    /**
     * The fragment gets a fresh Chapter with only the two ids set, plus the page, source and mode
     * string; the shared extrasBundle is returned, not a copy.
     */
    private Bundle buildFragmentArgs(String sourceName, int mangaId, int chapterId, int pageId, String direction)
    {
        if(extrasBundle == null)
        {
            extrasBundle = new Bundle();
        }

        Chapter chapter = new Chapter();
        chapter.setChapterId(chapterId);
        chapter.setMangaId(mangaId);

        extrasBundle.putSerializable(BUNDLE_CHAPTER, chapter);
        extrasBundle.putInt(BUNDLE_ID, pageId);
        extrasBundle.putString(BUNDLE_SOURCE, sourceName);
        // check page direction
        extrasBundle.putString(BUNDLE_DIRECTION, direction);

        return extrasBundle;
    }


    @Override
    protected void onDestroy()
    {
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Sets destroyed before anything else so load results arriving late are dropped. It restores
     * the system UI, reports the session and saves progress before super.finish().
     */
    @Override
    public void finish()
    {
        destroyed = true;

        systemUiFlags = View.SYSTEM_UI_FLAG_VISIBLE;
        decorView.setSystemUiVisibility(systemUiFlags);

        String networkType = NetworkUtil.getNetworkType();
        String direction = orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape";
        // Any mode other than "2" and "0" is reported as paper-rolling.
        String mode = readingMode.equals("2") ? "Right To Left" : readingMode.equals("0") ? "Left To Right" : "Paper-Rolling";

        // record reading info
        startTime = System.currentTimeMillis() - startTime;
        // Example: 185000 ms elapsed goes to the report as 185000 and to the recorder as 185000 /
        // 60000 = 3 minutes. Chapters read are the index distance plus one: start at index 4 and
        // end at index 7 gives 4; without a manga the count is -1.
        int readingTime = (int) startTime;

        NetworkUtil.reportReading(this, networkType, readingTime, mode, direction, NetworkUtil.getNetworkStatus());

        ReadingRecorder.getInstance().record(mangaId, sourceName, startTime / 60000, chapterId,
                manga == null ? -1 : Math.abs(manga.getChapters().indexOf(new Chapter(chapterId)) -
                        manga.getChapters().indexOf(new Chapter(startChapterId))) + 1, this.networkType, this.startChapterId, networkType, readingMode, deviceDirection, pageId);

        // make sure info could be saved
        onProgressSaved(sourceName, mangaId, chapterId, pageId);

        super.finish();
    }

    /**
     * With "reading_exit" on, a press shows the toast and a second one within 2000 ms closes:
     * toast at 10000, then 11500 is 1500 apart and finishes, while 13000 would show the toast
     * again. The first press always passes because lastBackPressTime starts at 0; with the setting
     * off every press finishes.
     */
    @Override
    public void onBackPressed()
    {
        if(System.currentTimeMillis() - lastBackPressTime > 2000 && AppPrefs.getBoolean("reading_exit", false))
        {
            lastBackPressTime = System.currentTimeMillis();
            Toast.makeText(this, R.string.back_press_exit_notification, Toast.LENGTH_SHORT).show();
        }
        else
        {
            finish();
        }
    }
}
