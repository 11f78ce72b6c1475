/*
 * Holds one statistics row: an id, the question text, right and wrong counts and a progress value.
 * All are set once in the constructor and read back through getters, since the class has no
 * setters. The selectable flag starts as true and is never changed within this class.
 */
package com.lorvovex.magictimestable;

class StatusListItem {

    private int mID;
    private String mQuestion;
    private int mTrue_count;
    private int mFalse_count;
    /**
     * Holds a percentage from 0 to 100 when the item is built by StudyStaticticsActivity.
     */
    private int mProgressValue;
    private boolean mSelectable = true;

    // StatusListItem 생성자 정의
    public  StatusListItem(int id, String question, int trueCount, int falseCount, int pValue){
        mID = id;
        mQuestion = question;
        mTrue_count = trueCount;
        mFalse_count = falseCount;
        mProgressValue = pValue;
    }

    // get mSelectable
    public boolean isSelectable(){
        return mSelectable;
    }

    // get mID
    public int getID() {
        return mID;
    }

    // get mQuestion
    public String getQuestion(){
        return mQuestion;
    }

    // get mTrue_count
    public int getTrueCount(){
        return mTrue_count;
    }

    // getFalseCount
    public int getFalseCount(){
        return mFalse_count;
    }

    // getProgressRate
    public int getProgressRate() {
        return mProgressValue;
    }

}
