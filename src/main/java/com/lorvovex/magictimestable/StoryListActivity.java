/*
 * Shows the story-study list. onCreate loads an ad, wires the home button and sets up a
 * RecyclerView whose ItemListAdapter draws from mItemList. loadDataBaseData then fills that list
 * from the tb_storystudy_list table. Tapping a row writes an incremented study count to the
 * database and opens the row's URL with an ACTION_VIEW intent. The back key is intercepted to ask
 * before leaving, and because mItemList is shared with the adapter, each change to it is followed
 * by notifyDataSetChanged.
 */
package com.lorvovex.magictimestable;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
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

public class StoryListActivity extends AppCompatActivity implements ItemListAdapter.ItemClickListener {

    private AdView mAdView;
    DataBaseController mDBControler;

    RecyclerView mListView;
    ItemListAdapter mAdapter;
    static int MAXSTUDYCOUNT = 10;

    ArrayList<ItemListItem> mItemList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_list);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Custom title text.
        TextView title = findViewById(R.id.txt_story_activity_title);
        Resources res = getResources();
        String title_story_study = res.getString(R.string.title_story_study_activity);
        title.setText(title_story_study);


        // DB Controller Instance
        mDBControler = new DataBaseController(getApplicationContext()).getmDBControler();

        // 홈으로 가는 버튼
        ImageButton homeBtn = findViewById(R.id.imgBtn_Home_Story);
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StoryListActivity.this, MainActivity.class);
                startActivity(intent);
                // finish removes this screen, so pressing back from MainActivity does not return
                // here.
                finish();
            }
        });


        // 리스트 뷰 생성
        mListView = findViewById(R.id.rv_StoryListView);

        // 리스트 뷰에 인터페이스 적용
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        // 리스트 뷰에 디바이더 적용
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mListView.getContext(), layoutManager.getOrientation());
        // This first layout manager only supplies the orientation for the divider; a separate
        // LinearLayoutManager is attached further down.
        mListView.addItemDecoration(dividerItemDecoration);

        // 어댑터에 동적 파라미터 적용
        // 어댑터
        mAdapter = new ItemListAdapter(mItemList);
        // Registering this activity routes row taps to onItemClick.
        mAdapter.setClickListener(this);
        // 리스트 뷰에 어댑터 적용
        mListView.setAdapter(mAdapter);

        // 리스트 뷰에 인터페이스 적용
        mListView.setLayoutManager(new LinearLayoutManager(this));

        // DB에서 정보(동영상) 읽어오기
        loadDataBaseData();

     }

    // 기존 리스트를 지우고, DB 리스트를 새로 읽어오기
    private void loadDataBaseData() {
        // Clearing first means a reload replaces the rows rather than appending duplicates.
        mItemList.clear(); // 리스트 지우기

        Cursor cursor = mDBControler.getDataBaseRows("tb_storystudy_list");
        // On an empty result the cursor counts as after-last, so the loop below does not run and
        // the list stays empty.
        cursor.moveToFirst();

        // 비디어 서밤네일 정의
        Resources resource = getResources();
        // One Drawable instance is shared by every item as its thumbnail.
        Drawable storyThumnail = resource.getDrawable(R.drawable.play_storylist_icon_youtube);

        // read all list
        while(!cursor.isAfterLast()) {
            // Columns are read by index: 0 to 4 are the id, origin id, language type, comm id and
            // URL; 6 to 11 are the name, content, creator, start number, end number and study
            // count. Column 5 is not read.
            int id = cursor.getInt(0);
            int origin_id = cursor.getInt(1);
            int lang_type = cursor.getInt(2);
            int comm_id = cursor.getInt(3);
            String video_url = cursor.getString(4);
            String content = cursor.getString(7);
            String creator = cursor.getString(8);
            String video_name = cursor.getString(6);
            String start_number = cursor.getString(9);
            String end_number  = cursor.getString(10);

            // For example, start "2" and end "2" give "2단", while start "2" and end "5" give "2 ~
            // 5단". compareTo compares the text, so only identical strings produce the
            // single-number form.
            String question_number_range = start_number + "단";
            if (start_number.compareTo(end_number) != 0) {
                question_number_range = start_number + " ~ " + end_number +  "단";
            }

            Integer study_count = cursor.getInt(11);

            // 한개 리스트 아이템 정의
            ItemListItem item = new ItemListItem(Integer.toString(id),
                    question_number_range,
                    creator,
                    video_name,
                    content,
                    video_url, lang_type, study_count, storyThumnail);
            mItemList.add(item);                             // 아이템을 리스트에 넣는다.
            cursor.moveToNext();
        }
        // Closed after the loop, once all rows have been copied into items.
        cursor.close();

        mAdapter.notifyDataSetChanged();

    }

   @Override
    public void onItemClick(View view, int position) {

      // position indexes mItemList, the same list the adapter draws from.
      String current_id = mItemList.get(position).getID();
      // The count is read before updateStudyCount runs, and the database receives that value plus
      // one, so a count of 4 is stored as 5.
      Integer study_count = mItemList.get(position).getStudyCount();

      // update study_count on DB.
      mItemList.get(position).updateStudyCount();
      mDBControler.upgradeStoryStudyCount(current_id, study_count + 1);

      // play youtube movie
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mItemList.get(position).getUrl()));
      // If no installed app can open the URL, the exception is caught and the tap only updates the
      // count.
      try{
          startActivity(intent);
      }
      catch(android.content.ActivityNotFoundException ex){
      }

      // update list item
       mAdapter.notifyDataSetChanged();
  }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true below consumes the back key, so the activity stays open until the user
        // picks the positive button. The negative button only closes the dialog.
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

                            // Sends the whole task to the background, then finishes this activity.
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
