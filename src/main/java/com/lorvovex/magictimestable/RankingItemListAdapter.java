/*
 * A RecyclerView adapter that shows ranking rows from a list it shares with the caller. addItem
 * and removeAllItems change that list directly and never notify, so the caller must call a notify
 * method after each change. Each row binds six text fields from a RankingListItem. Row taps go
 * through ViewHolder to an optional RankingItemClickListener, which receives the adapter position.
 */
package com.lorvovex.magictimestable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

class RankingItemListAdapter extends RecyclerView.Adapter<RankingItemListAdapter.ViewHolder> {
    public interface RankingItemClickListener {
        void onItemClick(View v, int position);
    }

    private RankingItemClickListener mClickListener;
    /**
     * The caller's list is kept by reference, not copied, so outside changes show up after the
     * next notify.
     */
    private ArrayList<RankingListItem> mData = null;

    RankingItemListAdapter(ArrayList<RankingListItem> data) {
        mData = data;
    }

    public void addItem( RankingListItem newItem ) {
        mData.add(newItem);
    }

    public void addItem( int index, RankingListItem newItem ) {
        mData.add(index, newItem);
    }

    /**
     * An out-of-range position returns false instead of throwing.
     */
    public boolean isSelectable( final int position ) {
        try {
            return mData.get(position).isSelectable();

        } catch (IndexOutOfBoundsException ex) {
            return false;
        }
    }

    /**
     * Always false, whatever the items hold.
     */
    public boolean areAllItemsSelectable() {
        return false;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 각 아이템 뷰에 대한 생성 및 viewholder 생성
        // create a new view
        Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = inflater.inflate(R.layout.user_ranking_view_row, parent, false);

        RankingItemListAdapter.ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RankingItemListAdapter.ViewHolder viewholder, int position) {
        // 특정한 위치에 아이템뷰의 바인딩을 연결
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        RankingListItem item = mData.get(position);

        // Text comes straight from the item's getters, and each view gets its own value, including
        // the self mark.
        viewholder.mRank.setText(item.getRank());
        viewholder.mUserName.setText(item.getUserName());
        viewholder.mScore.setText(item.getUserScore());
        viewholder.mTrueCount.setText(item.getTrueCount());
        viewholder.mElapsedTime.setText(item.getElapsedTime());
        viewholder.mSelfMark.setText(item.getSelfMark());
    }

    @Override
    public int getItemCount() {
        // - 어뎁터에서 관리하는 아이템의 총 갯수를 반환
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever rows shift.
        return position;
    }

    public void removeAllItems() {
        // The list is cleared only when it is non-empty; nothing is notified.
        if (mData != null && !mData.isEmpty()) {
            mData.clear();
        }
    }

    void setClickListener(RankingItemClickListener listener) {
        this.mClickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        // 각 아이템 뷰를 추출하기 위한 뷰홀더
        // 각 아이템 뷰 자체를 저장하고있는 클래스
        public TextView mRank;
        public TextView mUserName;
        public TextView mScore;
        public TextView mTrueCount;
        public TextView mElapsedTime;
        public TextView mSelfMark;

        ViewHolder(View view){
            super(view);

            mRank = view.findViewById(R.id.txt_ranking_no);
            mUserName = view.findViewById(R.id.txt_user_name);
            mScore = view.findViewById(R.id.txt_user_score);
            mTrueCount = view.findViewById(R.id.txt_user_true_count);
            mElapsedTime = view.findViewById(R.id.txt_user_elapsed_time);
            mSelfMark = view.findViewById(R.id.txt_user_self_mark);

            // The whole row acts as the click target for this holder.
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // Without a listener, taps are ignored. getAdapterPosition can be NO_POSITION while a
            // row is being removed.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

}
