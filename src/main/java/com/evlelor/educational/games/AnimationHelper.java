/*
 * Static helpers that start view animations, some with a sound clip or a delayed image swap,
 * looking up animation, drawable and raw resources by name at run time through getIdentifier. Most
 * methods make the view visible, start the animation and clear it from the view when it ends.
 * Delayed steps are posted to a Handler created on the calling thread, so calls must come from a
 * thread with a Looper, normally the UI thread. Sound methods load a raw resource into the player
 * from MediaPlayerHolder.getPlayer(), 100 or 300 ms after the animation starts.
 */
package com.evlelor.educational.games;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

/**
 * Extends AppCompatActivity but holds only static methods; the lint suppression turns off the
 * check that Activity subclasses be declared in the manifest.
 */
@SuppressLint("Registered")
public class AnimationHelper extends AppCompatActivity {

    /**
     * The "<package>:drawable/<imageName>" name is resolved only when the posted runnable fires
     * delay ms later, so the image changes then; a name with no match yields id 0.
     */
    public static void showImageDelayed(final Activity activity, final ImageView imageView, final String imageName, int delay) {
        final Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int id = activity.getResources().getIdentifier("com.evlelor.educational.games:drawable/" + imageName, null, null);
                imageView.setImageResource(id);
            }
        }, delay);
    }
    /**
     * Loads the anim resource named animName under the fixed package prefix, shows the view and
     * animates it. The listener is attached right after startAnimation and still gets
     * onAnimationEnd, because a view animation begins on the next drawn frame.
     */
    public static void playAnimation(final Activity activity, final View view, String animName) {

        final Animation anim = AnimationUtils.loadAnimation(activity, activity.getResources().getIdentifier("com.evlelor.educational.games:anim/" + animName, null, null));
        view.setVisibility(View.VISIBLE);
        view.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Detaches the finished animation, so the view no longer draws through its
                // transform, including any fill-after end state.
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Works like playAnimation, but the prefix comes from the string resource package_name_anim.
     * animName is appended with nothing in between, so that string must already end with the
     * separator getIdentifier expects before the entry name.
     */
    public static void playAnimationFromResource(final Activity activity, final View view, String animName) {

        final Animation anim = AnimationUtils.loadAnimation(activity, activity.getResources().getIdentifier( activity.getResources().getString(R.string.package_name_anim)+animName, null, null));
        view.setVisibility(View.VISIBLE);
        view.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * The animation is loaded at once, so lookup errors surface at call time, but visibility and
     * start wait delay ms. Until then the view keeps its current visibility; the listener is
     * attached before the start.
     */
    public static void playAnimationDelayed(final Activity activity, final View view, String animName, int delay) {

        final Animation anim = AnimationUtils.loadAnimation(activity, activity.getResources().getIdentifier(activity.getResources().getString(R.string.package_name_anim)+animName, null, null));
        final Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
                view.startAnimation(anim);
            }
        }, delay);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Plays a named animation and, from onAnimationStart, a raw sound resolved with the
     * package_name_raw string prefix; e.g. an animation starting at time 0 has its sound begin
     * about 100 ms later, after a synchronous prepare.
     */
    public static void playAnimationWithSound(final Activity activity, final View view, String animName, final String soundName) {

        final Animation anim = AnimationUtils.loadAnimation(activity, activity.getResources().getIdentifier(activity.getResources().getString(R.string.package_name_anim)+animName, null, null));
        view.setVisibility(View.VISIBLE);
        view.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                final Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        // The raw id is resolved when the runnable runs, not when the method is
                        // called.
                        int mediaId = activity.getResources().getIdentifier(activity.getResources().getString(R.string.package_name_raw)+soundName, null, null);
                        MediaPlayer mp = MediaPlayerHolder.getPlayer();
                        AssetFileDescriptor afd = activity.getResources().openRawResourceFd(mediaId);
                        // With no descriptor the sound is skipped and the animation carries on.
                        if (afd == null) {
                            return;
                        }

                        try {
                            // stop and reset bring the player back to idle, which setDataSource
                            // requires, and cut off any clip it was playing; prepare blocks until
                            // the new clip is ready.
                            mp.stop();
                            mp.reset();
                            // Offset and length select the clip's bytes within the package file
                            // the descriptor points into.
                            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                            mp.prepare();
                            mp.start();
                            afd.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }, 100);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Like playAnimation, but replaces the interpolator with an ElasticInterpolator, passing mass
     * as its damping and tension as its frequency, so progress can swing around the end value
     * before settling.
     */
    public static void playInterpolatedAnimation(final Activity activity, final View view, double mass, double tension, String animName) {

        view.setVisibility(View.VISIBLE);
        final Animation anim = AnimationUtils.loadAnimation(activity, activity.getResources().getIdentifier("com.evlelor.educational.games:anim/" + animName, null, null));
        ElasticInterpolator interpolator = new ElasticInterpolator(mass, tension);
        anim.setInterpolator(interpolator);
        view.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Combines playInterpolatedAnimation with the 100 ms delayed sound; the raw name here uses the
     * fixed package prefix rather than the string resource.
     */
    public static void playInterpolatedAnimationWithSound(final Activity activity, final View view, double mass, double tension, String animName, final String soundName) {

        view.setVisibility(View.VISIBLE);
        final Animation anim = AnimationUtils.loadAnimation(activity, activity.getResources().getIdentifier("com.evlelor.educational.games:anim/" + animName, null, null));
        ElasticInterpolator interpolator = new ElasticInterpolator(mass, tension);
        anim.setInterpolator(interpolator);
        view.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                final Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        int mediaId = activity.getResources().getIdentifier("com.evlelor.educational.games:raw/" + soundName, null, null);
                        MediaPlayer mp = MediaPlayerHolder.getPlayer();
                        AssetFileDescriptor afd = activity.getResources().openRawResourceFd(mediaId);
                        if (afd == null) {
                            return;
                        }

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
                }, 100);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * After delay ms, shrinks the image with getting_smaller, swaps in the named drawable when the
     * shrink ends and hides the view 800 ms after that; e.g. delay 500 and a 1000 ms animation
     * hide it about 2300 ms after the call.
     */
    public static void shrinkAndSwapImage(final Activity activity, final ImageView imageView, final String imageName, int delay) {

        final Animation anim = AnimationUtils.loadAnimation(activity, R.anim.getting_smaller);
        final Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                // The scale type changes only when the delayed shrink begins.
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.startAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        int imageId = activity.getResources().getIdentifier("com.evlelor.educational.games:drawable/" + imageName, null, null);
                        imageView.setImageResource(imageId);
                        // Reuses the outer handler for the hide; clearAnimation below runs first,
                        // so the new drawable shows unanimated for those 800 ms.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setVisibility(View.INVISIBLE);
                            }
                        }, 800);
                        imageView.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }, delay);

    }

    /**
     * Same timeline as shrinkAndSwapImage, with the sound starting 300 ms after the shrink begins;
     * here the scale type changes at call time rather than after the delay.
     */
    public static void shrinkAndSwapImageWithSound(final Activity activity, final ImageView imageView, final String imageName, final String soundName, int delay) {
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        final Animation anim = AnimationUtils.loadAnimation(activity, R.anim.getting_smaller);
        final Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                imageView.startAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // This handler shadows the outer one; the swap and hide in onAnimationEnd
                        // still use the outer handler.
                        final Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                int mediaId = activity.getResources().getIdentifier("com.evlelor.educational.games:raw/" + soundName, null, null);
                                MediaPlayer mp = MediaPlayerHolder.getPlayer();
                                AssetFileDescriptor afd = activity.getResources().openRawResourceFd(mediaId);
                                if (afd == null) {
                                    return;
                                }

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
                        }, 300);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        int imageId = activity.getResources().getIdentifier("com.evlelor.educational.games:drawable/" + imageName, null, null);
                        imageView.setImageResource(imageId);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setVisibility(View.INVISIBLE);
                            }
                        }, 800);
                        imageView.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }, delay);

    }


    /**
     * Starts growing_snowman with no visibility change and no listener, so the view must already
     * be visible and the animation stays set on it after it ends.
     */
    public static void playGrowingSnowman(final Activity activity, final View view) {
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.growing_snowman);
        view.startAnimation(anim);
    }
}
