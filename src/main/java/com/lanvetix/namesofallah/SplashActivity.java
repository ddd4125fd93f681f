/*
 * Shows a splash screen, then starts MainActivity after a delay kept in preferences through Reg.
 * Each launch also counts itself under "openingfor". onDestroy cancels the pending start.
 */
package com.lanvetix.namesofallah;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class SplashActivity extends Activity {
    private Handler mWaitHandler = new Handler();
    int startDelay = 7000;
    public static Context contextOfApplication;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        contextOfApplication = getApplicationContext();
        // This must come before the first Reg call, since Reg opens preferences with this context.
        Reg.context = contextOfApplication;
        // Each launch shortens the splash by 500ms, down to a minimum of 3000ms
        startDelay=Reg.getSetting("StartDelay",7000);
        // With the default of 7000, the first launch waits 6500. From the eighth launch on, the
        // clamp holds the delay at 3000.
        startDelay-=500;
        if (startDelay<3000) startDelay=3000;
        Reg.putSetting("StartDelay",startDelay);
        // A missing count reads as 0, so the first launch stores 1.
        Reg.putSetting("openingfor", Reg.getSetting("openingfor",0) +1);
        mWaitHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent i = new Intent(getApplicationContext(),MainActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.enter1, R.anim.zoomout);
                    // Finishing the splash keeps Back in MainActivity from returning to it.
                    finish();
                } catch (Exception e) {  e.printStackTrace();}
            }
        }, startDelay);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This drops the delayed runnable, so MainActivity is not started once the splash is gone.
        mWaitHandler.removeCallbacksAndMessages(null);
    }

    public static Context getContextOfApplication(){
        return contextOfApplication;
    }
}
