package com.lorvovex.magictimestable;

/**
 * Holds one ranking row as seven strings in a fixed-index array that the getters read.
 */
class RankingListItem {

    private boolean mSelectable = true;
    private String[] mData = new String[7];

    public RankingListItem( String rowID, String rank, String user_name, String score, String true_count, String elapsed_time, String self_mark ) {
        mData[0] = rowID;
        mData[1] = rank;
        mData[2] = user_name;
        mData[3] = score;
        mData[4] = true_count;
        mData[5] = self_mark;
        mData[6] = elapsed_time;
    }

    public boolean isSelectable() {
        return mSelectable;
    }

    public String getID()   {
        return mData[0];
    }

    public String getRank() {
        return mData[1];
    }
    public String getUserName() {
        return mData[2];
    }
    public String getUserScore() {
        return mData[3];
    }
    public String getTrueCount() {
        return mData[4];
    }
    public String getSelfMark() {
        return mData[5];
    }
    public String getElapsedTime() {
        return mData[6];
    }

    /**
     * Replaces the whole array by reference. The getters read indexes 0 to 6, so a shorter array
     * makes them throw.
     */
    public void setData( String[] data ) {
        mData = data;
    }
}
