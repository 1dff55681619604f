/*
 * Defines the content URIs, SQLite tables and query strings for tickets and their messages. The
 * URI builders nest paths, so a message URI extends its ticket's URI. The two id parsers read the
 * ticket id and message id back from fixed segment positions. The two tables are linked by the
 * message ticket_id column. The query strings join them to give each ticket its latest message and
 * its unread count, where unread means newer than the ticket's last_read time.
 */
package ata.helpfish.data;

import android.net.Uri;
import android.provider.BaseColumns;

class HelpfishDataContract {
    static final String AUTHORITY = "ata.crayfish.luckyrooster.helpfish.data";
    /**
     * Every URI below starts from this content scheme root, so changing AUTHORITY moves all of
     * them.
     */
    private static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    static final String PATH_TICKET = "ticket";
    static final String PATH_MESSAGE = "message";
    static final String PATH_UNREAD_NUMBER = "unread_number";

    static Uri buildTicketsUri(){
        return BASE_CONTENT_URI.buildUpon().appendPath(PATH_TICKET).build();
    }

    static Uri buildTicketUri(long ticketId){
        // Appends the id as a decimal segment, so ticket 42 gives the root followed by /ticket/42.
        return buildTicketsUri().buildUpon().appendPath(Long.toString(ticketId)).build();
    }

    static Uri buildTicketMessagesUri(long ticketId){
        return buildTicketUri(ticketId).buildUpon().appendPath(PATH_MESSAGE).build();
    }

    static Uri buildTicketMessageUri(long ticketId, long messageId){
        // Ticket 42 and message 7 give /ticket/42/message/7, the shape that getMessageIdFromUri
        // expects.
        return buildTicketMessagesUri(ticketId).buildUpon().appendPath(Long.toString(messageId)).build();
    }

    static Uri buildMessagesUri(){
        return BASE_CONTENT_URI.buildUpon().appendPath(PATH_MESSAGE).build();
    }

    static Uri buildUnreadMessagesNumberUri(){
        // Gives /message/unread_number, a path under the messages root rather than under any
        // ticket.
        return buildMessagesUri().buildUpon().appendPath(PATH_UNREAD_NUMBER).build();
    }

    static long getTicketIdFromUri(Uri uri){
        // Segment 1 holds the id in /ticket/42 and in every URI built from it; a URI of another
        // shape can throw here, from a missing segment or a non-numeric one.
        return Long.parseLong(uri.getPathSegments().get(1));
    }

    static long getMessageIdFromUri(Uri uri){
        // Only URIs with at least four segments, as built by buildTicketMessageUri, reach index 3;
        // in /ticket/42/message/7 it reads 7.
        return Long.parseLong(uri.getPathSegments().get(3));
    }

    interface TicketEntry extends BaseColumns {
        String TABLE_NAME = "tickets";

        String COLUMN_STATUS = "status";
        String COLUMN_LAST_READ = "last_read";

        String SQL_CREATE = "CREATE TABLE "
                + TABLE_NAME + " ("
                + _ID + " INTEGER PRIMARY KEY, "
                + COLUMN_STATUS + " INTEGER NOT NULL, "
                + COLUMN_LAST_READ + " INTEGER NOT NULL"
                + ");";

        String CONTENT_TYPE = "vnd.android.cursor.dir/" + AUTHORITY + PATH_TICKET;
        String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/" + AUTHORITY + PATH_TICKET;
        String LAST_MESSAGE_PREFIX = "last_message_";
        /**
         * Evaluates to unread_messages, the alias the per-ticket count query gives its COUNT
         * column.
         */
        String COLUMN_UNREAD_MESSAGES = "unread_" + MessageEntry.TABLE_NAME;
        /**
         * Every message column gets the last_message_ prefix so it cannot clash with the ticket's
         * own _id and status; _id thus becomes last_message__id with a double underscore. Both
         * joins are outer, so a ticket with no messages still appears with NULL message columns,
         * and a ticket with nothing unread gets NULL rather than 0 in the unread column.
         */
        String QUERY_WITH_LAST_MESSAGE = "SELECT tickets.*, unread_messages." + COLUMN_UNREAD_MESSAGES + ", last_messages._id AS " + LAST_MESSAGE_PREFIX + "_id, "
                + "last_messages." + MessageEntry.COLUMN_BACKEND_ID + " AS " + LAST_MESSAGE_PREFIX + MessageEntry.COLUMN_BACKEND_ID + ", "
                + "last_messages." + MessageEntry.COLUMN_TICKET_ID + " AS " + LAST_MESSAGE_PREFIX + MessageEntry.COLUMN_TICKET_ID + ", "
                + "last_messages." + MessageEntry.COLUMN_TIMESTAMP + " AS " + LAST_MESSAGE_PREFIX + MessageEntry.COLUMN_TIMESTAMP + ", "
                + "last_messages." + MessageEntry.COLUMN_STATUS + " AS " + LAST_MESSAGE_PREFIX + MessageEntry.COLUMN_STATUS + ", "
                + "last_messages." + MessageEntry.COLUMN_TYPE + " AS " + LAST_MESSAGE_PREFIX + MessageEntry.COLUMN_TYPE + ", "
                + "last_messages." + MessageEntry.COLUMN_CONTENT + " AS " + LAST_MESSAGE_PREFIX + MessageEntry.COLUMN_CONTENT
                + " FROM " + TABLE_NAME + " tickets"
                + " LEFT OUTER JOIN "
                + "(" + MessageEntry.QUERY_LAST_MESSAGES_PER_TICKET + ") last_messages ON (tickets._id = last_messages." + MessageEntry.COLUMN_TICKET_ID + ")"
                + " LEFT OUTER JOIN "
                + "(" + MessageEntry.QUERY_UNREAD_MESSAGES_NUMBER_PER_TICKET + ") unread_messages ON (tickets._id = unread_messages." + MessageEntry.COLUMN_TICKET_ID + ")";
        /**
         * Newest activity first, sorted on the aliased last message timestamp; tickets without
         * messages have NULL there, which SQLite sorts after all values in descending order.
         */
        String QUERY_WITH_LAST_MESSAGE_ORDERED = QUERY_WITH_LAST_MESSAGE + "ORDER BY " + LAST_MESSAGE_PREFIX + MessageEntry.COLUMN_TIMESTAMP + " " + "DESC";
        /**
         * Takes one bound argument, the ticket _id.
         */
        String QUERY_WITH_LAST_MESSAGE_BY_ID = QUERY_WITH_LAST_MESSAGE + " WHERE tickets._id = ?";

