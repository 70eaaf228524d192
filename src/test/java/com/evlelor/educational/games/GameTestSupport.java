/*
 * Shared scaffolding for the Robolectric tests. Before each test, setUpHost pauses frames, gives
 * every sound a minute's duration, records each new MediaPlayer and resets the shared effect
 * player. The helpers then save preferences, start activities and advance the main looper frame by
 * frame. They also fake drops and read back what the app played, logged or launched.
 */
package com.evlelor.educational.games;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.DragEvent;
import android.view.View;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What the tests share: a host for the sounds (Robolectric's MediaPlayer plays whatever it is
 * told has a duration), the clock, drops and the activities the app started.
 */
abstract class GameTestSupport {

    static final String PACKAGE = "com.evlelor.educational.games";

    /**
     * Every player created during the test plus the shared effect player. playing searches only
     * these.
     */
    final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUpHost() {
        // Frames come only as the tests move the clock, so endless animations don't move it.
        ShadowChoreographer.setPaused(true);
        // Every source reports 60000 ms of length and no preparation delay, so no sound completes
        // during a shorter idle.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Registered again before each test, because this list is new for every test instance.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // A sound given by descriptor is known by its offset in the resource package.
        DataSource.setFileDescriptorTransform((fd, offset) -> "raw@" + offset);
        // The shared effect player outlives each test; none starts with a sound playing.
        MediaPlayerHolder.getPlayer().reset();
        // Added by hand because the holder's static player is created once, so the create listener
        // of later tests never sees it.
        players.add(MediaPlayerHolder.getPlayer());
    }

    static Resources resources() {
        return RuntimeEnvironment.getApplication().getResources();
    }

    static void save(String key, int value) {
        // commit writes at once, so an activity started next reads the value.
        prefs().edit().putInt(key, value).commit();
    }

    static void save(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    static void saveLanguage(String code) {
        prefs().edit().putString("language", code).commit();
    }

    static android.content.SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static <T extends Activity> ActivityController<T> start(Class<T> type) {
        // setup runs create, start, postCreate and resume, and makes the activity visible.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup();
    }

    /** Moves the clock on frame by frame, so animations run as on a device. */
    static void idle(long millis) {
        // Steps are at most 16 ms, so idle(40) advances 16, 16 then 8 ms. The final idle runs
        // whatever is due at the new time.
        for (long step; millis > 0; millis -= step) {
            step = Math.min(millis, 16);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app asked to start, or null. */
    static Intent nextStarted() {
        // Each call removes the intent it returns, so a second call sees the next one, or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The activity an intent reaches through the manifest, as Android resolves it. */
    static String resolvedClass(Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }
        // Implicit intents are matched against the manifest's filters. MATCH_DEFAULT_ONLY counts
        // only filters with the DEFAULT category, and no match gives null.
        android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY);
        return info == null ? null : info.activityInfo.name;
    }

    /** True when a player holding the named raw sound is playing now. */
    boolean playing(String rawName) {
        int id = resources().getIdentifier(rawName, "raw", PACKAGE);
        DataSource byDescriptor;
        // A sound may be set by resource id or by descriptor. The descriptor form is rebuilt here
        // so that, through the transform in setUpHost, it equals the one a player received.
        try (AssetFileDescriptor afd = resources().openRawResourceFd(id)) {
            byDescriptor = DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        for (MediaPlayer player : players) {
            ShadowMediaPlayer shadow = shadowOf(player);
            boolean same = shadow.getSourceResId() == id || byDescriptor.equals(shadow.getDataSource());
            // Only STARTED counts; prepared, paused, stopped or completed players do not.
            if (same && shadow.getState() == ShadowMediaPlayer.State.STARTED) {
                return true;
            }
        }
        return false;
    }

    /** The files this process holds open now. */
    static int openFiles() {
        // Counts the entries of /proc/self/fd, which exists on Linux hosts.
        return new java.io.File("/proc/self/fd").list().length;
    }

    /** The analytics lines logged so far. */
    static List<String> analytics() {
        List<String> lines = new ArrayList<>();
        // Reads the log Robolectric captured for this tag, in the order it was written.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** Drops the dragged view on the target, as the drag framework delivers it. */
    static void drop(View target, View dragged) {
        // Calls the hidden obtain factory by reflection. The event is an ACTION_DROP at 0,0 with
        // an empty plain-text clip, and its local state is the dragged view, where a listener
        // finds it with getLocalState.
        DragEvent event = ReflectionHelpers.callStaticMethod(DragEvent.class, "obtain",
                ClassParameter.from(int.class, DragEvent.ACTION_DROP),
                ClassParameter.from(float.class, 0f), ClassParameter.from(float.class, 0f),
                ClassParameter.from(float.class, 0f), ClassParameter.from(float.class, 0f),
                ClassParameter.from(int.class, 0),
                ClassParameter.from(Object.class, dragged),
                ClassParameter.from(android.content.ClipDescription.class, null),
                ClassParameter.from(ClipData.class, ClipData.newPlainText("", "")),
                ClassParameter.from(android.view.SurfaceControl.class, null),
                ClassParameter.from(com.android.internal.view.IDragAndDropPermissions.class, null),
                ClassParameter.from(boolean.class, false));
        // dispatchDragEvent hands the event to the target's drag listener or onDragEvent.
        target.dispatchDragEvent(event);
    }
}
