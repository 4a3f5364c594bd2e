/*
 * A single Robolectric test that the crop chosen on the size sheet is written back to the line
 * item. It builds an order for print service "1" holding one 2400 by 1200 photo and opens
 * ChooseSizeActivity. It then opens the crop sheet from the first line item's crop icon, drags the
 * sheet's thumbnail 40 pixels left and confirms. Finally it compares the stored matrix's x
 * translation with the value before the drag. Native graphics mode gives the views real drawables
 * and sizes, which the image matrix needs.
 */
package com.zenvatia.printicularandroid.screen;

import static com.zenvatia.printicularandroid.screen.Screens.start;
import static com.zenvatia.printicularandroid.screen.TemplatesTest.drag;
import static com.zenvatia.printicularandroid.screen.TemplatesTest.orderFor;
import static com.zenvatia.printicularandroid.screen.TemplatesTest.photo;
import static com.zenvatia.printicularandroid.screen.TemplatesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvatia.printicularandroid.PrinticularApplication;
import com.zenvatia.printicularandroid.R;
import com.zenvatia.printicularandroid.TestServer;
import com.zenvatia.printicularandroid.model.OrderItem;
import com.zenvatia.printicularandroid.screen.choosesize.ChooseSizeActivity;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Cropping a print on choose size: a drag on the size sheet's thumbnail moves the line item's stored crop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {
    @Rule
    public final Screens.Closing closing = new Screens.Closing();

    @BeforeClass
    public static void pointAtStubServer() throws Exception {
        TestServer.server();
    }

    @Test
    public void dragOnThePrintThumbnailMovesTheStoredCrop() throws Exception {
        ((PrinticularApplication) RuntimeEnvironment.getApplication()).resetOrder();
        // The order is built directly, with no picking screen, and holds this single item.
        OrderItem item = new OrderItem(photo(7, 2400, 1200));
        orderFor("1", item);
        ChooseSizeActivity chooseSize = start(ChooseSizeActivity.class);
        RecyclerView photos = chooseSize.findViewById(R.id.rvPhotos);
        // Both lists must be laid out: the outer list of photos and the first photo's inner list
        // of line items, which holds the crop icon.
        waitFor("the print line", () -> photos.getChildCount() > 0
                && ((RecyclerView) photos.getChildAt(0).findViewById(R.id.recyclerViewLineItems)).getChildCount() > 0);
        View line = ((RecyclerView) photos.getChildAt(0).findViewById(R.id.recyclerViewLineItems)).getChildAt(0);
        line.findViewById(R.id.ivCropIcon).performClick();
        waitFor("the crop sheet", () -> chooseSize.getSupportFragmentManager().findFragmentByTag("BottomSheetProductCategory") != null);
        View sheet = chooseSize.getSupportFragmentManager().findFragmentByTag("BottomSheetProductCategory").requireView();
        View thumbnail = sheet.findViewById(R.id.include_thumbnail_display);
        ImageView photo = thumbnail.findViewById(R.id.ivPhoto);
        // The image matrix only has meaningful values once a drawable is set and the view has been
        // measured, so it is read after both.
        waitFor("the photo", () -> photo.getDrawable() != null && photo.getWidth() > 0);
        float[] before = new float[9];
        photo.getImageMatrix().getValues(before);
        // The drag starts on the thumbnail container, not on the ImageView, so it also checks that
        // the touch is passed down to the photo.
        drag(thumbnail, -40, 0); // on the thumbnail, as a finger would: it must reach the photo
        sheet.findViewById(R.id.buttonPositive).performClick();
        // Draining the main looper runs any work posted by the confirm click before the stored
        // matrix is read.
        shadowOf(Looper.getMainLooper()).idle();
        float[] stored = new float[9];
        item.getLineItems().get(0).getMatrix().getValues(stored);
        // The stored translation should be the old one shifted by the drag: for example, a
        // starting MTRANS_X of -300 should be stored as about -340, with a tolerance of one pixel.
        assertEquals(before[Matrix.MTRANS_X] - 40, stored[Matrix.MTRANS_X], 1f);
    }
}
