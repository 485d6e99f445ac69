package melvibex.golive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Each label is paired with the id at the same index. The count comes from labels only, so ids
 * needs at least labels.length entries.
 */
public class GenericSpinnerAdapter extends BaseAdapter {
    Context context;
    String[] labels;
    String[] ids;
    LayoutInflater inflater;

    // constructor
    public GenericSpinnerAdapter(Context applicationContext, String[] labels, String[] ids) {

        this.context = applicationContext;

        this.labels = labels;

        this.ids = ids;

        inflater = LayoutInflater.from(applicationContext);

    }

    // get total number of displayed items
    @Override
    public int getCount() {

        return labels.length;

    }

    // get item at a given position
    @Override
    public Object getItem(int position) {

        // The selected item is the id, not the label shown in the row.
        return ids[position];

    }

    // get row id of a given position
    @Override
    public long getItemId(int position) {

        // Every row returns id 0, so row ids cannot tell rows apart.
        return 0;

    }


    // build the row view for a given position
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // layout
        View vt;

        // get layout
        vt = inflater.inflate(R.layout.generic_spinner, null);

		TextView textView1 = vt.findViewById(R.id.textView5);

		textView1.setTextSize(16);
        textView1.setText(labels[position]);


        return vt;

    }


}
