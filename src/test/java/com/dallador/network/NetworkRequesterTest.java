/*
 * Checks NetworkRequester, built through its RequestBuilder, against the TestServer server. It
 * tests that a reply reaches the listener with the request's tag, that a Firebase-token request
 * refused for its token is sent again with a new one, that two requests in flight keep their own
 * listeners and tags, and that a failure with another cause is reported. It also checks that
 * FileDownloader reports a download removed from DownloadManager to that download's own listener.
 * For most tests the class is itself the listener: it records the last reply, error and tag in its
 * fields, which TestServer.waitFor polls while running the main looper.
 */
package com.dallador.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.DownloadManager;
import android.content.Context;

import com.android.volley.VolleyError;
import com.dallador.TestServer;
import com.dallador.database.dbmanager.RentDatabase;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.network.download.FileDownloader;
import com.dallador.network.entity.DownloadRequestVO;
import com.dallador.network.interfaces.DownloadListener;
import com.dallador.network.interfaces.NetworkResponseListener;
import com.dallador.utill.SharedPref;
import com.dallador.utill.Utility;
import com.dallador.vo.UserVO;
import com.google.firebase.auth.FirebaseAuth;

import java.util.concurrent.atomic.AtomicIntegerArray;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkRequesterTest implements NetworkResponseListener {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * reply and error stay null until a callback runs; both callbacks also set replyTag.
     */
    private JSONObject reply;
    private int replyTag = -1;
    private VolleyError error;

    @Before
    public void startServer() {
        // Each test gets a new server and a dropped requester singleton, so no queue or stored
        // token carries over from the last test.
        TestServer.start();
    }

    @Test
    public void deliversTheReplyToTheListenerWithItsTag() throws Exception {
        new NetworkRequester.RequestBuilder(context).setUrl(NetworkConstants.getCatURl)
                .setRequestType(NetworkConstants.ReqType.GET).setRequestMode(NetworkConstants.ReqObj.JSON_OBJ)
                .setRequestTag(NetworkConstants.RequestTagType.CATEGORY).setListener(this).build().sendRequest();

        // Waiting for either field ends the wait as soon as the request fails, instead of running
        // out the ten-second timeout.
        TestServer.waitFor(() -> reply != null || error != null);
        assertNull(error);
        assertEquals(NetworkConstants.RequestTagType.CATEGORY, replyTag);
        // The category reply holds 7 entries in its response array.
        assertEquals(7, reply.getJSONArray("response").length());
    }

    @Test
    public void resendsAFailedFirebaseRequestWithAFreshToken() throws Exception {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("asha.verma@example.com", "asha1234");
        UserVO user = new UserVO();
        user.setUserId(1);
        // The first attempt sends the stored "revoked" token. The test expects the requester to
        // get a new token and send the request again.
        user.setFirebaseToken("revoked");
        RentDatabase.getAppDatabase(context).getUserDao().insert(user);
        // The user row and "user_id" together are the state the login flow leaves behind.
        SharedPref.getInstance(context).saveInt("user_id", 1);

        // The same JSONObject goes into setReqParams, so afterwards the test can read from it the
        // auth header the requester wrote.
        JSONObject request = Utility.getRequestParam(context, null);
        Utility.addParamJson(request, new JSONObject().put("userId", 1));
        new NetworkRequester.RequestBuilder(context).setUrl(NetworkConstants.getCartDetail)
                .setRequestType(NetworkConstants.ReqType.POST).setRequestMode(NetworkConstants.ReqObj.JSON_OBJ)
                .setReqParams(request).setTokenType(NetworkConstants.TokenType.FIREBASE)
                .setRequestTag(NetworkConstants.RequestTagType.CART_DETAILS).setListener(this).build().sendRequest();

        TestServer.waitFor(() -> reply != null || error != null);
        assertNull(error);
        assertEquals(NetworkConstants.RequestTagType.CART_DETAILS, replyTag);
        // The first cart row of user 1 has id 3.
        assertEquals(3, reply.getJSONArray("response").getJSONObject(0).getInt("id"));
        // After the resend, the user row holds a new token, and the request's auth object carries
        // that same token as a Bearer value, so the resend used it.
        String token = RentDatabase.getAppDatabase(context).getUserDao().getUserData(1).getFirebaseToken();
        assertNotEquals("revoked", token);
        assertEquals("Bearer " + token, request.getJSONObject("auth").getString("Authorization"));
    }

    @Test
    public void twoRequestsSentBeforeEitherReplyEachReachTheirOwnListenerAndTag() throws Exception {
        // One-element arrays let the anonymous listener store its results, because captured locals
        // must be effectively final.
        JSONObject[] first = new JSONObject[1];
        int[] firstTag = {-1};
        new NetworkRequester.RequestBuilder(context).setUrl(NetworkConstants.getCatURl)
                .setRequestType(NetworkConstants.ReqType.GET).setRequestMode(NetworkConstants.ReqObj.JSON_OBJ)
                .setRequestTag(NetworkConstants.RequestTagType.CATEGORY).setListener(new NetworkResponseListener<Object>() {
                    public void onSuccessResponse(Object response, int tag) {
                        first[0] = (JSONObject) response;
                        firstTag[0] = tag;
                    }

                    public void onErrorResponse(VolleyError error, int tag) {
                        firstTag[0] = tag;
                    }
                }).build().sendRequest();
        // The second request uses the same URL under another tag and another listener, so only the
        // tag and the listener tell the two replies apart.
        new NetworkRequester.RequestBuilder(context).setUrl(NetworkConstants.getCatURl)
                .setRequestType(NetworkConstants.ReqType.GET).setRequestMode(NetworkConstants.ReqObj.JSON_OBJ)
                .setRequestTag(NetworkConstants.RequestTagType.CART_DETAILS).setListener(this).build().sendRequest();

        // Both replies must arrive, and then each listener must hold its own request's tag, not
        // the other's.
        TestServer.waitFor(() -> first[0] != null && reply != null);
        assertEquals(NetworkConstants.RequestTagType.CATEGORY, firstTag[0]);
        assertEquals(NetworkConstants.RequestTagType.CART_DETAILS, replyTag);
    }

    @Test
    public void aFirebaseRequestThatFailsForAnotherReasonThanItsTokenIsReported() {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("asha.verma@example.com", "asha1234");
        // A path the server has no file for makes the request fail for a reason other than its
        // token.
        new NetworkRequester.RequestBuilder(context).setUrl(NetworkConstants.LIVE_HOST + "/missing.json")
                .setRequestType(NetworkConstants.ReqType.GET).setRequestMode(NetworkConstants.ReqObj.JSON_OBJ)
                .setTokenType(NetworkConstants.TokenType.FIREBASE)
                .setRequestTag(NetworkConstants.RequestTagType.CATEGORY).setListener(this).build().sendRequest();

        // error is set and reply stays null, so the failure reached onErrorResponse and no success
        // followed it.
        TestServer.waitFor(() -> error != null);
        assertNull(reply);
    }

    @Test
    public void aDownloadCancelledFromTheNotificationIsReportedToItsOwnListener() {
        // Two slots, one for each download, start at 0 and take the status passed to
        // onDownloadFailed.
        AtomicIntegerArray failed = new AtomicIntegerArray(2);
        FileDownloader downloader = FileDownloader.getInstance(context);
        downloader.addDownloadRequest(new DownloadRequestVO(NetworkConstants.LIVE_HOST + "/a.pdf", failedInto(failed, 0))).beginDownload();
        downloader.addDownloadRequest(new DownloadRequestVO(NetworkConstants.LIVE_HOST + "/b.pdf", failedInto(failed, 1))).beginDownload();
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        // The test expects the two downloads to have ids 0 and 1, in the order they were begun;
        // removing an id stands for a cancel from the notification.
        manager.remove(0);
        TestServer.waitFor(() -> failed.get(0) == DownloadManager.STATUS_FAILED);
        // The second slot is still 0, so the first failure reached only the first download's
        // listener.
        assertEquals(0, failed.get(1));
        manager.remove(1);
        TestServer.waitFor(() -> failed.get(1) == DownloadManager.STATUS_FAILED);
    }

    private static DownloadListener failedInto(AtomicIntegerArray failed, int i) {
        return new DownloadListener() {
            // Completion and progress are ignored; only a failure is recorded.
            public void onDownloadCompleted(long contentLength) {
            }

            public void onDownloadProgress(int progress) {
            }

            public void onDownloadFailed(int status) {
                failed.set(i, status);
            }
        };
    }

    @Override
    public void onSuccessResponse(Object response, int requestTag) {
        // Every request in this class uses the JSON object mode, so the reply is cast to
        // JSONObject.
        reply = (JSONObject) response;
        replyTag = requestTag;
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestTag) {
        this.error = error;
        replyTag = requestTag;
    }
}
