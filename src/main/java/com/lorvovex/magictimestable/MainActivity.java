/*
 * Home screen: it loads a banner ad, plays a looping background track whose on/off state is kept
 * in SharedPreferences, and offers six navigation buttons that each open another screen and close
 * this one. During creation the saved speaker flag is read before it is applied to the player.
 * After that, the speaker button toggles playback and writes the flag back. A per-install key is
 * created once and stored in the same preference file. The back key asks for confirmation before
 * leaving.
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
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Random;

public class MainActivity extends AppCompatActivity {

    public static final String TAG = "MainActivity";
    /**
     * Speaker button whose icon resetBackgroundMusicPlayer swaps, so it must be assigned before
     * that method first runs.
     */
    ImageButton imgVolumn;

    MediaPlayer mediaPlayer;

    /**
     * One preference file holds both the speaker flag and the unique user key.
     */
    String mSharedPrefenceName = "MagicTimeTable_Setting";
    String mSharedKeyName = "speaker_on";
    String mSharedUserUniqueKeyName = "magictimetable_unique_user_key_name";

    /**
     * In-memory speaker state. It is overwritten by readPreferenceVariables and by every
     * resetBackgroundMusicPlayer call, and savePreferenceVariables persists whatever it holds at
     * that moment.
     */
    boolean mSpeakerOn = true;
    /**
     * Request code that onActivityResult matches before restarting the music.
     */
    static final int PICK_CONTACT_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Keeps the display awake while this window is in front.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The completion callback is empty, and the ad request below is sent without waiting for
        // it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        this.mAdView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        this.mAdView.loadAd(adRequest);

        // The player is built from a raw resource and looped. The same instance goes to the
        // lifecycle observer and is released in onDestroy.
        mediaPlayer = MediaPlayer.create(this, R.raw.timestables_step_bg_1);
        mediaPlayer.setLooping(true);
        getLifecycle().addObserver(new MusicPauseObserver(mediaPlayer));

        imgVolumn= findViewById(R.id.imgBtn_SpeakerOn_Song_Main_Activity);
        imgVolumn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The branch follows the player's real state, not mSpeakerOn. Saving comes
                        // after the reset because the reset is what updates mSpeakerOn.
                        if (mediaPlayer.isPlaying()) {
                            resetBackgroundMusicPlayer(false);
                            savePreferenceVariables();
                        } else {
                            resetBackgroundMusicPlayer(true);
                            savePreferenceVariables();
                        }
                    }
                } );

        // The saved flag is read first so the stored choice wins over the field's initial true.
        // With nothing saved, the default true starts playback.
        readPreferenceVariables();
        resetBackgroundMusicPlayer(mSpeakerOn);

        // Each navigation button starts its screen and then finishes this one, so MainActivity
        // does not stay on the back stack; the list screens' home buttons create a fresh one.
        ImageButton ibtnSongStudyList = this.findViewById(R.id.imgBtn_SongStudyList);
        ibtnSongStudyList.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(MainActivity.this, SongListActivity.class);
                startActivity(it);
                finish();
            }
        } );

        ImageButton ibtnStoryStudyList = this.findViewById(R.id.imgBtn_StoryStudyList);
        ibtnStoryStudyList.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(MainActivity.this, StoryListActivity.class);
                startActivity(it);
                finish();
            }
        } );

        ImageButton ibtnPrincipleStudyList = this.findViewById(R.id.imgBtn_PrincipleStudyList);
        ibtnPrincipleStudyList.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(MainActivity.this, PrincipleListActivity.class);
                startActivity(it);
                finish();
            }
        } );

        ImageButton ibtnTimesTableList = this.findViewById(R.id.imgBtn_TimeTableList);
        ibtnTimesTableList.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(MainActivity.this, TimesTableActivity.class);
                startActivity(it);
                finish();
            }
        } );

        ImageButton ibtnGameStudyList = this.findViewById(R.id.imgBtn_GameStudyList);
        ibtnGameStudyList.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(MainActivity.this, GameStartActivity.class);
                startActivity(it);
                finish();
            }
        } );

        ImageButton ibtnRankingList = this.findViewById(R.id.imgBtn_RankingList);
        ibtnRankingList.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(MainActivity.this, GameRankingBoard.class);
                startActivity(it);
                finish();
            }
        } );

        // Runs last, and writes only when no key exists yet.
        saveUniquePreferenceVariables();
    }

    /**
     * pause keeps the playback position, so a later start resumes from it.
     */
    private void stopBackGroundMusic()
    {
        mediaPlayer.pause();
    }

    private void startBackGroundMusic()
    {
        // The guard skips start when the track is already playing.
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        switch( requestCode ) {
            // Only this request code with RESULT_OK resumes the music; any other code or result
            // does nothing here.
            case PICK_CONTACT_REQUEST:
                if( resultCode == RESULT_OK) {
                    startBackGroundMusic();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // After release the player is no longer usable, so this must stay the last use of it.
        mediaPlayer.stop();
        mediaPlayer.release();
    }

    /**
     * Persists mSpeakerOn under mSharedKeyName. commit writes synchronously and returns only after
     * the write, unlike apply.
     */
    void savePreferenceVariables()
    {
        // Context를 변수로 저장
        Context context = this;

        // 일정 형태로 데이터를 저장하기 위해 SharedPreferences를 사용
        SharedPreferences sharedPref_Pokemon = context.getSharedPreferences(mSharedPrefenceName, Context.MODE_PRIVATE);

        // Editor를 통해서 데이터를 저장
        SharedPreferences.Editor editor = sharedPref_Pokemon.edit();

        editor.putBoolean( this.mSharedKeyName, mSpeakerOn );

        // 데이터 저장 완료를 위해 commit 메소드를 호출
        editor.commit();
    }

    /**
     * Creates the unique key only when the stored value is null, so an existing key is never
     * replaced.
     */
    void saveUniquePreferenceVariables()
    {
        Context context = this;

        // 일정 형태로 데이터를 저장하기 위해 SharedPreferences를 사용
        SharedPreferences sharedPref_Pokemon = context.getSharedPreferences(mSharedPrefenceName, Context.MODE_PRIVATE);

        String unique_key_name = sharedPref_Pokemon.getString( this.mSharedUserUniqueKeyName, null );
        if( unique_key_name == null )
        {
            // Editor를 통해서 데이터를 저장
            SharedPreferences.Editor editor = sharedPref_Pokemon.edit();

            Long nowDateTime = System.currentTimeMillis(); // 현재 시간을 msec 으로 구한다.


            // maxNo is the span passed to nextInt, not an upper bound: nextInt(200000) gives
            // 0..199999, so unique_number falls in 10000..209999.
            int maxNo = 200000;
            int minNo = 10000;

            // Seeded with the same millisecond value that also forms the key's prefix.
            Random random = new Random( nowDateTime );

            int unique_number = minNo + random.nextInt(maxNo);

            // unique_key = (현재 시간 Unix No + ~ + Random 숫자)
            unique_key_name = nowDateTime.toString() + "~" + unique_number;

            // Stored value has the form time~number, for example 1234567~56789.
            editor.putString(this.mSharedUserUniqueKeyName, unique_key_name);
            editor.commit();
        }
    }

    void readPreferenceVariables()
    {
        // Context를 변수로 저장
        Context context = this;

        // 일정 형태로 데이터를 저장하기 위해 SharedPreferences를 사용
        SharedPreferences sharedPref_Pokemon = context.getSharedPreferences(mSharedPrefenceName, Context.MODE_PRIVATE);


        // Falls back to true when the key was never saved.
        mSpeakerOn = sharedPref_Pokemon.getBoolean(mSharedKeyName, true);
    }

    /**
     * Sets mSpeakerOn, then starts or pauses the player and shows the matching icon. Calling start
     * on a track that is already playing is allowed, so the on branch has no guard.
     */
    void resetBackgroundMusicPlayer(boolean bSpeakerOn)
    {
        mSpeakerOn = bSpeakerOn;
        if( mSpeakerOn )
        {
            mediaPlayer.start();

            imgVolumn.setImageResource(R.drawable.speaker_on_icon);
        }
        else
        {
            // Pause is guarded by isPlaying, so a player that is not running is left untouched.
            if( mediaPlayer.isPlaying())
                mediaPlayer.pause();

            imgVolumn.setImageResource(R.drawable.speaker_off_icon);

        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens a quit dialog and returns true so the default back handling does not
        // also run. Every other key goes to the superclass.
        if( (keyCode == KeyEvent.KEYCODE_BACK)){
            String title = getResources().getString(R.string.dialog_message_title_quit);
            String msg = getResources().getString(R.string.dialog_message_content_quit);
            String yes = getResources().getString(R.string.dialog_button_yes);
            String no = getResources().getString(R.string.dialog_button_no);

            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming sends the task to the background and finishes
                                    // this activity. The "no" button has no listener and only
                                    // closes the dialog.
                                    moveTaskToBack(true);
                                    finish();
                                }
                            })

                    .setNegativeButton(no, null)
                    .show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private AdView mAdView;
    private AlertDialog mAlertDialog;
}
