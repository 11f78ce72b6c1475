/*
 * Shows a progress screen for times tables 2 through 9. For each level it sums right and wrong
 * answer counts from a DataBaseController cursor, turns them into a percentage, and writes that to
 * the level's ProgressBar and TextView. Level buttons launch GameTimesTableStudyActivity with the
 * chosen level in the "TimesTable_Level" extra, while other buttons return home, go back to the
 * game menu or open statistics, each finishing this screen. The view fields must be bound before
 * the per-level loop runs, because the update method writes into them. Background music follows
 * the same stored speaker flag and player lifecycle as the game menu screen.
 */
package com.lorvovex.magictimestable;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class GameTimesTableStepActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate before any study-state query; setTimesTableStudyStateOnTimesTable reads
     * every level through it.
     */
    DataBaseController mDBControler;
    private AdView mAdView;

    static final int PICK_CONTACT_REQUEST = 1;  // The request code
    /**
     * Passed with every level launch; onActivityResult finishes this screen only when a result
     * with this code comes back as RESULT_OK.
     */
    private int REQUEST_CORD =1;
    /**
     * Answer-count threshold: below it the percentage is taken against this fixed count, and at or
     * above it against the real total of answers.
     */
    private int TOTALCOUNT=50;
    /**
     * There is one TextView and one ProgressBar per table from 2 to 9, filled by the switch in
     * setTimesTableStudyStateOnTimesTable.
     */
    TextView txtGameTimesTablePercent_2;
    TextView txtGameTimesTablePercent_3;
    TextView txtGameTimesTablePercent_4;
    TextView txtGameTimesTablePercent_5;
    TextView txtGameTimesTablePercent_6;
    TextView txtGameTimesTablePercent_7;
    TextView txtGameTimesTablePercent_8;
    TextView txtGameTimesTablePercent_9;

    ProgressBar pBar_2;
    ProgressBar pBar_3;
    ProgressBar pBar_4;
    ProgressBar pBar_5;
    ProgressBar pBar_6;
    ProgressBar pBar_7;
    ProgressBar pBar_8;
    ProgressBar pBar_9;

    MediaPlayer mediaPlayer;
    String mSharedPrefenceName = "MagicTimeTable_Setting";
    String mSharedKeyName = "speaker_on";
    boolean mSpeakerOn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_times_table_step);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // load background music
        mediaPlayer = MediaPlayer.create(this, R.raw.timestables_step_bg_3);
        mediaPlayer.setLooping(true);
        getLifecycle().addObserver(new MusicPauseObserver(mediaPlayer));

        // Must be set before the level loop further down, which queries it once for each table.
        mDBControler =   new DataBaseController(getApplicationContext()).getmDBControler();

        TextView     head_title = findViewById(R.id.txt_game_times_table_activity_title);
        head_title.setText("곱셈구구의 계단");

        ImageButton homeBtn = findViewById(R.id.imgBtn_Home_Game_TimesTable);
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GameTimesTableStepActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });
        ImageButton backBtn =  findViewById(R.id.imgBtn_Back_Game_TimesTable_Step);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GameTimesTableStepActivity.this, GameStartActivity.class);
                startActivity(i);
                finish();
            }
        });
        ImageButton viewStatics =  findViewById(R.id.imgBtn_View_StaticsState_Game_Timestable_Step);
        viewStatics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GameTimesTableStepActivity.this, StudyStaticticsActivity.class);
                startActivityForResult(i, PICK_CONTACT_REQUEST);
                finish();
            }
        });
        //Game Intent
        Button timesTableGame_2=findViewById(R.id.imagBtn_game_2_times_table);
        timesTableGame_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GameTimesTableStepActivity.this, GameTimesTableStudyActivity.class);
                // The level number travels in the "TimesTable_Level" extra; the eight level
                // buttons differ only in this value, 2 through 9.
                i.putExtra("TimesTable_Level", 2);
                startActivityForResult(i, REQUEST_CORD);
                finish();
            }
        });
        Button timesTableGame_3=findViewById(R.id.imagBtn_game_3_times_table);
        timesTableGame_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GameTimesTableStepActivity.this, GameTimesTableStudyActivity.class);
                i.putExtra("TimesTable_Level", 3);
                startActivityForResult(i, REQUEST_CORD);
                finish();
            }
        });

        Button timesTableGame_4=findViewById(R.id.imagBtn_game_4_times_table);
        timesTableGame_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GameTimesTableStepActivity.this, GameTimesTableStudyActivity.class);
                i.putExtra("TimesTable_Level", 4);
                startActivityForResult(i, REQUEST_CORD);
                finish();
            }
        });
        Button timesTableGame_5=findViewById(R.id.imagBtn_game_5_times_table);
        timesTableGame_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GameTimesTableStepActivity.this, GameTimesTableStudyActivity.class);
                i.putExtra("TimesTable_Level", 5);
                startActivityForResult(i, REQUEST_CORD);
                finish();
            }
        });
        Button timesTableGame_6=findViewById(R.id.imagBtn_game_6_times_table);
        timesTableGame_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GameTimesTableStepActivity.this, GameTimesTableStudyActivity.class);
                i.putExtra("TimesTable_Level", 6);
                startActivityForResult(i, REQUEST_CORD);
                finish();
            }
        });
        Button timesTableGame_7=findViewById(R.id.imagBtn_game_7_times_table);
        timesTableGame_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GameTimesTableStepActivity.this, GameTimesTableStudyActivity.class);
                i.putExtra("TimesTable_Level", 7);
                startActivityForResult(i, REQUEST_CORD);
                finish();
            }
        });
        Button timesTableGame_8=findViewById(R.id.imagBtn_game_8_times_table);
        timesTableGame_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GameTimesTableStepActivity.this, GameTimesTableStudyActivity.class);
                i.putExtra("TimesTable_Level", 8);
                startActivityForResult(i, REQUEST_CORD);
                finish();
            }
        });
        Button timesTableGame_9=findViewById(R.id.imagBtn_game_9_times_table);
        timesTableGame_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GameTimesTableStepActivity.this, GameTimesTableStudyActivity.class);
                i.putExtra("TimesTable_Level", 9);
                startActivityForResult(i, REQUEST_CORD);
                finish();
            }
        });
        // set Times Table Study State
        // TextView
        txtGameTimesTablePercent_2 =findViewById(R.id.txt_game_2_times_table_percent);
        txtGameTimesTablePercent_3 =findViewById(R.id.txt_game_3_times_table_percent);
        txtGameTimesTablePercent_4 =findViewById(R.id.txt_game_4_times_table_percent);
        txtGameTimesTablePercent_5 =findViewById(R.id.txt_game_5_times_table_percent);
        txtGameTimesTablePercent_6 =findViewById(R.id.txt_game_6_times_table_percent);
        txtGameTimesTablePercent_7 =findViewById(R.id.txt_game_7_times_table_percent);
        txtGameTimesTablePercent_8 =findViewById(R.id.txt_game_8_times_table_percent);
        txtGameTimesTablePercent_9 =findViewById(R.id.txt_game_9_times_table_percent);
        // Progress Bar
        pBar_2 = findViewById(R.id.pBar_game_2_times_table_progress);
        pBar_3 = findViewById(R.id.pBar_game_3_times_table_progress);
        pBar_4 = findViewById(R.id.pBar_game_4_times_table_progress);
        pBar_5 = findViewById(R.id.pBar_game_5_times_table_progress);
        pBar_6 = findViewById(R.id.pBar_game_6_times_table_progress);
        pBar_7 = findViewById(R.id.pBar_game_7_times_table_progress);
        pBar_8 = findViewById(R.id.pBar_game_8_times_table_progress);
        pBar_9 = findViewById(R.id.pBar_game_9_times_table_progress);
        // Runs only after all widget fields are found, because each call writes into the fields
        // for its level; moving it earlier would leave those fields unset.
        for(int i=2; i<10; i++)
        {
            setTimesTableStudyStateOnTimesTable(i);
        }
        // The stored flag, true when never saved, decides whether the looping track starts once
        // the screen is filled.
        readPreferenceVariables();
        resetBackgroundMusicPlayer(mSpeakerOn);
    }

    /**
     * Queries the study rows for one level, passed as a string. It adds column 3 as wrong answers
     * and column 4 as right answers, then writes the resulting percentage to that level's widgets.
     */
    private void setTimesTableStudyStateOnTimesTable ( int timesTableLevel)
    {
        Cursor cursor =  mDBControler.getTimesTableStudyState(Integer.toString(timesTableLevel));
        // On an empty cursor, moveToFirst leaves it after the last row, so the loop is skipped,
        // both sums stay 0 and the level shows 0%.
        cursor.moveToFirst();
        // The sums are floats so the divisions below are not integer divisions, which would
        // truncate any share under one to 0.
        float    sumOfWrong =0 ;
        float   sumOfRight=0;
        int percentage=0;
        while(!cursor.isAfterLast()) {
            int id =  cursor.getInt(0);
            float    fromNumber =   cursor.getInt(1);
            float   toNumber  =  cursor.getInt(2);
            float   studyWrong  =  cursor.getInt(3);
            float   studyRight  =  cursor.getInt(4);
            sumOfWrong  +=studyWrong;
            sumOfRight +=studyRight;
            cursor.moveToNext();
        }
        // Closed once all rows are summed; nothing reads the cursor afterwards.
        cursor.close();
        // Worked numbers: 10 right and 5 wrong give a sum of 15, below 50, so 10/50*100 = 20%. 60
        // right and 20 wrong give a sum of 80, so 60/80*100 = 75%. 3 right of 3 shows 6%, not
        // 100%.
        float sum = sumOfWrong+sumOfRight;

        // below TOTALCOUNT answers, progress is measured against TOTALCOUNT
        if( sum < TOTALCOUNT)
          percentage =   Math.round((sumOfRight/TOTALCOUNT)*100);
        else
            percentage =   Math.round((sumOfRight/sum)*100);
        //set ProgressBar
        switch (timesTableLevel){
            // Each case writes the same value to the bar and to its label with a % sign; a level
            // outside 2 to 9 matches no case and updates nothing.
            case 2 :
                pBar_2.setProgress(percentage);
                txtGameTimesTablePercent_2.setText(percentage+"%");
                break;
            case 3 :
                pBar_3.setProgress(percentage);
                txtGameTimesTablePercent_3.setText(percentage+"%");
                break;
            case 4 :
                pBar_4.setProgress(percentage);
                txtGameTimesTablePercent_4.setText(percentage+"%");
                break;
            case 5 :
                pBar_5.setProgress(percentage);
                txtGameTimesTablePercent_5.setText(percentage+"%");
                break;
            case 6 :
                pBar_6.setProgress(percentage);
                txtGameTimesTablePercent_6.setText(percentage+"%");
                break;
            case 7 :
                pBar_7.setProgress(percentage);
                txtGameTimesTablePercent_7.setText(percentage+"%");
                break;
            case 8 :
                pBar_8.setProgress(percentage);
                txtGameTimesTablePercent_8.setText(percentage+"%");
                break;
            case 9 :
                pBar_9.setProgress(percentage);
                txtGameTimesTablePercent_9.setText(percentage+"%");
                break;
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check which request we're responding to
        if (requestCode == REQUEST_CORD) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // Finishes only for REQUEST_CORD with RESULT_OK; a canceled or different result
                // leaves this screen showing.
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is stopped and released here and must not be touched after this call.
        mediaPlayer.stop();
        mediaPlayer.release();
    }
    void readPreferenceVariables ()
    {
        SharedPreferences sharedPref;
        sharedPref  = getSharedPreferences(mSharedPrefenceName, Context.MODE_PRIVATE);
        // Uses the same preference file and key as the game menu screen, defaulting to true when
        // the key is absent.
        mSpeakerOn  = sharedPref.getBoolean(mSharedKeyName, true);
    }
    void resetBackgroundMusicPlayer (boolean  on)
    {
        // true starts or resumes the looping track, false pauses it; the player is kept, so a
        // later call can start it again.
        mSpeakerOn = on;
        if (mSpeakerOn){
            mediaPlayer.start();
        }
        else  mediaPlayer.pause();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and replaced by a confirm dialog. Yes moves the task to the
        // background and finishes, and no only dismisses the dialog. Other keys go to the
        // superclass.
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