        /**
         * Selection for one ticket row; its single argument is the id parsed by
         * getTicketIdFromUri.
         */
        String LOOK_UP = "_id = ?";
    }

    interface MessageEntry extends BaseColumns {
        String TABLE_NAME = "messages";

        String COLUMN_BACKEND_ID = "backend_id";
        String COLUMN_TICKET_ID  = "ticket_id";
        String COLUMN_TIMESTAMP  = "timestamp";
        String COLUMN_STATUS     = "status";
        String COLUMN_TYPE       = "type";
        String COLUMN_CONTENT    = "content";

        /**
         * backend_id is UNIQUE yet nullable, and SQLite lets several rows hold NULL in it;
         * AUTOINCREMENT keeps a deleted row's _id from being reused.
         */
        String SQL_CREATE = "CREATE TABLE "
                + TABLE_NAME           + " ("
                + _ID                  + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_BACKEND_ID    + " INTEGER UNIQUE, "
                + COLUMN_TICKET_ID     + " INTEGER NOT NULL, "
                + COLUMN_TIMESTAMP     + " INTEGER NOT NULL, "
                + COLUMN_STATUS        + " INTEGER NOT NULL, "
                + COLUMN_TYPE          + " INTEGER NOT NULL, "
                + COLUMN_CONTENT       + " TEXT NOT NULL "
                + ");";

        String CONTENT_TYPE = "vnd.android.cursor.dir/" + AUTHORITY + PATH_MESSAGE;
        String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/" + AUTHORITY + PATH_MESSAGE;
        // Latest message of each ticket (the higher _id on equal timestamps), ignoring messages of type 3
        String QUERY_LAST_MESSAGES_PER_TICKET = "SELECT t1.*"
                + " FROM (SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_TYPE + " != 3) t1"
                + " LEFT OUTER JOIN (SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_TYPE + " != 3) t2 ON "
                + "(t1." + COLUMN_TICKET_ID + " = t2." + COLUMN_TICKET_ID + " AND (t1." + COLUMN_TIMESTAMP + " < t2." + COLUMN_TIMESTAMP
                + " OR (t1." + COLUMN_TIMESTAMP + " = t2." + COLUMN_TIMESTAMP + " AND t1." + _ID + " < t2." + _ID + ")))"
                + " WHERE t2._id IS NULL";
        /**
         * A message counts when its timestamp is after its ticket's last_read and its type is not
         * 1. The WHERE test on t.last_read drops messages whose ticket row is missing, since a
         * comparison with NULL fails. For example, last_read 100 with messages at 90, 150 and 200,
         * none of type 1, gives 2.
         */
        String QUERY_UNREAD_MESSAGES_NUMBER = "SELECT COUNT(*) FROM " + TABLE_NAME + " m"
                + " LEFT OUTER JOIN " + TicketEntry.TABLE_NAME + " t ON (m." + COLUMN_TICKET_ID + " = t." + TicketEntry._ID + ")"
                + " WHERE (m." + COLUMN_TIMESTAMP + " > t." + TicketEntry.COLUMN_LAST_READ + ")"
                + " AND (m." + COLUMN_TYPE + " != 1)";
        /**
         * Same rule as the total count but with one row per ticket; a ticket with nothing unread
         * yields no row at all.
         */
        String QUERY_UNREAD_MESSAGES_NUMBER_PER_TICKET = "SELECT m." + COLUMN_TICKET_ID + ", COUNT(*) AS " + TicketEntry.COLUMN_UNREAD_MESSAGES + " FROM " + TABLE_NAME + " m"
                + " LEFT OUTER JOIN " + TicketEntry.TABLE_NAME + " t ON (m." + COLUMN_TICKET_ID + " = t." + TicketEntry._ID + ")"
                + " WHERE (m." + COLUMN_TIMESTAMP + " > t." + TicketEntry.COLUMN_LAST_READ + ")"
                + " AND (m." + COLUMN_TYPE + " != 1)"
                + " GROUP BY " + COLUMN_TICKET_ID;
        /**
         * Every message except type 3, the same filter the last-message query applies.
         */
        String QUERY_NON_SYSTEM = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_TYPE + " != 3";

        String LOOK_UP_BY_TICKET = COLUMN_TICKET_ID + " = ?";
        /**
         * Two arguments, ticket id first and message _id second, matching the order of the two id
         * parsers.
         */
        String LOOK_UP = COLUMN_TICKET_ID + " = ? AND " + _ID + " = ?";
        /**
         * The ORDER BY sits inside the selection string, so it must stay last in any WHERE built
         * from it; messages with equal timestamps fall back to backend_id, where NULLs sort first.
         */
        String QUERY_BY_TICKET_ORDERED = COLUMN_TICKET_ID + " = ? ORDER BY " + COLUMN_TIMESTAMP + " ASC, " + COLUMN_BACKEND_ID + " ASC";
    }
}
