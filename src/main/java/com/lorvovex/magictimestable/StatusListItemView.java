/*
 * Builds a standalone LinearLayout row for one ItemListItem. It inflates youtube_video_row into
 * itself and fills the views found by the txt_State_* and pBar_State_Progress ids with the item's
 * values.
 */
package com.lorvovex.magictimestable;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class StatusListItemView extends LinearLayout {

    TextView mProgressRate;
    TextView mQuestion;
    TextView mTrueCount;
    TextView mFalseCount;
    ProgressBar mBarProgressValue;

    protected StatusListItemView(Context context, ItemListItem aItem) {
        super(context);

        LayoutInflater inflater= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated layout to this view as a child, which is why the
        // findViewById calls below can find its views.
        inflater.inflate(R.layout.youtube_video_row, this, true);

        mQuestion = findViewById(R.id.txt_State_Question);
        mQuestion.setText(aItem.getLanguageType());

        mProgressRate = findViewById(R.id.txt_State_Progress_Rate);
        // getRate feeds both the percent label and the progress bar value.
        mProgressRate.setText(aItem.getRate() + "%");


        mBarProgressValue = findViewById(R.id.pBar_State_Progress);
        mBarProgressValue.setProgress(aItem.getRate());
        mTrueCount= findViewById(R.id.txt_State_True_Count);
        mTrueCount.setText(aItem.getLevel());
        mFalseCount = findViewById(R.id.txt_State_False_Count);
        mFalseCount.setText(aItem.getCreator());

    }

}
