/*
 * Lists suggestion chips from the ai.api response model in a RecyclerView, one row per suggestion
 * using the item_contact layout. Binding sets each row's title and a click listener that passes
 * that title to the SuggestionTitle given in the constructor; in ChatBotMessageAdapter that
 * receiver is the row holder that owns this list.
 */
package chat_module.chat_bot.adapter;

import ai.api.model.GoogleAssistantResponseMessages;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chat_module.common.recycler_view_adapter.RecyclerViewAdapter;

import com.dallador.R;

public class SuggestionBotAdapter extends RecyclerViewAdapter {

    private SuggestionTitle suggestionTitle;

    public SuggestionBotAdapter(Context context, SuggestionTitle suggestionTitle) {
        super(context, false);
        this.suggestionTitle = suggestionTitle;
    }

    @Override
    protected void bindNormalViewHolder(NormalViewHolder holder, int position) {
        GoogleAssistantResponseMessages.ResponseSuggestionChips.Suggestion suggestion = getItem(position,
                GoogleAssistantResponseMessages.ResponseSuggestionChips.Suggestion.class);
        SuggestionViewHolder suggestionViewHolder = (SuggestionViewHolder) holder;
        suggestionViewHolder.title.setText(suggestion.getTitle());
        // Each bind sets a new listener capturing this position's suggestion, replacing the one
        // from any earlier bind of the recycled view, so a tap always reports the title currently
        // shown.
        suggestionViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                suggestionTitle.getSuggestion(suggestion.getTitle());
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder initNormalViewHolder(ViewGroup parent) {
        View itemView = getInflater().inflate(R.layout.item_contact, parent, false);
        return new SuggestionViewHolder(itemView);
    }

    public interface SuggestionTitle {
        void getSuggestion(String title);
    }

    class SuggestionViewHolder extends NormalViewHolder {
        TextView title;

        SuggestionViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);

        }
    }
}
