/*
 * Runs a two-team multiplication quiz on one screen: the top (blue) and bottom (white) halves get
 * the same question and four answer buttons, and the first team to tap the right product scores.
 * onCreate wires views, sounds and click handlers, then startMatchGame resets the shared state and
 * shows a five-second countdown dialog. When the countdown ends, startNextGameMatch either
 * prepares the next round through showReadyStateAndShowQuestion and showNextQuestion, or shows the
 * final result. Each tap goes through checkCorrectAnswer, which on a correct answer locks the
 * round, updates score and progress bar, and calls startNextGameMatch again.
 */
package com.lorvovex.magictimestable;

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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Game state lives in static fields, so it is shared by every instance of this activity in the
 * process and survives recreation; setInitControls and setInitControlsForNextQuestion reset it.
 */
public class GameWithFriendsScreenActivity extends AppCompatActivity {

    static String  _topBackgroundColor = "#03A9F4";
    static String  _bottomBackgroundColor = "#FDFCFC";

    /**
     * -1 means no team has answered correctly this round; otherwise 0 for the top team and 1 for
     * the bottom team, matching the btnIndex passed to checkCorrectAnswer.
     */
    static int mWhichTeamPressedCorrectAnswer = -1;
    /**
     * Set once a team taps the right answer; the click handlers check it before calling
     * checkCorrectAnswer, so a round cannot be scored twice.
     */
    static boolean mPressedCorrectAnswer = false;
    /**
     * Position 0 to 3 of the correct button for the current question, or -1 while no question is
     * on screen, which checkCorrectAnswer reports with a toast instead of judging the tap.
     */
    static int mAnswerIndex = -1;
    /**
     * Number of questions shown so far; incremented by showNextQuestion and compared against
     * mTotalQuestionCount to decide when the match ends.
     */
    static int mCurrentQuestionCount = 0;
    static int mTotalQuestionCount = 0;

    /**
     * Correct-answer tallies for the top and bottom teams, driving the score labels, the progress
     * bars and the winner.
     */
    static int mTopTrueAnswerCount = 0;
    static int mBottomTrueAnswerCount = 0;

    static int mWinAnswerCount = 0;

    LinearLayout mTopLinearlayout;
    LinearLayout mBottomLinearlayout;

    Button btnTopAnswer_1;
    Button btnTopAnswer_2;
    Button btnTopAnswer_3;
    Button btnTopAnswer_4;

    Button btnBottomAnswer_1;
    Button btnBottomAnswer_2;
    Button btnBottomAnswer_3;
    Button btnBottomAnswer_4;

    ProgressBar pWhiteBar;
    ProgressBar pBlueBar;

    TextView txtBottomQuestion;
    TextView txtTopQuestion;

    TextView txtBottomAnswerCount;
    TextView txtTopAnswerCount;

    // 버전에 따른 적합한 SoundPool 객체 생성.
    SoundPool mSoundPool;
    /**
     * Plays the short effects registered under ids 0 (right tap) and 1 (wrong tap) in onCreate.
     */
    SoundEffectManager mSoundManager;

    /**
     * Preferences file and key holding the speaker switch read by readPreferenceVariables; a
     * missing key counts as on.
     */
    String mSharedPrefenceName = "MagicTimeTable_Setting";
    String mSharedKeyName = "speaker_on";

    boolean mSpeakerOn = true;

