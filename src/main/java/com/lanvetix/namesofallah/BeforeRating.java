/*
 * A pre-rating screen with two buttons. One opens the app's store listing through a view intent
 * and then closes the screen. The other only closes it.
 */
package com.lanvetix.namesofallah;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

public class BeforeRating extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_before_rating);
    }

    // Opens the app's store page, the same link that Share sends.
    public void RateNow(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        finish();
    }

    /**
     * Closes without starting anything.
     */
    public void Later(View view) {
        finish();
    }
}
