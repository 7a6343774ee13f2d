package com.dallador.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.android.volley.VolleyError;
import com.dallador.TestServer;
import com.dallador.database.dbmanager.RentDatabase;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.network.interfaces.NetworkResponseListener;
import com.dallador.utill.SharedPref;
import com.dallador.utill.Utility;
import com.dallador.vo.UserVO;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkRequesterTest implements NetworkResponseListener {

    private final Context context = RuntimeEnvironment.getApplication();
    private JSONObject reply;
    private int replyTag = -1;
    private VolleyError error;

    @Before
    public void startServer() {
        TestServer.start();
    }

    @Test
    public void deliversTheReplyToTheListenerWithItsTag() throws Exception {
        new NetworkRequester.RequestBuilder(context).setUrl(NetworkConstants.getCatURl)
                .setRequestType(NetworkConstants.ReqType.GET).setRequestMode(NetworkConstants.ReqObj.JSON_OBJ)
                .setRequestTag(NetworkConstants.RequestTagType.CATEGORY).setListener(this).build().sendRequest();

        TestServer.waitFor(() -> reply != null || error != null);
        assertNull(error);
        assertEquals(NetworkConstants.RequestTagType.CATEGORY, replyTag);
        assertEquals(7, reply.getJSONArray("response").length());
    }

    @Test
    public void resendsAFailedFirebaseRequestWithAFreshToken() throws Exception {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("asha.verma@example.com", "asha1234");
        UserVO user = new UserVO();
        user.setUserId(1);
        user.setFirebaseToken("revoked");
        RentDatabase.getAppDatabase(context).getUserDao().insert(user);
        SharedPref.getInstance(context).saveInt("user_id", 1);

        JSONObject request = Utility.getRequestParam(context, null);
        Utility.addParamJson(request, new JSONObject().put("userId", 1));
        new NetworkRequester.RequestBuilder(context).setUrl(NetworkConstants.getCartDetail)
                .setRequestType(NetworkConstants.ReqType.POST).setRequestMode(NetworkConstants.ReqObj.JSON_OBJ)
                .setReqParams(request).setTokenType(NetworkConstants.TokenType.FIREBASE)
                .setRequestTag(NetworkConstants.RequestTagType.CART_DETAILS).setListener(this).build().sendRequest();

        TestServer.waitFor(() -> reply != null || error != null);
        assertNull(error);
        assertEquals(NetworkConstants.RequestTagType.CART_DETAILS, replyTag);
        assertEquals(3, reply.getJSONArray("response").getJSONObject(0).getInt("id"));
        String token = RentDatabase.getAppDatabase(context).getUserDao().getUserData(1).getFirebaseToken();
        assertNotEquals("revoked", token);
        assertEquals("Bearer " + token, request.getJSONObject("auth").getString("Authorization"));
    }

    @Override
    public void onSuccessResponse(Object response, int requestTag) {
        reply = (JSONObject) response;
        replyTag = requestTag;
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestTag) {
        this.error = error;
        replyTag = requestTag;
    }
}
