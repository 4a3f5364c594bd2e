package com.zenvatia.printicularandroid.screen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvaren.printicularsdk.UserAccountSdk;
import com.zenvatia.printicularandroid.R;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Test host for the screen tests: starts activities as the system would, runs the main looper while the
 * app waits on the stub server, follows the activities a screen starts and reads what a screen shows.
 */
final class Screens {
    private Screens() {}

    /** Drops the account SDK's shared instance, so each test's Application makes its own. */
    static void freshAccounts() throws Exception {
        Field shared = UserAccountSdk.class.getDeclaredField("sInstance");
        shared.setAccessible(true);
        shared.set(null, null);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        started.add(screen);
        return screen.get();
    }

    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** After each test: its screens closed, newest first, as a user leaving them; nothing they left waiting reaches the next test. */
    static final class Closing extends ExternalResource {
        @Override
        protected void after() {
            for (int i = started.size() - 1; i >= 0; i--) started.get(i).close();
            started.clear();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The screen after a configuration change: the activity made again from its saved state. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T recreate(T screen) {
        for (ActivityController<?> controller : started) if (controller.get() == screen) return (T) controller.recreate().get();
        throw new AssertionError("not started here: " + screen);
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(type, null);
    }

    /** Runs the main looper, its clock going with the real one, until the condition holds (10 s at most). */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Place order once the stub's dry run is in: until then its total is the subtotal, after it the stub's tax is in. */
    static void waitForDryRun(Activity placeOrder) throws InterruptedException {
        View root = placeOrder.getWindow().getDecorView();
        waitFor("the stub's total", () -> {
            View subtotal = find(root, placeOrder.getString(R.string.subtotal_header));
            TextView total = root.findViewById(R.id.textViewTotalPrice);
            return subtotal != null && total != null && !total.getText().toString()
                    .contentEquals(((TextView) ((View) subtotal.getParent()).findViewById(R.id.textViewPrice)).getText());
        });
    }

    /** The next activity the screen starts, started. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        waitFor(expected.getSimpleName() + " to start", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(expected.getName()));
        return start(expected, intent);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Types, then runs the main looper until the stub server has been quiet a while: what the typing asked is answered, in order. */
    static void type(Activity activity, int id, String text, StubServer server) throws InterruptedException {
        type(activity, id, text);
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 10_000;
        while (System.currentTimeMillis() - quietSince < 300 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (server.answering()) quietSince = System.currentTimeMillis();
        }
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Whether some text view under the window (a snackbar too) shows this text. */
    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    /** Taps the view showing this text (or the clickable view holding it). */
    static void clickText(View root, String text) {
        View view = find(root, text);
        while (view != null && !view.isClickable()) view = (View) view.getParent();
        assertTrue("nothing to tap shows " + text, view != null);
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
