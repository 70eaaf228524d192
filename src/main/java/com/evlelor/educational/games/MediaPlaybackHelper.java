/*
 * Plays raw sound resources by name in two styles. playRawSound and playRawSoundDelayed reuse the
 * player from MediaPlayerHolder, so each call stops whatever it was playing. The other methods
 * build a fresh player with MediaPlayer.create and hand it back to the caller. Resource ids come
 * from the prefix in the string resource package_name_raw joined directly to the sound name. Fresh
 * one-shot players release themselves when playback completes, so a caller that keeps the returned
 * reference must not use it after that point.
 */
package com.evlelor.educational.games;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;

import java.io.IOException;

@SuppressLint("Registered")
public class MediaPlaybackHelper extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Plays soundName at once on the shared player, cutting off its current sound. An IOException
     * is printed and the method returns without starting playback.
     */
    public static void playRawSound(Activity activity, String soundName){
        String packageName = activity.getResources().getString(R.string.package_name_raw);
        int audioId = activity.getResources().getIdentifier(packageName + soundName, null, null);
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
    }

    /**
     * Looks up and plays soundName delay milliseconds from now. The lookup happens when the
     * runnable fires, so a resource problem shows up then, not at the call.
     */
    public static void playRawSoundDelayed(final Activity activity, final String soundName, int delay){

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String packageName = activity.getResources().getString(R.string.package_name_raw);
                int audioId = activity.getResources().getIdentifier(packageName + soundName, null, null);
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
            }
        }, delay);
    }

    /**
     * Creates a new player, which MediaPlayer.create returns already prepared or as null on
     * failure. It starts the player and returns it without waiting for the end, so the caller gets
     * null only when the sound cannot be loaded.
     */
    public static MediaPlayer playSoundOnce(Activity activity, String soundName) {
        MediaPlayer mediaPlayer = null;
        String packageName = activity.getResources().getString(R.string.package_name_raw);
        int audioId = activity.getResources().getIdentifier(packageName + soundName, null, null);
        mediaPlayer = MediaPlayer.create(activity, audioId);

        if (mediaPlayer != null) {
            try {
                // Any exception from start is ignored, and the player is still returned.
                mediaPlayer.start();
            } catch (Exception e) {
            }
        }

        if (mediaPlayer != null) {
            // Releases the player when the clip ends; for a non-looping clip isPlaying is false at
            // that point, so each normal completion leads to release.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (!mp.isPlaying()) {
                        mp.release();
                        mp.setOnCompletionListener(null);
                    }
                }
            });
        }

        return mediaPlayer;
    }

    /**
     * Creates the player now but starts it only after delay milliseconds, and returns it at once,
     * prepared but silent. Example: with delay 1500 the caller holds a silent reference for 1.5 s
     * before the sound begins.
     */
    public static MediaPlayer playSoundAfterDelay(Activity activity, String soundName, int delay){
        String packageName = activity.getResources().getString(R.string.package_name_raw);
        int audioId = activity.getResources().getIdentifier(packageName + soundName, null, null);

        final MediaPlayer mediaPlayer = MediaPlayer.create(activity, audioId);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (mediaPlayer != null) {
                    try {
                        mediaPlayer.start();
                    } catch (Exception e) {
                    }
                }

                if (mediaPlayer != null) {
                    // Attached inside the delayed runnable after the start attempt, so
                    // self-release is set up only once the delay has passed.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (!mp.isPlaying()) {
                                mp.release();
                                mp.setOnCompletionListener(null);
                            }
                        }
                    });
                }
            }
        }, delay);

        return  mediaPlayer;
    }

    /**
     * Starts soundName in a loop and returns the player. While looping is on, the player does not
     * report completion. The release listener below therefore acts only if the caller turns
     * looping off and the clip then ends; otherwise stopping and releasing is up to the caller.
     */
    public static MediaPlayer playLoopingSound(Activity activity, String soundName) {
        MediaPlayer mediaPlayer = null;
        String packageName = activity.getResources().getString(R.string.package_name_raw);
        int audioId = activity.getResources().getIdentifier(packageName + soundName, null, null);
        mediaPlayer = MediaPlayer.create(activity, audioId);

        if (mediaPlayer != null) {
            try {
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            } catch (Exception e) {
            }
        }

        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (!mp.isPlaying()) {
                        mp.release();
                        mp.setOnCompletionListener(null);
                    }
                }
            });
        }

        return mediaPlayer;
    }

    /**
     * Returns a started new player, or null when any step fails. If create gives null, the start
     * call throws and the catch turns that into the null result.
     */
    public static MediaPlayer startSoundOrNull(Activity activity, String soundName){
        try{
            String packageName = activity.getResources().getString(R.string.package_name_raw);
            int audioId = activity.getResources().getIdentifier(packageName + soundName, null, null);
            MediaPlayer mediaPlayer = MediaPlayer.create(activity, audioId);
            mediaPlayer.start();
            return mediaPlayer;
        }catch(Exception ex){
            ex.printStackTrace();
            return null;
        }
    }
}
