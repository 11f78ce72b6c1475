/*
 * Runs a timed multiplication quiz of a fixed number of questions, with a keypad for typing
 * answers, a live clock, a score and a progress bar. Starting the screen shows a five-second ready
 * dialog. When it ends, the music and the clock start and the first question appears. Each press
 * of the enter key grades the typed answer, moves the progress bar and shows the next question,
 * until the count runs out and a result dialog computes the final score. Leaving from that dialog
 * stores the result in the local database and preferences, posts it to a ranking server in the
 * background and opens the step screen. The game state lives in static fields shared by every
 * handler, and setInitControls resets it at each start.
 */
package com.lorvovex.magictimestable;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class GameWorldCupScreenActivity extends AppCompatActivity {
    private static final String TAG = "GameWorldCupScreen";

    /**
     * Views are looked up in onCreate. The keypad listeners use txtAnswer, which is assigned only
     * after they are registered, so this is safe only because clicks arrive after onCreate
     * returns.
     */
    TextView txtQuestion;
    TextView txtAnswer;
    TextView txtTrueCount;
    TextView txtFalseCount;
    TextView txtTimer;
    TextView txtScore;
    TextView txtTotalProgress;

    ImageButton imgBtnHome;
    ImageButton imgBtnBack;

    LinearLayout linearLayout_backgound;

    ProgressBar  pBarTotalProgress;

    Button btnAnswer_0;
    Button btnAnswer_1;
    Button btnAnswer_2;
    Button btnAnswer_3;
    Button btnAnswer_4;
    Button btnAnswer_5;
    Button btnAnswer_6;
    Button btnAnswer_7;
    Button btnAnswer_8;
    Button btnAnswer_9;
    Button btnAnswerEnter;
    Button btnDelete;

    /**
     * Preference file and keys shared with other screens: speaker switch, last total score (stored
     * as a string), and the user key and name sent to the ranking server.
     */
    String mSharedPrefenceName = "MagicTimeTable_Setting";
    String mSharedKeyName = "speaker_on";
    String mSharedScoreKeyName = "latest_my_score";

    String mSharedUserUniqueKeyName  = "magictimetable_unique_user_key_name";
    String mSharedUserName = "timestable_user_name";

    /**
     * Defaults to on when the preference is missing. readPreferenceVariables overwrites it before
     * the game starts.
     */
    boolean mSpeakerOn = true;
    /**
     * Points added for each right answer, so with 20 questions the answer score ranges from 0 to
     * 4000.
     */
    int mTruePlusScore = 200;

    /**
     * mTimerTask updates the on-screen clock on mTimer. It is non-null only while the clock runs,
     * which stopTimerTask relies on.
     */
    TimerTask mTimerTask;
    Timer  mTimer;
    /**
     * Kept so onDestroy can cancel the ready countdown if the screen closes before it finishes.
     */
    CountDownTimer mReadyCountDown;

    int mTotalTimerValue = 10000;
    /**
     * Start and latest sample of the game clock. mTimerProgressValue is the elapsed time between
     * them in tenths of a second, and both the clock task and stopTimerTask write it.
     */
    static Date mFromDateTime;
    static Date mToDateTime;
    static long  mTimerProgressValue;

    /**
     * Game state is static, so it is shared by all instances of this screen and outlives any one
     * of them; setInitControls clears most of it at each start. The typed answer holds at most
     * four digit characters.
     */
    static String mInputAnswerTextValue = "";
    static int mTotalQuestionCount = 20;
    static int mCurrentQuestionCount =0;
    static int mTrueAnswerCount =0;
    static int mFalseAnswerCount =0;
    /**
     * Product for the question on screen, set by showQuestion and compared in checkTrueOrFalse.
     */
    static int mTrueAnswerNumber =0;
    static int mCurrentScore =0;
    /**
     * Once true, the digit and enter keys only show a toast. It is set when the last question has
     * been answered.
     */
    static boolean mIsFinishGame =false;

    /**
     * Form endpoint that PostTask writes the result to.
     */
    String mSendServerUrl = "http://ranking-server.example/ranking_board/proc_EveryMath_RankingData.php";

    String mUserUniqueKeyName;
    String mUserName;

    /**
     * Used to store each finished or abandoned game locally.
     */
    DataBaseController mDBControler;
    /**
     * Created here and released in onDestroy. It loops but does not play until the ready countdown
     * ends and the speaker setting allows it.
     */
    MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_world_cup_screen);

        mediaPlayer =MediaPlayer.create(this, R.raw.timetables_worldcup_bg_1);
        mediaPlayer.setLooping(true);
        // The observer receives lifecycle events of this screen along with the player.
        getLifecycle().addObserver(new MusicPauseObserver(mediaPlayer));

        // Must run before the game starts, since the ready countdown reads mSpeakerOn and PostTask
        // later sends the user key and name.
        readPreferenceVariables();

        mDBControler = new DataBaseController(getApplicationContext()).getmDBControler();

        // One Timer for the screen's lifetime. startTimerTask schedules tasks on it and onDestroy
        // cancels it.
        mTimer = new Timer();

        btnAnswer_0 = findViewById(R.id.btn_0_game_world_cup_screen);
        btnAnswer_1 = findViewById(R.id.btn_1_game_world_cup_screen);
        btnAnswer_2 = findViewById(R.id.btn_2_game_world_cup_screen);
        btnAnswer_3 = findViewById(R.id.btn_3_game_world_cup_screen);
        btnAnswer_4 = findViewById(R.id.btn_4_game_world_cup_screen);
        btnAnswer_5 = findViewById(R.id.btn_5_game_world_cup_screen);
        btnAnswer_6 = findViewById(R.id.btn_6_game_world_cup_screen);
        btnAnswer_7 = findViewById(R.id.btn_7_game_world_cup_screen);
        btnAnswer_8 = findViewById(R.id.btn_8_game_world_cup_screen);
        btnAnswer_9 = findViewById(R.id.btn_9_game_world_cup_screen);
        btnAnswerEnter = findViewById(R.id.btn_enter_game_world_cup_screen);
        btnDelete = findViewById(R.id.btn_delete_game_world_cup_screen);

        linearLayout_backgound = findViewById(R.id.linearlayout_question_game_world_cup_screen);

        pBarTotalProgress = findViewById(R.id.pBar_progress_game_world_cup_screen);
        txtTotalProgress =findViewById(R.id.txt_total_progress_game_world_cup_screen);

        // Each digit key appends its digit to the typed answer. It refuses input after the game
        // ends or once four digits are typed, so parseInt in checkTrueOrFalse always sees at most
        // 9999. Leading zeros are kept, so "07" is graded as 7.
        btnAnswer_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIsFinishGame ==true)
                {
                    Toast.makeText(getApplicationContext(), "게임이 끝이 났습니다.",  Toast.LENGTH_SHORT).show();
                    return;
                }

                if(mInputAnswerTextValue.length() >=4)
                {
                    Toast.makeText(getApplicationContext(), "입력한 숫자값이 너무 큽니다.",  Toast.LENGTH_SHORT).show();
                    return;
                }

                // Both branches give the same string. An empty value plus "0" and "0" alone are
                // equal.
                if(mInputAnswerTextValue.length() >0)
                    mInputAnswerTextValue += "0";
                else
                    mInputAnswerTextValue = "0";

                txtAnswer.setText(mInputAnswerTextValue);
            }
        });

        // Same rules as the 0 key. Only the appended digit differs, and so on for keys 2 to 9
        // below.
        btnAnswer_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIsFinishGame ==true)
                {
                    Toast.makeText(getApplicationContext(), "게임이 끝이 났습니다.",  Toast.LENGTH_SHORT).show();
                    return;
                }

                if(mInputAnswerTextValue.length() >=4)
                {
                    Toast.makeText(getApplicationContext(), "입력한 숫자값이 너무 큽니다.",  Toast.LENGTH_SHORT).show();
                    return;
                }

                if(mInputAnswerTextValue.length() >0)
                    mInputAnswerTextValue += "1";
                else
                    mInputAnswerTextValue = "1";

                txtAnswer.setText(mInputAnswerTextValue);
            }
        });

        btnAnswer_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIsFinishGame ==true)
                {
                    Toast.makeText(getApplicationContext(), "게임이 끝이 났습니다.",  Toast.LENGTH_SHORT).show();
                    return;
                }

                if(mInputAnswerTextValue.length() >=4)
                {
                    Toast.makeText(getApplicationContext(), "입력한 숫자값이 너무 큽니다.",  Toast.LENGTH_SHORT).show();
                    return;
                }

                if(mInputAnswerTextValue.length() >0)
                    mInputAnswerTextValue += "2";
                else
                    mInputAnswerTextValue = "2";

                txtAnswer.setText(mInputAnswerTextValue);
            }
        });

        btnAnswer_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIsFinishGame ==true)
                {
                    Toast.makeText(getApplicationContext(), "게임이 끝이 났습니다.",  Toast.LENGTH_SHORT).show();
                    return;
                }

                if(mInputAnswerTextValue.length() >=4)
                {
                    Toast.makeText(getApplicationContext(), "입력한 숫자값이 너무 큽니다.",  Toast.LENGTH_SHORT).show();
                    return;
                }

                if(mInputAnswerTextValue.length() >0)
                    mInputAnswerTextValue += "3";
                else
                    mInputAnswerTextValue = "3";

                txtAnswer.setText(mInputAnswerTextValue);
            }
        });

        btnAnswer_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIsFinishGame ==true)
                {
                    Toast.makeText(getApplicationContext(), "게임이 끝이 났습니다.",  Toast.LENGTH_SHORT).show();
                    return;
                }

                if(mInputAnswerTextValue.length() >=4)
                {
                    Toast.makeText(getApplicationContext(), "입력한 숫자값이 너무 큽니다.",  Toast.LENGTH_SHORT).show();
                    return;
                }

                if(mInputAnswerTextValue.length() >0)
                    mInputAnswerTextValue += "4";
                else
                    mInputAnswerTextValue = "4";

                txtAnswer.setText(mInputAnswerTextValue);
            }
        });

        btnAnswer_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIsFinishGame ==true)
                {
                    Toast.makeText(getApplicationContext(), "게임이 끝이 났습니다.",  Toast.LENGTH_SHORT).show();
                    return;
                }

                if(mInputAnswerTextValue.length() >=4)
                {
                    Toast.makeText(getApplicationContext(), "입력한 숫자값이 너무 큽니다.",  Toast.LENGTH_SHORT).show();
                    return;
                }

                if(mInputAnswerTextValue.length() >0)
                    mInputAnswerTextValue += "5";
                else
                    mInputAnswerTextValue = "5";

                txtAnswer.setText(mInputAnswerTextValue);
            }
        });

        btnAnswer_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIsFinishGame ==true)
                {
                    Toast.makeText(getApplicationContext(), "게임이 끝이 났습니다.",  Toast.LENGTH_SHORT).show();
                    return;
                }

                if(mInputAnswerTextValue.length() >=4)
                {
                    Toast.makeText(getApplicationContext(), "입력한 숫자값이 너무 큽니다.",  Toast.LENGTH_SHORT).show();
                    return;
                }

                if(mInputAnswerTextValue.length() >0)
                    mInputAnswerTextValue += "6";
                else
                    mInputAnswerTextValue = "6";

                txtAnswer.setText(mInputAnswerTextValue);
            }
        });

        btnAnswer_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIsFinishGame ==true)
                {
                    Toast.makeText(getApplicationContext(), "게임이 끝이 났습니다.",  Toast.LENGTH_SHORT).show();
                    return;
                }

                if(mInputAnswerTextValue.length() >=4)
                {
                    Toast.makeText(getApplicationContext(), "입력한 숫자값이 너무 큽니다.",  Toast.LENGTH_SHORT).show();
                    return;
                }

                if(mInputAnswerTextValue.length() >0)
                    mInputAnswerTextValue += "7";
                else
                    mInputAnswerTextValue = "7";

                txtAnswer.setText(mInputAnswerTextValue);
            }
        });

        btnAnswer_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIsFinishGame ==true)
                {
                    Toast.makeText(getApplicationContext(), "게임이 끝이 났습니다.",  Toast.LENGTH_SHORT).show();
                    return;
                }

                if(mInputAnswerTextValue.length() >=4)
                {
                    Toast.makeText(getApplicationContext(), "입력한 숫자값이 너무 큽니다.",  Toast.LENGTH_SHORT).show();
                    return;
                }

                if(mInputAnswerTextValue.length() >0)
                    mInputAnswerTextValue += "8";
                else
                    mInputAnswerTextValue = "8";

                txtAnswer.setText(mInputAnswerTextValue);
            }
        });

        btnAnswer_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIsFinishGame ==true)
                {
                    Toast.makeText(getApplicationContext(), "게임이 끝이 났습니다.",  Toast.LENGTH_SHORT).show();
                    return;
                }

                if(mInputAnswerTextValue.length() >=4)
                {
                    Toast.makeText(getApplicationContext(), "입력한 숫자값이 너무 큽니다.",  Toast.LENGTH_SHORT).show();
                    return;
                }

                if(mInputAnswerTextValue.length() >0)
                    mInputAnswerTextValue += "9";
                else
                    mInputAnswerTextValue = "9";

                txtAnswer.setText(mInputAnswerTextValue);
            }
        });

        // Enter grades, updates progress, then advances. The order matters: progress uses the
        // question count that showQuestion already raised for the question just answered.
        btnAnswerEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIsFinishGame ==true)
                {
                    Toast.makeText(getApplicationContext(), "게임이 끝이 났습니다.",  Toast.LENGTH_SHORT).show();
                    return;
                }

                // An empty answer is never graded, because parseInt would throw on "".
                if(mInputAnswerTextValue.length() >0)
                {
                    checkTrueOrFalse();

                    setCurrentProgress();

                    startNextGame();
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "정답을 입력해주세요.",  Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Removes the last typed character by rebuilding the string from all but its last char. It
        // works even after the game has ended, since it does not check mIsFinishGame.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mInputAnswerTextValue.length() ==0 )
                {
                    Toast.makeText(getApplicationContext(), "삭제할 값이 없습니다.",  Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Example: "123" becomes "12". A single character drops straight to empty.
                    if(mInputAnswerTextValue.length() >1)
                    {
                        char ch[] = mInputAnswerTextValue.toCharArray();
                        mInputAnswerTextValue="";
                        for(int i=0; i< ch.length -1 ; i++)
                        {
                            mInputAnswerTextValue += String.valueOf(ch[i]);
                        }
                    }
                    else if(mInputAnswerTextValue.length() ==1 )
                    {
                        mInputAnswerTextValue="";
                    }

                    txtAnswer.setText(mInputAnswerTextValue);
                }
            }
        });

        txtQuestion = findViewById(R.id.txt_question_game_world_cup_screen);
        txtAnswer = findViewById(R.id.txt_answer_game_world_cup_screen);
        txtTrueCount = findViewById(R.id.txt_true_count_game_world_cup_screen);
        txtFalseCount = findViewById(R.id.txt_false_count_game_world_cup_screen);
        txtTimer = findViewById(R.id.txt_timer_count_game_world_cup_screen);
        txtScore = findViewById(R.id.txt_score_game_world_cup_screen);

        // A local variable is declared here, so the field of the same name is not assigned.
        ImageButton imgBtnHome = findViewById(R.id.imgBtn_Home_Game_WorldCup_Screen);
        imgBtnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Going home saves nothing. The clock task stays scheduled until onDestroy cancels
                // the timer.
                Intent intent = new Intent(GameWorldCupScreenActivity.this, MainActivity.class);
                startActivity(intent);

                finish();
            }
        });

        // Back saves a partial result locally when any time has passed, then returns to the step
        // screen. Unlike the final result, nothing is posted to the server.
        ImageButton imgBtnBack = findViewById(R.id.imgBtn_Back_Game_WorldCup_Screen);
        imgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The guard keeps the division below off zero. Example: 300 tenths, 5 right, 1000
                // points gives 5 / 300 * 1000 = 16.67, rounded to 17, so 1017 is stored.
                if(mTimerProgressValue >0)
                {
                    // Same formula as the final result. With no right answers mCurrentScore is 0,
                    // so the time score is 0 too.
                    int timeScore = Math.round((float)mTrueAnswerCount / mTimerProgressValue * mCurrentScore);
                    int totalScore = mCurrentScore + timeScore;

                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = new Date();
                    String strDate = dateFormat.format(date);

                    // Stores date, total score, elapsed tenths, and right and wrong counts, in the
                    // same argument order as the final-result path.
                    mDBControler.insertGameResult(strDate,totalScore, (int)mTimerProgressValue,
                            mTrueAnswerCount, mFalseAnswerCount);

                    SharedPreferences pref = getSharedPreferences(mSharedPrefenceName, MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();

                    editor.putString(mSharedScoreKeyName, String.valueOf(totalScore));
                    // commit writes synchronously, so the score is stored before the next screen
                    // reads it.
                    editor.commit();
                }

                Intent intent = new Intent(GameWorldCupScreenActivity.this, GameWorldCupStepActivity.class);
                startActivity(intent);

                finish();
            }
        });

        startWorldGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Puts every label, counter, the progress bar and the background back to their start values.
     * mTimerProgressValue and the dates are left alone; startTimerTask sets them again.
     */
    void setInitControls()
    {
        mIsFinishGame =false;
        txtScore.setText("0");
        txtTimer.setText("0");
        txtTrueCount.setText("0");
        txtFalseCount.setText("0");

        txtQuestion.setText("* X * =");
        txtAnswer.setText("");

        pBarTotalProgress.setProgress(0);
        txtTotalProgress.setText("0%");

        mInputAnswerTextValue = "";
        mCurrentQuestionCount =0;
        mTrueAnswerCount =0;
        mFalseAnswerCount =0;
        mCurrentScore =0;

        linearLayout_backgound.setBackgroundResource(android.R.color.white);
    }

    /**
     * Clears only the typed answer and the question text between questions. Counters and score
     * carry over.
     */
    void setInitControlsForNextGame()
    {
        txtQuestion.setText("* X * =");
        txtAnswer.setText("");
        mInputAnswerTextValue = "";
    }

    /**
     * Resets the game, then shows a non-cancelable dialog that counts down and starts play when it
     * closes. Nothing is timed until the countdown finishes.
     */
    void startWorldGame()
    {
        setInitControls();

        AlertDialog ad = new AlertDialog.Builder(GameWorldCupScreenActivity.this)
                .setCancelable(false)
                .setTitle("게임 준비")
                .setMessage("총 몇 " + mTotalQuestionCount + "문제가 곧 나옵니다. \r\n곧 시작합니다.\r\n준비되었나요?")
                .create();

        // Counts down in the dialog message, then dismisses it and starts the game
        final int AUTO_DISMISS_MILLIS = 5000;
        ad.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                // The message view is looked up in onShow, because the dialog's views exist only
                // once it is shown.
                final TextView defaultMsgTextView = ((AlertDialog) dialog).findViewById(android.R.id.message);
                final CharSequence strDefaultMessage = defaultMsgTextView.getText();

                // Ticks every 100 ms for 5000 ms. Keeping the reference lets onDestroy cancel it.
                mReadyCountDown = new CountDownTimer(AUTO_DISMISS_MILLIS, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Shows whole seconds left plus one, so 4900 ms shows 5 and 900 ms shows
                        // 1. The display never reaches 0.
                        defaultMsgTextView.setText(String.format(Locale.getDefault(), "%s (%d)",strDefaultMessage,
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1));
                    }
                    @Override
                    public void onFinish() {
                        // The dialog may already be gone, so it is dismissed only while showing.
                        if (((AlertDialog) dialog).isShowing()) {
                            dialog.dismiss();
                        }

                        // Music starts or stays paused according to the saved speaker setting.
                        resetBackgroundMusicPlayer(mSpeakerOn);

                        // The clock starts before the first question, so the time of the first
                        // question counts too.
                        startTimerTask();

                        startNextGame();
                    }

                }.start();
            }
        });

        ad.show();
    }

    /**
     * Shows the next question while fewer than mTotalQuestionCount have been asked. Otherwise it
     * ends the game. Example: after the 20th answer the count is 20, so the game ends.
     */
    void startNextGame()
    {
        if(mCurrentQuestionCount < mTotalQuestionCount)
        {
            setInitControlsForNextGame();

            showQuestion();
        }
        else
        {
            // Setting the flag first stops the keypad from changing the state while the result
            // dialog is up.
            mIsFinishGame = true;
            setCurrentProgress();
            showFinalResult();
        }
    }

    void showQuestion()
    {
        // The count rises when a question is shown, not when it is answered, so it is the number
        // of the question on screen.
        mCurrentQuestionCount++;

        Random rand = new Random();
        // The first factor is 2 to 9 and the second 1 to 9, so answers range from 2 to 81 and
        // never need more than two digits.
        int firstNumber = rand.nextInt(8) + 2;
        int secondNumber = rand.nextInt(9) + 1;
        mTrueAnswerNumber = firstNumber * secondNumber;

        txtQuestion.setText( firstNumber + " X " + secondNumber + " =" );
    }

    /**
     * Grades the typed answer against mTrueAnswerNumber, updates the counters and adds
     * mTruePlusScore for a right answer. A wrong answer costs nothing.
     */
    void checkTrueOrFalse()
    {
        if(Integer.parseInt(mInputAnswerTextValue) == mTrueAnswerNumber)
        {
            mTrueAnswerCount++;

            mCurrentScore += mTruePlusScore;
        }
        else
        {
            mFalseAnswerCount++;
        }

        txtTrueCount.setText(Integer.toString(mTrueAnswerCount));
        txtFalseCount.setText(Integer.toString(mFalseAnswerCount));
        txtScore.setText(Integer.toString(mCurrentScore));
    }

    /**
     * Percent of questions shown, rounded. Example: 7 of 20 gives 35. It runs after every answer
     * and once more when the game ends.
     */
    void setCurrentProgress()
    {
        int currentProgress = Math.round((float) mCurrentQuestionCount / mTotalQuestionCount * 100);
        pBarTotalProgress.setProgress(currentProgress);

        txtTotalProgress.setText(currentProgress + "%");
    }

    /**
     * Stops the clock, which fixes the elapsed time, then shows the score dialog. Its only button
     * saves the result locally, posts it to the server and leaves.
     */
    void showFinalResult()
    {
        // Must come before the score below, so the time used is the exact stop time and not the
        // last clock tick.
        stopTimerTask();

        String strScore = Integer.toString(mCurrentScore);

        // Right answers per elapsed tenth, times the right-answer score, so a faster game scores
        // higher. Example: 600 tenths, 10 right, 2000 points gives 10 / 600 * 2000 = 33, so the
        // total is 2033. With no right answers the time score is 0. A game shorter than one tenth
        // counts as one tenth, so the division never meets 0.
        int timeScore = Math.round((float)mTrueAnswerCount / Math.max(mTimerProgressValue, 1) * mCurrentScore);
        int totalScore = mCurrentScore + timeScore;

        AlertDialog detailDialog = new AlertDialog.Builder(GameWorldCupScreenActivity.this)
                .setTitle("<< 게임 결과 안내>>")
                .setCancelable(false)
                .setMessage("- 많이 맞출수록, 빨리 풀수록 좋아요 -\r\n\r\n" +
                        "\r\n* 맞춘 개수 : " + mTrueAnswerCount +" 개  * 걸린 시간 : " +   mTimerProgressValue + " 밀리초." +
                        "\r\n* 정답 점수 : " + strScore + " 점    * 시간 점수 : " + Integer.toString(timeScore) + " 점" +
                        "\r\n* 총 점수 : " + totalScore + " 점")
                .setNegativeButton("끝내기", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The date is taken when the button is pressed and is used both for the
                        // local record and for the server post.
                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = new Date();
                        String strDate = dateFormat.format(date);

                        mDBControler.insertGameResult(strDate,totalScore, (int)mTimerProgressValue,
                                mTrueAnswerCount, mFalseAnswerCount);

                        SharedPreferences pref = getSharedPreferences(mSharedPrefenceName, MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();

                        editor.putString(mSharedScoreKeyName, String.valueOf(totalScore));
                        editor.commit();

                        // The "0" is sent as the grade field. Parameter order must match the
                        // params indexes in PostTask.doInBackground.
                        PostTask task = new PostTask();
                        task.execute(mUserUniqueKeyName, mUserName, "0",
                                String.valueOf(totalScore), String.valueOf(mTimerProgressValue),
                                String.valueOf(mTrueAnswerCount), String.valueOf(mTotalQuestionCount), strDate);

                        // The post runs on its own thread, so leaving right away does not wait for
                        // it.
                        Intent intent = new Intent(GameWorldCupScreenActivity.this, GameWorldCupStepActivity.class);
                        startActivity(intent);

                        finish();
                    }

                }).create();

        detailDialog.show();
    }

    /**
     * Starts the on-screen clock from now, ticking every 100 ms. Any earlier task is stopped first
     * so only one task updates the clock.
     */
    void startTimerTask()
    {
        stopTimerTask();
        mFromDateTime = Calendar.getInstance().getTime();

        mTimerTask = new TimerTask() {
            int count=0;

            @Override
            public void run() {
                // Timer tasks run on the timer's own thread, so the clock value and label are
                // updated on the UI thread through post.
                txtTimer.post(new Runnable() {
                    @Override
                    public void run() {
                        mToDateTime = Calendar.getInstance().getTime();
                        mTimerProgressValue = (mToDateTime.getTime() - mFromDateTime.getTime()) /100; // tenths of a second
                        txtTimer.setText(mTimerProgressValue + " ");
                    }
                });
            }
        };

        // The first tick runs at once, then once every 100 ms.
        mTimer.schedule(mTimerTask, 0, 100);
    }

    /**
     * Does nothing if the clock is not running. Otherwise it cancels the task and takes a final
     * time sample, so the elapsed value reflects the stop moment.
     */
    private  void stopTimerTask()
    {
        if(mTimerTask != null)
        {
            mTimerTask.cancel();
            mTimerTask = null;

            // mFromDateTime is set here, because a task only exists after startTimerTask has set
            // the start time.
            mToDateTime = Calendar.getInstance().getTime();
            mTimerProgressValue = (mToDateTime.getTime() - mFromDateTime.getTime()) /100; // tenths of a second
        }
    }

    /**
     * This stops the countdown and the clock, then releases the player created in onCreate. It is
     * stopped first because it may still be looping.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // The ready countdown and the clock would otherwise outlive the screen and use the
        // released player.
        if(mReadyCountDown != null)
            mReadyCountDown.cancel();
        // After cancel the Timer cannot schedule again, which is fine because the screen is
        // ending.
        mTimer.cancel();

        mediaPlayer.stop();
        mediaPlayer.release();
    }

    /**
     * Loads the speaker setting, defaulting to on, and the user key and name, defaulting to empty.
     * Empty defaults keep URLEncoder in PostTask from getting null.
     */
    void readPreferenceVariables()
    {
        SharedPreferences pref = getSharedPreferences(mSharedPrefenceName, MODE_PRIVATE);

        mSpeakerOn = pref.getBoolean(mSharedKeyName, true);

        mUserUniqueKeyName = pref.getString(mSharedUserUniqueKeyName, "");
        mUserName = pref.getString(mSharedUserName, "");
    }

    /**
     * Saves the given flag and pauses or starts the looping player to match it.
     */
    void resetBackgroundMusicPlayer(boolean bPlayerOn)
    {
        mSpeakerOn = bPlayerOn;
        if(mSpeakerOn != true)
            mediaPlayer.pause();
        else
            mediaPlayer.start();
    }

    /**
     * Sends one game result to the ranking server as a URL-encoded form and logs the server's
     * reply.
     */
    private class PostTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                // Each field is encoded as name=value, and the pairs are joined with & below to
                // form the request body.
                String user_unique_key_name = URLEncoder.encode("user_unique_key_name", "UTF-8") + "=" + URLEncoder.encode(params[0], "UTF-8");

                String user_name = URLEncoder.encode("user_name", "UTF-8") + "=" + URLEncoder.encode(params[1], "UTF-8");

                String user_grade = URLEncoder.encode("user_grade", "UTF-8") + "=" + URLEncoder.encode(params[2], "UTF-8");

                String user_score = URLEncoder.encode("user_score", "UTF-8") + "=" + URLEncoder.encode(params[3], "UTF-8");

                String how_long_time = URLEncoder.encode("how_long_time", "UTF-8") + "=" + URLEncoder.encode(params[4], "UTF-8");

                String true_count = URLEncoder.encode("true_count", "UTF-8") + "=" + URLEncoder.encode(params[5], "UTF-8");

                String total_count = URLEncoder.encode("total_count", "UTF-8") + "=" + URLEncoder.encode(params[6], "UTF-8");

                String run_date = URLEncoder.encode("run_date", "UTF-8") + "=" + URLEncoder.encode(params[7], "UTF-8");

                String data = user_unique_key_name;
                data += "&" +  user_name;
                data += "&" +  user_grade;
                data += "&" +  user_score;
                data += "&" +  how_long_time;
                data += "&" +  true_count;
                data += "&" +  total_count;
                data += "&" +  run_date;

                URL url = new URL(mSendServerUrl);
                URLConnection conn = url.openConnection();
                // Enabling output lets the body be written, and for an HTTP URL this makes the
                // request a POST.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                // Reading the input stream is what completes the request and fetches the reply.
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;

                // only the first line of the response is kept
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                    break;
                }
                reader.close();
                wr.close();

                return sb.toString();
            } catch (IOException e) {
                e.printStackTrace();
                return "LOL NOPE";
            }
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null)
                Log.d("ASYNC", "result = " + result);
        }
    }

}
