/*
 * Wires click listeners on image views so that each tap plays one raw sound and then changes the
 * tapped image, hides it, or hides a second view. Every listener follows the same steps. It
 * resolves the sound name to a raw resource id and opens its descriptor. It then stops and resets
 * the player returned by MediaPlayerHolder.getPlayer(), loads the sound, prepares it synchronously
 * and starts it. Only after that does it act on the views. Because that player is shared, a new
 * tap cuts off whatever sound it was playing. The methods only install listeners, and nothing
 * happens until the user taps.
 */
package com.evlelor.educational.games;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;

/**
 * All members are static, and the annotation silences lint's check that an Activity subclass is
 * declared in the manifest.
 */
@SuppressLint("Registered")
public class ClickSoundHelper extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Installs a tap handler that plays soundName, swaps the image to resetImage, and makes the
     * tapped view invisible 500 ms later. For a tap at time t, the new image shows from t until
     * t+500 ms. The image swap sits outside the try, so it happens even when loading the sound
     * throws an IOException.
     */
    public static void playSoundAndFlashImage(final Activity activity, final ImageView imageView, final String resetImage, final String soundName) {
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The full "package:type/name" form lets getIdentifier ignore its two null
                // arguments; a name with no match gives 0.
                int audioId = activity.getResources().getIdentifier("com.evlelor.educational.games:raw/" + soundName, null, null);
                MediaPlayer mp = MediaPlayerHolder.getPlayer();
                AssetFileDescriptor afd = activity.getResources().openRawResourceFd(audioId);
                // Returns before touching the player or the image when no descriptor is available.
                if (afd == null) return;

                try {
                    mp.stop();
                    // reset returns the shared player to its idle state, which setDataSource
                    // requires whatever state the previous tap left it in.
                    mp.reset();
                    // Offset and length select this resource's bytes inside the package file the
                    // descriptor points into.
                    mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    // The player keeps its own reference to the data once setDataSource returns,
                    // so the descriptor can be closed before prepare.
                    afd.close();
                    // prepare blocks the UI thread until the clip is ready, and start must come
                    // after it.
                    mp.prepare();
                    mp.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                int newImage = activity.getResources().getIdentifier("com.evlelor.educational.games:drawable/" + resetImage, null, null);
                imageView.setImageResource(newImage);

                // The no-argument Handler binds to the looper of the click's thread, so the hide
                // runs on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setVisibility(View.INVISIBLE);
                    }
                }, 500);
            }
        });
    }

    /**
     * Uses the same sound steps, but the tapped view stays visible and shows imageName. The image
     * change is inside the try, so an IOException while loading the sound leaves the old image in
     * place.
     */
    public static void playSoundAndSetImage(final Activity activity, final ImageView imageView, final String imageName, final String soundName) {
        imageView.setOnClickListener(new View.OnClickListener() {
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
                    int newImage = activity.getResources().getIdentifier("com.evlelor.educational.games:drawable/" + imageName, null, null);
                    imageView.setImageResource(newImage);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Works like playSoundAndFlashImage and also hides otherImage in the same tap, at once, while
     * the tapped view is hidden 500 ms later.
     */
    public static void playSoundAndHideOther(final Activity activity, final ImageView imageView, final String resetImage, final String soundName, final ImageView otherImage) {
        imageView.setOnClickListener(new View.OnClickListener() {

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

                int newImage = activity.getResources().getIdentifier("com.evlelor.educational.games:drawable/" + resetImage, null, null);
                imageView.setImageResource(newImage);
                otherImage.setVisibility(View.INVISIBLE);

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        imageView.setVisibility(View.INVISIBLE);
                    }
                }, 500);
            }
        });
    }

    /**
     * Resolves both resource names through prefixes stored as string resources rather than a fixed
     * package string. It then swaps the image and hides otherImage at once; both view changes are
     * skipped if loading the sound throws.
     */
    public static void playSoundAndHideOtherLocalized(final Activity activity, final ImageView imageView, final String imageName, final String soundName, final ImageView otherImage) {
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Nothing is inserted between prefix and name, so the prefix string must already
                // end with the type separator.
                String packageRaw = activity.getResources().getString(R.string.package_name_raw);
                int audioId = activity.getResources().getIdentifier(packageRaw + soundName, null, null);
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

                    String packageDrawable = activity.getResources().getString(R.string.package_name_drawable);
                    int newImage = activity.getResources().getIdentifier(packageDrawable + imageName, null, null);
                    imageView.setImageResource(newImage);
                    otherImage.setVisibility(View.INVISIBLE);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
