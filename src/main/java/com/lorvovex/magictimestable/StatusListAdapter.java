/*
 * Supplies the rows of a RecyclerView that shows times-table statistics. Each StatusListItem in
 * mData is bound to a row inflated from your_progress_state_row, which shows the question, the
 * right and wrong counts, and a percentage as both text and a progress bar. The list is held by
 * reference, so the owner can clear and refill it and then call notifyDataSetChanged. Row taps go
 * from ViewHolder.onClick to whichever StatusClickListener was last registered with
 * setClickListener.
 */
package com.lorvovex.magictimestable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

class StatusListAdapter extends RecyclerView.Adapter<StatusListAdapter.ViewHolder> {

    /**
     * This is the same list object the constructor received, so changes made here and by the
     * caller are seen by both. addItem and removeAllItems change it without notifying the
     * RecyclerView, so the caller has to call a notify method afterwards.
     */
    public ArrayList<StatusListItem> mData = null ;

    // 아이템 뷰를 저장하는 뷰홀더 클래스.
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mProgressRate;
        public TextView mQuestion;
        public TextView mTrueCount;
        public TextView mFalseCount;
        public ProgressBar mBarProgressValue;

        ViewHolder(View itemView) {
            super(itemView) ;

            // 뷰 객체에 대한 참조.
            mProgressRate = itemView.findViewById(R.id.txt_State_Progress_Rate);
            mQuestion = itemView.findViewById(R.id.txt_State_Question);
            mTrueCount = itemView.findViewById(R.id.txt_State_True_Count);
            mFalseCount = itemView.findViewById(R.id.txt_State_False_Count);
            mBarProgressValue = itemView.findViewById(R.id.pBar_State_Progress);

            // call the onClick in the OnClickListener
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            if (mClickListener != null){
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the adapter is
                // updating, and that value is passed on unchanged. Nothing happens when no
                // listener has been set.
                mClickListener.onItemClick(view, getAdapterPosition());
            }
        }


    }

    // 생성자에서 데이터 리스트 객체를 전달받음.
    StatusListAdapter(ArrayList<StatusListItem> list) {
        mData = list ;
    }


    // void addItem
    public void addItem(StatusListItem it){
        mData.add(it);
    }
    public void addItem(int pos, StatusListItem it){
        mData.add(pos, it);
    }

    public boolean areAllItemsSelectable() {
        return false;
    }

    /**
     * Reports the item's own flag. An index outside the list, such as 5 on a three-item list,
     * returns false instead of throwing.
     */
    public boolean isSelectable(int position) {
        try {
            return mData.get(position).isSelectable();
        }
        catch (IndexOutOfBoundsException ex) {
            return false;
        }
    }
    // onCreateViewHolder() - 아이템 뷰를 위한 뷰홀더 객체 생성하여 리턴.

    @NonNull
    @Override
    public StatusListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext() ;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;

        View view = inflater.inflate(R.layout.your_progress_state_row, parent, false) ;
        StatusListAdapter.ViewHolder vh = new StatusListAdapter.ViewHolder(view) ;

        return vh ;
  }

    // onBindViewHolder() - position에 해당하는 데이터를 뷰홀더의 아이템뷰에 표시.
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StatusListItem item = mData.get(position) ;

        holder.mQuestion.setText(item.getQuestion());
        holder.mTrueCount.setText(Integer.toString(item.getTrueCount()));
        holder.mFalseCount.setText(Integer.toString(item.getFalseCount()));
        // The same integer feeds both the label and the bar, so 75 shows "75%" and sets the bar to
        // 75 on its scale.
        holder.mProgressRate.setText(item.getProgressRate() + "%");
        holder.mBarProgressValue.setProgress(item.getProgressRate());

    }

    // getItemCount() - 전체 데이터 갯수 리턴.
    @Override
    public int getItemCount() {
        return mData.size() ;
    }

    // get Item Id
    @Override
    public long getItemId(int position) {
            // Ids are just positions, so a row's id changes when items before it are added or
            // removed.
            return  position;
       }


    public void removeAllItems() {
        // Does nothing when the list is null or already empty.
        if (mData != null && !mData.isEmpty()) {
            // delete
            mData.clear();
        }
    }
    // setClickListener
    private StatusClickListener mClickListener;

    // parent activity will implement this method to respond to click events
    public interface StatusClickListener {
        void onItemClick(View view, int position);
    }
    void setClickListener(StatusClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }


}
