/*
 * Full-screen video player for a playlist of media entries passed in as JSON, playing one entry at
 * a time with ExoPlayer. onCreate parses the list and start index, then loads the entry's first
 * frame with Glide to choose an orientation, and only then calls setupViews. setupViews inflates
 * the layout, builds the player and wires the controls. loadCurrentMedia followed by startPlayback
 * is the sequence used for each item. Playback positions live in SharedPreferences under each
 * entry's lastModified value. Lock state, drag origins, gesture mode and zoom are public fields
 * shared by the touch handler, the scale listener and the lock and unlock listeners.
 */
package grant.media.player;

import static android.view.View.SYSTEM_UI_FLAG_FULLSCREEN;
import static android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
import static android.view.View.SYSTEM_UI_FLAG_IMMERSIVE;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;

import grant.mov.player.android.R;
import app.ads.AdManager;
import app.media.item.MediaEntry;
import app.state.SortSettings;

public class PlayerActivity extends AppCompatActivity {

    /**
     * The playlist, replaced by the Gson-parsed list from the launching intent; currentIndex must
     * stay within its bounds, which the next and previous buttons check before stepping.
     */
    public ArrayList<MediaEntry> mediaList = new ArrayList<>();
    public int currentIndex;
    /**
     * Holds one long per media entry: its saved playback position in milliseconds, keyed by the
     * entry's lastModified value converted to a string. A value of 0 means start from the
     * beginning with no continue prompt.
     */
    public SharedPreferences prefs;

    public ExoPlayer player;
    public SeekBar seekBar;
    /**
     * Drives the roughly once-a-second seek bar refresh; onDestroy clears its queue.
     */
    public Handler handler;
    public TextView titleText;
    public TextView continueText;
    public TextView aspectText;
    public PlayerView playerView;
    public LinearLayout continueLayout;


    /**
     * True while system bars and controls are shown. showControls sets it and enterImmersiveMode
     * clears it, and the touch handler reshows controls only while it is false.
     */
    public boolean controlsVisible;
    /**
     * Schedules hideControls 4 s after controls appear or the aspect mode changes.
     */
    public Handler hideHandler;
    /**
     * 0 while no drag direction has been chosen. It becomes 1 once a move is judged vertical,
     * after which later moves keep adjusting volume or brightness even if they turn sideways. It
     * is reset on each ACTION_DOWN.
     */
    public int gestureMode = 0;

    /**
     * Cleared on each ACTION_DOWN. While true, the seek bar refresh leaves the progress alone, and
     * on ACTION_UP a true value resumes playback.
     */
    public boolean seeking;
    /**
     * Position of the previous touch event, reset on ACTION_DOWN and overwritten after each
     * ACTION_MOVE. Move deltas measured against it are therefore per event, not per gesture.
     */
    public float touchStartX;
    public float touchStartY;
    /**
     * Fixed at ACTION_DOWN to minus the widthmeasure dimension in pixels; it is the divisor that
     * turns vertical travel into volume or brightness steps.
     */
    public float touchDeltaY;
    /**
     * Set when a second pointer goes down and cleared by the next single-pointer ACTION_UP. While
     * set, ACTION_DOWN and ACTION_MOVE are ignored, so a pinch never changes volume or brightness.
     */
    public boolean multiTouch;
    /**
     * When true, onPause leaves playback running; the headset button toggles it.
     */
    public boolean headsetMode;

    /**
     * Set by the lock listeners and cleared by the unlock listener. While true, touches do not
     * show controls, pinches and vertical drags are ignored, and a lift only flashes the unlock
     * button.
     */
    public boolean gesturesLocked;
    /**
     * Current pinch zoom factor, kept as the running product of scale factors; it is reapplied to
     * the player view whenever the zoom aspect mode is selected.
     */
    public float zoomScale = 1;
    /**
     * True from ACTION_DOWN until the first vertical move is accepted; while it is true, a MOVE
     * event with no displacement is not treated as a drag.
     */
    public boolean gestureStart = true;
    /**
     * Set only when the rotate button requests an orientation; onSaveInstanceState then also
     * stores the playback position. The first-frame callback resets it to false.
     */
    public boolean autoRotate;
    public boolean verticalGestureAllowed = true;
    /**
     * Where and when the finger went down; a lift at exactly the same coordinates within 1000 ms
     * counts as a tap.
     */
    public float tapX;
    public float tapY;
    public long tapTime;
    /**
     * Volume and brightness view levels at ACTION_DOWN; each drag's step count is added to these,
     * not to the current level.
     */
    public int startVolume;
    public int startBrightness;
    /**
     * Touch-down Y minus the widthmeasure dimension. It is fixed at ACTION_DOWN and used with
     * touchDeltaY to scale vertical travel.
     */
    public float adjustedStartY;

