/*
 * Robolectric tests of ChatBotActivity, each reaching it the way the app does: the splash
 * activity, then MainActivity's drawer item, with TestServer and a local AgentApiServer running
 * behind it. A test types or taps a question, waits for the loading progress bar to hide, and
 * reads message rows from the RecyclerView, where adapter position 0 is the newest row. The agent
 * is held in a static field and its address goes into a system property before any activity opens.
 * The Room database is closed and its singleton dropped after each test.
 */
package chat_module.chat_bot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallador.R;
import com.dallador.TestServer;
import com.dallador.database.dbmanager.RentDatabase;
import com.dallador.ui.activity.CartActivity;
import com.dallador.ui.activity.MainActivity;
import com.dallador.ui.activity.SplashActivity;
import com.dallador.utill.Utility;
import com.dallador.vo.AppConfigVO;
import com.google.android.material.navigation.NavigationView;

import chat_module.common.custom_view.ClearableEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import agentapi.AgentApiServer;

@RunWith(RobolectricTestRunner.class)
public class ChatBotActivityTest {

    /**
     * Static so that setUp starts an agent only when none is held yet; later tests reuse the same
     * one.
     */
    private static AgentApiServer agent;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws IOException {
        TestServer.start();
        if (agent == null) {
            agent = AgentApiServer.start(0);
            // Set before openBot builds any activity, so every activity the tests open sees the
            // agent's address in this property.
            System.setProperty("dallador.dialogflow.url", agent.serviceUrl());
        }
    }

    @After
    public void tearDown() {
        // Close before destroyInstance: once the singleton is gone, getAppDatabase would build a
        // fresh database instead of returning the open one.
        RentDatabase.getAppDatabase(app).close();
        RentDatabase.destroyInstance();
    }

    @Test
    public void aTypedQuestionShowsTheBubbleTheProgressThenTheAnswer() {
        ChatBotActivity bot = openBot(true, null);
        ClearableEditText input = bot.findViewById(R.id.edt_message);
        ask(bot, "Why do I have to pay a deposit?");
        // While the answer is pending, the progress bar shows, the input is disabled and already
        // cleared, and the question itself is the newest row.
        assertEquals(View.VISIBLE, bot.findViewById(R.id.progress_first_loading_messages).getVisibility());
        assertFalse(input.isEnabled());
        assertEquals("", input.getText());
        assertEquals("Why do I have to pay a deposit?", text(bot, 0));
        answered(bot);
        assertTrue(input.isEnabled());
        assertTrue(text(bot, 0).startsWith("The security deposit covers damage"));

        // A question the agent has no answer for still gets a reply row, with the fixed fallback
        // text.
        ask(bot, "Can I rent a spaceship?");
        answered(bot);
        assertEquals("I'm sorry. I'm having trouble understanding the question.", text(bot, 0));
    }

    @Test
    public void aTappedSuggestionGoesAwayAndItsTextIsAsked() {
        ChatBotActivity bot = openBot(true, null);
        // Before anything is asked, the newest row holds the suggestion chips, six of them.
        RecyclerView chips = row(bot, 0).findViewById(R.id.rc_items);
        assertEquals(6, chips.getAdapter().getItemCount());
        View chip = chips.findViewHolderForAdapterPosition(0).itemView;
        String question = ((TextView) chip.findViewById(R.id.title)).getText().toString();
        chip.performClick();
        // After the tap, one row remains, and it is the asked question, so the suggestion row has
        // been replaced.
        assertEquals(1, rows(bot).getAdapter().getItemCount());
        assertEquals(question, text(bot, 0));
        answered(bot);
        assertTrue(text(bot, 0).startsWith("We are a rental marketplace"));
    }

