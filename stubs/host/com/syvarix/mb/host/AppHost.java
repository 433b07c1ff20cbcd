// Stand-in for the Android device that hosts the app: it starts the WordPress API stand-in, runs the
// launcher activity under Robolectric until the home screen shows the stand-in's posts, prints what
// the home screen shows and saves a screenshot of it.
package com.syvarix.mb.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvarix.mb.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import wpapi.WpApiServer;

public class AppHost {

    public static void main(String[] args) throws Exception {
        System.out.println("API stand-in at " + boot());
        System.setProperty("apphost.screenshot", args.length > 0 ? args[0] : "home-screen.png");
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Makes this JVM look like the device's VM to the libraries that ask (Retrofit then delivers
     * its callbacks on the main thread, as on a device) and starts the API stand-in.
     */
    public static String boot() throws IOException {
        System.setProperty("java.vm.name", "Dalvik");
        return WpApiServer.startOnce();
    }

    /**
     * Runs the main looper until the condition holds, as the device's main thread would; its clock
     * moves on 20 ms at each turn, so frames and posted delays run too.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Each turn moves the looper's clock on 20 ms but sleeps only 10 ms of real time, so
            // the emulated clock runs ahead of the wall clock, unlike a device's main thread; the
            // real sleep gives other threads, such as network callbacks, time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the launcher intent names, as the device's launcher does. */
    public static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return startNext(intent);
    }

    /** Creates, starts and resumes the activity that the intent names. */
    public static Activity startNext(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts that the visible TextViews under the view show, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Start {
        @Test
        public void launcherReachesHome() throws Exception {
            Activity splash = launch();
            // Moves the main looper's clock on 1.5 s at once, where a device would spend that much
            // real time, so work posted with a delay up to then runs now.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            // Robolectric only records the activity the splash starts, where a device would launch
            // it, so it is built and resumed here by hand.
            Activity home = startNext(shadowOf(splash).getNextStartedActivity());
            RecyclerView recentList = home.findViewById(R.id.rvRecent);
            waitFor(() -> recentList.getAdapter().getItemCount() > 0);
            ImageView firstImage = recentList.getChildAt(0).findViewById(R.id.post_img);
            waitFor(() -> firstImage.getDrawable() != null);
            System.out.println("Splash finished: " + splash.isFinishing());
            System.out.println("Home screen (" + home.getClass().getSimpleName() + ") shows:");
            for (String text : texts(home.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
            View root = home.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            String file = System.getProperty("apphost.screenshot");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot saved to " + file);
        }
    }
}