    /**
     * Counts aspect presses without wrapping; aspectMode % 5 indexes aspectNames,
     * aspectResizeModes and aspectIcons, and index 2 is the zoom mode that reapplies zoomScale.
     */
    public int aspectMode = 0;
    /**
     * Window brightness from 0 to 1 restored from saved state. -1 means none was saved, and
     * setupViews then leaves the window brightness unchanged.
     */
    public float screenBrightness = -1;
    public AdManager adManager;
    /**
     * Used as the gesture mode reset value and as the setStreamVolume flags argument.
     */
    public final static int DEFAULT_ZERO = 0;

    /**
     * Speed seek bar position; the playback speed is speedIndex / 10 + 0.5, so the default 5 gives
     * 1.0X, 0 gives 0.5X, and each step adds 0.1.
     */
    public int speedIndex = 5;
    /**
     * Upper-case names of the five aspect modes, filled in onCreate because getString needs the
     * activity's resources.
     */
    public String[] aspectNames;

    public int[] aspectResizeModes = {
            AspectRatioFrameLayout.RESIZE_MODE_FIT,
            AspectRatioFrameLayout.RESIZE_MODE_FILL,
            AspectRatioFrameLayout.RESIZE_MODE_ZOOM,
            AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT,
            AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
    };

    /**
     * Icon per aspect mode, indexed like the names; all five entries are the same drawable.
     */
    public int[] aspectIcons = {
            R.drawable.ic_crop_white_24dp,
            R.drawable.ic_crop_white_24dp,
            R.drawable.ic_crop_white_24dp,
            R.drawable.ic_crop_white_24dp,
            R.drawable.ic_crop_white_24dp
    };

    /**
     * Dismisses the continue prompt and keeps the resumed position, since loadCurrentMedia already
     * started the item at the saved position.
     */
    public void continuePlay(View view) {
        continueLayout.setVisibility(View.GONE);
    }

    /**
     * Window setup has to precede any content view: the title feature is requested here, while
     * setContentView runs later in setupViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        aspectNames = new String[]{
                getString(R.string.fit).toUpperCase(Locale.ROOT),
                getString(R.string.fill).toUpperCase(Locale.ROOT),
                getString(R.string.zoom).toUpperCase(Locale.ROOT),
                getString(R.string.fixed_height).toUpperCase(Locale.ROOT),
                getString(R.string.fixed_width).toUpperCase(Locale.ROOT)
        };
        // The same preferences file holds the saved positions that loadCurrentMedia reads and that
        // onPause and the item switches write.
        prefs = getSharedPreferences("MySharedPref", MODE_PRIVATE);
        zoomScale = 1.0f;
        // The launcher passes the start index as "pos" and the playlist as a JSON array of
        // MediaEntry under "jsondata".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            currentIndex = extras.getInt("pos", 0);
            Gson gson = new Gson();
            // The TypeToken subclass carries the full generic list type, which a plain class
            // literal would lose to erasure.
            Type type = new MediaListTypeToken().getType();
            mediaList = gson.fromJson(extras.getString("jsondata"), type);
        }
        // A recreated activity, after a rotation for example, restores the index and window
        // brightness it saved, overriding the intent's start index.
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("currentitem", 0);
            screenBrightness = savedInstanceState.getFloat("windowbright", -1);
        }
        // On API 28 and later the video may draw into the display cutout along the short edges.
        if (Build.VERSION.SDK_INT >= 28) {
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // The first frame is loaded as a bitmap to learn whether the media is landscape (width >
        // height). Views and the player are built once it arrives, or in the current orientation
        // when it cannot be loaded.
        Glide.with((Activity) this).asBitmap().load(mediaList.get(currentIndex).uri)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // A frame wider than tall counts as landscape; a square frame counts as
                        // portrait.
                        boolean isLandscapeMedia = resource.getWidth() > resource.getHeight();
                        int deviceOrientation = PlayerActivity.this.getResources().getConfiguration().orientation;
                        // The orientation here comes from the media, not from the rotate button,
                        // so recreation will not store a seek position.
                        autoRotate = false;
                        if (isLandscapeMedia && deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
                            // Requesting the change may recreate the activity.
                            PlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                            PlayerActivity.this.setupViews();
                        } else if (!isLandscapeMedia && deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                            // A portrait frame on a landscape device is not rotated here; like the
                            // remaining case, the views are built in the current orientation.
                            PlayerActivity.this.setupViews();
                        } else {
                            PlayerActivity.this.setupViews();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // Without a frame, the views are built in the current orientation.
                        PlayerActivity.this.setupViews();
                    }
                });
        // Ads start loading alongside the frame request. The listener is null here, so
        // onBackPressed shows an interstitial only if one is attached later.
        adManager = new AdManager(this);
        adManager.listener = null;
        adManager.initAds = true;
        adManager.loadBanner();
    }

    /**
     * Builds the player screen after the first-frame orientation check. It inflates the layout,
     * creates a new ExoPlayer and wires the buttons, gesture handlers and player listeners. It
     * seeds the volume and brightness views from the system, then loads the current item and
     * starts it as its last step.
     */
    public final void setupViews() {
        // Inflating replaces the window content, so every view lookup below has to follow it.
        setContentView(R.layout.activity_player);

        continueText = findViewById(R.id.continuetextid);
        continueLayout = findViewById(R.id.continuelay);


        View backButton = findViewById(R.id.backarrow);
        backButton.setOnClickListener(v -> {
            onBackPressed();
        });
        // Reapplies brightness restored from saved state; at -1 the window keeps the system
        // setting.
        if (screenBrightness >= 0) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.screenBrightness = screenBrightness;
            getWindow().setAttributes(layoutParams);
        }

