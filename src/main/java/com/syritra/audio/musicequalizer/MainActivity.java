/*
 * Main screen that wires five equalizer band sliders, a volume slider, bass boost and virtualizer
 * spinners, a reset button and ads to global audio effects. onCreate counts launches to decide
 * when to ask for a rating, then start() looks up views and builds the effect wrappers and sliders
 * in a fixed order, because EQ and Refresh read the static main layout that start() sets first.
 * Hardware key events and focus changes resync the volume slider, and onDestroy releases the three
 * effects.
 */
package com.syritra.audio.musicequalizer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.syritra.audio.musicequalizer.ratingstar.FiveStarsDialog;
import com.syritra.audio.musicequalizer.ratingstar.PersistentUser;

import java.util.ArrayList;

public class MainActivity extends Activity {

    private EQ equalizer;
    /**
     * Session 0 attaches this effect, like the Equalizer built in start(), to the global output
     * mix rather than to a single player.
     */
    private BassBoost bassBoost = new BassBoost(0, 0);
    private Virtualizer virtualizer = new Virtualizer(0, 0);
    /**
     * Refresh keeps this same list reference, so bars added after it is constructed are still
     * reset by it.
     */
    private ArrayList<Bar> eqBars = new ArrayList<Bar>();
    private Bar volumeBar;
    private Notification notification;
    /**
     * Static, so EQ and Refresh can reach it through getMainLayout(); it is null until start()
     * runs.
     */
    private static RelativeLayout mainLayout;

    private ImageView exit, btnShowAds;
    private Spinner bassSpinner, virtualizerSpinner;
    private AudioManager audioManager;

    private static InterstitialAd interstitial;
    static int launchCount;
    TextView vendorTextview, policyButton;

    public static RelativeLayout getMainLayout() {
        return mainLayout;
    }

    public static SharedPreferences preferences;

    /**
     * Static, so within one process the count is not bumped again on recreation until a prompt
     * clears the flag.
     */
    public static boolean valueOfLaunchCountModified = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // Example: a stored count of 3 becomes 4, the commit succeeds, and 4 % 4 == 0 shows the
        // prompt; a stored 0 becomes 1 with no prompt. If the commit fails, the flag stays false
        // and no prompt appears this time.
        if (!PersistentUser.isRating(this)) {
            if (!valueOfLaunchCountModified) {
                preferences = getPreferences(Activity.MODE_PRIVATE);
                launchCount = preferences.getInt("launchCount", 0);
                if (preferences.edit().putInt("launchCount", ++launchCount).commit()) {
                    valueOfLaunchCountModified = true;
                }
                Log.e("launchCount", launchCount + "-" + valueOfLaunchCountModified);
            }
            // Ask for a rating every fourth launch
            if (launchCount % 4 == 0 && valueOfLaunchCountModified) {
                // Clearing the flag lets the next onCreate in this process count another launch.
                valueOfLaunchCountModified = false;
                showRatingDialog();
                Log.e("launchCountFinish", launchCount + "-" + valueOfLaunchCountModified);
            }
        }

        start();

        vendorTextview = findViewById(R.id.vendor_textview);
        vendorTextview.setText(getString(R.string.about_vendor) + " " + getString(R.string.app_name));

