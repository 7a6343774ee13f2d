package com.dallador.utill;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder base of the paged lists: onBind resets the row through clear(), then a subclass that
 * shows data binds it after calling super.onBind.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    protected abstract void clear();

    public void onBind(int position) {
        clear();
    }
}
