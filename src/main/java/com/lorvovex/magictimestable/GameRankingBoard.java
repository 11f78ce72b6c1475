/*
 * Shows the player's latest score from shared preferences, the best score among the locally stored
 * game records, and a ranking list downloaded as JSON. onCreate reads the preferences, attaches
 * the ranking adapter over mItemList, opens the shared database, computes mBestRecord and fills
 * the two score views. It then starts a background request for the first ranking URL. When the
 * response arrives, onPostExecute stores it and parseJsonData rebuilds mItemList on the main
 * thread, marking rows whose unique key matches the one stored on this device.
 */
package com.lorvovex.magictimestable;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameRankingBoard extends AppCompatActivity implements RankingItemListAdapter.RankingItemClickListener
{
    ImageButton imgBtnHome;

    DataBaseController mDBControler;
    RecyclerView mListView;
    ArrayList<RankingListItem> mItemList = new ArrayList<>();
    RankingItemListAdapter mRankingAdapter;
    private AdView mAdView;

    /**
     * Filled with one entry per row of TB_GAMERECORD by getBestGameRecord_DataBase.
     */
    public ArrayList<GameRecordClass> mRecordList = new ArrayList<>();

    GameRecordClass mBestRecord;

    String mLatestScore;
    /**
     * Raw text of the server response; it is null when the request failed.
     */
    String mTotalRankingJSON;

    JSONArray mTotalRankingJSONArray = null;

    /**
     * onCreate requests entry 0.
     */
    String[] mServerRankingUrl = {"http://ranking.example/ranking_board/getTimesTableRankingAll.php",
                                  "http://ranking.example/ranking_board/getTimesTableMyRanking.php"
                                };

    /**
     * Names of the preferences file and of the keys read in onCreate.
     */
    String mSharedPrefenceName = "MagicTimeTable_Setting";
    String mSharedKeyName = "latest_my_score";
    String mSharedUserUniqueKeyName = "magictimetable_unique_user_key_name";

    String mUserUniqueKeyName;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game_ranking_board);

        //-------------------------------------------------------------
        //-- [Google AD-Mob]
        //-------------------------------------------------------------
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest =  new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //---------------------------------------------------------------

        SharedPreferences prefs = getSharedPreferences(mSharedPrefenceName, MODE_PRIVATE);

        //--- Read Latest Score --
        mLatestScore =  prefs.getString(mSharedKeyName,"0000");

        //--- Get SharedPreference UserUniqueKey Name ---------
        mUserUniqueKeyName = prefs.getString(mSharedUserUniqueKeyName,"");

        //-- Item List ------------------------------
        mListView = findViewById(R.id.rv_RankingListView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The adapter wraps mItemList, which parseJsonData clears and refills in place.
        mRankingAdapter = new RankingItemListAdapter(mItemList);
        mListView.setAdapter(mRankingAdapter);

        mListView.setLayoutManager( new LinearLayoutManager(this));

        imgBtnHome = findViewById(R.id. imgBtn_Home);
        imgBtnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameRankingBoard.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // The temporary instance runs the asset copy if needed; the returned shared helper has mDB
        // open.
        mDBControler =new DataBaseController(getApplicationContext()).getmDBControler();

        // Must run before mBestRecord.score is read below; every branch assigns mBestRecord, so it
        // is not null afterwards.
        getBestGameRecord_DataBase();

        TextView scoreView = findViewById(R.id.txt_Myscore);
        scoreView.setText(mLatestScore);

        scoreView = findViewById(R.id.txt_Best_Myscore);
        scoreView.setText(mBestRecord.score + " ");

        // The request runs in the background, so the notify call after it shows the still-empty
        // list; the rows appear later when parseJsonData runs.
        getRankingDataFromServer(mServerRankingUrl[0]);

        mRankingAdapter.notifyDataSetChanged();
    }

    private void getBestGameRecord_DataBase()
    {
        // Columns are read by position: 1 is the date, 2 the score, 3 the timer, 4 false_count and
        // 5 true_count, so the table's column order must match.
        Cursor cursor = mDBControler.getDataBaseRows(DataBaseController.TB_GAMERECORD);
        cursor.moveToFirst();

        String play_date;
        int timer, false_count, true_count;
        int score;

        while ( !cursor.isAfterLast() )
        {
            cursor.getInt(0);
            play_date = cursor.getString(1);
            score =  cursor.getInt(2);
            timer = cursor.getInt(3);
            false_count = cursor.getInt(4);
            true_count = cursor.getInt(5);

            // Total is right plus wrong answers, so 7 right and 3 wrong give 10; the ticket count
            // is fixed at 1.
            GameRecordClass record =  new GameRecordClass(play_date, score, timer, true_count, true_count + false_count, 1 );

            mRecordList.add(record);

            cursor.moveToNext();
        }
        cursor.close();

        // No records give a zero placeholder, one record is taken as it is, and more records go
        // through the scan below.
        if(mRecordList.isEmpty())
        {
            mBestRecord = new GameRecordClass("0000-00-00", 0,0,0,0,0 );
        }
        else if(mRecordList.size() ==1 ){
            GameRecordClass record =  mRecordList.get(0);
            mBestRecord = record;
        }
        else {
            // Keeps the index of the highest score seen; because the test is strict, ties keep the
            // earlier row, so scores 50, 80, 80 select index 1.
            int best = 0;

            for(int i=1; i< mRecordList.size(); i++)
            {
                int bestScore =  mRecordList.get(best).score;
                int newScore =  mRecordList.get(i).score;

                if(newScore > bestScore)
                {
                    best = i;
                }
            }//for

            GameRecordClass record =  mRecordList.get(best);
            mBestRecord = record;
        }
    }
    /**
     * Runs on the main thread from onPostExecute, so it may change the list and notify the adapter
     * directly.
     */
    protected void parseJsonData()
    {
        try {
            mItemList.clear();

            // No response from the server
            if (mTotalRankingJSON == null) {
                mRankingAdapter.notifyDataSetChanged();
                return;
            }

            // The response must be a top-level JSON array of objects; anything else throws
            // JSONException.
            mTotalRankingJSONArray = new JSONArray(mTotalRankingJSON);

            String label_self = getResources().getString(R.string.label_self_mark);

            // Rank comes from position in the array, so index 0 is shown as "1." and the server's
            // order is the ranking order.
            for(int i=0; i<  mTotalRankingJSONArray.length(); i++){

                JSONObject jsonObject =  mTotalRankingJSONArray.getJSONObject(i);

                // getString throws when a key is absent, so every object needs all of these keys,
                // including user_grade; a missing key ends the loop early.
                final String user_name = jsonObject.getString("user_name");
                final String user_unique_key_name = jsonObject.getString("user_unique_key_name");

                final String true_count = jsonObject.getString("true_count");
                final String total_count = jsonObject.getString("total_count");
                final String how_long_time = jsonObject.getString("how_long_time");
                jsonObject.getString("user_grade");
                final String total_score = jsonObject.getString("total_score");

                // A row gets the self label only when its key equals the key stored on this
                // device.
                if(user_unique_key_name.compareTo(mUserUniqueKeyName) == 0){
                    RankingListItem item = new RankingListItem(String.valueOf(i), (i+1) + ".", user_name, total_score, (true_count + "/" + total_count), how_long_time, label_self);
                    mItemList.add(item);
                }
                else {
                    RankingListItem item = new RankingListItem(String.valueOf(i), (i+1) + ".", user_name,total_score, (true_count + "/" + total_count), how_long_time, " ");
                    mItemList.add(item);
                }
            }

            mRankingAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
            // The rows read before the error are shown.
            mRankingAdapter.notifyDataSetChanged();
        }
    }

    public void getRankingDataFromServer(String url)
    {
        // Fetches one URL off the main thread and hands the trimmed body to onPostExecute.
        class GetDataJSON extends AsyncTask<String, Void, String>
        {
            @Override
            protected String doInBackground(String... params)
            {
                String uri = params[0];

                BufferedReader bufferedReader = null;

                try {
                    URL url = new URL(uri);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    StringBuilder sb = new StringBuilder();

                    bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));

                    String json;
                    // readLine strips line breaks, each line is joined back with a newline, and
                    // trim removes the final one.
                    while ((json = bufferedReader.readLine()) != null) {
                        sb.append(json + "\n");
                    }
                    bufferedReader.close();
                    con.disconnect();

                    return sb.toString().trim();

                } catch (Exception e) {
                    // Any failure, including a bad URL, a network error or an error status that
                    // makes getInputStream throw, returns null, which parseJsonData shows as an
                    // empty list.
                    Log.d("TAG", e.toString());

                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result)
            {
                // Runs on the main thread after doInBackground returns.
                mTotalRankingJSON = result;
                parseJsonData();
            }
        }

        GetDataJSON g = new GetDataJSON();
        g.execute(url);
    }

    /**
     * Tapping a ranking row does nothing.
     */
    @Override
    public void onItemClick(View view, int position)
    {

    }

}
