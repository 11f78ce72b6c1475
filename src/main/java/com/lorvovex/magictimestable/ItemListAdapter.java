/*
 * Binds a list of ItemListItem entries to RecyclerView rows inflated from youtube_video_row,
 * showing a thumbnail, title, creator, level, content, language and a progress percentage. The
 * adapter keeps the list reference it was given, so addItem and removeAllItems change that same
 * list; neither calls a notify method, so the caller must notify the adapter afterwards. Row
 * clicks travel from ViewHolder.onClick to the optional ItemClickListener registered through
 * setClickListener.
 */
package com.lorvovex.magictimestable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ViewHolder> {

    /**
     * Caches the row's child views once per inflated row so binding does not repeat lookups; mUrl
     * is refreshed on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mTitle;
        public TextView mCreator;
        public TextView mContent;
        public TextView mLevel;
        public TextView mProgressRate;
        public TextView mLangType;
        public ImageView mImageView;
        public ProgressBar mBarProgressValue;
        public String mUrl;
        ViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.img_youtube_thumnail);
            mTitle = itemView.findViewById(R.id.txt_youtube_title);
            mCreator = itemView.findViewById(R.id.txt_youtube_creator);
            mLevel = itemView.findViewById(R.id.txt_youtube_level);
            mContent = itemView.findViewById(R.id.txt_youtube_content);
            mProgressRate = itemView.findViewById(R.id.txt_youtube_study_progress);
            mLangType = itemView.findViewById(R.id.txt_youtube_study_lang);
            mBarProgressValue = itemView.findViewById(R.id.pBar_youtube_study_progress);
            itemView.setOnClickListener(this);
        }



        @Override
        public void onClick(View view) {
            // Clicks are ignored until a listener has been set.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }

    }

    private ArrayList<ItemListItem> mData = null;

    ItemListAdapter(ArrayList<ItemListItem> list) {
        mData = list ;
    }
    public void addItem(ItemListItem item) {
        mData.add(item);
    }
    public void addItem(int position, ItemListItem item) {
        mData.add(position, item);
    }

    public boolean areAllItemsSelectable() {
        return false;
    }

    /**
     * An out-of-range position returns false instead of throwing.
     */
    public boolean isSelectable(int position) {
        boolean ret;

        try {
            ret = mData.get(position).isSelectable() ;
        }
        catch (IndexOutOfBoundsException ex) {
            ret = false ;
        }

        return ret ;
    }


    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.youtube_video_row, parent, false);

        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // - get element from your data at this position
        // - replace the contents of the view with that element
        final ItemListItem listData = mData.get(position);
        holder.mImageView.setImageDrawable(listData.getIcon());
        holder.mTitle.setText(listData.getTitle());
        holder.mCreator.setText(listData.getCreator());
        holder.mLevel.setText(listData.getLevel());
        holder.mTitle.setText(listData.getTitle());
        holder.mContent.setText(listData.getContent());
        // getRate is already capped at 100, matching the bar's default maximum.
        holder.mBarProgressValue.setProgress(listData.getRate());
        holder.mLangType.setText(listData.getLanguageType());
        holder.mProgressRate.setText(listData.getRate()+"%");
        holder.mUrl = listData.getUrl();
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids shift when items are inserted or removed.
        return position;
    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void removeAllItems() {
        // Guards against a null list so clearing an adapter without data does not throw.
        if(mData != null && !mData.isEmpty()) {
            mData.clear();
        }
    }


    private ItemClickListener mClickListener;

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }



}
