/*
 * Shows per-question study results for one times table at a time. onCreate loads an ad, sets up
 * back and home navigation, attaches a StatusListAdapter over mItemList, and shows table "2"
 * first. Eight buttons reload the list for tables 2 to 9 by passing the table number as a string
 * to loadStudyStaticticsData. That method queries the database, turns each row into a question
 * text and a rounded success percentage, and notifies the adapter. The back key asks for
 * confirmation before leaving.
 */
package com.lorvovex.magictimestable;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class StudyStaticticsActivity extends AppCompatActivity implements StatusListAdapter.StatusClickListener {

    private AdView mAdView;

    DataBaseController mDBControler;
    StatusListAdapter mAdapter;
    RecyclerView mListView;
    /**
     * Shared with mAdapter by reference. loadStudyStaticticsData clears and refills this exact
     * object, so replacing it with a new list would leave the adapter showing the old one.
     */
    ArrayList<StatusListItem> mItemList = new ArrayList<StatusListItem>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_statictics);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Custom title text.
        TextView title = findViewById(R.id.txt_state_activity_title);

        // The title is set from a fixed string here rather than from a string resource.
        title.setText("원리로 배우는 구구단");

        mDBControler = new DataBaseController(getApplicationContext()).getmDBControler();

        // Previous Activity 로 기는 버튼
        ImageButton backBtn = findViewById(R.id.imgBtn_Back_Statictics);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back explicitly starts GameTimesTableStepActivity and finishes this screen,
                // instead of returning to whatever screen came before.
                Intent intent = new Intent(StudyStaticticsActivity.this, GameTimesTableStepActivity.class);
                startActivity(intent);
                finish();

            }
        });

        // 홈 버튼
        ImageButton homeBtn = findViewById(R.id.imgBtn_Home_State);
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StudyStaticticsActivity.this, MainActivity.class);
                startActivity(intent);
                finish();

            }
        });


        // 리스트 뷰 생성
        mListView = findViewById(R.id.rv_StateListView);

        // 리스트 뷰에 인터페이스 적용
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        // 리스트 뷰에 디바이더 적용
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mListView.getContext(), layoutManager.getOrientation());
        // The first layout manager only supplies the orientation for the divider; a separate
        // LinearLayoutManager is attached below.
        mListView.addItemDecoration(dividerItemDecoration);

        // 어댑터를 생성
        mAdapter = new StatusListAdapter(mItemList);
        // Row taps arrive in onItemClick.
        mAdapter.setClickListener(this);

        // 리스트 뷰에 어댑터 적용
        mListView.setAdapter(mAdapter);

        // 리스트 뷰에 인터페이스 적용
        mListView.setLayoutManager(new LinearLayoutManager(this));

        // 2단 공부상황을 디폴트로 보여주는 부분
        loadStudyStaticticsData("2");

        // 2--9단 최신 상황 보여주기
        Button btnTimesTable = findViewById(R.id.btn_2timestable_state);
        btnTimesTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each of the eight buttons differs only in the string it passes. Pressing the
                // table already shown reloads it from the database.
                loadStudyStaticticsData("2");
            }
        });

        btnTimesTable = findViewById(R.id.btn_3timestable_state);
        btnTimesTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadStudyStaticticsData("3");
            }
        });

        btnTimesTable = findViewById(R.id.btn_4timestable_state);
        btnTimesTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadStudyStaticticsData("4");
            }
        });

        btnTimesTable = findViewById(R.id.btn_5timestable_state);
        btnTimesTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadStudyStaticticsData("5");
            }
        });
        btnTimesTable = findViewById(R.id.btn_6timestable_state);
        btnTimesTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadStudyStaticticsData("6");
            }
        });
        btnTimesTable = findViewById(R.id.btn_7timestable_state);
        btnTimesTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadStudyStaticticsData("7");
            }
        });
        btnTimesTable = findViewById(R.id.btn_8timestable_state);
        btnTimesTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadStudyStaticticsData("8");
            }
        });
        btnTimesTable = findViewById(R.id.btn_9timestable_state);
        btnTimesTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadStudyStaticticsData("9");
            }
        });

    }

    // 기존 리스트를 지우고, Progress 진행 상황에 따라 새로운 데이터를 재 세팅한다.
    private void loadStudyStaticticsData(String column) {
        // Clearing first keeps a table switch from mixing rows of two tables.
        mItemList.clear(); // 리스트 지우기

        // column is passed straight through to the controller as the table selector, for example
        // "7".
        Cursor cursor = mDBControler.getTimesTableStudyState(column);
        // On an empty result the cursor counts as after-last, so the loop is skipped and the list
        // stays empty.
        cursor.moveToFirst();
        // read all list
        while(!cursor.isAfterLast()) {
            int id = cursor.getInt(0);
            int left_number = cursor.getInt(1);
            int right_number = cursor.getInt(2);
            // Column 3 holds the wrong count and column 4 the right count, in that order.
            int false_count = cursor.getInt(3);
            int true_count = cursor.getInt(4);

            // For example, left 2 and right 3 give "2 X 3  =  6", with the product computed here
            // rather than read from the database.
            String question = left_number + " X " + right_number + "  = " + " " + (left_number * right_number);
            int total_count = true_count + false_count;
            int rate = 0;
            // The rate is the rounded share of right answers: 3 right and 1 wrong give 3/4*100 =
            // 75, and 2 right and 1 wrong give 66.67, which rounds to 67. With no attempts,
            // total_count is 0, so the division is skipped and the rate stays 0.
            if (total_count > 0) {
                rate = Math.round((((float) true_count / total_count) * 100));
            }

            // 한개 리스트 아이템 정의
            StatusListItem item = new StatusListItem(id, question, true_count, false_count, rate);
            mItemList.add(item);                             // 아이템을 리스트에 넣는다.
            cursor.moveToNext();
        }
        cursor.close();

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Taps on rows are delivered here but trigger no action.
     */
    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true below consumes the back key, so the activity stays open unless the
        // positive button is chosen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Resources res = getResources();

            String dlg_title = res.getString(R.string.dialog_message_title_quit);
            String dlg_content = res.getString(R.string.dialog_message_content_quit);
            String dlg_btn_yes = res.getString(R.string.dialog_button_yes);
            String dlg_btn_no = res.getString(R.string.dialog_button_no);

            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(dlg_title)
                    .setMessage(dlg_content)
                    .setPositiveButton(dlg_btn_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Sends the task to the background, then finishes this activity.
                            moveTaskToBack(true);
                            finish();
                        }
                    })
                    .setNegativeButton(dlg_btn_no, null)
                    .show();

            return true;
        }
        // Other keys keep the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
