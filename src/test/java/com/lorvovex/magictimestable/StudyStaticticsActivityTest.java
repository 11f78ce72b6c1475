/*
 * Seeds answer counts for two tables and checks the statistics list for the default table and
 * after switching to the 7 table, including the formatted question and a rounded success rate.
 */
package com.lorvovex.magictimestable;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** Job 13: the study statistics. */
public class StudyStaticticsActivityTest extends AppTestBase {
    @Test
    public void listsTheFactsOfTheChosenTableWithCountsAndRate() {
        // Going by the rows checked below, the arguments are table, multiplier, true count and
        // false count.
        GameTimesTableStepActivityTest.setCounts(2, 3, 2, 1);
        GameTimesTableStepActivityTest.setCounts(7, 4, 1, 3);
        StudyStaticticsActivity activity = Robolectric.buildActivity(StudyStaticticsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_StateListView);
        assertEquals(9, list.getAdapter().getItemCount());
        View fact = row(list, 2);
        assertEquals("2 X 3  =  6", text(fact, R.id.txt_State_Question));
        assertEquals("2", text(fact, R.id.txt_State_True_Count));
        assertEquals("1", text(fact, R.id.txt_State_False_Count));
        // 2 right out of 2 + 1 answers is 66.7%, shown rounded as 67%.
        assertEquals("67%", text(fact, R.id.txt_State_Progress_Rate));
        // A fact with no answers shows 0%.
        assertEquals("0%", text(row(list, 0), R.id.txt_State_Progress_Rate));

        activity.findViewById(R.id.btn_7timestable_state).performClick();
        // The row index is the multiplier minus one, so 7 X 4 sits at index 3; 1 right out of 1 +
        // 3 gives 25%.
        fact = row(list, 3);
        assertEquals("7 X 4  =  28", text(fact, R.id.txt_State_Question));
        assertEquals("25%", text(fact, R.id.txt_State_Progress_Rate));
        assertEquals("7 X 9  =  63", text(row(list, 8), R.id.txt_State_Question));
    }
}
