/*
 * Feeds a spinner of routes from parallel arrays, with one extra "All Routes" row in front.
 * Position 0 is that row; any other position p reads index p - 1 from each array, so labels,
 * routeImages, routeColours and routeVehicles need at least as many entries as routeNumbers.
 * getView picks one of three row layouts: the fixed "All Routes" row, a row filled with the route
 * colour for vehicle codes 2 and 3, or route-coloured text on a transparent background for every
 * other code.
 */
package melvibex.golive;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class SpinnerAdapter extends BaseAdapter {
    Context context;
    String[] labels;
    String[] routeNumbers;
    int[] routeImages;
    /**
     * Per-route index into colours, not a colour value itself.
     */
    int[] routeColours;
    /**
     * Hex digits without the leading "#", which getView prepends before Color.parseColor; a
     * malformed entry makes parseColor throw IllegalArgumentException.
     */
    String[] colours;
    /**
     * Per-route vehicle code; getView only singles out 2 and 3.
     */
    int[] routeVehicles;

    public SpinnerAdapter(Context applicationContext, String[] routeNums, String[] labels,
                          int[] routeImages, int[] routeColours,
                          String[] colours, int[] routeVehicles) {

        this.context = applicationContext;

        this.labels = labels;

        this.routeNumbers = routeNums;

        this.routeImages = routeImages;

        this.routeColours = routeColours;

        this.colours = colours;

        this.routeVehicles = routeVehicles;

    }

    @Override
    public int getCount() {

        // The extra 1 is the "All Routes" row, so 5 routes give 6 rows.
        return routeNumbers.length + 1;

    }

    @Override
    public Object getItem(int position) {

        if (position == 0) {

            return "All Routes";

        }

         else {

            // Shifted by one because position 0 has no entry in labels.
            return labels[position - 1];
        }

    }

    @Override
    public long getItemId(int position) {

        return position;

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // Each call inflates a new row view; convertView is not reused.
        LayoutInflater inflater = LayoutInflater.from(context);

        View vt;


        // All Routes option
        if (position == 0) {

            vt = inflater.inflate(R.layout.route_spinner0, null);

            // get route label
            TextView textView1 = vt.findViewById(R.id.textView2);
            // "#00ffffff" has alpha 00, so the background is fully transparent.
            textView1.setBackgroundColor(Color.parseColor("#00ffffff"));
            textView1.setTextColor(Color.parseColor("#000000"));
            textView1.setTextSize(18);
            textView1.setText("All Routes");

            // get route image
            ImageView imageView2 = vt.findViewById(R.id.imageView);
            imageView2.setBackgroundColor(Color.parseColor("#00ffffff"));
            imageView2.setImageResource(R.drawable.all_routes);

        }

        // vehicle types 2 and 3: white text on the route colour
        else if (position > 0 && (routeVehicles[position - 1] == 2 || routeVehicles[position - 1] == 3)) {

            vt = inflater.inflate(R.layout.route_spinner1, null);

            // get route label
            TextView textView1 = vt.findViewById(R.id.textView2);
            // Example: at position 3 with routeColours[2] = 5 and colours[5] = "1a2b3c", the
            // background becomes #1a2b3c.
            textView1.setBackgroundColor(Color.parseColor("#" + colours[routeColours[position - 1]]));
            textView1.setTextColor(Color.parseColor("#ffffff"));
            textView1.setTextSize(20);
            textView1.setText(labels[position - 1]);

            // get route image
            ImageView imageView2 = vt.findViewById(R.id.imageView);
            imageView2.setBackgroundColor(Color.parseColor("#" + colours[routeColours[position - 1]]));
            imageView2.setImageResource(routeImages[position - 1]);


        }

        else {

            // Any vehicle code other than 2 or 3 shows the route number and label as
            // route-coloured text.
            vt = inflater.inflate(R.layout.route_spinner2, null);


            // get route #
            TextView textView1 = vt.findViewById(R.id.textView1);
            textView1.setBackgroundColor(Color.parseColor("#00ffffff"));
            textView1.setTextColor(Color.parseColor("#" + colours[routeColours[position - 1]]));

            textView1.setTextSize(20);
            textView1.setText(routeNumbers[position - 1]);

            // get route label
            TextView textView2 = vt.findViewById(R.id.textView2);
            textView2.setBackgroundColor(Color.parseColor("#00ffffff"));
            textView2.setTextColor(Color.parseColor("#" + colours[routeColours[position - 1]]));
            textView2.setTextSize(16);
            textView2.setText(labels[position - 1]);

            // get route image
            ImageView imageView2 = vt.findViewById(R.id.imageView);
            imageView2.setBackgroundColor(Color.parseColor("#00ffffff"));
            imageView2.setImageResource(routeImages[position - 1]);


        }

        return vt;

    }


}
