/*
 * Shows the daily challenge entry screen: the best stored game result, the remaining challenge
 * chances and a user name field, with buttons to start a challenge or watch a rewarded ad for an
 * extra chance. onCreate loads the ads, reads every game record through the database controller to
 * pick the highest score, and then works out today's free chance (0 or 1) from the controller and
 * the bonus chances from shared preferences. The challenge listener spends a bonus chance only
 * when the free one is 0, writes a zero result row for today and opens the game screen. The reward
 * callback adds one bonus chance. The counters are fields shared by both listeners and are
 * persisted through saveBounsTicketCount and saveUserName.
 */
package com.lorvovex.magictimestable;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GameWorldCupStepActivity extends AppCompatActivity {

    private AdView mAdView;
    private RewardedAd rewardedAd;
    /**
     * Filled only by getBestGameRecord_DataBase, one entry per database row, in cursor order.
     */
    public ArrayList<GameRecordClass > mRecordList = new ArrayList<>();
    /**
     * Never null after getBestGameRecord_DataBase runs, because an empty table yields an all-zero
     * placeholder record.
     */
    GameRecordClass mBestRecord;
    DataBaseController mDBControler;
    /**
     * Free chance for today: 0 when the controller reports true for today's date, otherwise 1.
     */
    int mTodayChallengeCount = 0;
    /**
     * Bonus chances earned through rewarded ads, persisted under mSharedKeyName so they carry over
     * between launches.
     */
    int mTodayBonusChallengeCount = 0;
    String mSharedPrefenceName = "MagicTimeTable_Setting";
    String mSharedKeyName = "challenge_ticket";
    String mSharedUserName = "timestable_user_name";
    String mUserName;
    /**
     * Limits rewards to one per activity instance until a challenge starts; it is not persisted,
     * so a new instance starts at false.
     */
    private boolean mGetBounsTicketByReward;

    EditText txt_input_user_name;
    TextView txt_chance_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_world_cup_step);

        // load top banner ad
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The rewarded ad is requested once here; the ticket button only shows it if loading has
        // finished by then.
        rewardedAd = new RewardedAd(this,getResources().getString(R.string.admobRewardnit_id));
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // Ad failed to load.
            }
        };

        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        TextView titleGameWorldCup = this.findViewById(R.id.txt_game_worldcup_activity_title);
        titleGameWorldCup.setText(getResources().getText(R.string.label_worldcup_game_every_day_title));

        ImageButton btn = this.findViewById(R.id.imgBtn_Home_Game_WorldCup_Step);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameWorldCupStepActivity.this, MainActivity.class);
                GameWorldCupStepActivity.this.startActivity(intent);
                // Finishing keeps this screen off the back stack, so navigation does not return to
                // it.
                GameWorldCupStepActivity.this.finish();
            }
        });

        btn = this.findViewById(R.id.imgBtn_Back_Game_WorldCup_Step);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameWorldCupStepActivity.this, GameStartActivity.class);
                GameWorldCupStepActivity.this.startActivity(intent);
                GameWorldCupStepActivity.this.finish();
            }
        });

        // Must be assigned before getBestGameRecord_DataBase, which queries through this
        // controller.
        mDBControler = new DataBaseController(getApplicationContext()).getmDBControler();
        // Sets mBestRecord, which the score, time, answer and date labels below read directly.
        this.getBestGameRecord_DataBase();

        TextView daily_worldcup_score = this.findViewById(R.id.txt_view_score_game_worldcup);
        daily_worldcup_score.setText(mBestRecord.score+" ");

        TextView daily_worldcup_time = this.findViewById(R.id.txt_view_time_game_worldcup);
        daily_worldcup_time.setText(mBestRecord.timer+" "+getResources().getString(R.string.label_datetime_str));

        TextView daily_worldcup_question_answer = this.findViewById(R.id.txt_view_question_answer_game_worldcup);
        daily_worldcup_question_answer.setText(mBestRecord.true_count+" / "+mBestRecord.total_count);

        TextView daily_score_date = this.findViewById(R.id.txt_view_date_game_worldcup);
        daily_score_date.setText(getResources().getString(R.string.label_date_challenge)+" : "+mBestRecord.str_datetime); // label_date_challenge

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String today_date = simpleDateFormat.format(new Date());
        // A true result means no free chance today (0); false grants one (1).
        if(mDBControler.getGameWorldCupItcketCount(today_date)) {
            // 있을때!
            mTodayChallengeCount = 0;
        } else {
            // 없을때
            mTodayChallengeCount = 1;
        }
        // Bonus Count Check

        // data read
        SharedPreferences saveSetting = getSharedPreferences(mSharedPrefenceName, MODE_PRIVATE);
        // The bonus count and the user name share one preferences file under different keys.
        mTodayBonusChallengeCount = saveSetting.getInt(mSharedKeyName,0);
        // An empty default leaves the name field blank on first launch.
        mUserName = saveSetting.getString(mSharedUserName,"");

        txt_input_user_name = this.findViewById(R.id.txt_input_user_name);
        txt_input_user_name.setText(mUserName);

        txt_chance_count =  findViewById(R.id.txt_view_chance_count_game_worldcup);
        // Shows the sum of both counters, for example 1 free plus 2 bonus displays 3 followed by
        // the count label.
        txt_chance_count.setText(mTodayChallengeCount+mTodayBonusChallengeCount+" "+getResources().getString(R.string.label_count_name));

        View.OnClickListener challengeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserName = txt_input_user_name.getText().toString();
                // An empty name only shows a toast; nothing is saved or spent.
                if (mUserName.length() > 0) {
                    if (mTodayChallengeCount + mTodayBonusChallengeCount > 0) {
                        saveUserName();

                        // A bonus chance is deducted only after the free one is gone: free 0 and
                        // bonus 2 leaves bonus 1, saved at once. With free 1, neither counter
                        // changes here.
                        if (mTodayChallengeCount == 0 && mTodayBonusChallengeCount > 0) {
                            mTodayBonusChallengeCount = mTodayBonusChallengeCount - 1;
                            saveBounsTicketCount();
                        }
                        txt_chance_count.setText(mTodayChallengeCount + mTodayBonusChallengeCount + " " + getResources().getString(R.string.label_count_name));

                        // Clearing the flag lets the user earn another reward after starting a
                        // challenge.
                        mGetBounsTicketByReward = false;

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        String today_date = simpleDateFormat.format(new Date());
                        // Records today's attempt as a zero-valued result row before the game
                        // screen opens.
                        mDBControler.insertGameResult(today_date, 0, 0, 0, 0);
                        Intent intent = new Intent(GameWorldCupStepActivity.this, GameWorldCupScreenActivity.class);
                        GameWorldCupStepActivity.this.startActivity(intent);
                        GameWorldCupStepActivity.this.finish();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.label_message_no_ticket_alert) + "\r\n\r\n" + getResources().getString(R.string.label_message_get_ticket_alert), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.label_message_no_user_name_alert), Toast.LENGTH_SHORT).show();
                }

            }
        };
        Button challengeBtn = this.findViewById(R.id.imgBtn_Today_Challenge_Game_WorldCup);
        challengeBtn.setOnClickListener(challengeClickListener);



        Button ticketBtn = this.findViewById(R.id.btn_get_ticket_today_rechallenge_worldcup);
        ticketBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second reward in the same session is refused with a toast.
                if(mGetBounsTicketByReward) {
                    // A bonus ticket was already earned; show a warning
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.already_message_game_bonus_ticket), Toast.LENGTH_SHORT).show();
                } else {
                    // If the ad has not finished loading, the tap only writes a log line and gives
                    // the user no feedback.
                    if (rewardedAd.isLoaded()) {
                        RewardedAdCallback adCallback = new RewardedAdCallback() {
                            @Override
                            public void onRewardedAdOpened() {
                                // Ad opened.
                            }

                            @Override
                            public void onRewardedAdClosed() {
                                // Ad closed.
                            }

                            @Override
                            public void onUserEarnedReward(RewardItem reward) {
                                // User earned reward.
                                mGetBounsTicketByReward = true;
                                mTodayBonusChallengeCount += 1; // Bonus+1
                                // Saved immediately so the earned chance survives the app closing.
                                saveBounsTicketCount();

                                txt_chance_count.setText(mTodayChallengeCount+mTodayBonusChallengeCount+" 회");
                            }

                            @Override
                            public void onRewardedAdFailedToShow(int errorCode) {
                                // Ad failed to display.
                            }
                        };
                        rewardedAd.show(GameWorldCupStepActivity.this, adCallback);
                    } else {
                        Log.d("TAG", "The rewarded ad wasn't loaded yet.");
                    }
                }
            }
        });


    }
    /**
     * commit writes synchronously, so the new count is stored before the caller moves on.
     */
    private void saveBounsTicketCount() {
        SharedPreferences saveSetting = getSharedPreferences(mSharedPrefenceName, MODE_PRIVATE);
        SharedPreferences.Editor edit = saveSetting.edit();
        edit.putInt(mSharedKeyName, mTodayBonusChallengeCount);
        edit.commit();
    }

    private void saveUserName() {
        SharedPreferences saveSetting = getSharedPreferences(mSharedPrefenceName, MODE_PRIVATE);
        SharedPreferences.Editor edit = saveSetting.edit();
        edit.putString(mSharedUserName, mUserName);
        edit.commit();
    }

    /**
     * Reads every row of tb_game_record, whose columns are id, date, score, timer, false count and
     * true count, and keeps the highest score.
     */
    private void getBestGameRecord_DataBase()  {
        // Reads columns by position, so the table must keep the order id, date, score, timer,
        // false count, true count.
        Cursor cursor = mDBControler.getDataBaseRows("tb_game_record");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int record_id = cursor.getInt(0);
            String record_date = cursor.getString(1);
            int game_score = cursor.getInt(2);
            int game_timer = cursor.getInt(3);
            int game_result_false_count = cursor.getInt(4);
            int game_result_true_count = cursor.getInt(5);
            // The total question count is true plus false; for example 7 true and 3 false gives 7
            // / 10 on screen.
            GameRecordClass record = new GameRecordClass(record_date,game_score,game_timer,game_result_true_count,game_result_true_count+game_result_false_count,1);
            mRecordList.add(record);

            cursor.moveToNext();
        }
        cursor.close();

        // An empty table produces a zero record, so the labels show zeros and a zeroed date
        // instead of failing.
        if(mRecordList.isEmpty()) {
            // No Data
            mBestRecord = new GameRecordClass("0000-00-00",0,0,0,0,0);
        } else if(mRecordList.size()==1) {
            mBestRecord = mRecordList.get(0);
        } else {
            int bestRecordIndex = 0;
            // Strict greater-than keeps the earliest of tied scores: for scores 50, 70, 70 the
            // best index stays 1.
            for(int i= 1; i < mRecordList.size(); i++) {
                int prevOne = mRecordList.get(bestRecordIndex).score;
                int currentOne = mRecordList.get(i).score;

                if(currentOne > prevOne) {
                    bestRecordIndex = i;
                }
            }

            // the record with the highest score
            mBestRecord = mRecordList.get(bestRecordIndex);
        }
    }

    private String getTodayDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new Date());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Intercepts the back key so that leaving the app asks for confirmation first.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            String dialog_message_title = getResources().getString(R.string.dialog_message_title_quit);
            String dialog_message_content = getResources().getString(R.string.dialog_message_content_quit);
            String dialog_button_yes = getResources().getString(R.string.dialog_button_yes);
            String dialog_button_no = getResources().getString(R.string.dialog_button_no);

            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(dialog_message_title)
                    .setMessage(dialog_message_content)
                    .setPositiveButton(dialog_button_yes, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            // Moves the task to the background and then finishes this activity.
                            moveTaskToBack(true);
                            finish();
                        }
                    })
                    .setNegativeButton(dialog_button_no, null)
                    .show();

            // Returning true consumes the key, so the default back handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
