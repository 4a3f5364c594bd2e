/*
 * Robolectric test, with native graphics so bitmaps are really drawn, that makes a card in the
 * template editor. A real PNG photo goes into the order, AddPhotos loads print services and
 * service "1" is chosen, Remote Config turns the card UI on, and the intent from choose size's
 * Cards tap is captured and used to start the editor. There a design, text, font, color and photo
 * placement are set, Add to cart finishes the editor, and its result is handed back to choose
 * size, which must then show the card line with two non-empty component images. The class's own
 * waitFor pumps the main looper frame by frame and on timeout dumps the view tree under the static
 * debugRoot, which the test points at the current screen; tap and drag build raw MotionEvents.
 */
package com.zenvatia.printicularandroid.screen;

import static com.zenvatia.printicularandroid.screen.Screens.clickText;
import static com.zenvatia.printicularandroid.screen.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zenvatia.printicularandroid.R;
import com.zenvatia.printicularandroid.model.ComponentImage;

import com.galvaren.core.models.SourceTypeEnum;
import com.galvaren.printicularsdk.model.jsonapi.base.IPrintService;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zenvatia.photokit.models.Photo;
import com.zenvatia.printicularandroid.PrinticularApplication;
import com.zenvatia.printicularandroid.TestServer;
import com.zenvatia.printicularandroid.model.LineItem;
import com.zenvatia.printicularandroid.model.OrderItem;
import com.zenvatia.printicularandroid.model.PrinticularOrder;
import com.zenvatia.printicularandroid.screen.addphotos.AddPhotosActivity;
import com.zenvatia.printicularandroid.screen.choosesize.ChooseSizeActivity;
import com.zenvatia.printicularandroid.screen.edittemplates.view.EditTemplateActivity;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** A card made in the template editor from choose size, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplatesTest {
    @Rule
    public final Screens.Closing closing = new Screens.Closing();

    @BeforeClass
    public static void pointAtStubServer() throws Exception {
        TestServer.server();
    }

    /** A gallery photo: a real image file, as the local source lists it. */
    static Photo photo(int n, int width, int height) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "photo" + n + ".png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The colour varies with n, e.g. n = 1 gives rgb(20, 100, 200); n up to 12 keeps the red
        // part within 0–255.
        bitmap.eraseColor(Color.rgb(20 * n, 100, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and Android ignores the quality value for it, so the file holds
            // exactly the solid colour.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(file);
        Photo photo = new Photo("local_" + n, uri, uri, SourceTypeEnum.LOCAL);
        photo.setLocalFileUriString(uri.toString());
        // The recorded size matches the file's pixels, 1200 × 1800 for the portrait photo in the
        // card test.
        photo.setWidth(width);
        photo.setHeight(height);
        return photo;
    }

    /** The add-photos screen with these order items: it loads the print services and client, then a print service is chosen. */
    static PrinticularOrder orderFor(String printServiceId, OrderItem item) throws Exception {
        PrinticularOrder order = PrinticularApplication.getPrinticularOrder();
        // The item is added before AddPhotos starts so the screen opens with it already in the
        // order.
        order.getOrderItems().add(item);
        Application app = RuntimeEnvironment.getApplication();
        start(AddPhotosActivity.class);
        // Waits for both the client and a non-empty print service list, since the loop below can
        // only pick from services already loaded.
        waitFor("print services", () -> order.getClient() != null && !order.getAvailablePrintServices(app).isEmpty());
        for (IPrintService service : order.getAvailablePrintServices(app)) {
            // If no service has the given id the order's print service is left as it was; with
            // duplicate ids the last match wins.
            if (service.getId().equals(printServiceId)) order.setPrintService(service);
        }
        return order;
    }

    @Test
    public void cardDesignEditedInTheEditorAndSavedShowsTheCardLine() throws Exception {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // Defaults are set asynchronously, so the flag is polled until getBoolean reads it as true
        // before choose size is opened.
        config.setDefaultsAsync(Map.of("enable_card_ui", true));
        waitFor("card ui flag", () -> config.getBoolean("enable_card_ui"));
        OrderItem item = new OrderItem(photo(1, 1200, 1800));
        orderFor("1", item);

        ChooseSizeActivity chooseSize = start(ChooseSizeActivity.class);
        // Pointing debugRoot at the current screen makes a timeout message carry that screen's
        // view tree.
        debugRoot = chooseSize.getWindow().getDecorView();
        waitFor("the cards row ", () -> Screens.shows(chooseSize, "Cards"));
        clickText(chooseSize.getWindow().getDecorView(), "Cards");
        // Robolectric records but does not launch started activities, so the editor is started by
        // hand with the intent choose size asked for, and the same intent later carries the result
        // back.
        Intent intent = shadowOf(chooseSize).getNextStartedActivityForResult().intent;
        EditTemplateActivity editor = start(EditTemplateActivity.class, intent);
        debugRoot = editor.getWindow().getDecorView();

        ((BottomNavigationView) editor.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.designs);
        RecyclerView designs = editor.findViewById(R.id.recyclerViewDesigns);
        waitFor("designs", () -> designs.getChildCount() > 0);
        designs.getChildAt(1).performClick(); // 0 is "no design"
        ((BottomNavigationView) editor.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.edit);
        editor.findViewById(R.id.buttonText).performClick();
        View enterText = editor.findViewById(R.id.bottomSheetEnterText);
        ((TextView) enterText.findViewById(R.id.editText)).setText("Happy birthday");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        enterText.findViewById(R.id.buttonDone).performClick();
        editor.findViewById(R.id.buttonFont).performClick();
        View fonts = editor.findViewById(R.id.bottomSheetEditTextFont);
        // More than one font row must exist before "Roboto Slab" can be found by its text.
        waitFor("fonts", () -> ((RecyclerView) fonts.findViewById(R.id.recyclerViewTextFont)).getChildCount() > 1);
        clickText(fonts, "Roboto Slab");
        fonts.findViewById(R.id.buttonDone).performClick();
        editor.findViewById(R.id.buttonColor).performClick();
        View colors = editor.findViewById(R.id.bottomSheetEditTextColor);
        RecyclerView colorList = colors.findViewById(R.id.recyclerViewTextColor);
        // At least three color rows are needed because child 2 is clicked.
        waitFor("colors", () -> colorList.getChildCount() > 2);
        colorList.getChildAt(2).performClick();
        colors.findViewById(R.id.buttonDone).performClick();
        editor.onBackPressed();

        // The photo goes into the card's image region: a tap on the region, a drag in the image editor, done.
        RecyclerView card = editor.findViewById(R.id.recyclerViewThumbnails);
        View region = card.getChildAt(0).findViewById(R.id.selectionView);
        // Taps the horizontal centre a quarter of the way down the region, e.g. (200, 150) for a
        // 400 × 600 region.
        tap(region, region.getWidth() / 2f, region.getHeight() / 4f);
        View imageSheet = editor.findViewById(R.id.bottomSheetEditImage);
        // Drags the photo 30 px right and 20 px down from the middle of the image view.
        drag(imageSheet.findViewById(R.id.ivPhoto), 30, 20);
        imageSheet.findViewById(R.id.buttonDone).performClick();

        editor.findViewById(R.id.buttonAddToCart).performClick();
        // Add to cart must finish the editor before its result code and intent are read from the
        // shadow.
        waitFor("the editor to finish", editor::isFinishing);
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // receiveResult hands the editor's intent to choose size as the answer to its original
        // request, as the system would once the editor closes; idle then runs what that posts.
        shadowOf(chooseSize).receiveResult(intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();

        LineItem card5x7 = item.getLineItems().stream()
                .filter(l -> l.getProduct().getId().equals("104")).findFirst().get();
        debugRoot = chooseSize.getWindow().getDecorView();
        waitFor("the card line", () -> Screens.shows(chooseSize, card5x7.getProduct().getShortDescription()));
        assertEquals(2, card5x7.getComponentImages().size());
        for (ComponentImage image : card5x7.getComponentImages()) {
            // length() is 0 for a missing file as well as an empty one, so this checks that each
            // component image was actually written.
            assertTrue(image.getFileLocation(), new File(image.getFileLocation()).length() > 0);
        }
    }

    /** Runs the main looper, frames included (the clock moves a frame each round), until the condition holds (10 s at most). */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The 10 s deadline is wall-clock time, while each round moves the looper's clock one 16
        // ms frame and then sleeps 20 ms so work on other threads can progress.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(20);
        }
        // One more frame after the loop, so the final check sees what a last posted frame does; a
        // condition still false then fails with the view dump.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        assertTrue("timed out waiting for " + what + dump(debugRoot), condition.getAsBoolean());
    }

    /**
     * Static and never cleared here, so it keeps the last screen assigned, possibly from an
     * earlier test, until the next assignment.
     */
    static View debugRoot;

    static String dump(View v) {
        if (v == null) return "";
        // Each view prints as " {ClassName WxH ...}", with hidden, the TextView text and the
        // RecyclerView item count added when they apply, e.g. " {TextView 120x40 'Cards'}".
        String s = " {" + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + (v.getVisibility() != View.VISIBLE ? " hidden" : "")
                + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "")
                + (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null ? " items=" + ((RecyclerView) v).getAdapter().getItemCount() : "");
        // Children are dumped inside the parent's braces, so nesting in the string follows nesting
        // in the view tree.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += dump(((ViewGroup) v).getChildAt(i));
        return s + "}";
    }

    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at the same point 50 ms apart read as a short tap; idle then runs the click
        // work the view posts on UP.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A one-finger drag across the middle of the view. */
    static void drag(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            // Four MOVE events, 20 ms apart, reach the target in quarter steps, e.g. dx 30 gives
            // offsets of 7.5, 15, 22.5 and 30.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4, 0));
        }
        // UP lands at the full offset at t + 100, 20 ms after the last move.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
