/*
 * Shared harness for the app's Robolectric tests. A class-level hook starts the API host once and
 * keeps the base address it returns. Before each test the database helper's singleton is cleared,
 * and after each test requests go back to that address, the recorded controllers are dropped and
 * Glide is torn down. Navigation helpers read the intent a screen last started, set up that
 * activity and keep its controller keyed by the activity, so that comeBack and recreate can later
 * drive the same instance. Reflective helpers read and write private fields, turning every
 * reflective failure into an AssertionError.
 */
package com.syvarix.mb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syvarix.mb.activity.MainActivity;
import com.syvarix.mb.api.ApiClient;
import com.syvarix.mb.data.sqlite.AppDatabaseHelper;
import com.syvarix.mb.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the app against the API stand-in; every test starts as a new process would, with no
 * database helper or Glide left from the test before.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Activity-to-controller map filled only by open and recreate. comeBack and recreate look the
     * screen up here, so they fail with a NullPointerException on a screen built any other way. It
     * is cleared after every test.
     */
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /** An address where nothing listens, as when the device has no connection. */
    protected static final String OFFLINE = "http://127.0.0.1:1/";

    /**
     * Base address from AppHost.boot, set once per test class; apiAt(null) points the app back at
     * it.
     */
    private static String api;

    @BeforeClass
    public static void startApi() throws Exception {
        api = AppHost.boot();
    }

    /** The app's next requests go to the address; null is the API stand-in again. */
    protected static void apiAt(String base) {
        System.setProperty("mb.api.base", base == null ? api : base);
        try {
            // ApiClient's static retrofit is nulled after the property changes, so that a client
            // cached under the previous address is not reused for the next request.
            Field retrofit = ApiClient.class.getDeclaredField("retrofit");
            retrofit.setAccessible(true);
            retrofit.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Before
    public void newProcess() throws Exception {
        // Clearing the static instance makes the test get a new AppDatabaseHelper, as a new
        // process would, rather than the one the previous test used.
        Field instance = AppDatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void endProcess() {
        // The address is restored first, so that a test that switched to OFFLINE does not leave
        // the next test offline through the shared system property.
        apiAt(null);
        controllers.clear();
        Glide.tearDown();
    }

    protected static void waitFor(BooleanSupplier condition) {
        AppHost.waitFor(condition);
    }

    /** Lets the main thread's clock run on, as time passes on a device. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void click(View view) {
        view.performClick();
        // Running the main looper's queued tasks makes the click's effects, such as started
        // intents, toasts and list changes, visible to the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that the screen started last, which must be of the given class; it is not run. */
    protected static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // If nothing was started, intent is null and this line fails with a NullPointerException
        // instead of an assertion message.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Runs the activity that the screen started, as the system would. */
    protected static <T extends Activity> T open(Activity from, Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type, started(from, type)).setup();
        // Keyed by the activity instance, so that later lifecycle helpers find this controller
        // from the screen object alone.
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** The user leaves the screen for another and comes back to it. */
    protected static void comeBack(Activity screen) {
        // Takes the full leave-and-return path, so anything the screen does in onRestart, onStart
        // or onResume runs again.
        controllers.get(screen).pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen is made again, as on rotation, and the new one is run up to visible. */
    protected static <T extends Activity> T recreate(T screen) {
        @SuppressWarnings("unchecked")
        ActivityController<T> controller = (ActivityController<T>) controllers.remove(screen);
        controller.recreate().visible();
        shadowOf(Looper.getMainLooper()).idle();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** Launcher to home, with the first page of recent posts listed. */
    protected static MainActivity home() {
        Activity splash = AppHost.launch();
        // 1500 ms of main-thread time lets the splash screen start the home screen, which open
        // then reads as the splash's next started activity.
        idleFor(1500);
        MainActivity home = open(splash, MainActivity.class);
        RecyclerView recent = home.findViewById(R.id.rvRecent);
        waitFor(() -> recent.getAdapter().getItemCount() > 0);
        return home;
    }

    /** The list's row at the position, laid out first if it is off screen. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Measuring and laying out at the list's current size makes RecyclerView bind the row at
        // the scrolled-to position. Without this step findViewHolderForAdapterPosition can return
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        try {
            return (T) declared(owner, name).get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static void setField(Object owner, String name, Object value) {
        try {
            declared(owner, name).set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field declared(Object owner, String name) throws NoSuchFieldException {
        // Only fields declared on the owner's exact class are found; a field inherited from a
        // superclass gives NoSuchFieldException, which callers turn into an AssertionError.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
