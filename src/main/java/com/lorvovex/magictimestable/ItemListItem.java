/*
 * Holds one video entry: a seven-slot string array (0 id, 1 level, 2 creator, 3 title, 4 content,
 * 5 language label, 6 url), an icon and a study count. The count is turned into a progress
 * percentage capped at 100, both at construction and after each updateStudyCount.
 */
package com.lorvovex.magictimestable;

import android.graphics.drawable.Drawable;

public class ItemListItem {
    private boolean mSelectable;
    private Drawable iconDrawable;
    private int mStudyCount;
    private int mProgressValue;
    int MAXSTUDYCOUNT = 10;
    private String[] mData = new String[7];

    public ItemListItem(String id, String level, String creator, String title, String content, String url, int lang_type, int study_count,  Drawable icon) {
        mSelectable = true ;
        mData[0] = id;
        mData[1] = level;
        mData[2] = creator;
        mData[3] = title;
        mData[4] = content;
        mData[5] = "한글";
        // A lang_type of 1 picks the second label; any other value keeps the first.
        if(lang_type == 1) {
            mData[5] = "영어";
        }
        mData[6] = url;
        mStudyCount = study_count;
        // Percentage of MAXSTUDYCOUNT, rounded: 3 studies give 30, and 12 give 120, which is
        // capped to 100 below.
        mProgressValue = Math.round((float)mStudyCount/(float)MAXSTUDYCOUNT * 100);
        if(mProgressValue > 100) {
            mProgressValue = 100;
        }
        iconDrawable = icon ;
    }

    public boolean isSelectable() {
        return mSelectable ;
    }

    public String getID() { return mData[0];  }

    public String getTitle() { return mData[3]; }
    public String getContent() { return mData[4]; }
    public String getCreator() { return mData[2]; }
    public String getLevel() { return mData[1]; }
    public int getStudyCount() { return mStudyCount; }
    public void updateStudyCount() {
        mStudyCount += 1;
        mProgressValue = Math.round((float)mStudyCount/(float)MAXSTUDYCOUNT * 100);
        if(mProgressValue > 100) {
            mProgressValue = 100;
        }
    }
    public String getLanguageType() {return mData[5]; }
    public String getUrl() { return mData[6]; }
    public int getRate() { return mProgressValue;}
    public Drawable getIcon() {
        return iconDrawable ;
    }

    /**
     * Replaces the whole array, so it needs at least seven entries in the same slot order or the
     * getters will throw.
     */
    public void setData(String[] data){
        mData = data;
    }
}
