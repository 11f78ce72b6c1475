/*
 * Presents the game menu screen. It loads a banner ad, plays looping background music whose on/off
 * state comes from shared settings, and sends each button to another screen while finishing
 * itself. onCreate wires everything, and readPreferenceVariables must run before
 * resetBackgroundMusicPlayer so the stored speaker flag decides whether the player starts. The
 * same MediaPlayer is used by the lifecycle observer, the toggle method and onDestroy, which
 * releases it. The back key is intercepted to ask for confirmation before the task is sent to the
 * background.
 */
package com.lorvovex.magictimestable;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class GameStartActivity extends AppCompatActivity {
    private AdView mAdView;

    static final int PICK_CONTACT_REQUEST = 1;  // The request code
    MediaPlayer mediaPlayer;
    /**
     * The same preference file name and key appear in GameTimesTableStepActivity, so both screens
     * read one speaker flag; changing either string here alone splits the setting.
     */
    String mSharedPrefenceName = "MagicTimeTable_Setting";
    String mSharedKeyName = "speaker_on";

    /**
     * Starts as on, but readPreferenceVariables overwrites it in onCreate, and that read also
     * falls back to true when nothing was saved.
     */
    boolean mSpeakerOn = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_start);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // load background music
        mediaPlayer = MediaPlayer.create(this, R.raw.timestables_step_bg_1);
        mediaPlayer.setLooping(true);
        // The observer gets the same player instance that onDestroy later stops and releases.
        getLifecycle().addObserver(new MusicPauseObserver(mediaPlayer));
        readPreferenceVariables();
        // Must come after readPreferenceVariables; called with the stored flag, it either starts
        // the looping track or keeps it paused.
        resetBackgroundMusicPlayer(mSpeakerOn);

        // Activity Title
        TextView     head_title = findViewById(R.id.txt_game_start_activity_title);
        head_title.setText(getResources().getText(R.string.title_game_study_activity));

        ImageButton homeBtn = findViewById(R.id.imgBtn_Home_Game_Start);
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every navigation button starts its target screen and then finishes this one, so
                // the menu is not left on the back stack behind it.
                Intent i = new Intent(GameStartActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });

        Button btnStartMemoryTimesTable =findViewById(R.id.btn_start_memory_timestable_game_start);
        btnStartMemoryTimesTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(GameStartActivity.this, GameMemoryTableStepActivity.class);
                startActivity(i);
                finish();
            }
        });

        Button btnStartTimesTableStep =findViewById(R.id.btn_start_step_timestable_game_start);
        btnStartTimesTableStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(GameStartActivity.this, GameTimesTableStepActivity.class);
                startActivity(i);
                finish();
            }
        });
        Button btnStartTimesTableEveryDay=findViewById(R.id.btn_start_everyday_timestable_game_start);
        btnStartTimesTableEveryDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GameStartActivity.this, GameWorldCupStepActivity.class);
                startActivity(i);
                finish();
            }
        });

        Button btnStartTimesTableWithFriends=  findViewById(R.id.btn_start_withfriends_timestable_game_start);
        btnStartTimesTableWithFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GameStartActivity.this, GameWithFriendsStepActivity.class);
                startActivity(i);
                finish();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check which request we're responding to
        if (requestCode == PICK_CONTACT_REQUEST) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // Reached only for request code 1 with RESULT_OK; any other code or a canceled
                // result leaves this screen open.
                finish();
            }
        }
    }
    void readPreferenceVariables ()
    {
        SharedPreferences sharedPref;
        sharedPref  = getSharedPreferences(mSharedPrefenceName, Context.MODE_PRIVATE);
        // A missing key yields true, so music plays on first launch before any setting has been
        // stored.
        mSpeakerOn  = sharedPref.getBoolean(mSharedKeyName, true);
    }
    void resetBackgroundMusicPlayer (boolean  on)
    {
        // Records the requested state; true starts or resumes the looping track, false pauses it
        // without releasing, so it can be started again later.
        mSpeakerOn = on;
        if (mSpeakerOn){
            mediaPlayer.start();
        }
        else  mediaPlayer.pause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stop and then release free the player; the field must not be used after this point.
        mediaPlayer.stop();
        mediaPlayer.release();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted, and returning true consumes it so the screen does not
        // close until the user confirms; every other key falls through to the superclass below.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            String strTitle = getResources().getString(R.string.dialog_message_title_quit);
            String strMessage = getResources().getString(R.string.dialog_message_content_quit);
            String strOk = getResources().getString(R.string.dialog_button_yes);
            String strClose =getResources().getString(R.string.dialog_button_no) ;
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(strTitle)
                    .setMessage(strMessage)
                    .setPositiveButton(strOk, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // On yes the whole task moves to the background and this activity
                            // finishes; the no button has a null listener, so it only dismisses
                            // the dialog.
                            moveTaskToBack(true);
                            finish();
                        }
                    })
                    .setNegativeButton(strClose,null)
                    .show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
