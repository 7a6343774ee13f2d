/*
 * Shows a list of Address items, one row each, with the row's text set to the address's formatted
 * form. The base adapter drives the flow: it asks initNormalViewHolder to build a row, then hands
 * that row to bindNormalViewHolder with a position.
 */
package chat_module.common.adapter.recycler_view_adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chat_module.common.recycler_view_adapter.RecyclerViewAdapter;
import chat_module.models.google_map.Address;

import com.dallador.R;

public class AddressAdapter extends RecyclerViewAdapter {

    public AddressAdapter(Context context) {
        super(context, false);
    }

    @Override
    protected void bindNormalViewHolder(NormalViewHolder holder, int position) {

        // The cast holds because initNormalViewHolder always returns an AddressViewHolder.
        AddressViewHolder addressViewHolder = (AddressViewHolder) holder;
        Address address = getItem(position, Address.class);

        addressViewHolder.textName.setText(address.getFormattedAddress());
    }

    @Override
    protected RecyclerView.ViewHolder initNormalViewHolder(ViewGroup parent) {

        // Passing false for attachToRoot lets the RecyclerView attach the row itself, while parent
        // still supplies layout params.
        View view = getInflater().inflate(R.layout.item_address, parent, false);
        return new AddressViewHolder(view);
    }

    public class AddressViewHolder extends NormalViewHolder {

        TextView textName;

        AddressViewHolder(View view) {
            super(view);

            textName = view.findViewById(R.id.txt_name);

        }
    }
}
