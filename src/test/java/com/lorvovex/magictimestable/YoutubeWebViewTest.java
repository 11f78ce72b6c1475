/*
 * Opens the web page screen with a "youtube_url" extra, checks that its WebView loaded that exact
 * URL, and checks that the close button finishes the screen.
 */
package com.lorvovex.magictimestable;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 20: the web page screen. */
public class YoutubeWebViewTest extends AppTestBase {
    @Test
    public void loadsTheGivenUrlAndCloses() {
        String url = "https://www.youtube.com/results?search_query=2+times+table+song+korean";
        Intent intent = new Intent(context(), YoutubeWebView.class).putExtra("youtube_url", url);
        YoutubeWebView activity = Robolectric.buildActivity(YoutubeWebView.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webView_youtube);
        // Robolectric's WebView shadow records the last URL passed to loadUrl, so no page is
        // fetched.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        activity.findViewById(R.id.imgBtn_Close).performClick();
        assertTrue(activity.isFinishing());
    }
}
