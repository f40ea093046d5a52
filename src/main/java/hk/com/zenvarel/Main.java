/*
 * Builds the main screen of the app: five activity tabs, a gallery of audio channels, a gallery of
 * video entries, a sliding panel and a scrolling text ticker. Clicking an audio channel stores its
 * index in choose. startStream then hands the matching stream URL to ResourceTaker.streamBtnClick
 * and calls getCurrentProgram, which fetches that channel's program list and writes the current
 * program into rat.strTicker. The ticker shows that text the next time its out animation ends.
 * Playback state sits in the static ResourceTaker.sm, and the highlighted channel cell is tracked
 * in currentView and oldStreamGalleryPos. The gallery listeners and StreamingAdapter.getView all
 * read and write those two fields.
 */
package hk.com.zenvarel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import hk.com.EldeTec.BasicCallBack;
import hk.com.zenvarel.adapter.ImageLoader;
import hk.com.zenvarel.bean.CommonItem;
import hk.com.zenvarel.media.StreamingMediaPlayer;
import hk.com.zenvarel.share.GalleryConfig;
import hk.com.zenvarel.share.ResourceTaker;
import hk.com.zenvarel.slide.anim.SlidingPanel;
import hk.com.zenvarel.taker.CommonTaker;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

/**
 * The activity itself is the listener for several things. It handles clicks on the play and HD
 * buttons, builds the ticker's text views as its ViewFactory, receives the ticker's out-animation
 * ends, and handles touches on both galleries.
 */