        final View speedView = findViewById(R.id.speedview);
        // Controls start hidden; the first touch on the touch layer shows them.
        controlsVisible = false;
        hideHandler = new Handler();
        titleText = findViewById(R.id.videotitle);
        final ImageView unlockButton = findViewById(R.id.unlockbtn);
        final View toolbar = findViewById(R.id.toolbar);
        seekBar = findViewById(R.id.dragseek);
        final ImageView playButton = findViewById(R.id.imageButton);
        final TextView currentProgressText = findViewById(R.id.currentprogress);
        final TextView endProgressText = findViewById(R.id.endprogress);
        final View bottomView = findViewById(R.id.bottomview);
        final View touchView = findViewById(R.id.toucher);
        final View seekLayout = findViewById(R.id.seeklay);

        final TextView seekTimeText = findViewById(R.id.seektime);
        final TextView seekDelayText = findViewById(R.id.seekdelay);
        final ImageView aspectButton = findViewById(R.id.aspectbtn);


        handler = new Handler();

        // A new player is built on each call; onDestroy stops and releases it.
        player = new ExoPlayer.Builder(this).build();
        playerView = findViewById(R.id.player);
        playerView.setPlayer(player);


        // Toggles on the player's current state; the icon itself changes in onIsPlayingChanged.
        playButton.setOnClickListener(v -> {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.play();
            }
        });

        findViewById(R.id.lock_view).setOnClickListener(new LockClickListener(bottomView, toolbar, unlockButton, this));
        // Asks for the opposite sensor orientation and sets autoRotate, so the state saved before
        // recreation also records the playback position.
        findViewById(R.id.rotateview).setOnClickListener(v -> {
            final int orientation = this.getResources().getConfiguration().orientation;
            autoRotate = true;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        });

        // Next item: saves the current position under the entry's key and advances the index. It
        // then loads the new entry's first frame to request a matching orientation before
        // stopping, loading and playing. Nothing happens on the last entry.
        findViewById(R.id.imageButton2).setOnClickListener(v -> {
            if (currentIndex + 1 < mediaList.size()) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong(mediaList.get(currentIndex).lastModified + "", player.getCurrentPosition());
                // commit writes synchronously, so the old entry's position is stored before the
                // index changes.
                editor.commit();
                currentIndex += 1;
                Glide.with((Activity) this).asBitmap().load(mediaList.get(currentIndex).uri)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // The four branches differ only in whether an orientation is
                                // requested. A landscape frame on a portrait device asks for
                                // sensor landscape, and a portrait frame on a landscape device
                                // asks for sensor portrait. Matching pairs just reload, and a
                                // device orientation that is neither portrait nor landscape skips
                                // the reload.
                                boolean isLandscapeMedia = resource.getWidth() > resource.getHeight();
                                int deviceOrientation = PlayerActivity.this.getResources().getConfiguration().orientation;
                                if (isLandscapeMedia && deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
                                    player.stop();
                                    PlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                                    loadCurrentMedia();
                                    startPlayback();
                                } else if (isLandscapeMedia && deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    player.stop();
                                    loadCurrentMedia();
                                    startPlayback();
                                } else if (!isLandscapeMedia && deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    player.stop();
                                    PlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                                    loadCurrentMedia();
                                    startPlayback();
                                } else if (!isLandscapeMedia && deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
                                    player.stop();
                                    loadCurrentMedia();
                                    startPlayback();
                                }
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                // Without a frame, the item is reloaded in the current
                                // orientation.
                                player.stop();
                                loadCurrentMedia();
                                startPlayback();
                            }
                        });
            }
        });

        // Previous item: same steps as the next button, stepping back one index. Nothing happens
        // on the first entry.
        findViewById(R.id.imageButton3).setOnClickListener(v -> {
            if (currentIndex - 1 >= 0) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong(mediaList.get(currentIndex).lastModified + "", player.getCurrentPosition());
                editor.commit();
                currentIndex -= 1;
                Glide.with((Activity) PlayerActivity.this).asBitmap().load(mediaList.get(currentIndex).uri)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // Same four-way orientation choice as the next button's callback.
                                boolean isLandscapeMedia = resource.getWidth() > resource.getHeight();
                                int deviceOrientation = PlayerActivity.this.getResources().getConfiguration().orientation;
                                if (isLandscapeMedia && deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
                                    player.stop();
                                    PlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                                    loadCurrentMedia();
                                    startPlayback();
                                } else if (isLandscapeMedia && deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    player.stop();
                                    loadCurrentMedia();
                                    startPlayback();
                                } else if (!isLandscapeMedia && deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    player.stop();
                                    PlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                                    loadCurrentMedia();
                                    startPlayback();
                                } else if (!isLandscapeMedia && deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
                                    player.stop();
                                    loadCurrentMedia();
                                    startPlayback();
                                }
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                player.stop();
                                loadCurrentMedia();
                                startPlayback();
                            }
                        });
            }
        });

        // Refreshes the seek bar from the player position about once a second, by posting a
        // delayed task that reposts this runnable. Progress is left alone while seeking is true,
        // and the loop ends once player is null.
        Runnable updateSeekbar = new Runnable() {
            @Override
            public void run() {
                if (player == null) return;
                if (!seeking) seekBar.setProgress((int) player.getCurrentPosition());

                handler.postDelayed(() -> {
                    handler.post(this);
                }, 1000);
            }
        };
        // Hides the volume and brightness panels, bottom bar and toolbar and re-enters immersive
        // mode, but only while playing, so paused video keeps its controls.
        Runnable hideControls = new Runnable() {
            @Override
            public void run() {
                if (player == null) return;
                if (player.isPlaying()) {
                    enterImmersiveMode();
                    findViewById(R.id.volumecontainer).setVisibility(View.GONE);
                    findViewById(R.id.brightcontainer).setVisibility(View.GONE);
                    bottomView.setVisibility(View.GONE);
                    toolbar.setVisibility(View.GONE);
                }
            }
        };
        // The icon follows aspectMode, which starts at 0, the FIT entry.
        aspectButton.setImageResource(aspectIcons[aspectMode % 5]);
        aspectText = findViewById(R.id.aspecttext);
        // Cycles the aspect mode the same way as the aspect button below: the new name shows for
        // 300 ms and the hide timer restarts at 4 s.
        findViewById(R.id.lock_view).setOnClickListener(v -> {
            aspectMode = aspectMode + 1;
            aspectText.setVisibility(View.VISIBLE);

            if (aspectMode % 5 == 2) {
                playerView.setScaleX(zoomScale);
                playerView.setScaleY(zoomScale);
            } else {
                playerView.setScaleX(1);
                playerView.setScaleY(1);
            }
            aspectText.setText(aspectNames[aspectMode % 5]);
            aspectButton.setImageResource(aspectIcons[aspectMode % 5]);
            // aspectResizeModes gives the PlayerView resize mode of each name in aspectNames.
            playerView.setResizeMode(aspectResizeModes[aspectMode % 5]);
            new Handler().postDelayed(() -> aspectText.setVisibility(View.GONE), 300);
            hideHandler.removeCallbacks(hideControls);
            hideHandler.postDelayed(hideControls, 4000);
        });
        // Each press moves to the next of the five modes. Starting from 0, presses give FILL,
        // ZOOM, FIXED_HEIGHT and FIXED_WIDTH, then FIT again at aspectMode 5. Entering ZOOM
        // applies the pinch zoom, and the other modes reset the scale to 1.
        aspectButton.setOnClickListener(v -> {
            aspectMode = aspectMode + 1;
            aspectText.setVisibility(View.VISIBLE);

            if (aspectMode % 5 == 2) {
                playerView.setScaleX(zoomScale);
                playerView.setScaleY(zoomScale);
            } else {
                playerView.setScaleX(1);
                playerView.setScaleY(1);
            }
            aspectText.setText(aspectNames[aspectMode % 5]);
            aspectButton.setImageResource(aspectIcons[aspectMode % 5]);
            playerView.setResizeMode(aspectResizeModes[aspectMode % 5]);
            new Handler().postDelayed(() -> aspectText.setVisibility(View.GONE), 300);
            // Removing first leaves a single pending hide, 4 s after this press.
            hideHandler.removeCallbacks(hideControls);
            hideHandler.postDelayed(hideControls, 4000);
        });
        // Keeps the play button icon, the duration text and the seek range in step with the
        // player, and starts or stops the seek refresh as playback starts and stops.
        player.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                if (isPlaying) {
                    playButton.setImageResource(R.drawable.ic_baseline_pause_24);
                    endProgressText.setText(formatTime(player.getDuration()));
                    // The seek range is the duration in milliseconds cast to int, so progress
                    // values map directly to seekTo positions.
                    seekBar.setMax((int) player.getDuration());
                    // A delay of 0 queues the first refresh right away.
                    handler.postDelayed(updateSeekbar, 0);
                } else {
                    playButton.setImageResource(R.drawable.ic_baseline_play_arrow_24);
                    handler.removeCallbacks(updateSeekbar);
                }
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                // At the end, the saved position is reset to 0 and the same entry is loaded again;
                // the index is not advanced. loadCurrentMedia then finds no saved position, shows
                // no continue prompt and plays from the beginning.
                if (playbackState == Player.STATE_ENDED) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putLong(mediaList.get(currentIndex).lastModified + "", 0);
                    editor.commit();

                    Glide.with((Activity) PlayerActivity.this).asBitmap().load(mediaList.get(currentIndex).uri)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    boolean isLandscapeMedia = resource.getWidth() > resource.getHeight();
                                    int deviceOrientation = PlayerActivity.this.getResources().getConfiguration().orientation;
                                    if (isLandscapeMedia && deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
                                        player.stop();
                                        PlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                                        loadCurrentMedia();
                                        startPlayback();
                                    } else if (isLandscapeMedia && deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                                        player.stop();
                                        loadCurrentMedia();
                                        startPlayback();
                                    } else if (!isLandscapeMedia && deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                                        player.stop();
                                        PlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                                        loadCurrentMedia();
                                        startPlayback();
                                    } else if (!isLandscapeMedia && deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
                                        player.stop();
                                        loadCurrentMedia();
                                        startPlayback();
                                    }
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    player.stop();
                                    loadCurrentMedia();
                                    startPlayback();
                                }
                            });
                }
            }
        });

        // Seeks snap to the nearest sync frame, trading exact position for fast seeking while the
        // bar is dragged.
        player.setSeekParameters(SeekParameters.CLOSEST_SYNC);

        // Dragging pauses the player and shows the seek overlay. Each user move seeks immediately
        // and shows the target time, and release resumes playback. Programmatic progress updates
        // only refresh the elapsed-time label.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    player.seekTo(progress);
                    seekTimeText.setText(formatTime(progress));
                    seekDelayText.setVisibility(View.GONE);
                }
                currentProgressText.setText(formatTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekLayout.setVisibility(View.VISIBLE);
                player.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekLayout.setVisibility(View.GONE);
                player.play();
            }
        });

        // The music stream is used throughout: by the mute button, by the drag gesture and for the
        // initial level below.
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        final SoundView volumeView = findViewById(R.id.volumeview);
        final TextView progressText = findViewById(R.id.progresstext);
        final ImageView volumeIcon = findViewById(R.id.volumeicon);
        final View volumeContainer = findViewById(R.id.volumecontainer);
        final View muteView = findViewById(R.id.muteview);

        final SoundView brightnessView = findViewById(R.id.brightview);
        final TextView brightnessProgressText = findViewById(R.id.brightprogresstext);
        final View brightnessContainer = findViewById(R.id.brightcontainer);

        muteView.setOnClickListener(new MuteClickListener(volumeView, muteView, audioManager));

        // Both views share the SoundView type. Brightness runs from 0 to 15, and its window value
        // is progress / 15.
        brightnessView.setOnProgressChangeListener(new BrightnessProgressListener(brightnessProgressText));

        volumeView.setOnProgressChangeListener(new VolumeProgressListener(progressText, volumeIcon, muteView));
        final View headsetView = findViewById(R.id.headsetview);
        // The headset button's background shows headsetMode: highlighted when on, plain when off.
        if (headsetMode) {
            headsetView.setBackgroundResource(R.drawable.colorroundbg);
        } else {
            headsetView.setBackgroundResource(R.drawable.roundbg);
        }
        headsetView.setOnClickListener(v -> {
            headsetMode = !headsetMode;
            if (headsetMode) {
                headsetView.setBackgroundResource(R.drawable.colorroundbg);
            } else {
                headsetView.setBackgroundResource(R.drawable.roundbg);
            }
        });

        // Pinches change zoomScale through ScaleGestureListener; events reach the detector only
        // while unlocked.
        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(this, new ScaleGestureListener());
        // The touch handler shows the controls on any touch while unlocked and feeds pinch events
        // to the scale detector. Single-finger vertical drags set the volume or brightness, and a still, short
        // tap shows the controls. Every path returns false.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Revealing the controls this way starts the 4 s hide timer from this touch.
                if (controlsVisible == false && !gesturesLocked) {
                    showControls(PlayerActivity.this);
                    playButton.setVisibility(View.VISIBLE);
                    bottomView.setVisibility(View.VISIBLE);
                    toolbar.setVisibility(View.VISIBLE);
                    hideHandler.postDelayed(hideControls, 4000);
                }
                if (!gesturesLocked) {
                    scaleDetector.onTouchEvent(event);
                }
                // ACTION_POINTER_2_DOWN is the down of the pointer at index 1, so with exactly two
                // pointers this marks a pinch.
                if (event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN && event.getPointerCount() == 2) {
                    multiTouch = true;
                }
                // Records the drag origin and the levels to adjust, and resets the gesture state
                // for a new touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN && !multiTouch) {
                    touchStartX = event.getX();
                    touchStartY = event.getY();
                    tapX = event.getX();
                    tapY = event.getY();
                    tapTime = System.currentTimeMillis();
                    adjustedStartY = touchStartY - getResources().getDimensionPixelSize(R.dimen.widthmeasure);
                    touchDeltaY = adjustedStartY - touchStartY;
                    startVolume = volumeView.getProgress();
                    startBrightness = brightnessView.getProgress();
                    gestureStart = true;
                    verticalGestureAllowed = true;
                    gestureMode = DEFAULT_ZERO;
                    seeking = false;
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE && !multiTouch) {
                    if (gesturesLocked) return false;
                    final float currentX = event.getX();
                    final float currentY = event.getY();
                    final float deltaX = currentX - touchStartX;
                    final float deltaY = currentY - touchStartY;
                    // Compared per event, since touchStartX and touchStartY hold the previous
                    // event; a move with no displacement is not upright.
                    boolean uprightGesture = Math.abs(deltaX) < Math.abs(deltaY);
                    boolean resetGesture = Math.abs(deltaX) == 0 && Math.abs(deltaY) == 0;
                    // vertical swipe: right half sets the volume, left half the brightness
                    if (!(gestureStart && resetGesture) && ((verticalGestureAllowed && uprightGesture) || gestureMode == 1)) {
                        // The first accepted vertical move picks the target once per gesture: the
                        // right half of the touched view opens the volume panel and the left half
                        // the brightness panel. Example: width 1080 and x 700, which is above 540,
                        // selects volume.
                        if (gestureMode == DEFAULT_ZERO) {
                            gestureMode = 1;
                            gestureStart = false;
                            verticalGestureAllowed = true;
                            int width = v.getWidth();
                            if (event.getX() > width / 2.0f) {
                                volumeContainer.setVisibility(View.VISIBLE);
                                brightnessContainer.setVisibility(View.GONE);
                            } else {
                                brightnessContainer.setVisibility(View.VISIBLE);
                                volumeContainer.setVisibility(View.GONE);
                            }
                        }

                        // Works out to change = (downY - y) * max / widthmeasure, measured from
                        // the ACTION_DOWN point. Example: max 15, widthmeasure 300 px, finger down
                        // at y 800 and now at 700. Then adjustedStartY is 500 and touchDeltaY is
                        // -300, so changeY = (500 - 700) * 15 / -300 = 10 and change = 15 - 10 = 5
                        // steps up. Moving down gives negative steps, and the cast truncates
                        // toward zero.
                        float changeY = ((adjustedStartY - event.getY()) * volumeView.getMaxProgress()) / touchDeltaY;
                        int change = (int) (volumeView.getMaxProgress() - changeY);
                        // On later moves, the visible panel, not the touch side, chooses the
                        // target.
                        if (volumeContainer.getVisibility() == View.VISIBLE) {
                            int newVolume = startVolume + change;
                            // Out-of-range values only pin the view at its limit; the stream
                            // volume keeps its last set value.
                            if (newVolume > volumeView.getMaxProgress()) {
                                volumeView.setProgress(volumeView.getMaxProgress());
                            } else if (newVolume < 0) {
                                volumeView.setProgress(0);
                            } else {
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, DEFAULT_ZERO);
                                volumeView.setProgress(newVolume);
                            }
                        } else {
                            int newBrightness = startBrightness + change;
                            if (newBrightness > brightnessView.getMaxProgress()) {
                                brightnessView.setProgress(brightnessView.getMaxProgress());
                            } else if (newBrightness < 0) {
                                brightnessView.setProgress(0);
                            } else {
                                // Brightness levels 0 to 15 map onto the window's 0 to 1 range;
                                // level 6 gives 0.4.
                                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                                float bright = ((float) newBrightness) / 15;
                                attrs.screenBrightness = bright;
                                getWindow().setAttributes(attrs);
                                brightnessView.setProgress(newBrightness);
                            }
                        }
                    }
                    // Storing this event as the previous position makes the next upright test use
                    // only the next event's delta.
                    touchStartX = event.getX();
                    touchStartY = event.getY();
                    return false;
                }
                // A lift with one pointer ends the gesture; after a pinch it only clears
                // multiTouch.
                if (event.getPointerCount() == 1 && event.getAction() == MotionEvent.ACTION_UP) {
                    if (multiTouch) {
                        multiTouch = false;
                    } else {
                        seekLayout.setVisibility(View.GONE);
                        if (seeking) player.play();
                        seeking = false;
                        // While locked, a lift flashes the unlock button for 2 s if it is hidden.
                        if (gesturesLocked) {
                            if (unlockButton.getVisibility() == View.GONE) {
                                unlockButton.setVisibility(View.VISIBLE);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        unlockButton.setVisibility(View.GONE);
                                    }
                                }, 2000);
                            }
                        } else {
                            // The exact same coordinates and at most 1000 ms since the down count
                            // as a tap; a tap closes the speed panel and shows the controls if
                            // they are hidden.
                            if (event.getX() == tapX && event.getY() == tapY && System.currentTimeMillis() - tapTime <= 1000) {
                                speedView.setVisibility(View.GONE);
                                if (controlsVisible == false) {
                                    showControls(PlayerActivity.this);
                                    playButton.setVisibility(View.VISIBLE);
                                    bottomView.setVisibility(View.VISIBLE);
                                    toolbar.setVisibility(View.VISIBLE);
                                    hideHandler.postDelayed(hideControls, 4000);
                                }
                            } else {
                                new Handler().postDelayed(new EmptyRunnable(), 300);
                            }
                        }
                    }
                }
                return false;
            }
        };

        // The touch layer receives gestures, while the lock and unlock buttons share the bars and
        // unlock button with it.
        touchView.setOnTouchListener(onTouchListener);
        findViewById(R.id.lockbtn).setOnClickListener(new LockControlsClickListener(bottomView, toolbar, unlockButton, PlayerActivity.this));
        unlockButton.setOnClickListener(new UnlockControlsClickListener(bottomView, toolbar, unlockButton, PlayerActivity.this));


        // The volume view's range matches the music stream's maximum, and its level starts at the
        // current stream volume.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeView.setMaxProgress(maxVolume);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeView.setProgress(currentVolume);

        // A negative window brightness means the system default and is shown as the middle level.
        // Example: 0.5 gives (int) (15 * 0.5) = 7.
        float brightness = getWindow().getAttributes().screenBrightness;
        if (brightness < 0) {
            brightness = 0.5f;
        }
        int currentBrightness = (int) (15 * brightness);
        brightnessView.setMaxProgress(15);
        brightnessView.setProgress(currentBrightness);


        // Loads the item before the speed controls are wired; playback starts only at the end of
        // setupViews.
        loadCurrentMedia();

        Button speedButton = findViewById(R.id.speedbtn);
        speedButton.setOnClickListener(new ShowViewClickListener(speedView));

        SeekBar speedSeekBar = findViewById(R.id.speedseekbar);
        TextView speedTextView = findViewById(R.id.speedtextview);
        // The seek bar and both labels start from the stored index, which stays on this instance
        // but is not put in the saved state.
        speedSeekBar.setProgress(speedIndex);

        speedButton.setText((float) speedIndex / 10 + 0.5f + "X");
        speedTextView.setText((float) speedIndex / 10 + 0.5f + "X");

        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar2, int progress, boolean fromUser) {
                speedIndex = progress;
                // The player's speed changes on every move, not only on release.
                PlaybackParameters playbackParameters = new PlaybackParameters((float) speedIndex / 10 + 0.5f);
                player.setPlaybackParameters(playbackParameters);

                speedButton.setText((float) speedIndex / 10 + 0.5f + "X");
                speedTextView.setText((float) speedIndex / 10 + 0.5f + "X");
            }

            public void onStartTrackingTouch(SeekBar seekBar2) {
            }

            // The speed panel closes 3 s after the thumb is released.
            public void onStopTrackingTouch(SeekBar seekBar2) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        speedView.setVisibility(View.GONE);
                    }
                }, 3000);
            }
        });
        // Plays the item loaded above; the player listener then sets the duration and starts the
        // seek refresh.
        startPlayback();
    }

    /**
     * Formats milliseconds as MM:SS, or as HH:MM:SS when the hour part is nonzero, with a leading
     * minus for negative input. Examples: 65,000 gives "01:05", 3,725,000 gives "01:02:05" and
     * -5,000 gives "-00:05". Hours wrap at 24, so 90,000,000 ms, which is 25 hours, shows as
     * "01:00:00".
     */
    public static String formatTime(long time) {
        boolean isNegative = false;
        if (time < 0) {
            time = Math.abs(time);
            isNegative = true;
        }

        int seconds = (int) (time / 1000) % 60;
        int minutes = (int) ((time / (1000 * 60)) % 60);
        int hours = (int) ((time / (1000 * 60 * 60)) % 24);

        String formattedTime = (hours != 0) ? String.format("%02d:%02d:%02d", hours, minutes, seconds) :
                String.format("%02d:%02d", minutes, seconds);

        return isNegative ? "-" + formattedTime : formattedTime;
    }


    /**
     * Loads the current entry into the player without starting it. The saved position under the
     * entry's key becomes the start position, and a positive one shows the continue prompt. After
     * 5 s the prompt hides and the saved value for the entry at currentIndex at that moment is
     * reset to 0. startPlayback has to follow for anything to play.
     */
    public final void loadCurrentMedia() {
        MediaItem mediaItem = MediaItem.fromUri(Uri.parse(mediaList.get(currentIndex).uri));
        long startPosition = prefs.getLong(mediaList.get(currentIndex).lastModified + "", 0);
        if (startPosition > 0) {
            continueLayout.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    continueLayout.setVisibility(View.GONE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putLong(mediaList.get(currentIndex).lastModified + "", 0);
                    editor.commit();
                }
            }, 5000);
        } else {
            continueLayout.setVisibility(View.GONE);
        }
        // A start position of 0 plays from the beginning.
        player.setMediaItem(mediaItem, startPosition);
        titleText.setText(mediaList.get(currentIndex).name);
        player.prepare();
    }

    /**
     * Plays the prepared item; it relies on loadCurrentMedia having set and prepared it.
     */
    public final void startPlayback() {
        player.play();
    }

    /**
     * Stores the index and the window brightness, which is negative when the app never set it, so
     * onCreate can restore both.
     */
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentitem", currentIndex);

        outState.putFloat("windowbright", getWindow().getAttributes().screenBrightness);
        // The position is stored only after a rotate-button rotation, and nothing reads it back.
        if (autoRotate) outState.putLong("currentitemseek", player.getCurrentPosition());
    }

    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Asks for portrait first when in landscape, then finishes. finish only schedules the close,
     * so the ad counter update below still runs.
     */
    @Override
    public void onBackPressed() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        finish();
        if (SortSettings.getInstance().adCounter == 0) {
            if (adManager != null) {
                if (adManager.listener != null) {
                    adManager.listener.showInterstitial();
                }
            }
        }
        // adCounter cycles 0, 1, 2. The ad callback runs only on the back
        // presses where it was 0, so about one exit in three.
        SortSettings.getInstance().adCounter = SortSettings.getInstance().adCounter + 1;
        if (SortSettings.getInstance().adCounter == 3) {
            SortSettings.getInstance().adCounter = 0;
        }

    }

    /**
     * Saves the position for the current entry so a later load offers to resume. Playback pauses
     * unless headset mode is on. player is null after onDestroy, hence the checks.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(mediaList.get(currentIndex).lastModified + "", player.getCurrentPosition());
            editor.commit();
        }
        if (!headsetMode) {
            if (player != null) {
                player.setPlayWhenReady(false);
            }
        }
    }

    /**
     * Hides the system bars again each time the activity returns to the front.
     */
    @Override
    public void onResume() {
        super.onResume();

        enterImmersiveMode();
    }

    /**
     * Shows the system bars while the layout stays stable and full-screen, so content is still
     * laid out as if the bars were hidden. It clears nothing but sets controlsVisible, and it
     * lifts the continue prompt's bottom margin to bottomspacelarge.
     */
    public static void showControls(PlayerActivity playerActivity) {
        playerActivity.controlsVisible = true;
        playerActivity.getWindow().getDecorView().setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE |
                SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // continueLayout is null until setupViews has run, which can happen after the lifecycle
        // callbacks that touch the window.
        if (playerActivity.continueLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playerActivity.continueLayout.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin,
                    playerActivity.getResources().getDimensionPixelSize(R.dimen.bottomspacelarge));
            playerActivity.continueLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Hides the status and navigation bars in immersive mode and clears controlsVisible, so the
     * next touch shows the controls again. The continue prompt drops to the smaller
     * bottomspacesmall margin.
     */
    public final void enterImmersiveMode() {
        controlsVisible = false;
        getWindow().getDecorView().setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE |
                SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                SYSTEM_UI_FLAG_FULLSCREEN |
                SYSTEM_UI_FLAG_IMMERSIVE);
        // Null before setupViews: onResume calls this method before the first-frame callback
        // builds the views when that load completes later.
        if (continueLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) continueLayout.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin,
                    getResources().getDimensionPixelSize(R.dimen.bottomspacesmall));
            continueLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Stops and releases the player and nulls it, so the onPause checks and any posted runnables
     * see it as gone.
     */
    @Override
    public void onDestroy() {
        enterImmersiveMode();
        if (player != null) {
            player.stop();
            // Detaching the surface before release drops the player's hold on the view's surface.
            player.setVideoSurface(null);
            player.release();
            // Drops the pending seek bar refresh and hide timer; both also stop once player is null.
            handler.removeCallbacksAndMessages(null);
            hideHandler.removeCallbacksAndMessages(null);
            player = null;
        }

        super.onDestroy();
    }

    /**
     * Restarts the current item from 0 and hides the prompt; the saved position is left for the 5
     * s timer in loadCurrentMedia to clear.
     */
    public void startFromBegin(View view) {
        player.seekTo(0);
        continueLayout.setVisibility(View.GONE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Reached only for configuration changes the activity handles itself; otherwise a rotation
     * recreates the activity. It needs continueText, so it relies on setupViews having run.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            continueText.setText(getString(R.string.prompt_playback));
        } else {
            continueText.setText(getString(R.string.prompt_playback));
        }
    }

    /**
     * Pinch zoom for the player view. Each pinch starts from the view's actual scale and
     * multiplies zoomScale by every step's factor. The result is applied only while it lies
     * between 0.25 and 4, with a percentage shown in the aspect label during the pinch.
     */
    public final class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            aspectText.setVisibility(View.VISIBLE);
            zoomScale = playerView.getScaleX();
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // zoomScale keeps the product even outside the range, so the view stays at its last
            // in-range scale until onScaleEnd resyncs zoomScale to it. Example: 3.5 times 1.2
            // gives 4.2, which is not applied.
            zoomScale *= detector.getScaleFactor();
            if (zoomScale <= 4f && zoomScale >= 0.25f) {
                playerView.setScaleX(zoomScale);
                playerView.setScaleY(zoomScale);
                // The label is zoomScale * 1000 / 4.5 truncated: a scale of 1.0 shows 222% and 2.0
                // shows 444%.
                aspectText.setText(((int) (((zoomScale * 1000f) / 4.5f)) + "%"));
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            aspectText.setVisibility(View.GONE);
            zoomScale = playerView.getScaleX();
        }
    }


}
