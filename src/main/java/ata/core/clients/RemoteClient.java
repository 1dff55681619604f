/*
 * Delivers the outcome of a request whose answer arrives later through a two-method callback. The
 * success path hands the response to onSuccess through succeed. If that handler refuses the
 * response with a FriendlyException, the exception's message is wrapped as a Failure and sent to
 * onFailure of the same callback.
 */
package ata.core.clients;

/**
 * Callback types for requests whose answer arrives later.
 */
public class RemoteClient {

    public interface Callback<T> {
        void onSuccess(T response) throws FriendlyException;

        void onFailure(Failure failure);
    }

    /**
     * Thrown by onSuccess when the answer can't be used; its message is shown to the player.
     */
    public static class FriendlyException extends Exception {
        public FriendlyException(String friendlyMessage) {
            super(friendlyMessage);
        }
    }

    public static class Failure {
        public final String friendlyMessage;

        public Failure(String friendlyMessage) {
            this.friendlyMessage = friendlyMessage;
        }
    }

    /**
     * Hands the response to onSuccess; a FriendlyException it throws goes on to onFailure.
     */
    public static <T> void succeed(Callback<T> callback, T response) {
        try {
            callback.onSuccess(response);
        } catch (FriendlyException e) {
            // One request can therefore reach both onSuccess and onFailure, in that order, and any
            // change onSuccess made before throwing stays made.
            callback.onFailure(new Failure(e.getMessage()));
        }
    }
}
