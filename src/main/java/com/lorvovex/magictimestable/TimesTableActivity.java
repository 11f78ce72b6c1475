/*
 * Shows one multiplication table from 2 to 9 as nine question and answer rows, and lets the user
 * switch tables, show every row, hide the answers, or reveal the rows one at a time. The table
 * buttons only rewrite the row texts through showAnyTimesTable, while the show and hide methods
 * only change visibility, so text and visibility change independently of each other. The
 * one-by-one reveal runs a java.util.Timer whose task posts an empty message to a Handler on the
 * main thread; the handler reveals the row at nTimerShowIndex and then advances the index, and the
 * ninth row stops the timer. bRunTimer stops a second reveal from starting, and bVisibleAnswer,
 * set by the show-all and hide-answer buttons, decides whether revealed rows include their
 * answers. Looping background music is started or paused from a stored preference and released in
 * onDestroy.
 */
package com.lorvovex.magictimestable;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen state lives in plain fields shared by the click listeners, the timer callback and the
 * lifecycle methods, all of which touch views only on the main thread.
 */
public class TimesTableActivity extends AppCompatActivity {

    Button  btn2TimesTableShow,
            btn3TimesTableShow,
            btn4TimesTableShow,
            btn5TimesTableShow,
            btn6TimesTableShow,
            btn7TimesTableShow,
            btn8TimesTableShow,
            btn9TimesTableShow,
            btnAllTimesTableShow,
            btnHideAnswer,
            btnShowOnebyoneTimesTable;

    TextView txtQuestion_1,
            txtQuestion_2,
            txtQuestion_3,
            txtQuestion_4,
            txtQuestion_5,
            txtQuestion_6,
            txtQuestion_7,
            txtQuestion_8,
            txtQuestion_9,
            txtAnswer_1,
            txtAnswer_2,
            txtAnswer_3,
            txtAnswer_4,
            txtAnswer_5,
            txtAnswer_6,
            txtAnswer_7,
            txtAnswer_8,
            txtAnswer_9;

    /**
     * A new Timer and task are made on every reveal start and dropped on stop, because a cancelled
     * java.util.Timer cannot schedule again.
     */
    Timer mTimer;
    TimerTask mTimerTask;
    /**
     * Index of the next row to reveal, from 0 for row 1 to 8 for row 9; reset to 0 on each start
     * and advanced only by the handler after each reveal.
     */
    int nTimerShowIndex = 0;
    /**
     * True only while the reveal timer is scheduled; it blocks a second start and tells
     * stopOnebyOneTimer whether mTimer and mTimerTask are live.
     */
    boolean bRunTimer = false;
    /**
     * Decides whether rows revealed one by one also show their answers; it starts true and is
     * changed only by the show-all and hide-answer buttons, never by the table buttons.
     */
    boolean bVisibleAnswer = true;

    // 구글 admob 광고 배너 컨트롤을 위한 변수
    private AdView mAdView;


    /**
     * Preference file and key that hold the music on/off setting; mSpeakerOn stays true until
     * readPreferenceVariables overwrites it.
     */
    String mSharedPrefenceName = "MagicTimeTable_Setting";
    String mSharedKeyName = "speaker_on";
    boolean mSpeakerOn = true;
    /**
     * Created and set to loop in onCreate, then stopped and released in onDestroy, so it must not
     * be used after that.
     */
    MediaPlayer mediaPlayer;;


    /**
     * The no-argument Handler binds to the thread that builds the activity, which is the main
     * thread, so the timer thread hands each tick over here instead of touching views itself. Each
     * message reveals the current row and then increments the index; a message still queued after
     * the ninth row carries index 9, which matches no case and changes nothing.
     */
    final Handler handler = new Handler(){
        public void handleMessage(Message msg){
            showOneByOneTimesTable(nTimerShowIndex);
            nTimerShowIndex++;
        }
    };

