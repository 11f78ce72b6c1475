/*
 * Lists rows of the principle study table in a RecyclerView and opens each row's link when it is
 * tapped. The database controller fills mItemList, which the adapter shares, so the list is
 * cleared, refilled and then the adapter is notified. A tap first bumps the row's study count,
 * writes it back through DataBaseController, and then launches a view intent for the stored URL.
 * The home button returns to a new MainActivity, and the back key asks before quitting.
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

public class PrincipleListActivity extends AppCompatActivity implements ItemListAdapter.ItemClickListener {

    /**
     * Obtained through getmDBControler on a controller built with the application context.
     */
    DataBaseController mDBControler;
    /**
     * Backing list shared with mAdapter by reference, so onItemClick positions index straight into
     * it.
     */
    ArrayList<ItemListItem> mItemList      = new ArrayList<ItemListItem>();
    RecyclerView mListView;
    ItemListAdapter mAdapter;
    static int MAXSTUDYCOUNT = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principle_list);

        this.mAdView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        this.mAdView.loadAd(adRequest);

        // The application context is used here rather than the activity.
        mDBControler = new DataBaseController( getApplicationContext()).getmDBControler();

        TextView txtTitle = this.findViewById(R.id.txt_principle_activity_title);
        txtTitle.setText(getResources().getString(R.string.title_principle_study_activity));

        ImageButton ibtnHome = this.findViewById(R.id.imgBtn_Home_Principle);
        ibtnHome.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(PrincipleListActivity.this, MainActivity.class);
                startActivity(it);
                // finish keeps this screen off the back stack, matching how MainActivity opens it.
                finish();
            }
        } );

        mListView = this.findViewById(R.id.rv_PrincipleListView);

        // This manager only supplies the orientation for the divider; a separate
        // LinearLayoutManager is the one attached to the list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mListView.getContext(), layoutManager.getOrientation());
        mListView.addItemDecoration(dividerItemDecoration);

        // The adapter holds mItemList itself, so loadDataBaseData refills that same list and
        // then notifies.
        mAdapter = new ItemListAdapter( mItemList );
        mAdapter.setClickListener( this );
        mListView.setAdapter(mAdapter);
        mListView.setLayoutManager(new LinearLayoutManager(this));

        // Runs after the adapter is attached so its notifyDataSetChanged reaches the view.
        loadDataBaseData();
    }

    private void loadDataBaseData()
    {
        // Clearing first keeps a repeated load from duplicating rows.
        mItemList.clear();

        Cursor dbItem = mDBControler.getDataBaseRows("tb_principlestudy_list");
        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and the list stays empty.
        dbItem.moveToFirst();

        // One drawable is loaded once and passed to every item.
        Drawable icon_img =  getResources().getDrawable( R.drawable.play_rulelist_icon_youtube);
        while (!dbItem.isAfterLast()) {

            // In this table url is column 2 and lang_type is column 3; the song table has them
            // the other way round. Column 4 is never read.
            int _ID = dbItem.getInt(0);
            int type = dbItem.getInt(1);
            String url = dbItem.getString(2);
            int lang_type = dbItem.getInt(3);

            // Text columns 5 to 9 and the count in column 10 are read by fixed index, so the
            // table's column order must not change.
            String title = dbItem.getString( 5 );
            String content = dbItem.getString( 6 );
            String creator = dbItem.getString( 7 );
            String from_number = dbItem.getString( 8 );
            String to_number = dbItem.getString( 9 );
            String detail = "";
            // Equal from and to show one value plus the suffix; otherwise a range is shown, e.g.
            // "2" and "5" give "2 ~ 5" plus the suffix. Both columns must be non-null.
            if(  from_number.compareTo( to_number) == 0)
                detail = from_number + "\ub2e8";
            else
                detail = from_number + " ~ " + to_number + "\ub2e8";

            int study_count = dbItem.getInt( 10 );

            // The integer row id is stored as a string; onItemClick hands that string back to the
            // controller.
            ItemListItem item = new ItemListItem( Integer.toString( _ID ), detail, creator, title, content, url, lang_type, study_count, icon_img);
            mItemList.add( item );

            dbItem.moveToNext();
        }
        // The cursor is closed before notifying, since every value has already been copied into
        // items.
        dbItem.close();

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, final int position) {
        // The id and the old count are read before updateStudyCount runs on the item.
        String _ID = mItemList.get( position ).getID();
        Integer study_count = mItemList.get( position ).getStudyCount();

        mItemList.get( position ).updateStudyCount();

        // _ID에 해당하는 학습 횟수를 증가시킨다.
        mDBControler.upgradePrincipleStudyCount( _ID, study_count + 1 );

        Uri addressUri = Uri.parse( mItemList.get( position ).getUrl() );
        Intent socialIntent = new Intent(Intent.ACTION_VIEW, addressUri);

        try {
            // The update above happens before this launch, so the count rises even if no app can
            // open the link.
            startActivity( socialIntent );
        }
        catch( ActivityNotFoundException e ) {
        }

        // Refreshes every row so the item's changed count is shown.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same quit confirmation as the home screen: the event is consumed and "yes" backgrounds
        // the task and finishes.
        if( (keyCode == KeyEvent.KEYCODE_BACK)){
            String title = getResources().getString(R.string.dialog_message_title_quit);
            String msg = getResources().getString(R.string.dialog_message_content_quit);
            String yes = getResources().getString(R.string.dialog_button_yes);
            String no = getResources().getString(R.string.dialog_button_no);


            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    moveTaskToBack(true);
                                    finish();
                                }
                            })

                    .setNegativeButton(no, null)
                    .show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private AdView mAdView;
}
