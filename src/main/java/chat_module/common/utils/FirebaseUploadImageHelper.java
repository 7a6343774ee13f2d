package chat_module.common.utils;

import java.util.Map;

/**
 * Callbacks of an image upload to Firebase Storage: the download URLs keyed as the uploaded uris
 * were, or the failure.
 */
public class FirebaseUploadImageHelper {

    public interface OnCompleteListener {
        void onComplete(Map<String, String> downloadUrls);
    }

    public interface OnFailureListener {
        void onFailure(Exception e);
    }
}
