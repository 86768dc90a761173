/*
 * Exercises the book store nested in SateliteModeCompassActivity, and once the one nested in
 * TelescopeCompassActivity, through Robolectric's application context. The tests cover adding,
 * reading back, sorting, searching and removing books, the rules for status and last-read time, a
 * list of websites, and a schema upgrade. Each test gets a fresh store from setUp and works only
 * through its public methods. The exception is the upgrade test, which hands onUpgrade a
 * hand-built version-one table and reads the new status column back with SQL.
 */
package compass.maps.and.direction.navigation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BookDbTest {
    private Context context;
    private SateliteModeCompassActivity.BookDb books;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        books = new SateliteModeCompassActivity.BookDb(context);
    }

    @Test
    public void addedBooksComeBackByIdSortedAndFromASearch() {
        // Taken before the first add, so the stored added time can be checked as not earlier than
        // the call.
        long before = System.currentTimeMillis();
        int hobbit = books.addBook("/books/hobbit.epub", "The Hobbit", "Dr. John Smith");
        // A book added with null title and author is expected to take its file name as title and
        // "Unknown" as author, as asserted below.
        int untitled = books.addBook("/books/zebra.epub", null, null);
        // A second add with a path already stored is expected to return -1, whatever title and
        // author it brings.
        assertEquals(-1, books.addBook("/books/hobbit.epub", "Again", "Someone"));

        SateliteModeCompassActivity.BookDb.BookRecord record = books.getBookRecord(hobbit);
        assertEquals("The Hobbit", record.title);
        assertEquals("Dr. John Smith", record.author);
        assertEquals(SateliteModeCompassActivity.BookDb.STATUS_NONE, record.status);
        assertTrue(record.added >= before);
        assertEquals("zebra.epub", books.getBookRecord(untitled).title);
        assertEquals("Unknown", books.getBookRecord(untitled).author);
        assertTrue(books.containsBook("/books/zebra.epub"));

        List<SateliteModeCompassActivity.BookDb.BookRecord> byTitle = books.getBooks(SateliteModeCompassActivity.BookDb.SortOrder.Title);
        // The untitled book sorts under its derived title "zebra.epub", so it comes after the
        // titled one.
        assertEquals(Arrays.asList(hobbit, untitled), Arrays.asList(byTitle.get(0).id, byTitle.get(1).id));
        // Lower-case "smith" must find the stored author, so the search is expected to ignore
        // case; the second search reaches the untitled book only through its file-name text.
        assertEquals(Arrays.asList(hobbit), books.searchBooks("smith", false, true));
        assertEquals(Arrays.asList(untitled), books.searchBooks("zebra", true, false));

        // Removal works by path or by id; after the path removal the id removal must return false,
        // because the row is already gone, and the removed id reads back as null.
        assertTrue(books.removeBook("/books/zebra.epub"));
        assertFalse(books.removeBook(untitled));
        assertNull(books.getBookRecord(untitled));
    }

    @Test
    public void statusAndLastReadFollowTheirRules() {
        int started = books.addBook("/a.epub", "A", "Ann Lee");
        int later = books.addBook("/b.epub", "B", "Bo Ray");
        // With no book read yet, the most-recently-read lookup is expected to give -1.
        assertEquals(-1, books.getMostRecentlyRead());

        // A last-read update on a book whose status is none is expected to move it to started.
        books.updateLastRead(started, 1000);
        assertEquals(SateliteModeCompassActivity.BookDb.STATUS_STARTED, books.getStatus(started));
        assertEquals(1000, books.getLastReadTime(started));
        assertEquals(started, books.getMostRecentlyRead());

        books.updateStatus(later, SateliteModeCompassActivity.BookDb.STATUS_LATER);
        books.updateLastRead(later, 2000);
        // Setting "later" before the read checks that a last-read update leaves any status other
        // than none unchanged.
        assertEquals("a status other than none stays", SateliteModeCompassActivity.BookDb.STATUS_LATER, books.getStatus(later));
        // The started book was read at 1000, yet -1 is expected, because the latest read, at 2000,
        // is on a book that is not started.
        assertEquals("the latest read is not started", -1, books.getMostRecentlyRead());
        // Filtering by started leaves only the first book, while STATUS_ANY below gives both.
        assertEquals(Arrays.asList(started), books.getBookIds(SateliteModeCompassActivity.BookDb.SortOrder.Default,
                SateliteModeCompassActivity.BookDb.STATUS_STARTED));
        assertEquals(2, books.getBookIds(SateliteModeCompassActivity.BookDb.SortOrder.Added,
                SateliteModeCompassActivity.BookDb.STATUS_ANY).size());
        // An id that was never added, 99, gives -1 for its last-read time.
        assertEquals(-1, books.getLastReadTime(99));
    }

    @Test
    public void websitesAddListAndDelete() {
        // A successful add returns a value of 0 or more; re-adding an address gives -1 even under
        // a new name.
        assertTrue(books.addWebsite("Zed", "http://z.example") >= 0);
        assertTrue(books.addWebsite("Abe", "http://a.example") >= 0);
        assertEquals(-1, books.addWebsite("Dup", "http://a.example"));
        Map<String, String> sites = books.getWebSites();
        // The map is keyed by address and comes back in ascending order, so the site added second
        // is listed first.
        assertEquals(Arrays.asList("http://a.example", "http://z.example"), Arrays.asList(sites.keySet().toArray()));
        // Deleting the same address twice returns true and then false.
        assertTrue(books.deleteWebSite("http://a.example"));
        assertFalse(books.deleteWebSite("http://a.example"));
    }

    @Test
    public void theTelescopeBookDbSortsTheLibraryTitleWithoutItsArticle() {
        TelescopeCompassActivity.BookDb telescope = new TelescopeCompassActivity.BookDb(context);
        // The telescope store's addBook takes the added time as a fourth argument, read back below
        // as 2.
        int theory = telescope.addBook("/t.epub", "Theory", "X", 1);
        int hobbit = telescope.addBook("/h.epub", "The Hobbit", "Y", 2);
        List<TelescopeCompassActivity.BookDb.BookRecord> byTitle = telescope.getBooks(TelescopeCompassActivity.BookDb.SortOrder.Title);
        // The expected order puts the title that starts with the article ahead of "Theory".
        assertEquals(Arrays.asList(hobbit, theory), Arrays.asList(byTitle.get(0).id, byTitle.get(1).id));
        assertEquals(2, telescope.getAddedTime(hobbit));
    }

    @Test
    public void anUpgradeFromVersionOneSetsTheStatus() {
        // A null path gives an in-memory database; it is built with only the version-one columns,
        // which have no status.
        SQLiteDatabase old = SQLiteDatabase.create(null);
        old.execSQL("create table book (id INTEGER PRIMARY KEY, title TEXT, libtitle TEXT, author TEXT,"
                + " libauthor TEXT, filename TEXT, added INTEGER, lastread INTEGER)");
        ContentValues read = new ContentValues();
        read.put("filename", "/read.epub");
        // A last-read of 5 marks a book that was read and -1 one that was not; the upgrade is
        // expected to map these to started and none.
        read.put("lastread", 5);
        old.insert("book", null, read);
        ContentValues unread = new ContentValues();
        unread.put("filename", "/unread.epub");
        unread.put("lastread", -1);
        old.insert("book", null, unread);

        // onUpgrade is called directly, from version 1 to 2, on the hand-built database.
        books.onUpgrade(old, 1, 2);
        // Ordering by id returns the rows in insert order, so the first row is the read book.
        try (android.database.Cursor cursor = old.rawQuery("select status from book order by id", null)) {
            cursor.moveToNext();
            assertEquals(SateliteModeCompassActivity.BookDb.STATUS_STARTED, cursor.getInt(0));
            cursor.moveToNext();
            assertEquals(SateliteModeCompassActivity.BookDb.STATUS_NONE, cursor.getInt(0));
        }
    }
}
