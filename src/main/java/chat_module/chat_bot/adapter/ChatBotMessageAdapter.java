/*
 * Renders chat-bot conversation rows in a RecyclerView by mapping five integer view types to their
 * own layouts and view holders, with any other type falling back to a plain owned-message row.
 * Creation and binding each switch on the same type, so the holder class built for a type must
 * match the cast used when binding it. Bot text is rendered as HTML. Suggestion rows host a nested
 * SuggestionBotAdapter, and a tapped suggestion removes its row and forwards the title to the
 * SuggestionTitle given in the constructor.
 */
package chat_module.chat_bot.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat_module.chat_bot.model.BotInfo;
import chat_module.chat_bot.model.LinkOutSuggestion;
import chat_module.chat_bot.model.SimpleMessage;
import chat_module.chat_bot.model.SuggestionBotMessage;
import chat_module.common.recycler_view_adapter.RecyclerViewAdapter;

import com.dallador.R;
import com.dallador.ui.activity.CartActivity;
import com.dallador.utill.Utility;

public class ChatBotMessageAdapter extends RecyclerViewAdapter {
    /**
     * Each constant selects one layout and holder pair below; any value not listed, such as 0, is
     * created and bound as an owned plain-text message.
     */
    public static final int VIEW_TYPE_BOT_TEXT_MESSAGE = 1;
    public static final int VIEW_TYPE_BOT_TEXT_AND_SUGGESTION_MESSAGE = 2;
    public static final int VIEW_TYPE_BOT_URL_MESSAGE = 3;
    public static final int VIEW_TYPE_BOT_CONTACT_MESSAGE = 4;
    public static final int VIEW_TYPE_BOT_CART_CHECK= 5;


    /**
     * Receives the title of a tapped suggestion, called only after that suggestion's row has been
     * removed.
     */
    private SuggestionTitle suggestionTitle;

    private BotInfo botInfo;

    public ChatBotMessageAdapter(Context context, BotInfo botInfo, SuggestionTitle suggestionTitle) {
        super(context, false);
        this.botInfo = botInfo;
        this.suggestionTitle = suggestionTitle;
    }


    @Override
    protected void bindNormalViewHolder(NormalViewHolder holder, int position) {
        // Fallback rows read the item as a SimpleMessage and set its text directly, so HTML tags
        // show as written instead of being rendered as they are in bot rows.
        SimpleMessage message = getItem(position, SimpleMessage.class);
        ((OwnedTextMessageViewHolder) holder).txtMessage.setText(message.getMessage());
    }

    @Override
    protected RecyclerView.ViewHolder initNormalViewHolder(ViewGroup parent) {
        // Own messages use their own layout and get no click handling, unlike the cart and contact
        // bot rows.
        View view = getInflater().inflate(R.layout.item_owned_text_message_simple, parent, false);
        return new OwnedTextMessageViewHolder(view);
    }

    @Override
    protected void solvedOnBindViewHolder(RecyclerView.ViewHolder holder, int type, int position) {
        // Each case casts the holder to the class created for the same type in
        // solvedOnCreateViewHolder; changing one switch without the other throws
        // ClassCastException at bind time.
        switch (type) {
            case VIEW_TYPE_BOT_TEXT_AND_SUGGESTION_MESSAGE:
                bindBotTextAndSuggestionMessageViewHolder(((BotTextMessageAndSuggestionViewHolder) holder), position);
                break;
            case VIEW_TYPE_BOT_TEXT_MESSAGE:
                bindBotTextMessageViewHolder(((BotTextMessageViewHolder) holder), position);
                break;
            case VIEW_TYPE_BOT_URL_MESSAGE:
                bindBotURLMessageViewHolder(((BotTextURLMessageViewHolder) holder), position);
                break;

            case VIEW_TYPE_BOT_CONTACT_MESSAGE:
                bindBotTextMessageContactViewHolder(((BotTextMessageContactViewHolder) holder), position);
                break;
            case VIEW_TYPE_BOT_CART_CHECK:
                bindBotTextMessageCartCheckViewHolder(((BotTextMessageCartCheckViewHolder) holder), position);
                break;

            default:
                bindNormalViewHolder(((NormalViewHolder) holder), position);
                break;
        }
    }

