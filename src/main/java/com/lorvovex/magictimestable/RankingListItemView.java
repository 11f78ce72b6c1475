/*
 * A LinearLayout that inflates the ranking row layout into itself and fills its text views from a
 * RankingListItem when it is constructed. Unlike the adapter's binding, the self-mark field shows
 * a fixed string resource instead of the item's value.
 */
package com.lorvovex.magictimestable;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

class RankingListItemView extends LinearLayout {
    TextView mRank;
    TextView mUserName;
    TextView mScore;
    TextView mTrueCount;
    TextView mElapsedTime;
    TextView mSelfMark;

    protected RankingListItemView(Context context, RankingListItem rankingItem) {
        super(context);

        // Layout Inflate
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the row's views become children of this layout and findViewById
        // below can find them.
        inflater.inflate(R.layout.user_ranking_view_row, this, true);

        // Rank Text View
        mRank = findViewById(R.id.txt_ranking_no);
        mRank.setText(rankingItem.getRank());

        // 유저 이름 Text View
        mUserName = findViewById(R.id.txt_user_name);
        mUserName.setText(rankingItem.getUserName());

        // 유저 점수 Text View
        mScore = findViewById(R.id.txt_user_score);
        mScore.setText(rankingItem.getUserScore());

        // 맞은 문제 수 Text View
        mTrueCount = findViewById(R.id.txt_user_true_count);
        mTrueCount.setText(rankingItem.getTrueCount());

        // 걸린 시간 Text View
        mElapsedTime = findViewById(R.id.txt_user_elapsed_time);
        mElapsedTime.setText(rankingItem.getElapsedTime());

        // 본인 기록 표시 Text View
        mSelfMark = findViewById(R.id.txt_user_self_mark);
        // Uses a string resource instead of rankingItem.getSelfMark, so every view built here
        // shows the same label.
        mSelfMark.setText(getResources().getString(R.string.label_self_mark));
    }

}
