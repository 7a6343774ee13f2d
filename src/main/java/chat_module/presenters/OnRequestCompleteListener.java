package chat_module.presenters;

/**
 * Result of a request that returns nothing: success, or the error from BaseRequestListener.
 */
public interface OnRequestCompleteListener extends BaseRequestListener {
    void onRequestSuccess();
}