    @Override
    protected RecyclerView.ViewHolder solvedOnCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        switch (viewType) {
            case VIEW_TYPE_BOT_TEXT_MESSAGE:
                view = getInflater().inflate(R.layout.item_bot_text_message, parent, false);
                holder = new BotTextMessageViewHolder(view);
                break;
            case VIEW_TYPE_BOT_TEXT_AND_SUGGESTION_MESSAGE:
                view = getInflater().inflate(R.layout.item_bot_text_message_and_suggestion, parent, false);
                holder = new BotTextMessageAndSuggestionViewHolder(view);
                break;
            case VIEW_TYPE_BOT_URL_MESSAGE:
                view = getInflater().inflate(R.layout.item_bot_url_message, parent, false);
                holder = new BotTextURLMessageViewHolder(view);
                break;

            case VIEW_TYPE_BOT_CONTACT_MESSAGE:
                view = getInflater().inflate(R.layout.item_bot_text_message_contact, parent, false);
                holder = new BotTextMessageContactViewHolder(view);
                break;

            case VIEW_TYPE_BOT_CART_CHECK:
                view = getInflater().inflate(R.layout.item_bot_text_message_cart_check, parent, false);
                holder = new BotTextMessageCartCheckViewHolder(view);
                break;

            default:
                holder = initNormalViewHolder(parent);
                break;
        }
        return holder;
    }

    private void bindBotTextAndSuggestionMessageViewHolder(BotTextMessageAndSuggestionViewHolder holder, int position) {
        // Reuses the plain text binding and then casts its result, so the item at this position
        // must be a SuggestionBotMessage or the cast throws.
        SuggestionBotMessage suggestionBotMessage = (SuggestionBotMessage) bindBotTextMessageViewHolder(holder, position);
        holder.showSuggestion(suggestionBotMessage);
    }

    private SimpleMessage bindBotTextMessageViewHolder(BotTextMessageViewHolder holder, int position) {
        SimpleMessage simpleBotMessage = getItem(position, SimpleMessage.class);
        setHtmlText(holder.txtMessage, simpleBotMessage.getMessage());
        return simpleBotMessage;
    }


    private SimpleMessage bindBotTextMessageCartCheckViewHolder(BotTextMessageCartCheckViewHolder holder, int position) {
        SimpleMessage simpleBotMessage = getItem(position, SimpleMessage.class);
        setHtmlText(holder.txtMessage, simpleBotMessage.getMessage());

        // The listener reads the cart count at tap time rather than at bind time, so items added
        // after the row appeared are counted; a count of 0 or less shows a message instead of
        // opening CartActivity.
        holder.openCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int cartCount = Utility.getCartCount(getContext());
                if(cartCount > 0) {
                    Intent showCart = new Intent(getContext(), CartActivity.class);
                    getContext().startActivity(showCart);
                } else {
                    Utility.t(getContext(),"Your Shopping Cart is empty");
                }
            }
        });
        return simpleBotMessage;
    }


    private LinkOutSuggestion bindBotURLMessageViewHolder(BotTextURLMessageViewHolder holder, int position) {
        LinkOutSuggestion linkOutSuggestion = getItem(position, LinkOutSuggestion.class);
        // The row text is the suggestion's URI rendered as HTML; this holder has no other view to
        // fill.
        setHtmlText(holder.txtMessage, linkOutSuggestion.getUri());
        return linkOutSuggestion;
    }

    private SuggestionBotMessage bindBotTextMessageContactViewHolder(BotTextMessageContactViewHolder holder, int position) {
        SuggestionBotMessage suggestionBotMessage = getItem(position, SuggestionBotMessage.class);
        setHtmlText(holder.txtMessage, suggestionBotMessage.getMessage());
        // Needs at least one suggestion, or this line throws. Only the first one's title is
        // shown; a tap always dials the fixed number from resources.
        holder.call.setText(suggestionBotMessage.getSuggestions().get(0).getTitle());
        holder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobileNumber = getContext().getResources().getString(R.string.rs_customer_number);
                Utility.phoneCall(mobileNumber, getContext());
            }
        });
        return suggestionBotMessage;
    }


    private void setHtmlText(TextView textView, String message) {
        // Below API 24 only the one-argument fromHtml exists; from API 24 compact mode is used,
        // which separates block elements with single line breaks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(message));
        } else {
            textView.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT));
        }
    }

    /**
     * Same shape as SuggestionBotAdapter.SuggestionTitle but a separate type: the owner of this
     * adapter implements this one, while suggestion row holders implement the nested adapter's.
     */
    public interface SuggestionTitle {
        void getSuggestion(String title);
    }

    class BotTextMessageViewHolder extends RecyclerView.ViewHolder {
        TextView txtMessage;

        BotTextMessageViewHolder(View itemView) {
            super(itemView);
            txtMessage = ((TextView) itemView.findViewById(R.id.txt_message));
        }
    }

    class BotTextURLMessageViewHolder extends RecyclerView.ViewHolder {
        TextView txtMessage;

        BotTextURLMessageViewHolder(View itemView) {
            super(itemView);
            txtMessage = ((TextView) itemView.findViewById(R.id.txt_message));
        }
    }

    class BotTextMessageContactViewHolder extends RecyclerView.ViewHolder {
        TextView txtMessage;
        TextView call;

        BotTextMessageContactViewHolder(View itemView) {
            super(itemView);
            txtMessage = ((TextView) itemView.findViewById(R.id.txt_message));
            call = (TextView) itemView.findViewById(R.id.call);
        }
    }

    class BotTextMessageCartCheckViewHolder extends RecyclerView.ViewHolder {
        TextView txtMessage;
        Button openCart;

        BotTextMessageCartCheckViewHolder(View itemView) {
            super(itemView);
            txtMessage = ((TextView) itemView.findViewById(R.id.txt_message));
            // The layout must hold a Button with the openCart ID; otherwise the cast fails here,
            // or setting the click listener fails at bind time.
            openCart = (Button) itemView.findViewById(R.id.openCart);

        }
    }



    /**
     * Bridges the two adapters: it is the nested adapter's callback and relays each tap to this
     * adapter's suggestionTitle.
     */
    class BotTextMessageAndSuggestionViewHolder extends BotTextMessageViewHolder implements SuggestionBotAdapter.SuggestionTitle {
        RecyclerView recyclerView;
        String action;
        SuggestionBotAdapter suggestionAdapter;

        BotTextMessageAndSuggestionViewHolder(View itemView) {
            super(itemView);
            Context context = getContext();
            recyclerView = ((RecyclerView) itemView.findViewById(R.id.rc_items));
            // One nested adapter per holder, created once and refilled by showSuggestion on each
            // bind, so recycled rows reuse it.
            suggestionAdapter = new SuggestionBotAdapter(context, BotTextMessageAndSuggestionViewHolder.this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(suggestionAdapter);
        }

        @Override
        public void getSuggestion(String title) {
            // The position is read at tap time, so it reflects rows added or removed since
            // binding; the row is removed before the title is forwarded.
            removeModel(getAdapterPosition());
            suggestionTitle.getSuggestion(title);
        }

        void showSuggestion(SuggestionBotMessage suggestionBotMessage) {
            action = suggestionBotMessage.getAction();
            suggestionAdapter.refresh(suggestionBotMessage.getSuggestions());
            // Hides the list when the refreshed adapter reports no items, for example an empty
            // suggestion list gives a count of 0 and GONE; otherwise it sets VISIBLE, which also
            // undoes a GONE left by an earlier bind of this recycled holder.
            recyclerView.setVisibility(suggestionAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Holder for the fallback type; it extends NormalViewHolder so the cast in
     * bindNormalViewHolder matches what initNormalViewHolder returns.
     */
    class OwnedTextMessageViewHolder extends NormalViewHolder {
        TextView txtMessage;

        OwnedTextMessageViewHolder(View itemView) {
            super(itemView);
            txtMessage = ((TextView) itemView.findViewById(R.id.txt_message));
        }
    }
}