    @Test
    public void aCartCheckAnswerOpensTheCartOrSaysItIsEmpty() {
        ChatBotActivity bot = openBot(true, null);
        ask(bot, "Check my cart");
        answered(bot);
        assertEquals("Tap below to see what is in your cart.", text(bot, 0));
        View openCart = row(bot, 0).findViewById(R.id.openCart);
        openCart.performClick();
        // With an empty cart, the tap shows a toast and starts no activity. getNextStartedActivity
        // consumes the intent it returns, so the later check sees only what the second tap starts.
        assertEquals("Your Shopping Cart is empty", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(bot).getNextStartedActivity());
        // Raising the stored cart count to 2 is enough for the same button to open CartActivity.
        Utility.addCartCount(2, bot);
        openCart.performClick();
        assertEquals(CartActivity.class.getName(), shadowOf(bot).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCallAnswerShowsTheChipOnTheCallButtonWhichDialsSupport() {
        ChatBotActivity bot = openBot(true, null);
        ask(bot, "Talk to customer care");
        answered(bot);
        assertEquals("Our customer care team is there from 9 am to 6 pm.", text(bot, 0));
        TextView call = row(bot, 0).findViewById(R.id.call);
        assertEquals("Call customer care", call.getText().toString());
        call.performClick();
        // The call button dials the support number from resources and does not place the call.
        Intent dial = shadowOf(bot).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + bot.getString(R.string.rs_customer_number), dial.getDataString());
    }

    @Test
    public void aUrlAnswerShowsItsLinks() {
        ChatBotActivity bot = openBot(true, null);
        ask(bot, "Terms and privacy policy");
        answered(bot);
        // Rows are read newest first: the two links are the two newest rows, and the heading sits
        // just above them.
        assertEquals(5, rows(bot).getAdapter().getItemCount());
        assertEquals("Here are our policies:", text(bot, 2));
        assertEquals("http://www.shop-api.example/privacy", text(bot, 1));
        assertEquals("http://www.shop-api.example/terms", text(bot, 0));
    }

    @Test
    public void theAgentIsSetUpOnceTheMicrophoneIsGrantedAndCameraAnswersFollowTheGrant() {
        // Without the microphone grant, opening the bot requests RECORD_AUDIO first.
        ChatBotActivity bot = openBot(false, null);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(bot).getLastRequestedPermission().requestedPermissions[0]);
        String sorry = bot.getString(R.string.sorry_i_cant_do_this_without_your_permission);
        // There is no answered() wait here, because the refusal text is the newest row as soon as
        // the question is sent.
        ask(bot, "hello");
        assertEquals(sorry, text(bot, 0));

        // The grant is recorded on the application, and the result callback is then delivered
        // directly with request code 0.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        bot.onRequestPermissionsResult(0, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        ask(bot, "hello");
        answered(bot);
        assertEquals("Hello! How can I help you?", text(bot, 0));

        int count = rows(bot).getAdapter().getItemCount();
        // Request code 2 carries camera results: a denial shows the same refusal text, and after
        // the later grant the list has exactly one row more than at count.
        bot.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(sorry, text(bot, 0));
        bot.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(count + 1, rows(bot).getAdapter().getItemCount());
    }

    @Test
    public void aRefusedQueryEndsTheProgressAndAddsNoAnswer() {
        // A wrong token is written into the stored config, so the agent refuses the query.
        ChatBotActivity bot = openBot(true, "not-the-agent-token");
        ask(bot, "Check my cart");
        answered(bot);
        assertTrue(bot.findViewById(R.id.edt_message).isEnabled());
        // Only two rows remain, and the newest is the question: the progress ends and input comes
        // back, but no answer row is added.
        assertEquals(2, rows(bot).getAdapter().getItemCount());
        assertEquals("Check my cart", text(bot, 0));
    }

    /** The app's start: the splash stores the app config, then the drawer's chat-bot item opens the bot. */
    private ChatBotActivity openBot(boolean microphone, String token) {
        // Location is granted and simulated at the coordinates of the first city in
        // DeviceGeocoder's table, so a reverse lookup from here names that city.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (microphone)
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.6139);
        here.setLongitude(77.2090);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // The splash is done once it has started its next activity. peek leaves that intent in
        // place so MainActivity can be built from it below.
        TestServer.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The token is changed after the splash has stored the config and before the bot opens, so
        // the bot reads the changed value.
        if (token != null) {
            AppConfigVO config = RentDatabase.getAppDatabase(app).getAppConfigDao().getAppConfig();
            config.setDialogFlowAccessToken(token);
            RentDatabase.getAppDatabase(app).getAppConfigDao().update(config);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.chat_bot, 0);
        return Robolectric.buildActivity(ChatBotActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static void ask(ChatBotActivity bot, String question) {
        ((ClearableEditText) bot.findViewById(R.id.edt_message)).setText(question);
        // Sending goes through the send button's click handler, the same as a user tap.
        bot.findViewById(R.id.btn_send).performClick();
    }

    private static void answered(ChatBotActivity bot) {
        ProgressBar progress = bot.findViewById(R.id.progress_first_loading_messages);
        // If the progress bar was never shown, this returns at once. Callers use it only after a
        // question that goes to the agent.
        TestServer.waitFor(() -> progress.getVisibility() == View.GONE);
    }

    private static RecyclerView rows(ChatBotActivity bot) {
        return bot.findViewById(R.id.rc_messages);
    }

    /** The row at an adapter position (0 = the newest, drawn at the bottom), found only if it is in view of a 400 px list. */
    private static View row(ChatBotActivity bot, int position) {
        RecyclerView rows = rows(bot);
        // Each call measures and lays the list out at exactly 720 by 400 px, so view holders are
        // bound for the rows that fit. A row outside that area has no holder, and .itemView then
        // throws NullPointerException.
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 400);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(ChatBotActivity bot, int position) {
        // Works only on rows that contain a txt_message view.
        return ((TextView) row(bot, position).findViewById(R.id.txt_message)).getText().toString();
    }
}