public class Main extends _AbstractMainActivity implements
        DialogInterface.OnCancelListener, View.OnClickListener,
        ViewSwitcher.ViewFactory, Animation.AnimationListener,
        View.OnTouchListener {
    private Button streamButton;
    private ImageButton playButton;
    ImageView switchonoff;
    ImageView switchhd;
    TextView t1;
    private ProgressDialog pd;
    private StreamingMediaPlayer audioStreamer;
    private TextView textStreamed;
    /**
     * Local logging switch for some listeners, separate from ResourceTaker.ISDEBUG, which controls
     * the rest of the logging here.
     */
    private boolean ISDEBUG = false;
    private SlidingPanel panel = null;
    private ImageView BtnSlide = null;
    private ImageLoader imageLoader;
    /**
     * Standard-quality URLs, indexed by choose. Three fixed channel entries come first, followed
     * by every entry of ResourceTaker.list_audio_addon.
     */
    ArrayList<String> urlArr = new ArrayList<String>();
    /**
     * HD URLs, built the same way as urlArr, so a given index names the same channel in both
     * lists.
     */
    ArrayList<String> urlArr2 = new ArrayList<String>();
    Context context;
    /**
     * isStart is flipped by the play button and cleared by gallery touches and dialog cancel. ishd
     * starts true to match the btn_hd_on icon set in onCreate.
     */
    boolean isStart = false, ishd = true;
    /**
     * Created with the activity and released in onDestroy.
     */
    MediaPlayer player = new MediaPlayer();
    boolean isInit = false;
    private MediaPlayer mMediaPlayer;
    TextSwitcher mSwitcher;
    public int bufferValue = 0;
    boolean readyed = false;
    boolean touching = false;
    /**
     * Index of the chosen audio channel. It picks the URL in startStream and is also passed as the
     * category to getCurrentProgram.
     */
    int choose = 0;
    /**
     * Counts ticker restarts in onAnimationEnd.
     */
    int x = 0;
    private int intPos = 0;

    /**
     * Created while the activity is constructed, so posted runnables run on the thread that owns
     * the views.
     */
    final Handler _Handler = new Handler();
    public ResourceTaker rat = null;
    private GalleryConfig GC;
    private TabHost tabHost;
    /**
     * The audio-gallery cell currently shown in its "on" image. It stays null until
     * StreamingAdapter first inflates position 0.
     */
    private View currentView = null;
    private boolean isFirstGallery = true;
    private Gallery GalleryS1, GalleryS2;
    ImageView slide_handler;
    /**
     * Position of the cell held in currentView. onItemClick uses it to pick the "off" image when
     * that cell loses the highlight.
     */
    private int oldStreamGalleryPos = 0;
    private boolean isPlaying;
    private ProgressDialog topPd = null;
    private boolean isCalling = false, isCalled = false;
    /**
     * Latest program list from getCurrentProgram, read by findCurrentProgram.
     */
    private ArrayList<CommonItem> commonItem = null;
    /**
     * Keys requested from the server and read back from each CommonItem.dataHash. Index 0 is the
     * title and index 1 is the playing flag.
     */
    private String[] tagName = new String[] { "title", "playing" };
    /**
     * Same order as tagName: each entry gives the kind of the key at the same index.
     */
    private Integer[] tagType = new Integer[] { CommonItem.TYPE_CHILD,
            CommonItem.TYPE_ATTRIBUTE };

    /**
     * "Off" images for the three fixed channels. Its length, 3, is the fixed part of
     * StreamingAdapter's cell count.
     */
    private int[] arrSlideImage = { R.drawable.channel1_off,
            R.drawable.channel2_off, R.drawable.channel3_off };

    static final int RADIO_1 = 1, RADIO_2 = 1, RADIO_3 = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        context = this;

        // _self must be set before ImageLoader and the adapters are created, because they pass it
        // on.
        _self = this;

        // rat must be ready before setGalleryContent and setGalleryVideo, because both adapters
        // read rat's image lists in their field initializers.
        rat = ResourceTaker.getInstance(this);
        GC = new GalleryConfig(this);

        // Kept in a static field so onResume and onClick reach the same StreamingManager.
        ResourceTaker.sm = new StreamingManager(this);

        imageLoader = new ImageLoader(_self, true);

        switchonoff = (ImageView) findViewById(R.id.BtnSwitch);
        switchonoff.setOnClickListener(this);
        switchonoff.setImageResource(R.drawable.btn_play);
        switchonoff.setClickable(true);

        switchhd = (ImageView) findViewById(R.id.BtnHd);
        switchhd.setOnClickListener(this);
        switchhd.setImageResource(R.drawable.btn_hd_on);
        switchhd.setClickable(true);

        tabHost = getTabHost();

        slide_handler = (ImageView) findViewById(R.id.ImgCloseSlide);

        GalleryS1 = (Gallery) findViewById(R.id.GalleryS1);

        GalleryS2 = (Gallery) findViewById(R.id.GalleryS2);

        // Runs first for the layout size. setGalleryContent and setGalleryVideo then set spacing
        // to 0, so only the width and height from here remain in effect.
        this.setGallerySize();

        this.setGalleryContent();

        this.setGalleryVideo();

        this.setSlide();

        this.setTabChange();

        Intent intent1 = new Intent().setClass(this, ActivityTab1.class);

        Intent intent2 = new Intent().setClass(this, ActivityTab2.class);

        Intent intent3 = new Intent().setClass(this, ActivityTab3.class);

        Intent intent4 = new Intent().setClass(this, ActivityTab4.class);

        Intent intent5 = new Intent().setClass(this, ActivityTab5.class);

        // The order of these calls fixes the tab indices 0 to 4 that setTabChange stores in
        // ResourceTaker.currentTab.
        setupTab(getString(R.string.main_cat1), intent1, 1);
        setupTab(getString(R.string.main_cat2), intent2, 2);
        setupTab(getString(R.string.main_cat3), intent3, 3);
        setupTab(getString(R.string.main_cat4), intent4, 4);
        setupTab(getString(R.string.main_cat5), intent5, 5);

        ((ImageView) findViewById(R.id.ImgVideo))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setVideo();
                    }
                });

        // HD streams
        urlArr2.add("rtsp://203.0.113.10/feed/f1.stream");
        urlArr2.add("rtsp://203.0.113.10/feed/f9.stream"); // 997->f9
        urlArr2.add("rtsp://203.0.113.10/feed/a1.stream"); // 1044->a1

        // Add-on entries are appended after the three fixed ones. Gallery position 3 therefore
        // maps to list_audio_addon.get(0) in both quality lists.
        for (int i = 0; i < ResourceTaker.list_audio_addon.size(); i++) {
            urlArr2.add(ResourceTaker.list_audio_addon.get(i));
        }

        // standard streams
        urlArr.add("rtsp://203.0.113.20/1.sdp");
        urlArr.add("rtsp://203.0.113.20/2.sdp");
        urlArr.add("rtsp://203.0.113.20/3.sdp");

        for (int i = 0; i < ResourceTaker.list_audio_addon.size(); i++) {
            urlArr.add(ResourceTaker.list_audio_addon.get(i));
        }

        // mSwitcher must be assigned before setFactory, because setFactory calls makeView, which
        // writes mSwitcher's layout width.
        mSwitcher = (TextSwitcher) findViewById(R.id.TextSwitcher01);
        mSwitcher.setFactory(this);
        Animation in = AnimationUtils.loadAnimation(this, R.anim.slide_right);
        // Both directions use the same slide_right animation with a 20000 ms duration, so one pass
        // of the ticker takes 20 s.
        in.setDuration(20000);
        Animation out = AnimationUtils.loadAnimation(this, R.anim.slide_right);
        out.setDuration(20000);
        mSwitcher.setInAnimation(in);
        mSwitcher.setOutAnimation(out);
        // Only the out animation is listened to. Each end calls setText in onAnimationEnd, which
        // starts a new in/out pair, and that keeps the ticker cycling.
        out.setAnimationListener(this);
        mSwitcher.setText(rat.strTicker);
        mSwitcher.postInvalidate();
    }

    /**
     * Builds, but does not show, a dialog that fills its view with a WebView. The WebView loads a
     * page bundled in the app's assets, with JavaScript enabled.
     */
    private AlertDialog getAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = ((LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.disclaimer, null);
        WebView wv = (WebView) view.findViewById(R.id.WebDisclaimer);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.loadUrl("file:///android_asset/adsplash.html");

        view.setLayoutParams(new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        builder.setView(view);

        return builder.create();
    }

    /**
     * Wraps strText in a TextView inside a LinearLayout inside a ScrollView, so long text can
     * scroll. The ScrollView is returned as the root.
     */
    private View ViewDialogScreen(String strText) {

        // ScrollView view
        ScrollView scroll = new ScrollView(context);
        scroll.setLayoutParams(new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

        LinearLayout llay = new LinearLayout(context);
        llay.setLayoutParams(new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

        TextView tv = new TextView(context);

        tv.setText(strText);

        scroll.addView(llay);

        llay.addView(tv);

        return scroll;

    }

    /**
     * Inside anonymous listeners, this.getClass().getName() logs the anonymous class's name, not
     * Main.
     */
    private void setTabChange() {
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            public void onTabChanged(String tabId) {
                if (ISDEBUG)
                    Log.i(this.getClass().getName(), "Tab change: "
                            + tabHost.getCurrentTab());

                // Updated whenever another tab is shown.
                ResourceTaker.currentTab = tabHost.getCurrentTab();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases only the field player. The audio stream belongs to ResourceTaker.sm and is not
        // stopped here.
        player.release();
    }

    @Override
    public void onResume() {

        super.onResume();

        // Brings the gallery selection and the play/stop icon back in line with StreamingManager's
        // channel and playing state whenever the screen returns to the front.
        GalleryS1.setSelection(ResourceTaker.sm.getChannelID());

        if (ResourceTaker.sm.getPlaying()) {
            switchonoff.setImageResource(R.drawable.btn_stop);
        } else {
            switchonoff.setImageResource(R.drawable.btn_play);
        }

    }

    /**
     * TextSwitcher.setFactory calls this twice, once for each child view. So mSwitcher must
     * already be assigned and rat.strTicker must not be null. The switcher gets 30 px per character
     * and each text view 5 px per character. A 20-character text gives a 600 px switcher and 100
     * px text views.
     */
    public View makeView() {
        int intSwitcherWidth = rat.strTicker.length() * 30;
        TextView t = new TextView(this);
        t.setWidth(rat.strTicker.length() * 5);
        Log.i(" ", String.valueOf(rat.strTicker.length()));
        t.setTextSize(17);
        t.setTextColor(getResources().getColor(R.color.gallery_orange));
        t.setSingleLine(true);

        t.setText(rat.strTicker);
        // Both makeView calls set the same width, since it depends only on rat.strTicker.
        mSwitcher.getLayoutParams().width = intSwitcherWidth;
        return t;

    }

    /**
     * Each tab shows a category-specific layout as its indicator and runs the given activity as
     * its content. The tag is the tab's title string.
     */
    private void setupTab(String tag, Intent intent, int cat) {
        View tabview = createTabView(tabHost.getContext(), cat);
        TabHost.TabSpec setContent = tabHost.newTabSpec(tag).setIndicator(tabview)
                .setContent(intent);
        tabHost.addTab(setContent);
    }

    /**
     * cat 1 to 5 choose tabs_bg_1 to tabs_bg_5. Any other value leaves view null, which is
     * returned as is.
     */
    private static View createTabView(final Context context, int cat) {
        View view = null;
        switch (cat) {
        case 1:
            view = LayoutInflater.from(context)
                    .inflate(R.layout.tabs_bg_1, null);
            break;
        case 2:
            view = LayoutInflater.from(context)
                    .inflate(R.layout.tabs_bg_2, null);
            break;
        case 3:
            view = LayoutInflater.from(context)
                    .inflate(R.layout.tabs_bg_3, null);
            break;
        case 4:
            view = LayoutInflater.from(context)
                    .inflate(R.layout.tabs_bg_4, null);
            break;
        case 5:
            view = LayoutInflater.from(context)
                    .inflate(R.layout.tabs_bg_5, null);
            break;
        }
        return view;
    }

    @SuppressWarnings("unused")
    private void showBanner() {
        // Loads a bundled banner page into WebBanner with JavaScript enabled.
        WebView wv = (WebView) findViewById(R.id.WebBanner);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.loadUrl("file:///android_asset/adbanner.html");
    }

    /**
     * Spacing grows and margin widens with the screen width. For example, a 480 px screen falls
     * into the below-640 branch: margin 120, spacing 180, gallery width 360.
     */
    private void setGallerySize() {
        // Size the galleries by the display width.
        DisplayMetrics display = this.getResources().getDisplayMetrics();

        int intGalleryWidth = display.widthPixels;
        int galleryMargin;
        int gallerySpacing;

        // Boundaries are exclusive. A width of exactly 320 takes the below-480 branch (margin 80),
        // giving a width of 240.
        if (intGalleryWidth < 320) { // 240 * 320
            galleryMargin = 80;
            gallerySpacing = 80;
        } else if (intGalleryWidth < 480) { // 320 * 480, HVGA
            galleryMargin = 80;
            gallerySpacing = 120;
        } else if (intGalleryWidth < 640) {
            galleryMargin = 120;
            gallerySpacing = 180;
        } else {
            galleryMargin = 160;
            gallerySpacing = 240;
        }

        GalleryS1.getLayoutParams().width = intGalleryWidth - galleryMargin;
        // 480 * 60(height of gallery image)
        GalleryS1.getLayoutParams().height = (intGalleryWidth * 60) / 480;
        GalleryS1.setSpacing(gallerySpacing);

        GalleryS2.getLayoutParams().width = intGalleryWidth - galleryMargin;
        // 480 * 60(height of gallery image)
        GalleryS2.getLayoutParams().height = (intGalleryWidth * 60) / 480;
        GalleryS2.setSpacing(gallerySpacing);
    }

    private void setGalleryContent() {
        // Each adapter caches one view per position (see StreamingAdapter), so the listeners below
        // can compare views with currentView by identity.
        StreamingAdapter sa = new StreamingAdapter(this);

        GalleryS1.setAdapter(sa);
        GalleryS1.setSpacing(0);

        GalleryS1.setSelection(0);

        GalleryS1.setOnTouchListener(this);

        GalleryS1.setFocusable(true);

        GalleryS1
                .setOnItemSelectedListener(new Gallery.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View v,
                            int position, long id) {
                        if (ISDEBUG)
                            Log.i(this.getClass().getName(),
                                    "Your selected Gallery S1: " + position);
                        // When the selected cell is the highlighted one, it keeps its "on" image.
                        // When another cell is selected while a highlight exists, that cell is
                        // forced to "off". Only positions 0 to 2 have images to swap; later
                        // positions are left as loaded.
                        if ((currentView != null) && (currentView == v)) {

                            if (ResourceTaker.ISDEBUG)
                                Log.i(this.getClass().getName(),
                                        "Hold the selected item color.");

                            switch (position) {
                            case 0:
                                GC.resetImageResource(
                                        (ImageView) currentView
                                                .findViewById(R.id.ImgStream),
                                        R.drawable.channel1_on);
                                break;
                            case 1:
                                GC.resetImageResource(
                                        (ImageView) currentView
                                                .findViewById(R.id.ImgStream),
                                        R.drawable.channel2_on);
                                break;
                            case 2:
                                GC.resetImageResource(
                                        (ImageView) currentView
                                                .findViewById(R.id.ImgStream),
                                        R.drawable.channel3_on);
                                break;
                            }

                        } else if (currentView != null) {

                            if (ResourceTaker.ISDEBUG)
                                Log.i(this.getClass().getName(),
                                        "Nothing is selected.");

                            switch (position) {
                            case 0:
                                GC.resetImageResource(
                                        (ImageView) v
                                                .findViewById(R.id.ImgStream),
                                        R.drawable.channel1_off);
                                break;
                            case 1:
                                GC.resetImageResource(
                                        (ImageView) v
                                                .findViewById(R.id.ImgStream),
                                        R.drawable.channel2_off);
                                break;
                            case 2:
                                GC.resetImageResource(
                                        (ImageView) v
                                                .findViewById(R.id.ImgStream),
                                        R.drawable.channel3_off);
                                break;
                            }
                        }
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                        if (ISDEBUG)
                            Log.i(this.getClass().getName(), "Nothing selected.");
                    }
                });

        // when click pic in gallery we click it;
        GalleryS1.setOnItemClickListener(new Gallery.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View view,
                    int position, long id) {
                if (ISDEBUG)
                    Log.i(this.getClass().getName(),
                            "You clicked Gallery S1: " + position);

                choose = position;
                // The icon is set to play first. streamBtnClick then receives the same view.
                switchonoff.setImageResource(R.drawable.btn_play);
                startStream();

                // Precondition: currentView must be non-null here. StreamingAdapter sets it when
                // it first inflates position 0. Example: highlight on 0, click 2. Cell 0 gets
                // channel1_off, cell 2 gets channel3_on, and then currentView and
                // oldStreamGalleryPos become cell 2 and 2.
                switch (oldStreamGalleryPos) {
                case 0:
                    GC.resetImageResource(
                            (ImageView) currentView
                                    .findViewById(R.id.ImgStream),
                            R.drawable.channel1_off);
                    break;
                case 1:
                    GC.resetImageResource(
                            (ImageView) currentView
                                    .findViewById(R.id.ImgStream),
                            R.drawable.channel2_off);
                    break;
                case 2:
                    GC.resetImageResource(
                            (ImageView) currentView
                                    .findViewById(R.id.ImgStream),
                            R.drawable.channel3_off);
                    break;
                }

                switch (position) {
                case 0:
                    GC.resetImageResource(
                            (ImageView) view.findViewById(R.id.ImgStream),
                            R.drawable.channel1_on);
                    break;
                case 1:
                    GC.resetImageResource(
                            (ImageView) view.findViewById(R.id.ImgStream),
                            R.drawable.channel2_on);
                    break;
                case 2:
                    GC.resetImageResource(
                            (ImageView) view.findViewById(R.id.ImgStream),
                            R.drawable.channel3_on);
                    break;
                }

                // These are updated for every position, even 3 or more where no image changes. A
                // later click from such a position matches no case in the first switch, so no cell
                // is turned off.
                currentView = view;
                oldStreamGalleryPos = position; // Holder old pos
            }
        });
    }

    /**
     * Position 0 is the fixed video image. Positions 1 and up match alDynamicVideoImage entries at
     * position − 1 (see VideoAdapter).
     */
    private void setGalleryVideo() {
        VideoAdapter va = new VideoAdapter(this);

        GalleryS2.setAdapter(va);

        GalleryS2.setSpacing(0);

        GalleryS2.setSelection(0);

        GalleryS2.setOnTouchListener(this);

        GalleryS2.setFocusable(true);

        // when click pic in gallery we click it;
        GalleryS2.setOnItemClickListener(new Gallery.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View view,
                    int position, long id) {
                if (ISDEBUG)
                    Log.i(this.getClass().getName(),
                            "You clicked Gallery S2: " + position);

                // The clicked index is kept in a static field before the video activity starts.
                ResourceTaker.intCurrentVideo = position;

                setVideo();
            }
        });

    }

    private void setSlide() {
        panel = (SlidingPanel) findViewById(R.id.panel);
        BtnSlide = (ImageView) findViewById(R.id.BtnSlide);

        BtnSlide.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.i(this.getClass().getName(), "Panel height: "
                        + panel.getHeight());
                Log.i(this.getClass().getName(), "Buttons height: "
                        + BtnSlide.getHeight());
                // The panel moves by the button's height on each toggle.
                panel.toggle(BtnSlide.getHeight());

                // Inside this branch both views are set clickable true. When the panel is not
                // selected, their clickability is left as it was.
                if (panel.isSelected()) {
                    tabHost.setClickable(panel.isSelected());
                    GalleryS1.setClickable(panel.isSelected());
                }
            }
        });

        slide_handler.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The close handle toggles the same panel by the same distance but does not touch
                // clickability.
                panel.toggle(BtnSlide.getHeight());
            }
        });

    }

    /**
     * Any exception from the log call or from starting the video activity is caught and shown as a
     * long error toast.
     */
    private void setVideo() {
        try {
            if (ResourceTaker.ISDEBUG)
                Log.i(this.getClass().getName(),
                        "AC Log [Streaming] [Static]: MMC");

            // Records a usage log item before the video activity opens.
            ResourceTaker.getLogTool().addLogItem("MMC_Live_video");

            Intent i = new Intent(this, MediaPlayerDemo_Video.class);
            startActivity(i);
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.error_video),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the screen to the stopped state: stops the stream, shows the play icon and clears
     * isStart.
     */
    public void onCancel(DialogInterface dialog) {
        ResourceTaker.sm.stopStreamingPlayer();

        switchonoff.setImageResource(R.drawable.btn_play);
        switchonoff.postInvalidate();
        isStart = false;
    }

    public void onClick(View v) {
        int flag = v.getId();
        switch (flag) {
        case R.id.BtnSwitch:
            // Not playing: start the chosen channel and set isStart. Playing with isStart true:
            // call streamBtnClick with no channel URL. Playing with isStart false: start the
            // channel again. Both playing cases then flip isStart.
            if (!ResourceTaker.sm.getPlaying()) {
                startStream();
                isStart = true;
            } else {
                if (isStart) {
                    rat.streamBtnClick("", switchonoff);
                } else {
                    startStream();
                }

                isStart = !isStart;
            }
            break;
        case R.id.BtnHd:
            // Only flips the flag and icon. The new quality takes effect at the next startStream;
            // the current stream keeps playing.
            if (ishd == false) {
                switchhd.setImageResource(R.drawable.btn_hd_on);
                ishd = true;
            } else {
                switchhd.setImageResource(R.drawable.btn_hd_off);
                ishd = false;
            }
        }

    }

    /**
     * Each end restarts the ticker with the latest rat.strTicker while x is 0 to 100, so there are
     * 101 restarts. When x reaches 101 the counter returns to 0 without setting text, and the
     * ticker stops until something calls setText again. At 20 s per pass that is about 101 × 20 =
     * 2020 s, near 34 minutes.
     */
    public void onAnimationEnd(Animation animation) {
        if (x <= 100) {
            x++;
            mSwitcher.setText(rat.strTicker);
            mSwitcher.postInvalidate();
        } else {
            x = 0;
        }
    }

    public void onAnimationRepeat(Animation animation) {

    }

    public void onAnimationStart(Animation animation) {

    }

    public boolean onTouch(View v, MotionEvent event) {
        // A gallery touch clears isStart when the finger lifts. Example: while playing with
        // isStart true, a drag leaves isStart false, so the next BtnSwitch press restarts the
        // stream instead of calling streamBtnClick with no URL.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            touching = true;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touching = false;

            if (isStart) {

                isStart = false;
            }
        }
        // Returns false so the gallery still receives the event for scrolling and clicks.
        return false;
    }

    private void startStream() {

        // Cleared before the new stream is requested.
        ResourceTaker.isPlayingMusic = false;

        rat.LOGRT(this.getClass().getName(), "startStream now!");

        // Precondition: choose must be below 3 plus the add-on count, or get throws. Both lists
        // have that size.
        if (ishd) {
            rat.streamBtnClick(urlArr2.get(choose), switchonoff);
        } else {
            rat.streamBtnClick(urlArr.get(choose), switchonoff);
        }

        // The program lookup runs for every start, whichever quality list was used.
        getCurrentProgram(choose);

        // Only the three fixed channels add a usage log item. Add-on positions log nothing here.
        switch (choose) {
        case 0:

            if (ResourceTaker.ISDEBUG)
                Log.i(this.getClass().getName(),
                        "AC Log [Streaming] [Static]: 104");

            ResourceTaker.getLogTool().addLogItem("104_Live_Audio");
            break;
        case 1:

            if (ResourceTaker.ISDEBUG)
                Log.i(this.getClass().getName(),
                        "AC Log [Streaming] [Static]: 997");

            ResourceTaker.getLogTool().addLogItem("997_Live_Audio");
            break;
        case 2:

            if (ResourceTaker.ISDEBUG)
                Log.i(this.getClass().getName(),
                        "AC Log [Streaming] [Static]: 1044");

            ResourceTaker.getLogTool().addLogItem("1044_Live_Audio");
            break;
        }
    }

    /**
     * Loads the program list of the channel and shows its current program in
     * the ticker.
     */
    private boolean getCurrentProgram(final int cattype) {

        if (ResourceTaker.ISDEBUG)
            Log.i(this.getClass().getName(), "Now get subcat list: " + cattype);

        // Cancelling the loading dialog dismisses it and also finishes this activity, closing the
        // main screen.
        showLoading(
                _self.getResources().getString(R.string.loading_win_title),
                getResources().getString(R.string.loading_msg_downloadserver),
                new DialogInterface.OnCancelListener() {

                    public void onCancel(DialogInterface dialog) {
                        _self.dismissLoading();
                        finish();
                    }

                });

        // The request starts after the current main-thread work. The reply is posted back through
        // the same handler before rat.strTicker changes, so the ticker text is set on the main
        // thread.
        _Handler.post(new Runnable() {

            public void run() {
                // Requests the tagName keys, with their tagType kinds, for category cattype.
                CommonTaker taker = rat.getProgramByCat(0, cattype,
                        ResourceTaker.array2ArrayList(tagName),
                        ResourceTaker.array2ArrayList(tagType), 0, true);

                // isCalling holds getData's return value and is set back to false once a reply
                // arrives.
                isCalling = taker.getData(new BasicCallBack<ArrayList<CommonItem>>() {

                    public void recivedData(ArrayList<CommonItem> data) {
                        isCalling = false;

                        isCalled = true;

                        commonItem = data;

                        // A null or empty list leaves the ticker text unchanged, but the loading
                        // dialog is still dismissed below.
                        if (commonItem != null && commonItem.size() > 0) {
                            _Handler.post(new Runnable() {

                                public void run() {

                                    // Only the three fixed channels look up a current program.
                                    // Add-on channels keep the previous ticker text.
                                    if (cattype < 3) {
                                        rat.strCurrentProgram = findCurrentProgram(cattype);

                                        // strTicker is what the ticker shows at its next setText in
                                        // onAnimationEnd.
                                        rat.strTicker = rat.strCurrentProgram;

                                        rat.LOGRT(
                                                this.getClass().getName(),
                                                "Current program is: "
                                                        + rat.strCurrentProgram);
                                    }
                                }

                            });
                        }

                        // isCalled was just set to true, so every successful reply dismisses the
                        // loading dialog.
                        if (isCalled) {
                            _self.dismissLoading();
                        }
                    }

                    public void onFail(Exception ex) {
                        Log.d(this.getClass().getName(), "Data fail", ex);

                        String errorMsg = context.getResources().getString(
                                R.string.error_unknown);

                        // A socket timeout gets its own message; every other failure shows the
                        // generic error. The dialog is dismissed before the error is shown.
                        if (ex instanceof SocketTimeoutException) {
                            errorMsg = context.getResources().getString(
                                    R.string.error_network_timeout);
                        }
                        _self.dismissLoading();
                        _self.showError("", errorMsg, null);
                    }
                });

            }
        });
        // Always returns true; startStream does not use the value.
        return true;
    }

    /**
     * Returns the title of the first item whose playing value is the string "true". The title is
     * prefixed with the current-program label and the channel name. If no item matches, it returns
     * rat.strStandardTicker. The keys come from tagName by index, the same ones requested in
     * getCurrentProgram.
     */
    private String findCurrentProgram(int cat) {
        String CommonPos, program = rat.strStandardTicker;

        for (int i = 0; i < commonItem.size(); i++) {
            CommonItem CommonItemPos = commonItem.get(i);

            // Precondition: every item must hold a String under the playing key, or the equals
            // call below throws.
            CommonPos = (String) CommonItemPos.dataHash.get(tagName[1]);

            if (CommonPos.equals("true")) {
                String current = getResources().getString(R.string.main_current)
                        + " ", catname = "";

                if (cat == 0) {
                    catname = getResources().getString(R.string.main_104) + " ";
                } else if (cat == 1) {
                    catname = getResources().getString(R.string.main_997) + " ";
                } else if (cat == 2) {
                    catname = getResources().getString(R.string.main_1044)
                            + " ";
                }

                // Built as the current-program label plus a space, the channel label plus a space,
                // then the item's title. For cat outside 0 to 2 the channel label is empty.
                program = current + catname
                        + (String) CommonItemPos.dataHash.get(tagName[0]);

                break;
            }
        }

        return program;
    }

    /**
     * Cell 0 is a fixed video image and each later cell shows one alDynamicVideoImage entry.
     */
    public class VideoAdapter extends BaseAdapter implements
            AdapterView.OnItemClickListener {

        private Context mContext;

        /**
         * One cache slot per position, sized from the list when the adapter is created.
         */
        private View[] listView = new View[rat.alDynamicVideoImage.size() + 1];

        public VideoAdapter(Context c) {
            mContext = c;
            rat.LOGRT(this.getClass().getName(), "Gallery ImageView Width: "
                    + rat.getScreenWidth());

            rat.LOGRT(this.getClass().getName(),
                    "Image size: " + (1 + rat.alDynamicVideoImage.size()));
        }

        public int getCount() {
            return 1 + rat.alDynamicVideoImage.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            // convertView is ignored. Each position keeps the view it was first given, so a remote
            // image loads once per position.
            View view = listView[position];

            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.stream_image, null);
                ImageView ImgStream = (ImageView) view
                        .findViewById(R.id.ImgStream);

                if (position < 1) {
                    ImgStream.setImageResource(R.drawable.channel_video);

                } else {

                    // The tag holds the same entry passed to DisplayImage, loaded into this cell's
                    // ImageView.
                    if (rat.alDynamicVideoImage.size() > 0) {
                        ImgStream.setTag(rat.alDynamicVideoImage
                                .get(position - 1));
                        imageLoader.DisplayImage(
                                rat.alDynamicVideoImage.get(position - 1),
                                _self, ImgStream);
                    }
                }

                listView[position] = view;
            }

            return view;
        }

        /**
         * Gallery clicks go to the listener set in setGalleryVideo; this method only logs.
         */
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            if (ResourceTaker.ISDEBUG)
                Log.i(this.getClass().getName(), "You clicked Video: "
                        + position);
        }
    }

    public class StreamingAdapter extends BaseAdapter implements
            AdapterView.OnItemClickListener {

        private Context mContext;

        /**
         * One cache slot per cell: three fixed channels followed by one per alDynamicAudioImage
         * entry.
         */
        private View[] listView = new View[arrSlideImage.length
                + rat.alDynamicAudioImage.size()];

        public StreamingAdapter(Context c) {
            mContext = c;
            rat.LOGRT(this.getClass().getName(), "Gallery ImageView Width: "
                    + rat.getScreenWidth());

            rat.LOGRT(
                    this.getClass().getName(),
                    "Image size: "
                            + (arrSlideImage.length + rat.alDynamicAudioImage
                                    .size()));
        }

        public int getCount() {
            return arrSlideImage.length + rat.alDynamicAudioImage.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            // A cached cell for positions 0 to 2 gets its "on" image when it is currentView and
            // its "off" image when another cell holds the highlight. Its image is left alone while
            // currentView is null.
            View view = listView[position];

            if (view != null) {

                if (currentView == view) {

                    switch (position) {
                    case 0:
                        GC.resetImageResource(
                                (ImageView) view.findViewById(R.id.ImgStream),
                                R.drawable.channel1_on);
                        break;
                    case 1:
                        GC.resetImageResource(
                                (ImageView) view.findViewById(R.id.ImgStream),
                                R.drawable.channel2_on);
                        break;
                    case 2:
                        GC.resetImageResource(
                                (ImageView) view.findViewById(R.id.ImgStream),
                                R.drawable.channel3_on);
                        break;
                    }
                } else if (currentView != null && currentView != view) {
                    switch (position) {
                    case 0:
                        GC.resetImageResource(
                                (ImageView) view.findViewById(R.id.ImgStream),
                                R.drawable.channel1_off);
                        break;
                    case 1:
                        GC.resetImageResource(
                                (ImageView) view.findViewById(R.id.ImgStream),
                                R.drawable.channel2_off);
                        break;
                    case 2:
                        GC.resetImageResource(
                                (ImageView) view.findViewById(R.id.ImgStream),
                                R.drawable.channel3_off);
                        break;
                    }
                }

            } else {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.stream_image, null);
                ImageView ImgStream = (ImageView) view
                        .findViewById(R.id.ImgStream);

                // Positions 0 to 2 start with their "off" images. Later positions load
                // alDynamicAudioImage at position − 3, so position 3 shows entry 0.
                if (position < 3) {
                    ImgStream.setImageResource(arrSlideImage[position]);

                } else {
                    if (rat.alDynamicAudioImage.size() > 0) {
                        ImgStream.setTag(rat.alDynamicAudioImage
                                .get(position - 3));
                        imageLoader.DisplayImage(
                                rat.alDynamicAudioImage.get(position - 3),
                                _self, ImgStream);
                    }
                }

                // Until something is highlighted, an inflated position 0 switches to "on" and
                // becomes currentView. This matches setSelection(0) and the initial choose of 0.
                // Positions 1 and 2 are set to "off".
                if (currentView == null) {
                    switch (position) {
                    case 0:
                        GC.resetImageResource(
                                (ImageView) view.findViewById(R.id.ImgStream),
                                R.drawable.channel1_on);
                        currentView = view;
                        break;
                    case 1:
                        GC.resetImageResource(
                                (ImageView) view.findViewById(R.id.ImgStream),
                                R.drawable.channel2_off);
                        break;
                    case 2:
                        GC.resetImageResource(
                                (ImageView) view.findViewById(R.id.ImgStream),
                                R.drawable.channel3_off);
                        break;
                    }
                }

                listView[position] = view;
            }

            return view;
        }

        /**
         * Only posts a runnable that logs. The gallery's clicks are handled by the listener set in
         * setGalleryContent.
         */
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            if (ResourceTaker.ISDEBUG)
                Log.i(this.getClass().getName(), "You clicked: " + position);

            _Handler.post(new Runnable() {

                public void run() {
                    if (ISDEBUG)
                        Log.i(this.getClass().getName(),
                                "Now set read status point to invisible");
                }

            });
        }
    }
}
