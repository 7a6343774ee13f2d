/*
 * Robolectric tests of the chat module: the rooms list, adding friends by email, paging the
 * friends list, sending a message and marking it seen, and online presence. Before each test the
 * FirebaseFirestore singleton is cleared by reflection and the chat user is signed out. signIn
 * then logs in through LoginInteractorImpl and also stores the shop user in Room and SharedPref,
 * and openChats reaches MessengerActivity through ProfileActivity's "Chats" row. The helpers read
 * Firestore documents directly and lay out RecyclerViews so that rows can be clicked and read.
 */
package chat_module.views.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dallador.R;
import com.dallador.TestServer;
import com.dallador.database.dbmanager.RentDatabase;
import com.dallador.ui.activity.ProfileActivity;
import com.dallador.utill.SharedPref;
import com.dallador.vo.UserVO;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;

import chat_module.common.custom_view.ClearableEditText;
import chat_module.common.utils.UserAuth;
import chat_module.models.User;
import chat_module.models.UserInfo;
import chat_module.presenters.auth.login.LoginInteractorImpl;
import chat_module.presenters.auth.login.OnLoginCompleteListener;
import chat_module.services.SeenMessagesService;
import chat_module.views.chat.activity.ChatActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MessengerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Each test starts on the Firestore stand-in's seeded users, with no chat user signed in.
        Field instance = FirebaseFirestore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the static field means the next getInstance() cannot hand back the previous
        // test's instance or its writes.
        instance.set(null, null);
        // Cleared both here and in tearDown, so a signIn in one test never carries into the next.
        UserAuth.clearAll(app);
    }

    @After
    public void tearDown() {
        UserAuth.clearAll(app);
        RentDatabase.getAppDatabase(app).close();
        RentDatabase.destroyInstance();
    }

    @Test
    public void theHomePageListsTheRoomsInStepWithTheNavigationAndARoomOpensTheChat() {
        signIn("asha.verma@example.com", "asha1234", 1);
        // A room whose id joins both user ids, with a last message from uid-2, is written before
        // the messenger opens, so the first load already finds it.
        FirebaseFirestore.getInstance().collection("chat_rooms").document("uid-1_uid-2").set(Map.of("users",
                Map.of("uid-1", true, "uid-2", true), "lastMessage", Map.of("senderId", "uid-2", "text", "Free on Sunday?", "time", 1L)));

        MessengerActivity messenger = openChats().get();
        ViewPager pager = messenger.findViewById(R.id.view_pager);
        BottomNavigationView navigation = messenger.findViewById(R.id.bottom_navigation);
        assertEquals(0, pager.getCurrentItem());
        RecyclerView rooms = messenger.findViewById(R.id.rc_chat_rooms);
        TestServer.waitFor(() -> rooms.getAdapter().getItemCount() == 1);
        // The room row names the other member (uid-2), not the signed-in user.
        assertEquals("Rahul Mehta", ((TextView) row(rooms, 0).findViewById(R.id.txt_name)).getText().toString());

        // The bottom navigation and the pager follow each other in both directions.
        navigation.setSelectedItemId(R.id.navigation_friends);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(R.id.navigation_home, navigation.getSelectedItemId());

        row(rooms, 0).performClick();
        // A room tap opens ChatActivity with both members, the signed-in user first.
        assertEquals(Arrays.asList("uid-1", "uid-2"), usersOf(shadowOf(messenger).getNextStartedActivity()));
    }

    @Test
    public void addingAFriendByEmailAddsEachToTheOtherAndOpensTheChat() {
        signIn("asha.verma@example.com", "asha1234", 1);
        ActivityController<MessengerActivity> controller = openChats();
        MessengerActivity messenger = controller.get();
        ((BottomNavigationView) messenger.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_friends);
        RecyclerView friends = messenger.findViewById(R.id.rc_friends);
        EditText email = messenger.findViewById(R.id.edt_friend_email);

        email.setText("asha.verma@example.com");
        messenger.findViewById(R.id.btn_add_friend).performClick();
        // The check runs asynchronously, so the test waits for the toast to appear.
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Seems like both users are same", ShadowToast.getTextOfLatestToast());
        email.setText("nobody@example.com");
        messenger.findViewById(R.id.btn_add_friend).performClick();
        // Advances the main looper by 100 ms so the lookup's callbacks run before the toast, the
        // progress dialog and the friend list are checked.
        idle();
        assertEquals(app.getString(R.string.no_user_with_this_email), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(friendIDs("uid-1").isEmpty());
        assertNull(shadowOf(messenger).getNextStartedActivity());

        // While queryFailure is set, Firestore queries fail with this exception, and the test
        // asserts that its message is what the toast shows.
        FirebaseFirestore.getInstance().queryFailure = new FirebaseFirestoreException("Failed to get documents from server.",
                FirebaseFirestoreException.Code.UNAVAILABLE);
        email.setText("rahul.mehta@example.com");
        messenger.findViewById(R.id.btn_add_friend).performClick();
        idle();
        assertEquals("Failed to get documents from server.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Reset before the next add, which must succeed.
        FirebaseFirestore.getInstance().queryFailure = null;

        email.setText("rahul.mehta@example.com");
        messenger.findViewById(R.id.btn_add_friend).performClick();
        TestServer.waitFor(() -> shadowOf(messenger).peekNextStartedActivity() != null);
        assertEquals(Arrays.asList("uid-1", "uid-2"), usersOf(shadowOf(messenger).getNextStartedActivity()));
        // A successful add writes each user into the other's friendVOS list and opens their chat.
        assertEquals(List.of("uid-2"), friendIDs("uid-1"));
        assertEquals(List.of("uid-1"), friendIDs("uid-2"));

        // A pause and a resume are needed before the friends list shows the new friend, which the
        // wait below checks.
        controller.pause().resume();
        TestServer.waitFor(() -> friends.getAdapter().getItemCount() == 1);
        assertEquals("Rahul Mehta", ((TextView) row(friends, 0).findViewById(R.id.txt_name)).getText().toString());
    }

    @Test
    public void theFriendsPageShowsTenFriendsAndLoadsMoreAtTheEnd() {
        signIn("asha.verma@example.com", "asha1234", 1);
        List<Map<String, Object>> friendVOS = new ArrayList<>();
        // Twelve friend users are created. Their ids and names come from i: for example, i = 11
        // gives id uid-f11 and the name "Friend 11".
        for (int i = 0; i < 12; i++) {
            FirebaseFirestore.getInstance().collection("users").document("uid-f" + i)
                    .set(Map.of("id", "uid-f" + i, "email", "f" + i + "@example.com", "firstName", "Friend", "lastName", "" + i));
            friendVOS.add(Map.of("userId", "uid-f" + i));
        }
        FirebaseFirestore.getInstance().collection("users").document("uid-1").update("friendVOS", friendVOS);

        MessengerActivity messenger = openChats().get();
        ((BottomNavigationView) messenger.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_friends);
        RecyclerView friends = messenger.findViewById(R.id.rc_friends);
        // The first load shows ten friends, not all twelve.
        TestServer.waitFor(() -> friends.getAdapter().getItemCount() == 10);
        // The list is laid out and scrolled past its last loaded row, which makes it fetch the
        // remaining two.
        friends.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        friends.layout(0, 0, 1080, 600);
        friends.scrollToPosition(9);
        friends.scrollBy(0, 10000);
        TestServer.waitFor(() -> friends.getAdapter().getItemCount() == 12);
        assertEquals("Friend 11", ((TextView) row(friends, 11).findViewById(R.id.txt_name)).getText().toString());
    }

    @Test
    public void aSentMessageReachesTheFriendAndOpeningTheRoomMarksItSeen() {
        User asha = signIn("asha.verma@example.com", "asha1234", 1);
        ChatActivity ashaChat = openChat(asha, userInfo("uid-2"));
        ((ClearableEditText) ashaChat.findViewById(R.id.edt_message)).setText("Is the tent free on Sunday?");
        ashaChat.findViewById(R.id.btn_send).performClick();
        RecyclerView ashaMessages = ashaChat.findViewById(R.id.rc_messages);
        TestServer.waitFor(() -> ashaMessages.getAdapter().getItemCount() == 1);
        assertEquals("Is the tent free on Sunday?", text(ashaMessages, 0));
        // The sender's message shows at once, but uid-2 has not seen the room's last message yet.
        assertFalse(seen(doc("chat_rooms/uid-1_uid-2").get("lastMessage"), "uid-2"));

        // Signing in as the second user replaces the saved chat user, so the next chat opens from
        // that side.
        User rahul = signIn("rahul.mehta@example.com", "rahul1234", 2);
        ChatActivity rahulChat = openChat(rahul, userInfo("uid-1"));
        RecyclerView rahulMessages = rahulChat.findViewById(R.id.rc_messages);
        // Opening the room as uid-2 must both show the message and set that user's mark in the
        // room's lastMessage.seenBy.
        TestServer.waitFor(() -> rahulMessages.getAdapter().getItemCount() == 1 && seen(doc("chat_rooms/uid-1_uid-2").get("lastMessage"), "uid-2"));
        assertEquals("Is the tent free on Sunday?", text(rahulMessages, 0));
        String messageID = (String) ((Map<?, ?>) doc("chat_rooms/uid-1_uid-2").get("lastMessage")).get("id");
        // The message document under the room's messages collection carries the same seen mark.
        assertTrue(seen(doc("chat_rooms/uid-1_uid-2/messages/" + messageID), "uid-2"));
    }

    @Test
    public void theUserIsOnlineWhileTheAppIsInFrontAndOfflineAfterLogout() {
        signIn("asha.verma@example.com", "asha1234", 1);
        // Presence is forced off first, so the wait below proves the activity sets it back on.
        FirebaseFirestore.getInstance().collection("users").document("uid-1").update("isOnline", false);
        idle();
        ActivityController<ProfileActivity> profile = Robolectric.buildActivity(ProfileActivity.class).setup();
        // A resumed ProfileActivity marks the user online, stopping it marks them offline, and
        // resuming marks them online again.
        TestServer.waitFor(() -> Boolean.TRUE.equals(doc("users/uid-1").get("isOnline")));
        profile.pause().stop();
        TestServer.waitFor(() -> Boolean.FALSE.equals(doc("users/uid-1").get("isOnline")));
        profile.start().resume();
        TestServer.waitFor(() -> Boolean.TRUE.equals(doc("users/uid-1").get("isOnline")));

        shadowOf(profile.get()).clickMenuItem(R.id.logout);
        // Logout sets isOnline to false before clickMenuItem returns, so there is no wait here.
        assertEquals(Boolean.FALSE, doc("users/uid-1").get("isOnline"));
    }

    /** Signs in as the app's login does: the chat module's login, then the shop account in Room. */
    private User signIn(String email, String password, int userId) {
        // A one-element array is used because the anonymous listener cannot assign a local
        // variable.
        User[] signedIn = {null};
        new LoginInteractorImpl(app).login(email, password, null, new OnLoginCompleteListener() {
            @Override
            public void onLoginSuccess(User user) {
                UserAuth.saveUser(app, user);
                signedIn[0] = user;
            }

            @Override
            public void onWrongEmailOrPassword() {
            }

            @Override
            public void onRequestError(String message) {
            }
        });
        // Neither failure callback fills the holder, so a wrong password or a request error leaves
        // this wait unsatisfied.
        TestServer.waitFor(() -> signedIn[0] != null);
        try {
            // The Room user takes its names from the chat user just signed in, under the given
            // numeric id.
            RentDatabase.getAppDatabase(app).getUserDao().insert(new UserVO(new JSONObject().put("userId", userId).put("email", email)
                    .put("firstName", signedIn[0].getFirstName()).put("lastName", signedIn[0].getLastName())
                    .put("createDate", "2023-04-12T10:15:30.000Z")));
        } catch (Exception e) {
            // JSONObject.put declares JSONException, which this rethrows unchecked.
            throw new IllegalStateException(e);
        }
        // The shop side's current user is found by this id, which must match the Room row inserted
        // above.
        SharedPref.getInstance(app).saveInt("user_id", userId);
        return signedIn[0];
    }

    /** My account (21), row "Chats". */
    private ActivityController<MessengerActivity> openChats() {
        // Only the ProfileActivity object is kept; its started intent is read from its shadow
        // below.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        View chats = row(profile.findViewById(R.id.recyclerView), 5).findViewById(R.id.name);
        // Guards the row index: if the profile list's order changes, the test fails here rather
        // than clicking the wrong row.
        assertEquals("Chats", ((TextView) chats).getText().toString());
        chats.performClick();
        ActivityController<MessengerActivity> messenger = Robolectric.buildActivity(MessengerActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup();
        // Lets the messenger's first loads post back for 100 ms of looper time before the test
        // reads its lists.
        idle();
        return messenger;
    }

    private ChatActivity openChat(UserInfo me, UserInfo other) {
        // The service is created and its binder registered, so ChatActivity's bind to
        // SeenMessagesService connects to this instance.
        SeenMessagesService service = Robolectric.setupService(SeenMessagesService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, SeenMessagesService.class),
                new ComponentName(app, SeenMessagesService.class), service.onBind(null));
        // The list order is the current user first, then the other member.
        Intent intent = new Intent(app, ChatActivity.class).putParcelableArrayListExtra("KEY_USERS_INFO", new ArrayList<>(List.of(me, other)));
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    private static UserInfo userInfo(String id) {
        UserInfo[] user = {null};
        // toObject maps the document's fields onto UserInfo. The wait below assumes the document
        // exists.
        FirebaseFirestore.getInstance().collection("users").document(id).get().addOnSuccessListener(d -> user[0] = d.toObject(UserInfo.class));
        TestServer.waitFor(() -> user[0] != null);
        return user[0];
    }

    /** A document of the Firestore stand-in by its path ("collection/id/collection/id..."), empty if missing. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> doc(String path) {
        // For example, "chat_rooms/r/messages/m" points to room r and then, in the loop, to
        // message m. An odd trailing segment is skipped.
        String[] parts = path.split("/");
        DocumentReference ref = FirebaseFirestore.getInstance().collection(parts[0]).document(parts[1]);
        for (int i = 2; i + 1 < parts.length; i += 2)
            ref = ref.collection(parts[i]).document(parts[i + 1]);
        Map<String, Object> data = ref.get().getResult().getData();
        // A missing document gives an empty map, so callers can call get() without a null check.
        return data == null ? new HashMap<>() : data;
    }

    private static boolean seen(Object document, String userID) {
        // False for anything that is not a map, for a missing seenBy map, and for any value other
        // than TRUE for that user.
        return document instanceof Map && ((Map<?, ?>) document).get("seenBy") instanceof Map
                && Boolean.TRUE.equals(((Map<?, ?>) ((Map<?, ?>) document).get("seenBy")).get(userID));
    }

    private static List<String> friendIDs(String userID) {
        List<String> ids = new ArrayList<>();
        // A missing or non-list friendVOS field counts as no friends.
        Object friends = doc("users/" + userID).get("friendVOS");
        for (Object friend : friends instanceof List ? (List<?>) friends : List.of())
            ids.add((String) ((Map<?, ?>) friend).get("userId"));
        return ids;
    }

    private static List<String> usersOf(Intent chat) {
        // Fails unless the intent targets ChatActivity, then returns the member ids in intent
        // order.
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        List<String> ids = new ArrayList<>();
        for (UserInfo user : chat.<UserInfo>getParcelableArrayListExtra("KEY_USERS_INFO"))
            ids.add(user.getId());
        return ids;
    }

    private static void idle() {
        // Runs main-looper tasks that come due within 100 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static View row(RecyclerView rows, int position) {
        // 8000 px of height lays out every row these tests use, including all twelve friends, so a
        // holder exists for each position.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 8000);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView rows, int position) {
        return ((TextView) row(rows, position).findViewById(R.id.txt_message)).getText().toString();
    }
}