        policyButton = findViewById(R.id.license_button);
        policyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openUserAgreement();
            }
        });

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

    }

    public void openUserAgreement() {

        Intent intent = new Intent(this, UserAgreementActivity.class);
        startActivity(intent);
    }

    public void showRatingDialog() {
        new FiveStarsDialog(this, getText(R.string.feedback_support_email).toString()).setTitle("Rate your experience")
                .setRateText("How would you rate our app?").setForceMode(false)
                .setUpperBound(4).showAfter(0);
    }

    public void start() {
        // Must come first: the EQ and Refresh constructors below read this layout.
        mainLayout = findViewById(R.id.base);

        notification = new Notification(this);
        if (Boolean.parseBoolean(getResources().getString(R.string.admob_true_or_false))) {
        }

        exit = findViewById(R.id.exit);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notification.closeNotification();
                // The notification is closed first because System.exit ends the process
                // immediately.
                System.exit(0);
            }
        });
        btnShowAds = findViewById(R.id.btn_show_ads);
        btnShowAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAds();
            }
        });

        bassSpinner = findViewById(R.id.bassSpinner);
        // Both spinners share this adapter, so they offer the same "Default" and percentage items.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.percent_array, R.layout.my_spinner_textview);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bassSpinner.setAdapter(adapter);
        bassSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String string = parent.getItemAtPosition(position).toString();
                // A percentage item such as "50%" becomes 50, which setBassBoost scales to a
                // strength of 500 on the effects' 0 to 1000 scale.
                if (!string.equals("Default")) {
                    // Items look like "NN%"; strip the trailing percent sign
                    setBassBoost(bassBoost, Integer.parseInt(string.substring(0, string.length() - 1)));
                } else {
                    setBassBoostOff(bassBoost);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        virtualizerSpinner = findViewById(R.id.virtualizerSpinner);
        virtualizerSpinner.setAdapter(adapter);
        virtualizerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String string = parent.getItemAtPosition(position).toString();
                if (!string.equals("Default")) {
                    setVirtualizer(virtualizer, Integer.parseInt(string.substring(0, string.length() - 1)));

                } else {
                    setVirtualizerOff(virtualizer);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Built after mainLayout is set; the notification is shown before the sliders are created.
        equalizer = new EQ(this, new Equalizer(0, 0));
        notification.showNotification();
        new Refresh(this, equalizer.getEqualizer(), findViewById(R.id.refresh), eqBars, virtualizer, bassBoost).setClickable();

        // Bars are listed from band 4 down to band 0; each one shares the same EQ.
        eqBars.add(new Bar(findViewById(R.id.include).findViewById(R.id.line), findViewById(R.id.include).findViewById(R.id.button), equalizer, 4));
        eqBars.add(new Bar(findViewById(R.id.include4).findViewById(R.id.line), findViewById(R.id.include4).findViewById(R.id.button), equalizer, 3));
        eqBars.add(new Bar(findViewById(R.id.include5).findViewById(R.id.line), findViewById(R.id.include5).findViewById(R.id.button), equalizer, 2));
        eqBars.add(new Bar(findViewById(R.id.include6).findViewById(R.id.line), findViewById(R.id.include6).findViewById(R.id.button), equalizer, 1));
        eqBars.add(new Bar(findViewById(R.id.include7).findViewById(R.id.line), findViewById(R.id.include7).findViewById(R.id.button), equalizer, 0));

        for (Bar eq : eqBars) {
            eq.setActiveEQ();
        }
        // volumeBar must exist before any key or focus callback, since those use it without a null
        // check.
        volumeBar = new Bar(findViewById(R.id.include2).findViewById(R.id.line), findViewById(R.id.include2).findViewById(R.id.button), audioManager);
        volumeBar.setActiveVol();


    }

    /**
     * Releases the native effect engines; the wrappers cannot be used after this.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        bassBoost.release();
        virtualizer.release();
        equalizer.getEqualizer().release();
    }

    /**
     * Focus returns after other apps or system UI may have changed the volume, so the slider is
     * resynced.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        volumeBar.refreshVolumeBarPosition();
    }


    /**
     * Hardware volume keys change the stream directly, so both key up and key down resync the
     * slider.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        volumeBar.refreshVolumeBarPosition();
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        volumeBar.refreshVolumeBarPosition();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Multiplying by 10 maps percent to strength, for example 75 becomes 750; an effect that
     * rejects the value shows the error dialog instead.
     */
    private void setBassBoost(BassBoost bassBoost, int percent) {
        short value = (short) (percent * 10);
        try {
            bassBoost.setStrength(value);
            bassBoost.setEnabled(true);
        } catch (Exception e) {
            new Dialog(this, mainLayout).showDialog();
        }
    }

    private void setBassBoostOff(BassBoost bassBoost) {
        bassBoost.setEnabled(false);
    }


    private void setVirtualizer(Virtualizer virtualizer, int percent) {
        short value = (short) (percent * 10);
        try {
            virtualizer.setStrength(value);
            virtualizer.setEnabled(true);
        } catch (Exception e) {
            new Dialog(this, mainLayout).showDialog();
        }
    }

    private void setVirtualizerOff(Virtualizer virtualizer) {
        virtualizer.setEnabled(false);
    }

    /**
     * Each click creates a new interstitial and requests an ad with the unit id from resources.
     */
    public void showAds() {
        interstitial = new InterstitialAd(MainActivity.this);
        interstitial.setAdUnitId(getResources().getString(R.string.id_ads_interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }

        });
    }
}
