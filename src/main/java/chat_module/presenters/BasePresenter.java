package chat_module.presenters;

/**
 * Every presenter releases what it holds when its view is destroyed.
 */
public interface BasePresenter {
    void onViewDestroy();
}
