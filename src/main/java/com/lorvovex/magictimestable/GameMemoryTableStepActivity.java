/*
 * Lists the game study entries stored in TB_GAMESTUDY and opens each entry's URL in an external
 * app when it is tapped. onCreate loads an ad, wires the home and back buttons, gets the shared
 * database helper, attaches an adapter over mItemList and then fills that list with
 * loadDataBaseData. Tapping a row raises its study count both in the list and in the database,
 * then sends an ACTION_VIEW intent. The back key asks for confirmation before leaving.
 */
package com.lorvovex.magictimestable;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class GameMemoryTableStepActivity extends AppCompatActivity implements ItemListAdapter.ItemClickListener
{
    DataBaseController mDBControler;
    RecyclerView mListView;
    /**
     * The adapter holds this same list object, so rows are changed in place and followed by
     * notifyDataSetChanged instead of replacing the list.
     */
    ArrayList<ItemListItem> mItemList = new ArrayList<>();
    ItemListAdapter mAdapter;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_memory_table_step);

        //-------------------------------------------------------------
        //-- [Google AD-Mob]
        //-------------------------------------------------------------
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest =  new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //--------------------------------------------------------------
        TextView textView = findViewById(R.id. txt_game_memory_activity_title);
        textView.setText(getResources().getText(R.string.label_step_game_title));


        ImageButton imgBtnHome = findViewById(R.id. imgBtn_Home_Game_Memory);
        imgBtnHome.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Opens the main screen and finishes this activity so it is not left on the back
                // stack.
                Intent intent = new Intent(GameMemoryTableStepActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        ImageButton imgBtnBack = findViewById(R.id.imgBtn_Back_Game_Memory);
        imgBtnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameMemoryTableStepActivity.this, GameStartActivity.class);
                startActivity(intent);
                finish();
            }
        });


        // The temporary instance runs the asset copy if the file is missing; getmDBControler then
        // returns the shared helper with mDB open.
        mDBControler =new DataBaseController(getApplicationContext()).getmDBControler();

        mListView = findViewById(R.id.rv_game_memory_table_recylerView);

        //-- Divider
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // This layout manager only supplies the orientation for the divider; the RecyclerView gets
        // its own LinearLayoutManager below.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mListView.getContext(),
                layoutManager.getOrientation());
        mListView.addItemDecoration(dividerItemDecoration);

        //-- adapter..
        mAdapter = new ItemListAdapter(mItemList);
        //-- vIEW <-->Adapter
        mAdapter.setClickListener(GameMemoryTableStepActivity.this);
        mListView.setAdapter(mAdapter);

        mListView.setLayoutManager( new LinearLayoutManager(this));

        // Must run after the adapter is set, because it ends by notifying mAdapter.
        loadDataBaseData();
    }

    //---------------------------------------------------------------------
///
///  DataBase Load  -------------------------
///
//---------------------------------------------------------------------
    private void loadDataBaseData() {
        // Cleared first so that loading again does not duplicate rows.
        mItemList.clear();

        Cursor cursor = mDBControler.getDataBaseRows(DataBaseController.TB_GAMESTUDY);
        // On an empty table the cursor counts as after last, so the loop does not run and the list
        // stays empty.
        cursor.moveToFirst();

        // One drawable instance is shared by every row.
        Drawable imgEmpty = getResources().getDrawable(R.drawable.home_icon);
        String detail;

        while ( !cursor.isAfterLast() )
        {
            int id=0;
            String title, content, creator, from, to, game_url;
            int studyCount=0;

            // Columns are read by position from SELECT *: 0 id, 2 url, 4 title, 5 content, 6
            // creator, 7 and 8 range, 9 study_count. Reordering the table's columns breaks this.
            id = cursor.getInt(0);
            cursor.getInt(1);

            game_url = cursor.getString(2);
            title = cursor.getString(4);
            content = cursor.getString(5);

            creator = cursor.getString(6);
            from = cursor.getString(7);
            to = cursor.getString(8);

            // Builds the range label: from "3" and to "3" give "3단", while from "2" and to "5"
            // give "2 ~ 5단"; the comparison is on the strings, so "3" and "03" count as different.
            if(from.compareTo(to) == 0) {
                detail = from + "단";
            }
            else {
                detail = from + " ~ " + to + "단";
            }

            studyCount = cursor.getInt(9);

            //-- Listview- Structute : DATA 입력...
            ItemListItem readRow= new ItemListItem(Integer.toString(id),detail, creator,title,content,game_url,0,studyCount,imgEmpty);

            mItemList.add(readRow);
            cursor.moveToNext();
        }
        cursor.close();

        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onItemClick(View view, int position)
    {
        // The count is read before updateStudyCount, so the database receives the value shown
        // before the tap plus one, for example 4 becomes 5.
        String id = mItemList.get(position).getID();

        Integer studyCount = mItemList.get(position).getStudyCount() ;

        //-- Listview Item StudyCount adjust..
        mItemList.get(position).updateStudyCount();

        //-- DataBase StudyCount include.
        mDBControler.upgradeGameStudyCount(id, studyCount+1);

        //--- Move PAGE...
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mItemList.get(position).getUrl()));
        // When no app can open the URL, the exception is ignored and nothing opens, but the study
        // count has already been raised.
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
        }

        // Redraws the rows so the new study count appears.
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key by returning true; Yes moves the task to the background and
        // finishes this activity, while No only closes the dialog.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            String title = getResources().getString(R.string.dialog_message_title_quit);
            String message = getResources().getString(R.string.dialog_message_content_quit);
            String buttonYES = getResources().getString(R.string.dialog_button_yes);
            String buttonNO = getResources().getString(R.string.dialog_button_no);

            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(buttonYES, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            moveTaskToBack(true);
                            finish();
                        }
                    })
                    .setNegativeButton(buttonNO, null)
                    .show();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
