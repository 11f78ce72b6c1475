/*
 * Holds one game result as public fields: its date text, score, timer, right and total answer
 * counts, and a ticket count; GameRankingBoard builds one for each stored record.
 */
package com.lorvovex.magictimestable;

class GameRecordClass{

    public String str_datetime;

    public int score;
    public int timer;

    public int ticket_count;
    public int total_count;
    public int true_count;

    GameRecordClass()
    {

    }

    GameRecordClass(String datetime, int s, int time, int true_c, int total_c, int ticket_c )
    {
        str_datetime = datetime;
        score = s;
        timer = time;
        ticket_count = ticket_c;
        total_count = total_c;
        true_count = true_c;
    }
}
