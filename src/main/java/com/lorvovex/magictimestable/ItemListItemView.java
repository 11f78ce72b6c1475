/*
 * Builds a standalone row view from the same youtube_video_row layout and fills it once from an
 * ItemListItem during construction. Unlike the adapter, it shows the home_icon drawable instead of
 * the item's icon. Nothing updates the view afterwards, so a changed item needs a new view.
 */
package com.lorvovex.magictimestable;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ItemListItemView extends LinearLayout {

    TextView mTitle;
    TextView mCreator;
    TextView mContent;
    TextView mLevel;
    TextView mRate;
    TextView mLangType;
    ImageView mThumnail;

    ProgressBar mProgressBar;
    String mUrl;

    protected  ItemListItemView(Context context, ItemListItem aItem) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true inflates the layout into this LinearLayout, so the findViewById calls
        // below search its children.
        inflater.inflate(R.layout.youtube_video_row, this, true);

        mLangType = findViewById(R.id.txt_youtube_study_lang);
        mLangType.setText(aItem.getLanguageType());

        mRate = findViewById(R.id.txt_youtube_study_progress);
        mRate.setText(aItem.getRate()+"%");

        mProgressBar = findViewById(R.id.pBar_youtube_study_progress);
        mProgressBar.setProgress(aItem.getRate());

        mLevel = findViewById(R.id.txt_youtube_level);
        mLevel.setText(aItem.getLevel());

        mCreator = findViewById(R.id.txt_youtube_creator);
        mCreator.setText(aItem.getCreator());

        mTitle = findViewById(R.id.txt_youtube_title);
        mTitle.setText(aItem.getTitle());
        mContent = findViewById(R.id.txt_youtube_content);
        mContent.setText(aItem.getContent());
        mThumnail = findViewById(R.id.img_youtube_thumnail);
        // The thumbnail is fixed to home_icon; the item's own drawable is not used here.
        mThumnail.setImageResource(R.drawable.home_icon);
        mUrl = aItem.getUrl();

    }


}
