/*
 * Opens the web address passed in the "youtube_url" intent extra inside a WebView with JavaScript
 * and zoom enabled, and closes itself from the close button in the title.
 */
package com.lorvovex.magictimestable;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

public class YoutubeWebView extends AppCompatActivity {

    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_web_view);


        Intent intent = getIntent();
        String strURL = intent.getStringExtra("youtube_url");

        mWebView = findViewById(R.id.webView_youtube);


        WebSettings webSettings = mWebView.getSettings();
        // Form entries are not saved, and scripts may open new windows.
        webSettings.setSaveFormData(false);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);

        //자바스크립트를 창이 열리도록...
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        /**
         * WebChromeClient를 추가한다.
         */
        mWebView.setWebChromeClient(new WebChromeClient());

        // Setting a WebViewClient makes links load inside this WebView rather than in an external
        // browser.
        mWebView.setWebViewClient(new WebViewClient());

        mWebView.loadUrl(strURL);

        //-------------------------------
        //타이틀 영역의 닫기 버튼 이벤트 등록.
        ImageButton imgBtnClose = findViewById(R.id.imgBtn_Close);
        imgBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to the screen that opened this one.
                finish();
            }
        });

    }
}