    MediaPlayer mediaPlayer;
    /**
     * Holds the most recently started dialog countdown so onDestroy can cancel it; each new
     * countdown replaces the reference.
     */
    CountDownTimer mCountDown;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game_with_friends_screen);

        // The looping background track is created here but not started; resetBackgroundMusicPlayer
        // starts it once the opening countdown ends.
        mediaPlayer = MediaPlayer.create(this, R.raw.with_friends_bg);
        mediaPlayer.setLooping(true); // Set looping
        getLifecycle().addObserver(new MusicPauseObserver(mediaPlayer));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            mSoundPool = new SoundPool.Builder().build();
            mSoundPool.release();
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
            // At most two effects play at once, for example a wrong tap on each half at the same
            // moment.
            mSoundPool = new SoundPool.Builder().setAudioAttributes(audioAttributes).setMaxStreams(2).build();
        }
        else
        {
            // Older platforms use the legacy constructor with the same two-stream limit on the
            // music stream.
            mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        }

        mSoundManager = new SoundEffectManager(this, mSoundPool);

        // 적합한 사운드 추가
        mSoundManager.addSound(0, R.raw.true_sound);
        // Ids 0 and 1 are the keys checkCorrectAnswer passes to playSound for a right and a wrong
        // tap.
        mSoundManager.addSound(1, R.raw.false_sound);

        pWhiteBar = findViewById(R.id.pBar_white_with_friends);
        pBlueBar = findViewById(R.id.pBar_blue_with_friends);

        // Each half has its own back button so either team can leave; both just finish the
        // activity, and onDestroy then releases the audio.
        ImageButton imgBtnBack_1 = findViewById(R.id.imgBtn_Back_1_Game_With_Friends_Screen);
        imgBtnBack_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageButton imgBtnBack_2 = findViewById(R.id.imgBtn_Back_2_Game_With_Friends_Screen);
        imgBtnBack_2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Intent 객체를 이용해 문제 수를 전달받음
        Intent intent = getIntent();
        // Precondition: the launching intent must carry extras, since the bundle is used directly.
        Bundle bundle = intent.getExtras();

        // getInt yields 0 when the key is absent; with 0 questions the first startNextGameMatch
        // goes straight to the finish dialog with a 0 : 0 score.
        mTotalQuestionCount = bundle.getInt("question_count");

        // Half the questions rounded up: 10 gives 5, and 9 gives (9 + 1) / 2 = 5.
        mWinAnswerCount = (mTotalQuestionCount + 1) / 2;

        mTopLinearlayout = findViewById(R.id.linearLayout_top_background_with_friends_screen);
        mBottomLinearlayout = findViewById(R.id.linearLayout_bottom_background_with_friends_screen);

        btnTopAnswer_1 = findViewById(R.id.btn_answer_1_top);
        btnTopAnswer_2 = findViewById(R.id.btn_answer_2_top);
        btnTopAnswer_3 = findViewById(R.id.btn_answer_3_top);
        btnTopAnswer_4 = findViewById(R.id.btn_answer_4_top);

        btnBottomAnswer_1 = findViewById(R.id.btn_answer_1_bottom);
        btnBottomAnswer_2 = findViewById(R.id.btn_answer_2_bottom);
        btnBottomAnswer_3 = findViewById( R.id.btn_answer_3_bottom);
        btnBottomAnswer_4 = findViewById( R.id.btn_answer_4_bottom);

        txtBottomQuestion = findViewById(R.id.txt_question_bottom);
        txtTopQuestion = findViewById(R.id.txt_question_top);

        txtBottomAnswerCount = findViewById(R.id.txt_answer_count_bottom);
        txtTopAnswerCount = findViewById( R.id.txt_answer_count_top);

        // 상단 버튼 이벤트
        btnTopAnswer_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mPressedCorrectAnswer == false)
                    checkCorrectAnswer(0,0);
                else {
                    if(mWhichTeamPressedCorrectAnswer == 0)
                        Toast.makeText(getApplicationContext(), "안심하세요. 이미 정답을 맞추셨어요..", Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(getApplicationContext(), "아쉽네요. 상대방이 이미 정답을 눌렀어요.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // 상단 버튼 이벤트
        btnTopAnswer_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mPressedCorrectAnswer == false)
                    checkCorrectAnswer(0,1);
                else {
                    if(mWhichTeamPressedCorrectAnswer == 0)
                        Toast.makeText(getApplicationContext(), "안심하세요. 이미 정답을 맞추셨어요..", Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(getApplicationContext(), "아쉽네요. 상대방이 이미 정답을 눌렀어요.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // 상단 버튼 이벤트
        btnTopAnswer_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mPressedCorrectAnswer == false)
                    checkCorrectAnswer(0,2);
                else {
                    if(mWhichTeamPressedCorrectAnswer == 0)
                        Toast.makeText(getApplicationContext(), "안심하세요. 이미 정답을 맞추셨어요..", Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(getApplicationContext(), "아쉽네요. 상대방이 이미 정답을 눌렀어요.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // 상단 버튼 이벤트
        btnTopAnswer_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mPressedCorrectAnswer == false)
                    checkCorrectAnswer(0,3);
                else {
                    if(mWhichTeamPressedCorrectAnswer == 0)
                        Toast.makeText(getApplicationContext(), "안심하세요. 이미 정답을 맞추셨어요..", Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(getApplicationContext(), "아쉽네요. 상대방이 이미 정답을 눌렀어요.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // 하단 버튼 이벤트
        btnBottomAnswer_1.setOnClickListener(new View.OnClickListener() {
            // Same pattern for the bottom team, which passes team index 1 and compares the lock
            // owner against 1.
            @Override
            public void onClick(View v) {

                if(mPressedCorrectAnswer == false)
                    checkCorrectAnswer(1,0);
                else {
                    if(mWhichTeamPressedCorrectAnswer == 1)
                        Toast.makeText(getApplicationContext(), "안심하세요. 이미 정답을 맞추셨어요..", Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(getApplicationContext(), "아쉽네요. 상대방이 이미 정답을 눌렀어요.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // 하단 버튼 이벤트
        btnBottomAnswer_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mPressedCorrectAnswer == false)
                    checkCorrectAnswer(1,1);
                else {
                    if(mWhichTeamPressedCorrectAnswer == 1)
                        Toast.makeText(getApplicationContext(), "안심하세요. 이미 정답을 맞추셨어요..", Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(getApplicationContext(), "아쉽네요. 상대방이 이미 정답을 눌렀어요.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // 하단 버튼 이벤트
        btnBottomAnswer_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mPressedCorrectAnswer == false)
                    checkCorrectAnswer(1,2);
                else {
                    if(mWhichTeamPressedCorrectAnswer == 1)
                        Toast.makeText(getApplicationContext(), "안심하세요. 이미 정답을 맞추셨어요..", Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(getApplicationContext(), "아쉽네요. 상대방이 이미 정답을 눌렀어요.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // 하단 버튼 이벤트
        btnBottomAnswer_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mPressedCorrectAnswer == false)
                    checkCorrectAnswer(1,3);
                else {
                    if(mWhichTeamPressedCorrectAnswer == 1)
                        Toast.makeText(getApplicationContext(), "안심하세요. 이미 정답을 맞추셨어요..", Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(getApplicationContext(), "아쉽네요. 상대방이 이미 정답을 눌렀어요.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // startMatchGame only shows the dialog and arms the countdown, so the preference is read
        // here well before the countdown's onFinish uses mSpeakerOn.
        startMatchGame();

        readPreferenceVariables();
    }

    /**
     * Resets all scores and views, then shows a non-cancelable dialog whose countdown dismisses it
     * after five seconds and starts the first round and the music; the finish dialog's restart
     * button calls this again.
     */
    private void startMatchGame(){

        setInitControls();

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("게임 준비")
                .setMessage("총 몇 " + mTotalQuestionCount + "문제가 곧 나옵니다. \r\n곧 시작합니다.\r\n준비되었나요?");

        final AlertDialog dialog = builder1.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            private static final int AUTO_DISMISS_MILLIS = 5000;
            @Override
            public void onShow(final DialogInterface dialog) {
                // The original message is captured once so each tick rewrites it with a fresh
                // suffix instead of appending to the previous one.
                final TextView defaultMessageView = ((AlertDialog) dialog).findViewById(android.R.id.message);

                final CharSequence contentText = defaultMessageView.getText();
                // Ticks every 100 ms; the shown number is whole seconds left plus one, so 4900 ms
                // displays (5) and 300 ms displays (1), never (0).
                mCountDown = new CountDownTimer(AUTO_DISMISS_MILLIS, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        defaultMessageView.setText(String.format(Locale.getDefault(), "%s (%d)",
                                contentText,
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1));
                    }

                    @Override
                    public void onFinish() {
                        if (((AlertDialog) dialog).isShowing()) {
                            dialog.dismiss();
                        }

                        // With mCurrentQuestionCount reset to 0, this shows the first question at
                        // once, without the per-round ready dialog.
                        startNextGameMatch();

                        // 배경 음악 재생이 되도록 처리
                        resetBackgroundMusicPlayer(mSpeakerOn);
                    }
                }.start();
            }
        });

        dialog.show();
    }

    /**
     * Full reset for a new match: clears labels, bars, placeholder answers and every static
     * counter and lock. It must run before a match starts, or scores would carry over from the
     * previous match.
     */
    private void setInitControls()
    {
        txtBottomAnswerCount.setText("0");
        txtTopAnswerCount.setText("0");
        txtBottomQuestion.setText("* X * =");
        txtTopQuestion.setText("* X * =");
        pWhiteBar.setProgress(0);
        pBlueBar.setProgress(0);
        btnBottomAnswer_1.setText("0");
        btnBottomAnswer_2.setText("0");
        btnBottomAnswer_3.setText("0");
        btnBottomAnswer_4.setText("0");

        btnTopAnswer_1.setText("0");
        btnTopAnswer_2.setText("0");
        btnTopAnswer_3.setText("0");
        btnTopAnswer_4.setText("0");

        mAnswerIndex = -1;
        mCurrentQuestionCount = 0;
        mTopTrueAnswerCount = 0;
        mBottomTrueAnswerCount = 0;

        mPressedCorrectAnswer = false;
        mWhichTeamPressedCorrectAnswer = -1;
    }

    /**
     * Per-round reset that clears question text, answer labels and the round lock but keeps scores
     * and the question counter. Setting mAnswerIndex to -1 makes taps before the next question
     * appears report that no question is showing.
     */
    private void setInitControlsForNextQuestion()
    {
        txtBottomQuestion.setText("* X * =");
        txtTopQuestion.setText("* X * =");

        btnBottomAnswer_1.setText("0");
        btnBottomAnswer_2.setText("0");
        btnBottomAnswer_3.setText("0");
        btnBottomAnswer_4.setText("0");
        btnTopAnswer_1.setText("0");
        btnTopAnswer_2.setText("0");
        btnTopAnswer_3.setText("0");
        btnTopAnswer_4.setText("0");

        mAnswerIndex = -1;
        mPressedCorrectAnswer = false;
        mWhichTeamPressedCorrectAnswer = -1;
    }

    /**
     * Round dispatcher, called after the opening countdown and after every correct answer. Example
     * with 3 questions: after the third correct answer mCurrentQuestionCount is 3, 3 > 3 fails,
     * and the finish dialog appears.
     */
    private void startNextGameMatch() {

        if(mTotalQuestionCount > mCurrentQuestionCount)
        {
            setInitControlsForNextQuestion();
            showReadyStateAndShowQuestion();
        }
        else {
            showFinishDialog();
        }
    }

    /**
     * Increments the counter, restores the team colors, draws a new product and places it at a
     * random button position, filling the other three with distinct distractors identically on
     * both halves.
     */
    private void showNextQuestion(){

        mCurrentQuestionCount += 1;

        mTopLinearlayout.setBackgroundResource(android.R.color.holo_blue_dark);
        mBottomLinearlayout.setBackgroundResource(android.R.color.white);

        Random gen = new Random();

        int number_1 = gen.nextInt(8) + 2;	// 0 ~ (8 - 1)  ==> 0 ~ 7 + 2 ==> 2 ~ 9
        int number_2 = gen.nextInt(9) + 1;	// 0 ~ n-1 ==> 1 ~ n    0 ~ (9 - 1)  ==> 0 ~ 8 + 1 ==> 1 ~ 9

        mAnswerIndex = gen.nextInt(4);		// 0 ~ (4 - 1)  ==> 0 ~ 3

        int result = number_1 * number_2;

        // Distractors are drawn from 0 to 98, while the product itself ranges from 2 to 81.
        int tmp_number_1 = gen.nextInt(99);
        int tmp_number_2 = gen.nextInt(99);
        int tmp_number_3 = gen.nextInt(99);

        // These nudges separate distractors from the product and from each other. Example: product
        // 12 and tmp_number_1 12 makes it 11; if tmp_number_2 is also 11, tmp_number_1 moves again
        // to 10.
        if(tmp_number_1 == result)
            tmp_number_1 = tmp_number_1 - 1;

        if(tmp_number_2 == result)
            tmp_number_2 = tmp_number_2 + 1;

        if(tmp_number_3 == result)
            tmp_number_3 = tmp_number_3 + 2;

        if(tmp_number_1 == tmp_number_2)
            tmp_number_1 = tmp_number_1 - 1;

        if(tmp_number_2 == tmp_number_3)
            tmp_number_3 = tmp_number_3 + 1;

        if(tmp_number_1 == tmp_number_3)
            tmp_number_3 = tmp_number_3 + 1;

        // A shift can land on the product or on another distractor. Then the question is drawn
        // again.
        if(new HashSet<>(Arrays.asList(result, tmp_number_1, tmp_number_2, tmp_number_3)).size() < 4)
        {
            // Undoes this call's increment, because the retry increments again and the question
            // number must rise by only one.
            mCurrentQuestionCount -= 1;
            showNextQuestion();
            return;
        }

        // The product goes to button mAnswerIndex and the distractors fill the remaining positions
        // in order, so top and bottom always show the same arrangement.
        if(mAnswerIndex == 0)
        {
            btnTopAnswer_1.setText(Integer.toString(result));
            btnBottomAnswer_1.setText(Integer.toString(result));
            btnTopAnswer_2.setText(Integer.toString(tmp_number_1));
            btnBottomAnswer_2.setText(Integer.toString(tmp_number_1));
            btnTopAnswer_3.setText(Integer.toString(tmp_number_2));
            btnBottomAnswer_3.setText(Integer.toString(tmp_number_2));
            btnTopAnswer_4.setText(Integer.toString(tmp_number_3));
            btnBottomAnswer_4.setText(Integer.toString(tmp_number_3));
        }
        else if(mAnswerIndex == 1)
        {
            btnTopAnswer_2.setText(Integer.toString(result));
            btnBottomAnswer_2.setText(Integer.toString(result));
            btnTopAnswer_1.setText(Integer.toString(tmp_number_1));
            btnBottomAnswer_1.setText(Integer.toString(tmp_number_1));
            btnTopAnswer_3.setText(Integer.toString(tmp_number_2));
            btnBottomAnswer_3.setText(Integer.toString(tmp_number_2));
            btnTopAnswer_4.setText(Integer.toString(tmp_number_3));
            btnBottomAnswer_4.setText(Integer.toString(tmp_number_3));
        }
        else if(mAnswerIndex == 2)
        {
            btnTopAnswer_3.setText(Integer.toString(result));
            btnBottomAnswer_3.setText(Integer.toString(result));
            btnTopAnswer_1.setText(Integer.toString(tmp_number_1));
            btnBottomAnswer_1.setText(Integer.toString(tmp_number_1));
            btnTopAnswer_2.setText(Integer.toString(tmp_number_2));
            btnBottomAnswer_2.setText(Integer.toString(tmp_number_2));
            btnTopAnswer_4.setText(Integer.toString(tmp_number_3));
            btnBottomAnswer_4.setText(Integer.toString(tmp_number_3));
        }
        else
        {
            btnTopAnswer_4.setText(Integer.toString(result));
            btnBottomAnswer_4.setText(Integer.toString(result));
            btnTopAnswer_1.setText(Integer.toString(tmp_number_1));
            btnBottomAnswer_1.setText(Integer.toString(tmp_number_1));
            btnTopAnswer_2.setText(Integer.toString(tmp_number_2));
            btnBottomAnswer_2.setText(Integer.toString(tmp_number_2));
            btnTopAnswer_3.setText(Integer.toString(tmp_number_3));
            btnBottomAnswer_3.setText(Integer.toString(tmp_number_3));
        }

        // Example: 7 and 8 give the text 7 X 8 = with 56 on one of the buttons.
        String s = number_1 + " X " + number_2 + " =";

        txtBottomQuestion.setText(s);
        txtTopQuestion.setText(s);
    }

    /**
     * btnIndex is the team (0 top, 1 bottom) and answerIndex the tapped position. A wrong tap only
     * plays the error sound and marks that team's half; there is no penalty and the team may keep
     * trying. A right tap locks the round, raises the score and moves straight on.
     */
    private void checkCorrectAnswer(int btnIndex, int answerIndex)
    {
        if(mAnswerIndex == -1)
            Toast.makeText(getApplicationContext(), "아직 문제 출제전입니다.", Toast.LENGTH_LONG).show();
        else {
            if(mAnswerIndex != answerIndex)
            {
                if(btnIndex == 0)
                {
                    // 사운드 아이디 지정해서 mSoundManager 재생하기.
                    mSoundManager.playSound(1);
                    mTopLinearlayout.setBackgroundResource(R.drawable.false_background_icon);
                }
                else
                {
                    // 사운드 아이디 지정해서 mSoundManager 재생하기.
                    mSoundManager.playSound(1);
                    mBottomLinearlayout.setBackgroundResource(R.drawable.false_background_icon);
                }
            }
            else
            {
                mWhichTeamPressedCorrectAnswer = btnIndex;
                mPressedCorrectAnswer = true;

                // 사운드 아이디 지정해서 mSoundManager 재생하기.
                if(btnIndex == 0) {
                    mSoundManager.playSound(0);

                    mTopTrueAnswerCount += 1;
                    txtTopAnswerCount.setText(Integer.toString(mTopTrueAnswerCount));
                    // Progress is the share of all questions answered correctly, in percent: 3 of
                    // 7 gives 42.86, rounded to 43. mTotalQuestionCount is at least 1 here because
                    // a question was shown.
                    float topBar = (((float)mTopTrueAnswerCount / mTotalQuestionCount) * 100);
                    pBlueBar.setProgress(Math.round(topBar));
                    mTopLinearlayout.setBackgroundResource(R.drawable.true_background_icon);
                }
                else {
                    mSoundManager.playSound(0);

                    mBottomTrueAnswerCount += 1;
                    txtBottomAnswerCount.setText(Integer.toString(mBottomTrueAnswerCount));
                    float bottomBar = (((float)mBottomTrueAnswerCount / mTotalQuestionCount) * 100);
                    pWhiteBar.setProgress(Math.round(bottomBar));
                    mBottomLinearlayout.setBackgroundResource(R.drawable.true_background_icon);
                }

                // The win background stays until showNextQuestion repaints both halves; after the
                // final answer the finish dialog restores the colors instead.
                startNextGameMatch();
            }
        }
    }

    /**
     * The first round appears at once; later rounds are preceded by a four-second non-cancelable
     * dialog titled with the upcoming question number, so after 2 questions it names question 3.
     */
    private void showReadyStateAndShowQuestion() {

        if(mCurrentQuestionCount == 0)
        {
            showNextQuestion();
        }
        else
        {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle( (mCurrentQuestionCount + 1) + " 번째 문제")
                    .setMessage("4");

            final AlertDialog dialog = builder1.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                private static final int AUTO_DISMISS_MILLIS = 4000;
                @Override
                public void onShow(final DialogInterface dialog) {
                    final TextView defaultMessageView = ((AlertDialog) dialog).findViewById(android.R.id.message);
                    // Same countdown arithmetic as the opening dialog, but the message is only a
                    // space and the seconds, counting 4 down to 1.
                    mCountDown = new CountDownTimer(AUTO_DISMISS_MILLIS, 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            defaultMessageView.setText(String.format(Locale.getDefault(), "%s %d",
                                    " ",
                                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1));
                        }

                        @Override
                        public void onFinish() {
                            if (((AlertDialog) dialog).isShowing()) {
                                dialog.dismiss();
                            }

                            // Later rounds reach showNextQuestion only from here, so mAnswerIndex
                            // stays -1 until this countdown ends.
                            showNextQuestion();
                        }
                    }.start();
                }
            });

            dialog.show();
        }
    }

    /**
     * Restores both colors, picks the winner and offers restart or exit. A tie, including 0 : 0,
     * is announced for the top team, because the equal branch uses the same name as the top-wins
     * branch.
     */
    private void showFinishDialog() {

        String winnerTeamName = "";

        mTopLinearlayout.setBackgroundResource(android.R.color.holo_blue_dark);
        mBottomLinearlayout.setBackgroundResource(android.R.color.white);

        if(mTopTrueAnswerCount > mBottomTrueAnswerCount)
            winnerTeamName = "청팀";
        else if(mTopTrueAnswerCount == mBottomTrueAnswerCount)
            winnerTeamName = "청팀";
        else
            winnerTeamName = "백팀";

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("* 게임 종료 *")
                .setMessage("**** 게임 결과 ::: " + winnerTeamName + " 승리\r\n" +
                        "**** 스코어 :::  청팀 ("+ mTopTrueAnswerCount + ") : 백팀 (" + mBottomTrueAnswerCount + ")")
                .setPositiveButton("다시 시작", new DialogInterface.OnClickListener() {
                    // Restart reuses this activity and its players; startMatchGame resets the
                    // static state and its countdown calls start on the music player again.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startMatchGame();
                    }
                })
                .setNegativeButton("종료", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

        builder1.create().show();
    }

    /**
     * Cancels the pending countdown first, then frees the media player and the sound pool; nothing
     * may use them after this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // A running countdown would otherwise start the released player.
        if(mCountDown != null)
            mCountDown.cancel();

        mediaPlayer.stop();
        mediaPlayer.release();

        mSoundPool.release();
        mSoundPool = null;
    }

    /**
     * Loads the speaker switch, defaulting to on when the preference was never saved.
     */
    void readPreferenceVariables(){
        SharedPreferences settings = getSharedPreferences(mSharedPrefenceName, MODE_PRIVATE);

        mSpeakerOn = settings.getBoolean(mSharedKeyName, true);
    }

    /**
     * Applies the given flag, then starts the looping track or pauses it; start on a paused player
     * continues from where it stopped.
     */
    void resetBackgroundMusicPlayer(boolean spreakerOnOff)
    {
        mSpeakerOn = spreakerOnOff;

        if(mSpeakerOn)
            mediaPlayer.start();
        else
            mediaPlayer.pause();
    }
}
