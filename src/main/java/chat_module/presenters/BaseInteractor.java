package chat_module.presenters;

/**
 * Every interactor releases what it holds when the view of its presenter is destroyed.
 */
public interface BaseInteractor {
    void onViewDestroy();
}
