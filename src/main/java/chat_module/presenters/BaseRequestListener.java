package chat_module.presenters;

/**
 * The failure callback shared by the request listeners. message is the error's text.
 */
public interface BaseRequestListener {
    void onRequestError(String message);
}