    /**
     * The order here matters: the text views must be found before showAnyTimesTable(2) fills them,
     * and the preference must be read before resetBackgroundMusicPlayer, so the stored setting
     * decides whether the music starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_times_table);


        // The banner is looked up from the layout and loaded with a default request that has no
        // extra targeting.
        mAdView = findViewById(R.id.adView);

        // 구글광고 추가
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);


        //-------------------------------------------------------
        // 타이틀 텍스트.
        TextView txtTitle = findViewById(R.id.txt_timestable_activity_title);
        // Title text comes from a string resource instead of the layout, so it can be localised.
        txtTitle.setText(getResources().getString(R.string.title_game_study_activity));
        //--------------------------------------------------------------
        //-------------------------------------------------------
        // 타이틀 이미지, 눌렀을때, 홈으로 가도록,
        ImageButton imgBtn_Home_TimesTable = findViewById(R.id.imgBtn_Home_TimesTable);
        // 버튼 액션시, 액션을 확정한다.
        imgBtn_Home_TimesTable.setOnClickListener(new View.OnClickListener() {
            // Starts the main screen and finishes this one, so it does not stay in the back stack;
            // finishing runs onDestroy, which stops any reveal and releases the player.
            public void onClick(View v) {
                Intent targetActivity;
                targetActivity = new Intent(TimesTableActivity.this, MainActivity.class);
                startActivity(targetActivity);
                finish();
            }
        });
        //--------------------------------------------------------------


        // 배경음악 플레이어 준비
        mediaPlayer = MediaPlayer.create(this, R.raw.timestables_step_bg_3);
        // Looping makes the track restart on its own when it ends.
        mediaPlayer.setLooping(true);
        // MusicPauseObserver now receives this activity's lifecycle events and is given the same
        // player.
        getLifecycle().addObserver(new MusicPauseObserver(mediaPlayer));






        //------------------------------------------------------------------------
        //2단 보여주기
        btn2TimesTableShow = findViewById(R.id.btn_2_times_show_times_table_activity);
        // Like the other table buttons, this one only rewrites the texts. Visibility and any
        // running reveal stay as they are, so pressing 7 after four rows are revealed turns those
        // rows into "7  X  1  =" and so on, and the reveal goes on through rows 5 to 9 with the
        // new values.
        btn2TimesTableShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAnyTimesTable(2);
            }
        });

        //------------------------------------------------------------------------
        //3단 보여주기
        btn3TimesTableShow = findViewById(R.id.btn_3_times_show_times_table_activity);
        btn3TimesTableShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showAnyTimesTable(3);
            }
        });

        //------------------------------------------------------------------------
        //4단 보여주기
        btn4TimesTableShow = findViewById(R.id.btn_4_times_show_times_table_activity);
        btn4TimesTableShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAnyTimesTable(4);
            }
        });

        //------------------------------------------------------------------------
        //5단 보여주기
        btn5TimesTableShow = findViewById(R.id.btn_5_times_show_times_table_activity);
        btn5TimesTableShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAnyTimesTable(5);
            }
        });

        //------------------------------------------------------------------------
        //6단 보여주기
        btn6TimesTableShow = findViewById(R.id.btn_6_times_show_times_table_activity);
        btn6TimesTableShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showAnyTimesTable(6);
            }
        });
        //------------------------------------------------------------------------
        //7단 보여주기
        btn7TimesTableShow = findViewById(R.id.btn_7_times_show_times_table_activity);
        btn7TimesTableShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAnyTimesTable(7);
            }
        });
        //------------------------------------------------------------------------
        //8단 보여주기
        btn8TimesTableShow = findViewById(R.id.btn_8_times_show_times_table_activity);
        btn8TimesTableShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showAnyTimesTable(8);
            }
        });
        //------------------------------------------------------------------------
        //9단 보여주기
        btn9TimesTableShow = findViewById(R.id.btn_9_times_show_times_table_activity);
        btn9TimesTableShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAnyTimesTable(9);
            }
        });
        //------------------------------------------------------------------------
        //전부 보여주기
        btnAllTimesTableShow = findViewById(R.id.btn_all_view_times_table_activity);
        // The reveal is stopped first so the timer does not keep firing once everything is shown.
        // bVisibleAnswer becomes true so a later reveal includes the answers.
        btnAllTimesTableShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopOnebyOneTimer();
                showAllTimesTable();
                bVisibleAnswer = true;
            }
        });
        //------------------------------------------------------------------------
        //정답만 숨기기
        btnHideAnswer = findViewById(R.id.btn_answer_hide_times_table_activity);
        // Stops any reveal, shows all questions with their answers hidden, and clears
        // bVisibleAnswer, so a later one-by-one reveal also keeps the answers hidden.
        btnHideAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopOnebyOneTimer();
                hideAnswerTimesTable();
                bVisibleAnswer = false;
            }
        });
        //------------------------------------------------------------------------
        //하나씩 보여주기
        btnShowOnebyoneTimesTable = findViewById(R.id.btn_onebyone_view_times_table_activity);
        // Starts a reveal only when none is running; while one runs, another press only shows a
        // toast and leaves the timer and index alone.
        btnShowOnebyoneTimesTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 지금 실행중인지 아닌지 검사하여 실행중이 아니면 실행한다.
                if(!bRunTimer) {
                    //실행중이 아니면 실행하다.
                    mTimer = new Timer();
                    // The task runs on the Timer's own thread, so it only posts a message; the row
                    // changes happen in the handler on the main thread.
                    mTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // The message carries no data and is only a tick; the handler reads
                            // nTimerShowIndex itself.
                            Message msg = handler.obtainMessage();
                            handler.sendMessage(msg);
                        }
                    };
                    // The index is reset and every row hidden before scheduling, so the first tick
                    // reveals row 1 on a blank table. A 1000 ms delay and a 2000 ms period show
                    // row 1 after 1 s and row 9 after 1 + 8 × 2 = 17 s.
                    nTimerShowIndex = 0;
                    bRunTimer = true;
                    hideAllTimesTable();
                    mTimer.schedule(mTimerTask, 1000, 2000);
                }else{
                    // 이미 실행중인 것을 알려주고, 무시한다.
                    Toast.makeText(getApplicationContext(), "현재 실행중입니다.", Toast.LENGTH_LONG).show();;
                }
            }
        });

        //------------------------------------------------------------------------
        //textview 변수설정 시작
        //------------------------------------------------------------------------
        //Question
        txtQuestion_1 = findViewById(R.id.txt_question_1_times_table_activity);
        // These assignments come after the listeners are set up; that is only fine because no
        // listener can run before onCreate returns.
        txtQuestion_2 = findViewById(R.id.txt_question_2_times_table_activity);
        txtQuestion_3 = findViewById(R.id.txt_question_3_times_table_activity);
        txtQuestion_4 = findViewById(R.id.txt_question_4_times_table_activity);
        txtQuestion_5 = findViewById(R.id.txt_question_5_times_table_activity);
        txtQuestion_6 = findViewById(R.id.txt_question_6_times_table_activity);
        txtQuestion_7 = findViewById(R.id.txt_question_7_times_table_activity);
        txtQuestion_8 = findViewById(R.id.txt_question_8_times_table_activity);
        txtQuestion_9 = findViewById(R.id.txt_question_9_times_table_activity);
        //Answer
        txtAnswer_1 = findViewById(R.id.txt_answer_1_times_table_activity);
        txtAnswer_2 = findViewById(R.id.txt_answer_2_times_table_activity);
        txtAnswer_3 = findViewById(R.id.txt_answer_3_times_table_activity);
        txtAnswer_4 = findViewById(R.id.txt_answer_4_times_table_activity);
        txtAnswer_5 = findViewById(R.id.txt_answer_5_times_table_activity);
        txtAnswer_6 = findViewById(R.id.txt_answer_6_times_table_activity);
        txtAnswer_7 = findViewById(R.id.txt_answer_7_times_table_activity);
        txtAnswer_8 = findViewById(R.id.txt_answer_8_times_table_activity);
        txtAnswer_9 = findViewById(R.id.txt_answer_9_times_table_activity);
        //------------------------------------------------------------------------
        //textview 변수설정 끝
        //------------------------------------------------------------------------

        //기본적으로 2단 셋팅하기
        showAnyTimesTable(2);

        //preferences에서 읽어 들여오기 호출.
        readPreferenceVariables();

        //---------------------------------------------------
        // backgroundmusic Player Setting...
        resetBackgroundMusicPlayer(mSpeakerOn);
        //---------------------------------------------------
    }


    //----------------------------------------------------------------------------------------------
    // 구구단 출력 루틴
    void showAnyTimesTable(int p_nTimesTable){
        /**
         * 문제만 출력하고,
         * 답은 일단, 모두 가지고 있어야, 2단별, 혹은 숨김, 혹은 하나 씩 볼때 따라 적용되니까 모두 셋팅 하되,
         * 보여주는 것만 보여지면 된다..
         */
        txtQuestion_1.setText(Integer.toString(p_nTimesTable)+  "  X  1  =");
        // Builds question text such as "7  X  3  =" for table 7; the answer text is set in its own
        // view so it can be hidden on its own.
        txtQuestion_2.setText(Integer.toString(p_nTimesTable)+  "  X  2  =");
        txtQuestion_3.setText(Integer.toString(p_nTimesTable)+  "  X  3  =");
        txtQuestion_4.setText(Integer.toString(p_nTimesTable)+  "  X  4  =");
        txtQuestion_5.setText(Integer.toString(p_nTimesTable)+  "  X  5  =");
        txtQuestion_6.setText(Integer.toString(p_nTimesTable)+  "  X  6  =");
        txtQuestion_7.setText(Integer.toString(p_nTimesTable)+  "  X  7  =");
        txtQuestion_8.setText(Integer.toString(p_nTimesTable)+  "  X  8  =");
        txtQuestion_9.setText(Integer.toString(p_nTimesTable)+  "  X  9  =");
        // Answers are always filled in, even when hidden, so any later show or reveal only changes
        // visibility; for table 7 they run 7, 14, … 63.
        txtAnswer_1.setText(Integer.toString(p_nTimesTable *1));
        txtAnswer_2.setText(Integer.toString(p_nTimesTable *2));
        txtAnswer_3.setText(Integer.toString(p_nTimesTable *3));
        txtAnswer_4.setText(Integer.toString(p_nTimesTable *4));
        txtAnswer_5.setText(Integer.toString(p_nTimesTable *5));
        txtAnswer_6.setText(Integer.toString(p_nTimesTable *6));
        txtAnswer_7.setText(Integer.toString(p_nTimesTable *7));
        txtAnswer_8.setText(Integer.toString(p_nTimesTable *8));
        txtAnswer_9.setText(Integer.toString(p_nTimesTable *9));
    }


    //------------------------------------------------------------------------
    //하나씩 표시를 중단한다.
    void stopOnebyOneTimer() {
        // Does nothing when no reveal is running, so the buttons, the last reveal step and
        // onDestroy can all call it. Only mTimer is set to null; the old mTimerTask stays but is
        // replaced on the next start.
        if(bRunTimer) {
            mTimerTask.cancel();
            bRunTimer = false;
            mTimer.cancel();
            mTimer = null;
        }
    }

    //------------------------------------------------------------------------
    //모두 보여주기
    void showAllTimesTable() {
        // Changes only visibility; the texts stay whatever the last table button set.
        txtQuestion_1.setVisibility(View.VISIBLE);
        txtQuestion_2.setVisibility(View.VISIBLE);
        txtQuestion_3.setVisibility(View.VISIBLE);
        txtQuestion_4.setVisibility(View.VISIBLE);
        txtQuestion_5.setVisibility(View.VISIBLE);
        txtQuestion_6.setVisibility(View.VISIBLE);
        txtQuestion_7.setVisibility(View.VISIBLE);
        txtQuestion_8.setVisibility(View.VISIBLE);
        txtQuestion_9.setVisibility(View.VISIBLE);
        txtAnswer_1.setVisibility(View.VISIBLE);
        txtAnswer_2.setVisibility(View.VISIBLE);
        txtAnswer_3.setVisibility(View.VISIBLE);
        txtAnswer_4.setVisibility(View.VISIBLE);
        txtAnswer_5.setVisibility(View.VISIBLE);
        txtAnswer_6.setVisibility(View.VISIBLE);
        txtAnswer_7.setVisibility(View.VISIBLE);
        txtAnswer_8.setVisibility(View.VISIBLE);
        txtAnswer_9.setVisibility(View.VISIBLE);
    }

    //------------------------------------------------------------------------
    //모두 숨기기
    void hideAllTimesTable() {
        // INVISIBLE instead of GONE keeps each row's space in the layout, so the rows do not shift
        // as they appear.
        txtQuestion_1.setVisibility(View.INVISIBLE);
        txtQuestion_2.setVisibility(View.INVISIBLE);
        txtQuestion_3.setVisibility(View.INVISIBLE);
        txtQuestion_4.setVisibility(View.INVISIBLE);
        txtQuestion_5.setVisibility(View.INVISIBLE);
        txtQuestion_6.setVisibility(View.INVISIBLE);
        txtQuestion_7.setVisibility(View.INVISIBLE);
        txtQuestion_8.setVisibility(View.INVISIBLE);
        txtQuestion_9.setVisibility(View.INVISIBLE);
        txtAnswer_1.setVisibility(View.INVISIBLE);
        txtAnswer_2.setVisibility(View.INVISIBLE);
        txtAnswer_3.setVisibility(View.INVISIBLE);
        txtAnswer_4.setVisibility(View.INVISIBLE);
        txtAnswer_5.setVisibility(View.INVISIBLE);
        txtAnswer_6.setVisibility(View.INVISIBLE);
        txtAnswer_7.setVisibility(View.INVISIBLE);
        txtAnswer_8.setVisibility(View.INVISIBLE);
        txtAnswer_9.setVisibility(View.INVISIBLE);
    }

    //------------------------------------------------------------------------
    //하나씩 보여주기 항목 변이점에 실행될 루틴.
    void showOneByOneTimesTable (int p_nState) {
        // nTimerShowIndex
        switch(p_nState) {
            // Index 0 to 8 maps to rows 1 to 9; the question always appears, and its answer
            // follows bVisibleAnswer as it stands when that row is revealed.
            case 0:
                txtQuestion_1.setVisibility(View.VISIBLE);
                if(bVisibleAnswer) txtAnswer_1.setVisibility(View.VISIBLE);
                else txtAnswer_1.setVisibility(View.INVISIBLE);
                break;
            case 1:
                txtQuestion_2.setVisibility(View.VISIBLE);
                if(bVisibleAnswer) txtAnswer_2.setVisibility(View.VISIBLE);
                else txtAnswer_2.setVisibility(View.INVISIBLE);
                break;
            case 2:
                txtQuestion_3.setVisibility(View.VISIBLE);
                if(bVisibleAnswer) txtAnswer_3.setVisibility(View.VISIBLE);
                else txtAnswer_3.setVisibility(View.INVISIBLE);
                break;
            case 3:
                txtQuestion_4.setVisibility(View.VISIBLE);
                if(bVisibleAnswer) txtAnswer_4.setVisibility(View.VISIBLE);
                else txtAnswer_4.setVisibility(View.INVISIBLE);
                break;
            case 4:
                txtQuestion_5.setVisibility(View.VISIBLE);
                if(bVisibleAnswer) txtAnswer_5.setVisibility(View.VISIBLE);
                else txtAnswer_5.setVisibility(View.INVISIBLE);
                break;
            case 5:
                txtQuestion_6.setVisibility(View.VISIBLE);
                if(bVisibleAnswer) txtAnswer_6.setVisibility(View.VISIBLE);
                else txtAnswer_6.setVisibility(View.INVISIBLE);
                break;
            case 6:
                txtQuestion_7.setVisibility(View.VISIBLE);
                if(bVisibleAnswer) txtAnswer_7.setVisibility(View.VISIBLE);
                else txtAnswer_7.setVisibility(View.INVISIBLE);
                break;
            case 7:
                txtQuestion_8.setVisibility(View.VISIBLE);
                if(bVisibleAnswer) txtAnswer_8.setVisibility(View.VISIBLE);
                else txtAnswer_8.setVisibility(View.INVISIBLE);
                break;
            case 8:
                // Stopping after the ninth row makes the reveal run once through and clears
                // bRunTimer, so the button can start it again.
                txtQuestion_9.setVisibility(View.VISIBLE);
                if(bVisibleAnswer) txtAnswer_9.setVisibility(View.VISIBLE);
                else txtAnswer_9.setVisibility(View.INVISIBLE);
                // 여기서 Stop 해버리면, 한바퀴만 돌게 되겠네^^
                stopOnebyOneTimer();
                break;
        }
    }
    //------------------------------------------------------------------------
    //정답 숨기기
    void hideAnswerTimesTable() {
        // Shows every question and hides every answer, whatever was visible before.
        txtQuestion_1.setVisibility(View.VISIBLE);
        txtQuestion_2.setVisibility(View.VISIBLE);
        txtQuestion_3.setVisibility(View.VISIBLE);
        txtQuestion_4.setVisibility(View.VISIBLE);
        txtQuestion_5.setVisibility(View.VISIBLE);
        txtQuestion_6.setVisibility(View.VISIBLE);
        txtQuestion_7.setVisibility(View.VISIBLE);
        txtQuestion_8.setVisibility(View.VISIBLE);
        txtQuestion_9.setVisibility(View.VISIBLE);
        txtAnswer_1.setVisibility(View.INVISIBLE);
        txtAnswer_2.setVisibility(View.INVISIBLE);
        txtAnswer_3.setVisibility(View.INVISIBLE);
        txtAnswer_4.setVisibility(View.INVISIBLE);
        txtAnswer_5.setVisibility(View.INVISIBLE);
        txtAnswer_6.setVisibility(View.INVISIBLE);
        txtAnswer_7.setVisibility(View.INVISIBLE);
        txtAnswer_8.setVisibility(View.INVISIBLE);
        txtAnswer_9.setVisibility(View.INVISIBLE);
    }



    @Override
    public void onDestroy() {
        // Stopping the reveal ends the timer thread, so it cannot keep posting to the handler
        // after the views are gone.
        super.onDestroy();

        // A running reveal would otherwise keep its timer thread.
        stopOnebyOneTimer();

        // The player is stopped, then released to free its resources; it cannot be used again
        // after release.
        mediaPlayer.stop();
        mediaPlayer.release();
    }



    //---------------------------------------------------
    // Preferences Setting to Load operation...
    void readPreferenceVariables() {
        // A private preference file; a missing key gives true, so the music plays on first launch.
        SharedPreferences pref = getSharedPreferences(mSharedPrefenceName, MODE_PRIVATE);
        mSpeakerOn = pref.getBoolean(mSharedKeyName, true);
    }
    //---------------------------------------------------
    // backgroundmusic Player Setting...
    void resetBackgroundMusicPlayer(boolean p_bSpeak){
        // 전달받은 매개변수로 다시 설정한다.
        // 전역변수도 변경되어야 하니깐.
        mSpeakerOn = p_bSpeak;

        // The argument is also stored in mSpeakerOn so the field always matches the player's
        // state.
        if (p_bSpeak) mediaPlayer.start();
        else mediaPlayer.pause();
    }

    // Back 키 눌렀을때, 동작하도록...
    public boolean onKeyDown(int nKeyCode, KeyEvent event)
    {
        // Back asks for confirmation; returning true consumes the key so the default back action
        // does not close the screen at once.
        if( nKeyCode == KeyEvent.KEYCODE_BACK )
        {
            // 확인 대화 상자 보이기
            String strQuit_Title = getResources().getString(R.string.dialog_message_title_quit);
            String strQuit_Content = getResources().getString(R.string.dialog_message_content_quit);
            String strQuit_Yes = getResources().getString(R.string.dialog_button_yes);
            String strQuit_No = getResources().getString(R.string.dialog_button_no);
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(strQuit_Title)
                    .setMessage(strQuit_Content)
                    .setPositiveButton(strQuit_Yes, new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog,
                                            int which){
                            // Yes sends the whole task to the background and then finishes this
                            // activity; No has no listener and only closes the dialog.
                            moveTaskToBack(true);
                            finish();
                        }
                    })
                    .setNegativeButton(strQuit_No, null)
                    .show();

            return true;
        }
        // Other keys get the default handling.
        return super.onKeyDown(nKeyCode, event);
    }


}
