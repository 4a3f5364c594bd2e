/*
 * A Robolectric test of page reordering in the photo-book editor. The class-level Config installs
 * PhotoBookCategories as a shadow of AppSettings, and instrumentedPackages makes Robolectric
 * instrument the settings package so the shadow can apply. The test saves the photo-book category
 * and flow as the category screen would, builds a 12-photo book for print service "21", and opens
 * PhotoBookEditActivity. It then reports a touch-helper move of position 3 onto position 1, taps
 * continue, and checks the line item's photo order.
 */
package com.zenvatia.printicularandroid.screen;

import static com.zenvatia.printicularandroid.screen.Screens.click;
import static com.zenvatia.printicularandroid.screen.Screens.start;
import static com.zenvatia.printicularandroid.screen.TemplatesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvatia.photokit.models.Photo;
import com.zenvatia.printicularandroid.R;
import com.zenvatia.printicularandroid.TestServer;
import com.zenvatia.printicularandroid.model.LineItem;
import com.zenvatia.printicularandroid.model.OrderItem;
import com.zenvatia.printicularandroid.screen.bookedit.PhotoBookEditActivity;
import com.zenvatia.printicularandroid.screen.bookedit.view.PhotoBookEditItemTouchHelper;
import com.zenvatia.printicularandroid.screen.choosecategory.CategoryFlow;
import com.zenvatia.printicularandroid.screen.choosecategory.CategoryListItem;
import com.zenvatia.printicularandroid.settings.AppSettings;
import com.zenvatia.printicularandroid.settings.CountrySettings;
import com.zenvatia.printicularandroid.util.GeneralUtils;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** The photo-book flow, in a configuration whose home screen offers photo books (this build's AppSettings offers none). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotoBookTest.PhotoBookCategories.class, instrumentedPackages = "com.zenvatia.printicularandroid.settings")
public class PhotoBookTest {
    @Rule
    public final Screens.Closing closing = new Screens.Closing();

    /** Host configuration: the category list of a build that sells photo books. */
    @Implements(AppSettings.class)
    public static class PhotoBookCategories {
        @Implementation
        protected List<CategoryListItem> getCategoryList(CountrySettings country) {
            // Whatever country is passed, the category list holds only photo books.
            return List.of(CategoryListItem.PHOTO_BOOKS);
        }
    }

    @BeforeClass
    public static void pointAtStubServer() throws Exception {
        TestServer.server();
    }

    @Test
    public void pageThreeMovedBeforePageOneContinuesInThatOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What the category screen saves when photo books are tapped.
        GeneralUtils.setSelectedCategoryId(app, CategoryListItem.PHOTO_BOOKS.getId());
        GeneralUtils.setSelectedCategoryFlow(app, CategoryFlow.PHOTO_BOOKS);
        List<Photo> photos = new ArrayList<>();
        OrderItem book = null;
        // The first photo creates the OrderItem and marks it as a book, and addPhotoToLineItem is
        // then called for all twelve photos, the first included.
        for (int n = 1; n <= 12; n++) {
            Photo photo = TemplatesTest.photo(n, 800, 600);
            photos.add(photo);
            if (book == null) {
                book = new OrderItem(photo);
                book.setPhotoBook(true);
            }
            book.addPhotoToLineItem(photo);
        }
        // The line item is kept before the editor opens; the assertion reads this same object
        // after continue.
        LineItem pages = book.getLineItems().get(0);
        TemplatesTest.orderFor("21", book);

        PhotoBookEditActivity editor = start(PhotoBookEditActivity.class, new Intent(app, PhotoBookEditActivity.class));
        RecyclerView list = editor.findViewById(R.id.recyclerViewBookPages);
        TemplatesTest.debugRoot = editor.getWindow().getDecorView();
        // Thirteen items means the twelve pages plus the info page at position 0, and the holder
        // at position 3 must be bound before onMove can be given it.
        waitFor("13 pages", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 13
                && list.findViewHolderForAdapterPosition(3) != null);
        // The drag the touch helper reports: the page at position 3 dropped on position 1 (0 is the info page).
        new PhotoBookEditItemTouchHelper().onMove(list, list.findViewHolderForAdapterPosition(3), list.findViewHolderForAdapterPosition(1));

        // Continue is what saves the edited page order into the line item.
        click(editor, R.id.rlContinueBtn);
        List<Photo> expected = new ArrayList<>(photos);
        // Adapter position 3 is the third photo (list index 2) and position 1 is the first photo,
        // so for photos p1 to p12 the expected order is p3, p1, p2, p4 and so on up to p12.
        expected.add(0, expected.remove(2));
        assertEquals(expected, pages.getPhotos());
        // Continue may start an activity or show a fragment, so either one counts as having moved
        // on.
        waitFor("the next screen", () -> shadowOf(editor).peekNextStartedActivity() != null
                || editor.getSupportFragmentManager().getFragments().size() > 0);
    }
}
