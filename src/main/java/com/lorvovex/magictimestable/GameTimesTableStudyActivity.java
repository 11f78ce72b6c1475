/*
 * Runs a timed multiple-choice drill on one times table: a three-second ready dialog closes itself
 * and starts rounds in which five buttons offer the product of the level and a random multiplier
 * from 1 to 9 among four distractors. Each answer moves a pass gauge by ten points and records the
 * level and multiplier through the database controller. The game ends when the gauge reaches 90 or
 * when a 100 ms Timer counts the remaining time down to zero, and then a success or fail dialog
 * offers a restart or a way out. Game state sits in static fields shared by the click handlers,
 * the Timer's posted updates and the dialogs, and setInitControls must run before each new start.
 */
package com.lorvovex.magictimestable;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class GameTimesTableStudyActivity extends AppCompatActivity {

    TextView        txtDeadlineTimer;
    TextView        txtTimestableLevel;
    ProgressBar     pBarPassGage;
    TextView        txtBarPassGageProcess;
    TextView        txtQuestion;
    TextView        txtAnswer;

    Button          btnAnswer_1;
    Button          btnAnswer_2;
    Button          btnAnswer_3;
    Button          btnAnswer_4;
    Button          btnAnswer_5;

    /**
     * Static, so these values outlive a single activity instance within the process; onCreate
     * resets the gauge, the time and the finish flag through setInitControls and takes the level
     * from the intent, while mSuccessProgressRate keeps its 90.
     */
    static boolean  mBFinishGameFlag;
    static int      mCurrentTimesLevel      =  2;
    static int      mProgressRate           =  20;
    /**
     * Pass line: a round goes on while the gauge is below 90 and ends as a success once the gauge
     * reaches 90.
     */
    static int      mSuccessProgressRate    =  90;
    /**
     * Counts Timer ticks, not seconds: each 100 ms tick takes one off, so the 100 set by
     * setInitControls lasts about ten seconds.
     */
    static long     mCountDownTime          =  140;
    TimerTask mTimerTask;
    /**
     * Created once in onCreate and reused for the TimerTask of every round; mStartCountDown drives
     * the ready dialog and is kept so onDestroy can cancel it.
     */
    Timer mTimer;
    CountDownTimer mStartCountDown;

    DataBaseController  mDBControler;
    static int          mSecondNumber;
    static int          mTrueAnswer;
    /**
     * Runs from 1 to 5 and matches the number each button handler passes to checkTrueOrFalse;
     * mTrueAnswer is the product shown on that button.
     */
    static int          mTrueAnswerIndex;

    MediaPlayer     mediaPlayer;

    SoundPool mSoundPool;
    SoundEffectManager mSoundManager;

    // 소리 관련 변수 선언
    String mSharedPrefenceName = "MagicTimeTable_Setting";
    /**
     * Preference file and key read by readPreferenceVariables; sound counts as on when the key is
     * missing.
     */
    String mSharedKeyName = "speaker_on";
    boolean mSpeakerOn = true;


    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_timestable_study);

        // The looping track is created here but only starts in resetBackgroundMusicPlayer after
        // the ready countdown, so it stays silent while the dialog shows.
        mediaPlayer  = MediaPlayer.create(this, R.raw.timestables_step_bg_2);
        mediaPlayer.setLooping(true);
        getLifecycle().addObserver(new MusicPauseObserver(mediaPlayer));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSoundPool = new SoundPool.Builder().build();
            mSoundPool.release();

            // Plays effects as notification sonification, with at most three at once.
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            mSoundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(3)
                    .build();
        }else {
            // Older devices use the stream-type constructor, with the same three-stream limit on
            // the music stream.
            mSoundPool =  new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        }

        mSoundManager = new SoundEffectManager(this, mSoundPool);

        // 0: 정답, 1: 오답, 2: 결과
        mSoundManager.addSound(0,  R.raw.true_sound);
        mSoundManager.addSound(1,  R.raw.false_sound);
        mSoundManager.addSound(2,  R.raw.result_sound);

        Intent intent   = getIntent();
        // Table to drill, or 2 when the caller sends no level; it is the left factor of every
        // question.
        mCurrentTimesLevel  = intent.getIntExtra("TimesTable_Level", 2);

        mTimer = new Timer();

        ImageButton btnHome = findViewById(R.id.imgBtn_Home_Game_Timestable_Study);
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(GameTimesTableStudyActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        ImageButton btnBack     = findViewById(R.id.imgBtn_Back_Game_Timestable_Study);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(GameTimesTableStudyActivity.this, GameTimesTableStepActivity.class);
                startActivity(intent);
                finish();
            }
        });

        mDBControler = new DataBaseController(getApplicationContext()).getmDBControler();

        txtDeadlineTimer = findViewById(R.id.txt_timer_count_game_timestable_study);
        txtTimestableLevel = findViewById(R.id.txt_timestable_level_game_timestable_study);

        pBarPassGage = findViewById(R.id.pBar_progress_game_timestable_study);
        txtBarPassGageProcess = findViewById(R.id.txt_progress_percent_game_timestable_study);

        txtQuestion = findViewById(R.id.txt_question_game_timestable_study);
        txtAnswer = findViewById(R.id.txt_answer_game_timestable_study);

        btnAnswer_1 = findViewById(R.id.btn_1_game_timestable_study);
        btnAnswer_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While mBFinishGameFlag is set, a tap only shows a toast and does not score; all
                // five handlers work this way, each with its own button number.
                if(mBFinishGameFlag == false)
                {
                    checkTrueOrFalse(1);
                }else{
                    Toast.makeText(getApplicationContext(), "게임이 종료되었습니다.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnAnswer_2 = findViewById(R.id.btn_2_game_timestable_study);
        btnAnswer_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mBFinishGameFlag == false)
                {
                    checkTrueOrFalse(2);
                }else{
                    Toast.makeText(getApplicationContext(), "게임이 종료되었습니다.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnAnswer_3 = findViewById(R.id.btn_3_game_timestable_study);
        btnAnswer_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mBFinishGameFlag == false)
                {
                    checkTrueOrFalse(3);
                }else{
                    Toast.makeText(getApplicationContext(), "게임이 종료되었습니다.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnAnswer_4 = findViewById(R.id.btn_4_game_timestable_study);
        btnAnswer_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mBFinishGameFlag == false)
                {
                    checkTrueOrFalse(4);
                }else{
                    Toast.makeText(getApplicationContext(), "게임이 종료되었습니다.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnAnswer_5 = findViewById(R.id.btn_5_game_timestable_study);
        btnAnswer_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mBFinishGameFlag == false)
                {
                    checkTrueOrFalse(5);
                }else{
                    Toast.makeText(getApplicationContext(), "게임이 종료되었습니다.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Resets the gauge, the time and the flag before the ready dialog, so its countdown starts
        // a fresh round.
        setInitControls();

        // 게임 시작 메시지를 표시하고 3초 후 게임을 실행시킨다.

        showStartGameMessage();

        // 소리 관련 변수 읽기
        readPreferenceVariables();
    }

    /**
     * Shows a ready dialog that can't be canceled, adds a seconds counter to its message and
     * closes it after three seconds, then starts the first question, the round clock and, if sound
     * is on, the music. mSpeakerOn is read in onCreate right after this call returns, long before
     * onFinish runs, so the stored setting applies.
     */
    private void showStartGameMessage()
    {
        AlertDialog startDlg = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("학습 준비")
                .setMessage("90% 이상이 되어야 통과예요. \r\n곧 시작합니다.\r\n준비되었나요?")
                .create();

        startDlg.setOnShowListener(new DialogInterface.OnShowListener() {
            private static final int AUTO_DISMISS_MILLIS = 3000;
            @Override
            public void onShow(final DialogInterface dialog) {
                final TextView defaultMessageView = ((AlertDialog) dialog).findViewById(android.R.id.message);
                final CharSequence contentText = defaultMessageView.getText();
                mStartCountDown = new CountDownTimer(AUTO_DISMISS_MILLIS, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        String format = "%s (%d)";
                        // Shows the whole seconds left plus one, so 2950 ms reads (3) and 50 ms
                        // reads (1); contentText keeps the original message, so the counter is
                        // replaced on each tick instead of piling up.
                        defaultMessageView.setText(String.format(Locale.getDefault(), format, contentText, TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1));
                    }
                    @Override
                    public void onFinish() {
                        if (((AlertDialog) dialog).isShowing()) {
                            dialog.dismiss();
                        }
                        // Order matters: the first question is drawn while mCountDownTime is still
                        // 100, and only then does the clock start counting.
                        startTimesTableGame();
                        startTimerTask();
                        resetBackgroundMusicPlayer(mSpeakerOn);
                    }
                }.start();
            }
        });

        startDlg.show();
    }

    /**
     * Runs at start and after each answer: time at or below zero ends the game first, then a gauge
     * below 90 draws another question, and otherwise the game ends. Both endings set
     * mBFinishGameFlag before showFinishDialog so the buttons stop scoring. Example: a gauge of 80
     * plus a correct answer makes 90, which is not below 90, so the success path runs.
     */
    private void startTimesTableGame()
    {
        if( mCountDownTime <= 0)
        {
            mBFinishGameFlag = true;
            showFinishDialog();
            return;
        }

        if( mSuccessProgressRate > mProgressRate)
        {
            showNextQuestion();
        }else
        {
            mBFinishGameFlag = true;

            showFinishDialog();
            return;
        }
    }

    /**
     * Compares the tapped button number with mTrueAnswerIndex, updates the gauge and the database,
     * plays effect 0 for right or 1 for wrong, then lets startTimesTableGame go on or end.
     */
    private void checkTrueOrFalse(int answer)
    {
        if(answer == mTrueAnswerIndex)
        {
            setTrueAnswer();
            mSoundManager.playSound(0);
        }else
        {
            setFalseAnswer();
            mSoundManager.playSound(1);
        }
        startTimesTableGame();
    }


    /**
     * Sets the starting gauge to 30 and the clock to 100 ticks, shows placeholder question and
     * answer text, and clears the finish flag; the first start and each restart call this before
     * showStartGameMessage.
     */
    private void setInitControls()
    {
        mProgressRate = 30;
        pBarPassGage.setProgress(mProgressRate);
        txtBarPassGageProcess.setText(mProgressRate + "%");

        mCountDownTime = 100;
        txtQuestion.setText("* X * =");
        txtAnswer.setText("*");

        mBFinishGameFlag = false;
    }

    //문제 생성 함수
    private void showNextQuestion()
    {
        // Draws a multiplier from 1 to 9 and a button slot from 1 to 5; the answer is level times
        // multiplier, for example level 2 and multiplier 7 give 14.
        Random randomGenerator = new Random();

        mSecondNumber = randomGenerator.nextInt(9) + 1;
        mTrueAnswerIndex = randomGenerator.nextInt(5) + 1;

        mTrueAnswer = mCurrentTimesLevel * mSecondNumber;

        // The distractors come from slightly different ranges: 2–98, 1–97, 2–97 and 3–98.
        int nAnswer1 = randomGenerator.nextInt(97) + 2;
        int nAnswer2 = randomGenerator.nextInt(97) + 1;
        int nAnswer3 = randomGenerator.nextInt(96) + 2;
        int nAnswer4 = randomGenerator.nextInt(96) + 3;

        // 문제 정답이 중복되지 않도록 하기
        if( nAnswer1 == mTrueAnswer )
        {
            nAnswer1--;
        }
        if( nAnswer2 == mTrueAnswer )
        {
            nAnswer2++;
        }
        if( nAnswer3 == mTrueAnswer )
        {
            nAnswer3 += 2;
        }
        if( nAnswer4 == mTrueAnswer )
        {
            nAnswer4 -= 2;
        }

        // 문제 정답끼리 겹치지 않도록 한다.
        if( nAnswer1 == nAnswer2)
        {
            nAnswer1--;
        }
        if( nAnswer2 == nAnswer3)
        {
            nAnswer3++;
        }
        if( nAnswer3 == nAnswer1)
        {
            nAnswer3++;
        }
        if( nAnswer4 == nAnswer1)
        {
            nAnswer1--;
        }
        if( nAnswer4 == nAnswer2)
        {
            nAnswer2++;
        }
        if( nAnswer4 == nAnswer3)
        {
            nAnswer3++;
        }

        // A nudge can land on the true answer or on another value. Then the question is drawn
        // again.
        if (new HashSet<>(Arrays.asList(mTrueAnswer, nAnswer1, nAnswer2, nAnswer3, nAnswer4)).size() < 5)
        {
            // The retry draws everything again, multiplier and slot included, and repeats until
            // five distinct values come out.
            showNextQuestion();
            return;
        }

        // 문제 제시하기
        txtQuestion.setText(mCurrentTimesLevel + " X " + mSecondNumber + " =");

        // The true answer goes on the button at mTrueAnswerIndex and the four distractors fill the
        // other buttons in order; for example, index 3 gives nAnswer1, nAnswer2, answer, nAnswer3,
        // nAnswer4.
        if(mTrueAnswerIndex == 1)
        {
            btnAnswer_1.setText(Integer.toString(mTrueAnswer));
            btnAnswer_2.setText(Integer.toString(nAnswer1));
            btnAnswer_3.setText(Integer.toString(nAnswer2));
            btnAnswer_4.setText(Integer.toString(nAnswer3));
            btnAnswer_5.setText(Integer.toString(nAnswer4));
        } else  if(mTrueAnswerIndex == 2)
        {
            btnAnswer_1.setText(Integer.toString(nAnswer1));
            btnAnswer_2.setText(Integer.toString(mTrueAnswer));
            btnAnswer_3.setText(Integer.toString(nAnswer2));
            btnAnswer_4.setText(Integer.toString(nAnswer3));
            btnAnswer_5.setText(Integer.toString(nAnswer4));
        } else  if(mTrueAnswerIndex == 3)
        {
            btnAnswer_1.setText(Integer.toString(nAnswer1));
            btnAnswer_2.setText(Integer.toString(nAnswer2));
            btnAnswer_3.setText(Integer.toString(mTrueAnswer));
            btnAnswer_4.setText(Integer.toString(nAnswer3));
            btnAnswer_5.setText(Integer.toString(nAnswer4));
        } else  if(mTrueAnswerIndex == 4)
        {
            btnAnswer_1.setText(Integer.toString(nAnswer1));
            btnAnswer_2.setText(Integer.toString(nAnswer2));
            btnAnswer_3.setText(Integer.toString(nAnswer3));
            btnAnswer_4.setText(Integer.toString(mTrueAnswer));
            btnAnswer_5.setText(Integer.toString(nAnswer4));
        } else
        {
            btnAnswer_1.setText(Integer.toString(nAnswer1));
            btnAnswer_2.setText(Integer.toString(nAnswer2));
            btnAnswer_3.setText(Integer.toString(nAnswer3));
            btnAnswer_4.setText(Integer.toString(nAnswer4));
            btnAnswer_5.setText(Integer.toString(mTrueAnswer));
        }
    }

    /**
     * Stops the round clock, which also sets mCountDownTime to 0, and picks the dialog by the
     * gauge: 90 or more counts as a success.
     */
    private void showFinishDialog()
    {
        stopTimerTask();
        if(mSuccessProgressRate <= mProgressRate)
        {
            showSuccessDialog();
        }else{
            showFailDialog();
        }
    }

    /**
     * Neither result dialog can be canceled: the negative button returns to the step screen and
     * closes this one, and the positive button resets the controls and replays the ready countdown
     * in this same activity.
     */
    private void showSuccessDialog(){
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("학습 결과")
                .setMessage("오늘 학습은 매우 성공적입니다. \r\n혹시 연습이 더 필요할까요?")
                .setNegativeButton("종료", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(GameTimesTableStudyActivity.this, GameTimesTableStepActivity.class);
                        startActivity(intent);
                        finish();
                    }
                })
                .setPositiveButton("다시 시작", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        setInitControls();
                        showStartGameMessage();
                    }
                }).create().show();
    }

    /**
     * Same buttons as the success dialog; the message includes the gauge value reached.
     */
    private void showFailDialog(){
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("학습 결과")
                .setMessage("현재 학습레벨이 " + mProgressRate + "% 이네요. \r\n연습을 조금 더 할까요?.\r\n준비되었나요?")
                .setNegativeButton("종료", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(GameTimesTableStudyActivity.this, GameTimesTableStepActivity.class);
                        startActivity(intent);
                        finish();
                    }
                })
                .setPositiveButton("다시 시작", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        setInitControls();
                        showStartGameMessage();
                    }
                }).create().show();
    }

    /**
     * Records a correct answer for this level and multiplier, then raises the gauge by 10, capped
     * at 100; starting at 30 and moving in steps of ten, it stays a multiple of ten.
     */
    private void setTrueAnswer()
    {
        mDBControler.upgradeTimesTableProgress(Integer.toString(mCurrentTimesLevel), Integer.toString(mSecondNumber), true);

        mProgressRate += 10;
        if(mProgressRate > 90)
        {
            mProgressRate = 100;
        }

        pBarPassGage.setProgress(mProgressRate);
        txtBarPassGageProcess.setText(mProgressRate + "%");
    }

    /**
     * Records a miss for this level and multiplier and lowers the gauge by 10, never below 0.
     */
    private void setFalseAnswer()
    {
        mDBControler.upgradeTimesTableProgress(Integer.toString(mCurrentTimesLevel), Integer.toString(mSecondNumber), false);

        mProgressRate -= 10;
        if(mProgressRate < 0)
        {
            mProgressRate = 0;
        }

        pBarPassGage.setProgress(mProgressRate);
        txtBarPassGageProcess.setText(mProgressRate + "%");
    }

    // 카운트 다운 타이머 관련 함수
    void startTimerTask()
    {
        // Cancels any earlier task, so only one tick stream runs at a time.
        stopTimerTask();

        // Runs on the Timer's background thread and posts each tick to the UI thread, where the
        // counter and the timer text change together.
        mTimerTask = new TimerTask()
        {
            int count = 0;
            @Override
            public void run()
            {
                txtDeadlineTimer.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mCountDownTime--;
                        txtDeadlineTimer.setText(mCountDownTime + " ");

                        // At exactly zero the result dialog opens; showFinishDialog also cancels
                        // this task, so no more ticks are scheduled.
                        if(mCountDownTime == 0)
                        {
                            showFinishDialog();
                        }
                    }
                });
            }
        };

        // Starts with no delay and then runs every 100 ms, so 100 ticks last about ten seconds.
        mTimer.schedule(mTimerTask, 0, 100);
    }

    /**
     * Does nothing when no task is running; otherwise it cancels the task and sets mCountDownTime
     * to 0, so a later startTimesTableGame call ends the game.
     */
    private void stopTimerTask()
    {
        if (mTimerTask != null)
        {
            mTimerTask.cancel();
            mTimerTask = null;
            mCountDownTime = 0;
        }
    }

    public void onDestroy()
    {
        super.onDestroy();

        // The start countdown and the round clock would otherwise go on and use the released
        // player.
        if (mStartCountDown != null) mStartCountDown.cancel();
        mTimer.cancel();

        // The player and the pool are released only after both timers above have been canceled.
        mediaPlayer.stop();
        mediaPlayer.release();

        mSoundPool.release();
        mSoundPool = null;
    }

    // 설정 읽기
    void readPreferenceVariables() {
        // Reads the private settings file; a missing key leaves sound on.
        SharedPreferences sharedPref =
                getSharedPreferences(mSharedPrefenceName, Context.MODE_PRIVATE);

        mSpeakerOn = sharedPref.getBoolean(mSharedKeyName, true);
    }

    /**
     * Stores the flag and starts or pauses the looping track; it is called with the stored setting
     * each time the ready countdown ends, so a restart resumes the music.
     */
    void resetBackgroundMusicPlayer(boolean bValue) {
        mSpeakerOn = bValue;
        if (mSpeakerOn) {
            mediaPlayer.start();
        } else {
            mediaPlayer.pause();
        }
    }
}
