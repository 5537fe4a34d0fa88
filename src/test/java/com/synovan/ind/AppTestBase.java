package com.synovan.ind;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.NetworkDispatcher;

import backend.NewsBackend;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.synovan.ind.activity.MainPage;
import com.synovan.ind.activity.SplashActivity;
import com.synovan.ind.utils.MyApplication;

import app.news.util.StorageUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Plays Android's start-up around each test: the app's content providers, and the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected String base;

    @Before
    public void startHost() throws Exception {
        // A fresh backend for each test; base ends with '/'.
        base = NewsBackend.start();
        System.setProperty("remote.config.url", base + "remote_config.json");
        app = RuntimeEnvironment.getApplication();
        // Firebase keeps its instances statically, outliving each test's Application. They are
        // cleared so FirebaseInitProvider can initialise again.
        FirebaseApp.clearInstancesForTest();
        // firebase-messaging's topic store (an earlier app's preferences) is static too
        Field topicsStore = Class.forName("com.google.firebase.messaging.TopicsStore")
                .getDeclaredField("topicsStoreWeakReference");
        topicsStore.setAccessible(true);
        // A static field, so the target object is null.
        topicsStore.set(null, null);
        // Robolectric does not start manifest content providers; these run as they would at app
        // start.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // commit() writes at once, so the URLs are in place before any screen asks for them.
        MyApplication.getPrefsHelper().editor.putString("WP_API_URL", base + "wp-json/wp/v2/")
                .putString("DASH_API_URL", base + "DashApi/").commit();
    }

    /** Runs the main looper until the condition holds, as the app's answers arrive. */
    public static void waitFor(BooleanSupplier done) {
        // A wall-clock limit, because background threads answer in real time.
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Advances the main looper's clock, running due and delayed tasks; the sleep gives
            // Volley's threads real time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the app as Android does (SplashActivity) and the MainPage it opens. */
    public MainPage startMainPage() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash screen only records a start of MainPage; it is built from that recorded
        // intent.
        return Robolectric.buildActivity(MainPage.class, nextStarted(MainPage.class)).setup().get();
    }

    /** Pulls to refresh: calls the layout's listener as its drag gesture does. */
    public static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // A private field of SwipeRefreshLayout, read by reflection; renaming it in the library
        // breaks this.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The next activity the app started, checked to be of that class. */
    public Intent nextStarted(Class<? extends Activity> type) {
        // The start may follow a delay or a network answer.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Volley's network dispatcher threads alive now: each request queue started has its own. */
    public static long volleyThreads() {
        // Counts threads across the whole JVM, including ones left from earlier tests.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** The extras a news list hands NewsDetails for a post of the stand-in's data. */
    public void assertPostExtras(Intent details, String id, String title, String time) {
        org.junit.Assert.assertEquals(id, details.getStringExtra("id"));
        org.junit.Assert.assertEquals(base + "news/" + id + ".html", details.getStringExtra("link"));
        org.junit.Assert.assertEquals(title, details.getStringExtra("title"));
        org.junit.Assert.assertEquals(base + "files/news.png", details.getStringExtra("image"));
        org.junit.Assert.assertEquals(time, details.getStringExtra("time"));
    }

    /** Grants storage; external storage is pinned where StorageUtils read it (once a run), the app's folder emptied. */
    protected void grantStorage() {
        // appDir is used as a prefix (appDir + name), so it ends with a separator.
        File dir = new File(StorageUtils.appDir);
        dir.mkdirs();
        for (File file : dir.listFiles()) {
            file.delete();
        }
        // The external storage root is its parent, so appDir lies in that storage.
        ShadowEnvironment.setExternalStorageDirectory(dir.getParentFile().toPath());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
