/*
 * Tests the Helpfish content provider by going through the application's ContentResolver under
 * Robolectric, using only URIs built by HelpfishDataContract. Small helpers insert tickets and
 * messages and read the unread total. Each test then chains inserts, queries, updates and deletes
 * and checks the rows, counts and notifications that come back. Together they pin down ticket
 * ordering, which message counts as a ticket's last one, how unread counts follow last_read,
 * cascading deletes and MIME types. The tests treat message type 1 as the player's own message, 2
 * as a received answer and 3 as a system note.
 */
package ata.helpfish.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpfishContentProviderTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Starts a ticket with last_read 0, so every message with a positive timestamp counts as
     * unread until last_read is raised. Returns the id parsed from the row URI the provider hands
     * back.
     */
    private long insertTicket() {
        ContentValues values = new ContentValues();
        values.put("status", 0);
        values.put("last_read", 0);
        return ContentUris.parseId(resolver.insert(HelpfishDataContract.buildTicketsUri(), values));
    }

    /**
     * Returns the message's own row URI, which later tests use to update, query or delete exactly
     * that message.
     */
    private Uri insertMessage(long ticketId, long timestamp, int type, String content) {
        ContentValues values = new ContentValues();
        values.put("timestamp", timestamp);
        values.put("status", 0);
        values.put("type", type);
        values.put("content", content);
        return resolver.insert(HelpfishDataContract.buildTicketMessagesUri(ticketId), values);
    }

    /**
     * The total sits in column 0 of the single row the unread-number URI returns. It sums unread
     * messages across all tickets, for example 2 + 1 = 3 in the first test.
     */
    private long unreadTotal() {
        try (Cursor cursor = resolver.query(HelpfishDataContract.buildUnreadMessagesNumberUri(), null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    /**
     * Reads every column as a String, which is why numeric counts are compared as "2" rather than
     * 2.
     */
    private String column(Cursor cursor, String name) {
        return cursor.getString(cursor.getColumnIndexOrThrow(name));
    }

    @Test
    public void ticketsComeBackNewestFirstWithLastMessageAndUnreadCount() {
        long older = insertTicket();
        long newer = insertTicket();
        insertMessage(older, 100, 2, "first question");
        insertMessage(newer, 200, 2, "second question");
        insertMessage(newer, 300, 2, "second answer");

        // The newer ticket comes first. Its unread count is 2 because both of its answers are past
        // last_read 0, and its last message is the one at 300.
        try (Cursor cursor = resolver.query(HelpfishDataContract.buildTicketsUri(), null, null, null, null)) {
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(newer, cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
            assertEquals("second answer", column(cursor, "last_message_content"));
            assertEquals("2", column(cursor, "unread_messages"));
            cursor.moveToNext();
            assertEquals("first question", column(cursor, "last_message_content"));
            assertEquals("1", column(cursor, "unread_messages"));
        }
        assertEquals(3, unreadTotal());

        // A last_read of 250 covers the message at 200 but not the one at 300. The newer ticket
        // therefore drops from 2 unread to 1, and the total drops from 3 to 2.
        ContentValues read = new ContentValues();
        read.put("last_read", 250);
        assertEquals(1, resolver.update(HelpfishDataContract.buildTicketUri(newer), read, null, null));
        assertEquals(2, unreadTotal());
        try (Cursor cursor = resolver.query(HelpfishDataContract.buildTicketUri(newer), null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("1", column(cursor, "unread_messages"));
        }
    }

    @Test
    public void systemMessagesAreNotLastAndOwnMessagesAreNotUnread() {
        // The system note at 200 is the latest message but is passed over as the last message. Of
        // the two answers that tie at 150, the one inserted later wins. The unread count of 3 is
        // the note plus both answers, because the player's own type-1 message is never counted.
        long ticket = insertTicket();
        insertMessage(ticket, 100, 1, "sent by the player");
        insertMessage(ticket, 200, 3, "system note");
        insertMessage(ticket, 150, 2, "answer");
        insertMessage(ticket, 150, 2, "same time answer");

        try (Cursor cursor = resolver.query(HelpfishDataContract.buildTicketUri(ticket), null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("same time answer", column(cursor, "last_message_content"));
            assertEquals("3", column(cursor, "unread_messages"));
        }
        // Several messages must still yield one row per ticket in the list.
        try (Cursor cursor = resolver.query(HelpfishDataContract.buildTicketsUri(), null, null, null, null)) {
            assertEquals(1, cursor.getCount());
        }
    }

    @Test
    public void anOpenUnreadTotalIsToldOfNewMessagesAndReads() {
        long ticket = insertTicket();
        // An array is used because the anonymous observer can only capture effectively final
        // locals but must still report back.
        boolean[] changed = new boolean[1];
        try (Cursor cursor = resolver.query(HelpfishDataContract.buildUnreadMessagesNumberUri(), null, null, null, null)) {
            cursor.registerContentObserver(new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    changed[0] = true;
                }
            });
            // The cursor watches the unread-number URI, so both inserting a message and updating
            // last_read must notify that URI. The assertion right after each call relies on
            // onChange having run before the resolver call returns.
            insertMessage(ticket, 100, 2, "answer");
            assertTrue(changed[0]);
            changed[0] = false;
            ContentValues read = new ContentValues();
            read.put("last_read", 100);
            resolver.update(HelpfishDataContract.buildTicketUri(ticket), read, null, null);
            assertTrue(changed[0]);
        }
    }

    @Test
    public void messagesOfATicketAreReadInTimeOrderAndChangedOneByOne() {
        long ticket = insertTicket();
        // The late message is inserted first, so reading "early" before "late" shows the order
        // comes from timestamp, not insertion order.
        Uri late = insertMessage(ticket, 300, 2, "late");
        Uri early = insertMessage(ticket, 100, 2, "early");

        try (Cursor cursor = resolver.query(HelpfishDataContract.buildTicketMessagesUri(ticket), null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("early", column(cursor, "content"));
            cursor.moveToNext();
            assertEquals("late", column(cursor, "content"));
        }
        ContentValues values = new ContentValues();
        values.put("content", "edited");
        assertEquals(1, resolver.update(early, values, null, null));
        try (Cursor cursor = resolver.query(early, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("edited", column(cursor, "content"));
        }
        assertEquals(1, resolver.delete(late, null, null));
        // The message is checked through the all-messages URI with a selection, since its own URI
        // now points at a deleted row.
        try (Cursor cursor = resolver.query(HelpfishDataContract.buildMessagesUri(), null, "content = ?", new String[]{"late"}, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void deletingATicketDeletesItsMessages() {
        long kept = insertTicket();
        long deleted = insertTicket();
        insertMessage(kept, 100, 2, "kept");
        insertMessage(deleted, 200, 2, "deleted");

        // Deleting one ticket removes only that ticket's message. Deleting the whole tickets URI
        // with no selection then removes the remaining ticket, reporting 1 row, and its message
        // too.
        assertEquals(1, resolver.delete(HelpfishDataContract.buildTicketUri(deleted), null, null));
        try (Cursor cursor = resolver.query(HelpfishDataContract.buildMessagesUri(), null, null, null, null)) {
            assertEquals(1, cursor.getCount());
        }
        assertEquals(1, resolver.delete(HelpfishDataContract.buildTicketsUri(), null, null));
        try (Cursor cursor = resolver.query(HelpfishDataContract.buildMessagesUri(), null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void typesAndUnknownUris() {
        assertEquals(HelpfishDataContract.TicketEntry.CONTENT_TYPE, resolver.getType(HelpfishDataContract.buildTicketsUri()));
        assertEquals(HelpfishDataContract.MessageEntry.CONTENT_TYPE_ITEM,
                resolver.getType(HelpfishDataContract.buildTicketMessageUri(1, 2)));
        // The unread-number URI has no MIME type, so getType gives null.
        assertNull(resolver.getType(HelpfishDataContract.buildUnreadMessagesNumberUri()));
        try {
            // An unmatched path must throw UnsupportedOperationException; fail() catches the case
            // where the query returns normally instead.
            resolver.query(Uri.parse("content://" + HelpfishDataContract.AUTHORITY + "/unknown"), null, null, null, null);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }
}
