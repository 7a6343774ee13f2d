package chat_module.common.recycler_view_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dallador.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter of the chat lists. Each item keeps its model and its view type; items added without
 * a type are "normal" rows, made and bound by initNormalViewHolder and bindNormalViewHolder. A
 * subclass with more row kinds overrides solvedOnCreateViewHolder and solvedOnBindViewHolder.
 * With loading more enabled (the constructor flag), showLoadingMore puts a progress row at the end
 * of the list until hideLoadingMore.
 */
public abstract class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Types of the rows this class adds. Subclasses use positive numbers for their own.
     */
    public static final int VIEW_TYPE_NORMAL = -1;
    public static final int VIEW_TYPE_LOADING_MORE = -2;

    private final Context context;
    private final LayoutInflater inflater;
    private final boolean loadingMoreEnabled;
    private final List<Object> models = new ArrayList<>();
    private final List<Integer> viewTypes = new ArrayList<>();
    private RecyclerView recyclerView;

    public RecyclerViewAdapter(Context context, boolean loadingMoreEnabled) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.loadingMoreEnabled = loadingMoreEnabled;
    }

    protected abstract void bindNormalViewHolder(NormalViewHolder holder, int position);

    protected abstract RecyclerView.ViewHolder initNormalViewHolder(ViewGroup parent);

    protected RecyclerView.ViewHolder solvedOnCreateViewHolder(ViewGroup parent, int viewType) {
        return initNormalViewHolder(parent);
    }

    protected void solvedOnBindViewHolder(RecyclerView.ViewHolder holder, int viewType, int position) {
        bindNormalViewHolder((NormalViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADING_MORE)
            return new LoadingMoreViewHolder(inflater.inflate(R.layout.item_loading_more, parent, false));
        return solvedOnCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType != VIEW_TYPE_LOADING_MORE)
            solvedOnBindViewHolder(holder, viewType, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewTypes.get(position);
    }

    protected <T> T getItem(int position, Class<T> type) {
        return type.cast(models.get(position));
    }

    protected LayoutInflater getInflater() {
        return inflater;
    }

    protected Context getContext() {
        return context;
    }

    public void addModel(int index, Object model, int viewType, boolean notify) {
        models.add(index, model);
        viewTypes.add(index, viewType);
        if (notify)
            notifyItemInserted(index);
        // A row put first (the newest of the chat bot's reversed list) is scrolled into view.
        if (notify && index == 0 && recyclerView != null)
            recyclerView.scrollToPosition(0);
    }

    public void addModel(int index, Object model, boolean notify) {
        addModel(index, model, VIEW_TYPE_NORMAL, notify);
    }

    /**
     * Appends normal rows, before the loading more row if it shows.
     */
    public void addModels(List<?> newModels, boolean notify) {
        int index = isLoadingMoreShown() ? models.size() - 1 : models.size();
        for (int i = 0; i < newModels.size(); i++) {
            models.add(index + i, newModels.get(i));
            viewTypes.add(index + i, VIEW_TYPE_NORMAL);
        }
        if (notify)
            notifyItemRangeInserted(index, newModels.size());
    }

    public void removeModel(int position) {
        if (position < 0 || position >= models.size())
            return;
        models.remove(position);
        viewTypes.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Replaces every row with these models as normal rows.
     */
    public void refresh(List<?> newModels) {
        models.clear();
        viewTypes.clear();
        if (newModels != null) {
            for (Object model : newModels) {
                models.add(model);
                viewTypes.add(VIEW_TYPE_NORMAL);
            }
        }
        notifyDataSetChanged();
    }

    public void showLoadingMore() {
        if (loadingMoreEnabled && !isLoadingMoreShown())
            addModel(models.size(), null, VIEW_TYPE_LOADING_MORE, true);
    }

    public void hideLoadingMore() {
        if (isLoadingMoreShown())
            removeModel(models.size() - 1);
    }

    private boolean isLoadingMoreShown() {
        return !viewTypes.isEmpty() && viewTypes.get(viewTypes.size() - 1) == VIEW_TYPE_LOADING_MORE;
    }

    public static class NormalViewHolder extends RecyclerView.ViewHolder {
        public NormalViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class LoadingMoreViewHolder extends RecyclerView.ViewHolder {
        LoadingMoreViewHolder(View itemView) {
            super(itemView);
        }
    }
}
