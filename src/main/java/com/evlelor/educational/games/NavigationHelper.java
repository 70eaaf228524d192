/*
 * Moves between screens with a sound and a slide transition. Each click listener plays its sound
 * on the shared player from MediaPlayerHolder, then starts the next activity. It sets the
 * transition right after startActivity, which is when it affects that launch. Returning to
 * MainActivity uses FLAG_ACTIVITY_CLEAR_TOP, so the activities above an existing MainActivity in
 * the task are finished.
 */
package com.evlelor.educational.games;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.content.res.AssetFileDescriptor;
import android.view.View;

import java.io.IOException;

@SuppressLint("Registered")
public class NavigationHelper extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Starts as null and becomes true after each click handled by playSoundAndOpenActivity; this
     * class never sets it to false.
     */
    public static Boolean reverseTransition;

    /**
     * Goes back to MainActivity with no sound and the system's default transition.
     */
    public static void returnToMainActivity(Activity activity){
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public static void playSoundAndNavigateToMain(final Activity activity, View buttonBack, final String soundName){
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int audioId = activity.getResources().getIdentifier("com.evlelor.educational.games:raw/" + soundName, null, null);
                MediaPlayer mp = MediaPlayerHolder.getPlayer();
                AssetFileDescriptor afd = activity.getResources().openRawResourceFd(audioId);
                // Returns before navigating when no descriptor is available, so the tap then does
                // nothing.
                if (afd == null) return;

                try {
                    mp.stop();
                    mp.reset();
                    mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                    mp.prepare();
                    mp.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(activity, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                // Uses the same slide pair as playSoundAndOpenActivity when its reverse argument
                // is not TRUE.
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
    }

    /**
     * Installs a tap handler that plays soundName and then opens the activity named activityName,
     * a simple class name resolved in the application's package. Navigation goes ahead even if
     * loading the sound throws an IOException; only a missing descriptor stops it.
     */
    public static void playSoundAndOpenActivity(final Activity activity, View buttonExit, final String soundName, final String activityName, final Boolean reverse){
        buttonExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int audioId = activity.getResources().getIdentifier("com.evlelor.educational.games:raw/" + soundName, null, null);
                MediaPlayer mp = MediaPlayerHolder.getPlayer();
                AssetFileDescriptor afd = activity.getResources().openRawResourceFd(audioId);
                if (afd == null) return;

                try {
                    mp.stop();
                    mp.reset();
                    mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();

                    mp.prepare();
                    mp.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Resolve the target activity class from its simple name
                String packageName = activity.getApplicationContext().getPackageName();
                // Example: activityName "ShapesActivity" gives the package name, a dot, then
                // ShapesActivity, so a class in another package cannot be named this way.
                String className = packageName + '.' + activityName;

                Object instance = null;
                try {
                    // An instance is created only to get its Class, which needs a public
                    // no-argument constructor; any failure leaves instance null.
                    instance  = Class.forName(className).newInstance();
                } catch (Exception e) {
                }

                try {
                    Intent i = null;
                    if(instance !=null)i = new Intent(activity, instance.getClass() );
                    // With a null intent startActivity throws, and the empty catch swallows it, so
                    // the transition and flag below are still applied.
                    activity.startActivity(i);
                } catch (Exception e) { }

                // Compares against Boolean.TRUE, so null or false selects the left-to-right pair.
                if(reverse == Boolean.TRUE)activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                else activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

                reverseTransition = true;
            }
        });
    }
}
