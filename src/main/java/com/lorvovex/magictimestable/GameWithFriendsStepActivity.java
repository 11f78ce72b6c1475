/*
 * Shows the setup screen for the friends quiz: a banner ad, back and home navigation, a spinner
 * that sets how many questions to play, and a start button that passes that count to the game
 * screen. The count starts at 7 and changes only through the spinner listener, so pressing start
 * before any selection sends 7. The back key is intercepted to ask before leaving.
 */
package com.lorvovex.magictimestable;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardedAd;

public class GameWithFriendsStepActivity extends AppCompatActivity {

    private AdView mAdView;
    private RewardedAd rewardedAd;

    /**
     * Questions per game, sent to the game screen as the question_count extra.
     */
    public int mGameQuestionCount = 7;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_with_friends_step);

        // Google Admob
        mAdView = findViewById(R.id.adView);
        // A default ad request, loaded into the banner while the screen is built.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // 창 제목을 표시한다.
        TextView txtTitle =  findViewById(R.id.txt_game_with_friends_activity_title);
        txtTitle.setText("구구단 서바이벌 게임");

        // 이전 버튼 구현
        ImageButton btnBack = findViewById(R.id.imgBtn_Back_Game_With_Friends_Step);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameWithFriendsStepActivity.this, GameStartActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // 홈가기 버튼 구현
        ImageButton btnHome = findViewById(R.id.imgBtn_Home_Game_With_Friends_Step);
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameWithFriendsStepActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        Spinner spinnerQuestionCount = findViewById(R.id.spinner_Game_With_Friends);
        spinnerQuestionCount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Spinner positions map to odd counts two apart: position 0 gives 7, position 1
                // gives 9 and position 2 gives 11.
                mGameQuestionCount = position * 2 + 7;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // 게임 시작하기
        Button btnStartGame = findViewById(R.id.btn_Start_Game_With_Friends);
        btnStartGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This activity is not finished here, so it stays on the back stack under the game
                // screen.
                Intent intent = new Intent(GameWithFriendsStepActivity.this, GameWithFriendsScreenActivity.class);
                intent.putExtra("question_count", mGameQuestionCount);
                startActivity(intent);
            }
        });
    }
    // 백버튼 처리
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the back key is handled here; other keys go on to the default handling.
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                String message = getResources().getString(R.string.dialog_message_title_quit);
                String contents = getResources().getString(R.string.dialog_message_content_quit);
                String yes = getResources().getString(R.string.dialog_button_yes);
                String no = getResources().getString(R.string.dialog_button_no);
                new AlertDialog.Builder(GameWithFriendsStepActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(message)
                        .setMessage(contents)
                        .setPositiveButton(yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton)
                                    {
                                        // Yes sends the whole task to the background and then
                                        // finishes this activity; No has no listener and only
                                        // closes the dialog.
                                        moveTaskToBack(true);
                                        finish();
                                    }
                                })
                        .setNegativeButton(no, null).show();
                // Returning true consumes the key, so the default back action, which would close
                // the screen, does not also run.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
