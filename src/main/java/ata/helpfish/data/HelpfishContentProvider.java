/*
 * Content provider over the SQLite tables tickets and messages, reached through a database helper
 * built in onCreate. A static UriMatcher turns URIs into integer codes. Each of query, insert,
 * update and delete switches on that code and throws UnsupportedOperationException for codes it
 * does not handle. Ticket queries join each ticket with its newest non-type-3 message and its
 * count of unread messages (timestamp after the ticket's last_read and type other than 1). Cursors
 * are registered for changes on their URI. Writes notify that URI plus the separate unread-count
 * URI, so observers of the total refresh too.
 */
package ata.helpfish.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Content provider for the locally stored help tickets and their messages.
 */
public class HelpfishContentProvider extends ContentProvider {
	/**
	 * Assigned in onCreate; every operation obtains its database from it on each call.
	 */
	private HelpfishDbHelper dbHelper;

	//uri identifiers
	private static final int TCK = 100;
	private static final int TCK_ITEM = 101;
	private static final int TCK_MESS = 200;
	private static final int TCK_MESS_ITEM = 201;
	private static final int MESS = 1100;
    private static final int UNREAD_MESSAGES_NUMBER = 300;

	private static final int TEST = 1;

	//uri matcher
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// The # wildcard matches only a numeric segment, so a path such as ticket/abc yields
		// NO_MATCH and the operations throw.
		uriMatcher.addURI(HelpfishDataContract.AUTHORITY, "ticket", TCK);
		uriMatcher.addURI(HelpfishDataContract.AUTHORITY, "ticket/#", TCK_ITEM);
		uriMatcher.addURI(HelpfishDataContract.AUTHORITY, "ticket/#/message", TCK_MESS);
		uriMatcher.addURI(HelpfishDataContract.AUTHORITY, "ticket/#/message/#", TCK_MESS_ITEM);
		uriMatcher.addURI(HelpfishDataContract.AUTHORITY, "message/unread_number", UNREAD_MESSAGES_NUMBER);
		uriMatcher.addURI(HelpfishDataContract.AUTHORITY, "message", MESS);
	}

	@Override
	public boolean onCreate() {
		dbHelper = new HelpfishDbHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// MESS and UNREAD_MESSAGES_NUMBER have no MIME type here and return null, like any
		// unmatched URI.
		switch(uriMatcher.match(uri)) {
			case TCK:
				return HelpfishDataContract.TicketEntry.CONTENT_TYPE;
			case TCK_ITEM:
				return HelpfishDataContract.TicketEntry.CONTENT_TYPE_ITEM;
			case TCK_MESS:
				return HelpfishDataContract.MessageEntry.CONTENT_TYPE;
			case TCK_MESS_ITEM:
				return HelpfishDataContract.MessageEntry.CONTENT_TYPE_ITEM;
			default:
				return null;
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection,
	                    String selection, String[] selectionArgs,
	                    String sortOrder) {
		Cursor cursor;
		switch(uriMatcher.match(uri)) {
			case TEST:
				// Same join as the unfiltered ticket list, but without ORDER BY, and it ignores
				// projection, selection, selectionArgs and sortOrder.
				String sql = "SELECT " +
						"tickets.*, unread_messages.unread_messages, " +
						"last_messages._id AS last_message__id, last_messages.backend_id AS last_message_backend_id, " +
						"last_messages.ticket_id AS last_message_ticket_id, last_messages.timestamp AS last_message_timestamp, " +
						"last_messages.status AS last_message_status, last_messages.type AS last_message_type, " +
						"last_messages.content AS last_message_content " +
						"FROM tickets tickets " +
						"LEFT OUTER JOIN " +
						//clauses for getting latest message for latest ticket
						"(" +
						"SELECT t1.* FROM " +
						"(SELECT * FROM messages WHERE type != 3) t1 " +
						"LEFT OUTER JOIN " +
						"(SELECT * FROM messages WHERE type != 3) t2 " +
						"ON (t1.ticket_id = t2.ticket_id AND (t1.timestamp < t2.timestamp OR (t1.timestamp = t2.timestamp AND t1._id < t2._id))) " +
						"WHERE t2._id IS NULL" +
                        ") last_messages " +
						"ON (tickets._id = last_messages.ticket_id) " +
                        //clauses for getting number of unread messages for each ticket
                        "LEFT OUTER JOIN " +
						"(" +
						"SELECT m.ticket_id, COUNT(*) AS unread_messages FROM messages m " +
						"LEFT OUTER JOIN tickets t ON (m.ticket_id = t._id) " +
						"WHERE (m.timestamp > t.last_read) AND (m.type != 1) " +
						"GROUP BY ticket_id" +
						") unread_messages " +
                        "ON (tickets._id = unread_messages.ticket_id)";
                cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
				break;
			case TCK:

				// Here projection, selectionArgs and sortOrder are ignored and tickets come newest
				// last message first. A ticket with no messages has a null last_message_timestamp,
				// which SQLite sorts last under DESC. Its unread_messages column is null rather
				// than 0 when nothing is unread.
				if (selection == null) {
					// The last_messages subquery keeps a message only when no other message of the
					// same ticket has a later timestamp. Type 3 messages are excluded from both
					// sides. If two messages share the newest timestamp, the one with the higher _id
					// is kept, so the ticket appears once.
					cursor = dbHelper.getReadableDatabase().rawQuery(
							"SELECT " +
									"tickets.*, unread_messages.unread_messages, " +
									"last_messages._id AS last_message__id, last_messages.backend_id AS last_message_backend_id, " +
									"last_messages.ticket_id AS last_message_ticket_id, last_messages.timestamp AS last_message_timestamp, " +
									"last_messages.status AS last_message_status, last_messages.type AS last_message_type, " +
									"last_messages.content AS last_message_content " +
									"FROM tickets tickets " +
									"LEFT OUTER JOIN " +
									//clauses for getting latest message for latest ticket
									"(" +
									"SELECT t1.* FROM " +
									"(SELECT * FROM messages WHERE type != 3) t1 " +
									"LEFT OUTER JOIN " +
									"(SELECT * FROM messages WHERE type != 3) t2 " +
									"ON (t1.ticket_id = t2.ticket_id AND (t1.timestamp < t2.timestamp OR (t1.timestamp = t2.timestamp AND t1._id < t2._id))) " +
									"WHERE t2._id IS NULL" +
									") last_messages " +
									"ON (tickets._id = last_messages.ticket_id) " +
									//clauses for getting number of unread messages for each ticket
									"LEFT OUTER JOIN " +
									"(" +
									"SELECT m.ticket_id, COUNT(*) AS unread_messages FROM messages m " +
									"LEFT OUTER JOIN tickets t ON (m.ticket_id = t._id) " +
									"WHERE (m.timestamp > t.last_read) AND (m.type != 1) " +
									"GROUP BY ticket_id" +
									") unread_messages " +
									"ON (tickets._id = unread_messages.ticket_id)" +
									//order
									"ORDER BY last_message_timestamp DESC", null);
				} else {
					// With a selection, only the plain tickets table is queried, so the result has
					// no last_message_* or unread_messages columns.
					cursor = dbHelper.getReadableDatabase().query("tickets",
							projection, selection, selectionArgs,
							null, null, sortOrder);
				}
				break;
			case TCK_ITEM: {
                long ticketId = HelpfishDataContract.getTicketIdFromUri(uri);
                // Returns zero or one row and ignores the caller's projection, selection and sort.
                // Example: last_read 1000 and messages at 900 (type 2), 1100 (type 1) and 1200
                // (type 2) give unread_messages 1, because 900 is not newer and 1100 has type 1.
                cursor = dbHelper.getReadableDatabase().rawQuery(
                        "SELECT " +
                                "tickets.*, unread_messages.unread_messages, " +
                                "last_messages._id AS last_message__id, last_messages.backend_id AS last_message_backend_id, " +
                                "last_messages.ticket_id AS last_message_ticket_id, last_messages.timestamp AS last_message_timestamp, " +
                                "last_messages.status AS last_message_status, last_messages.type AS last_message_type, " +
                                "last_messages.content AS last_message_content " +
                                "FROM tickets tickets " +
                                "LEFT OUTER JOIN " +
                                //clauses for getting latest message for latest ticket
                                "(" +
                                "SELECT t1.* FROM " +
                                "(SELECT * FROM messages WHERE type != 3) t1 " +
                                "LEFT OUTER JOIN " +
                                "(SELECT * FROM messages WHERE type != 3) t2 " +
                                "ON (t1.ticket_id = t2.ticket_id AND (t1.timestamp < t2.timestamp OR (t1.timestamp = t2.timestamp AND t1._id < t2._id))) " +
                                "WHERE t2._id IS NULL" +
                                ") last_messages " +
                                "ON (tickets._id = last_messages.ticket_id) " +
                                //clauses for getting number of unread messages for each ticket
                                "LEFT OUTER JOIN " +
                                "(" +
                                "SELECT m.ticket_id, COUNT(*) AS unread_messages FROM messages m " +
                                "LEFT OUTER JOIN tickets t ON (m.ticket_id = t._id) " +
                                "WHERE (m.timestamp > t.last_read) AND (m.type != 1) " +
                                "GROUP BY ticket_id" +
                                ") unread_messages " +
                                "ON (tickets._id = unread_messages.ticket_id)" +
                        //selection part
                        "WHERE tickets._id = ?", new String[] { Long.toString(ticketId) });
				break;
			}
			case TCK_MESS: {
				long ticketId = HelpfishDataContract.getTicketIdFromUri(uri);
				// The ORDER BY rides in the selection string because the orderBy argument is null.
				// backend_id breaks ties between equal timestamps. The caller's selection and
				// sortOrder are ignored.
				cursor = dbHelper.getReadableDatabase().query("messages",
						projection,
						"ticket_id = ? " +
								"ORDER BY timestamp ASC, backend_id ASC",
						new String[]{Long.toString(ticketId)},
						null, null, null);
				break;
			}
			case MESS: {
				// The only message query that passes the caller's selection, arguments and sort
				// straight through.
				cursor = dbHelper.getReadableDatabase().query("messages",
						projection, selection, selectionArgs,
						null, null, sortOrder);
				break;
			}
			case TCK_MESS_ITEM: {
				long ticketId = HelpfishDataContract.getTicketIdFromUri(uri);
				long messageId = HelpfishDataContract.getMessageIdFromUri(uri);
				// Both ids must match, so a message id under a different ticket yields an empty
				// cursor.
				cursor = dbHelper.getReadableDatabase().query("messages",
						projection, "ticket_id = ? AND " +
								"_id = ?",
						new String[]{Long.toString(ticketId), Long.toString(messageId)},
						null, null, null);
				break;
			}
            //number of all unread messages
            case UNREAD_MESSAGES_NUMBER: {
                // A single COUNT(*) row across all tickets, present even when the count is 0.
                // Messages whose ticket row is missing get a null last_read, fail the comparison
                // and are not counted.
                cursor = dbHelper.getReadableDatabase().rawQuery(
                        "SELECT COUNT(*) FROM messages m " +
                        "LEFT OUTER JOIN tickets t ON (m.ticket_id = t._id) " +
                        "WHERE (m.timestamp > t.last_read) AND (m.type != 1)", null);
                break;
            }
			default: {
				// Thrown before any cursor exists, so nothing is registered for notification.
				throw new UnsupportedOperationException("Unknown uri: " + uri);
			}
		}
		// Lets observers of this URI, such as loaders, requery when notifyChange is later called
		// for it.
		setNotificationUri(cursor, uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri returnUri;

		switch(uriMatcher.match(uri)) {
			case TCK: {
				// insertOrThrow raises SQLException on a failed insert; the id check also rejects
				// a non-positive id. The returned URI is built from the new row id.
				long id = dbHelper.getWritableDatabase().insertOrThrow("tickets",
						null, values);
				if(id > 0) {
					returnUri = HelpfishDataContract.buildTicketUri(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case TCK_MESS: {
				long ticketId = HelpfishDataContract.getTicketIdFromUri(uri);
				// The ticket id from the URI overwrites any ticket_id in the caller's
				// ContentValues, which are modified in place.
				values.put("ticket_id", ticketId);
				long id = dbHelper.getWritableDatabase().
						insertOrThrow("messages", null, values);
				if(id > 0) {
					returnUri = HelpfishDataContract.buildTicketMessageUri(ticketId, id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			default: {
				throw new UnsupportedOperationException("Unknown uri: " + uri);
			}
		}
		// Notifies the collection URI that was passed in, not the URI of the new row.
		notifyChange(uri);
		return returnUri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
	                  String[] selectionArgs) {
		int rowsUpdated;
		switch(uriMatcher.match(uri)) {
			case TCK_ITEM: {
				long ticketId = HelpfishDataContract.getTicketIdFromUri(uri);
				// The caller's selection and selectionArgs are ignored; only the id in the URI
				// picks the row.
				rowsUpdated = dbHelper.getWritableDatabase().update("tickets", values,
						"_id = ?", new String[]{
								Long.toString(ticketId)
						});
				break;
			}
			case TCK_MESS_ITEM: {
				long ticketId = HelpfishDataContract.getTicketIdFromUri(uri);
				long messageId = HelpfishDataContract.getMessageIdFromUri(uri);
				rowsUpdated = dbHelper.getWritableDatabase().update("messages",
						values, "ticket_id = ? AND " +
								"_id = ?",
						new String[]{Long.toString(ticketId), Long.toString(messageId)});
				break;
			}
			default: {
				throw new UnsupportedOperationException("Unknown uri: " + uri);
			}
		}
		// Observers are not told about an update that matched no rows.
		if(rowsUpdated > 0) {
            notifyChange(uri);
		}
		return rowsUpdated;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int rowsDeleted;
		SQLiteDatabase db;
		switch(uriMatcher.match(uri)) {
			case TCK: {
				db = dbHelper.getWritableDatabase();
				// A where clause of "1" deletes every row and still returns the count. Only ticket
				// rows are counted, so if no tickets existed but messages did, the messages are
				// cleared without any notification.
				rowsDeleted = db.delete("tickets", "1", null);
				db.delete("messages", null, null);
				break;
			}
			case TCK_MESS_ITEM: {
				long ticketId = HelpfishDataContract.getTicketIdFromUri(uri);
				long messageId = HelpfishDataContract.getMessageIdFromUri(uri);
				rowsDeleted = dbHelper.getWritableDatabase().delete("messages",
						"ticket_id = ? AND " +
								"_id = ?",
						new String[]{
								Long.toString(ticketId), Long.toString(messageId)
						});
				break;
			}
			case TCK_ITEM: {
				db = dbHelper.getWritableDatabase();
				long ticketId = HelpfishDataContract.getTicketIdFromUri(uri);
				// The returned count covers only the ticket row; the linked messages removed next
				// are not counted.
				rowsDeleted = db.delete("tickets",
						"_id = ?",
						new String[]{
								Long.toString(ticketId)
						});
				//delete all messages linked with ticket
				db.delete("messages",
						"ticket_id = ?",
						new String[]{
								Long.toString(ticketId)
						});
				break;
			}
			default: {
				throw new UnsupportedOperationException("Unknown uri: " + uri);
			}
		}

		// Observers are not told about a delete that removed no rows.
		if(rowsDeleted > 0) {
			notifyChange(uri);
		}
		return rowsDeleted;

	}

	private void notifyChange(Uri uri) {
		Context context = getContext();
		// getContext can be null when the provider is not attached; then no observers are
		// notified.
		if(context == null) {
			return;
		}
		context.getContentResolver().notifyChange(uri, null);
		// Any write can change the total unread number, which lies under another URI.
		context.getContentResolver().notifyChange(HelpfishDataContract.buildUnreadMessagesNumberUri(), null);
	}

	/**
	 * Without a context the cursor is returned without registration, so it will not requery on
	 * later changes.
	 */
	private void setNotificationUri(Cursor cursor, Uri uri) {
		Context context = getContext();
		if(context == null) {
			return;
		}
		cursor.setNotificationUri(context.getContentResolver(), uri);
	}
}
