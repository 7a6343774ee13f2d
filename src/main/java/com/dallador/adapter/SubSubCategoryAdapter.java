/*
 * Backs a dropdown of sub-subcategories with its own case-insensitive prefix filter. getCount,
 * getItem and getView read dataList, which ListFilter replaces with each filtered result. The
 * first filtering pass copies the unfiltered list into dataListAllItems, so later queries always
 * search that full set. Each row shows only the name, in the R.id.text view of the layout id
 * passed to the constructor.
 */
package com.dallador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.dallador.R;
import com.dallador.vo.SubSubCategoryVO;

import java.util.ArrayList;

public class SubSubCategoryAdapter extends ArrayAdapter {
    private ArrayList<SubSubCategoryVO> suggestions;
    /**
     * Currently shown list; it starts as the constructor's list and is replaced by publishResults.
     */
    private ArrayList<SubSubCategoryVO> dataList;
    /**
     * Full set made on the first filter and null until then; being a copy, it does not see later
     * changes to the original list.
     */
    private ArrayList<SubSubCategoryVO> dataListAllItems;
    private Context mContext;
    private int itemLayout;
    private ListFilter listFilter = new ListFilter();

    public SubSubCategoryAdapter(Context context, int resource, ArrayList<SubSubCategoryVO> dataList) {
        super(context, resource, dataList);
        this.dataList = dataList;
        this.mContext = context;
        this.itemLayout = resource;
    }

    @Override
    public int getCount() {
        // Overrides the base count so the filtered dataList, not the list handed to super, decides
        // what is shown.
        return dataList.size();
    }

    @Override
    public SubSubCategoryVO getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return super.getDropDownView(position, convertView, parent);
    }

    @Override
    public Filter getFilter() {
        return listFilter;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflates only when no recycled view is given.
            view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        }
        TextView lblName = (TextView) view.findViewById(R.id.text);
        lblName.setText(getItem(position).getSubSubCategoryName());
        return view;
    }

    public class ListFilter extends Filter {
        private Object lock = new Object();

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Turns a chosen result back into text as its name.
            return ((SubSubCategoryVO) resultValue).getSubSubCategoryName();
        }


        @Override
        protected Filter.FilterResults performFiltering(CharSequence prefix) {
            Filter.FilterResults results = new Filter.FilterResults();

            // Made once, inside the lock, because performFiltering runs on a worker thread.
            if (dataListAllItems == null) {
                synchronized (lock) {
                    dataListAllItems = new ArrayList<SubSubCategoryVO>(dataList);
                }
            }

            // An empty or null prefix returns the whole snapshot.
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    results.values = dataListAllItems;
                    results.count = dataListAllItems.size();
                }
            } else {
                // Both the prefix and the names are lowercased before startsWith, so "Ca" and "ca"
                // both match "Cars" but not "Scarf".
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<SubSubCategoryVO> values = dataListAllItems;
                int count = values.size();

                ArrayList<SubSubCategoryVO> newValues = new ArrayList<SubSubCategoryVO>();

                for (int i = 0; i < count; i++) {
                    SubSubCategoryVO item = values.get(i);
                    if (item.getSubSubCategoryName().toLowerCase().startsWith(prefixString)) {
                        newValues.add(item);
                    }

                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            if (results.values != null) {
                dataList = (ArrayList<SubSubCategoryVO>) results.values;
            } else {
                dataList = null;
            }
            // A non-empty result refreshes the list; zero matches invalidates the data set
            // instead.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }
}
