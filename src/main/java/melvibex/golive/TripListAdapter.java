/*
 * Lists trips as rows built from parallel arrays indexed by position, followed by ten extra rows
 * that use an empty layout. Each trip row is coloured from
 * colours[routeColours[routes[position]]]: routes maps a trip to a route index, routeColours maps
 * that to a colour index, and colours holds the hex digits. The extra rows show a red message when
 * there are no trips, and a two-line notes section.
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

class TripListAdapter extends BaseAdapter {
    Context context;
    String[] headsigns;
    String[] deps;
    String[] arrs;
    int[] veh;
    int[] routes;
    int[] routeColours;
    String[] colours;
    int[] tripImages;
    /**
     * Like the other per-trip arrays, this needs at least headsigns.length entries.
     */
    String[] delayText;

    LayoutInflater inflater;

    // constructor
    public TripListAdapter(Context applicationContext, String[] headsigns, String[] deps, String[] arrs, int[] veh, int[] routes,
                           int[] routeColours, String[] colours, int[] tripImages, String[] delayText) {

        this.context = applicationContext;

        this.headsigns = headsigns;

        this.deps = deps;

        this.arrs = arrs;

        this.veh = veh;

        this.routes = routes;

        this.routeColours = routeColours;

        this.colours = colours;

        this.tripImages = tripImages;

        this.delayText = delayText;

        inflater = LayoutInflater.from(applicationContext);

    }

    // get total number of displayed items
    @Override
    public int getCount() {

        // Example: 4 trips give 14 rows: rows 0-3 trips, row 4 blank, row 5 "Notes:", row 6 the
        // "D" note, rows 7-13 blank.
        return headsigns.length + 10;

    }

    // get item at a given position
    @Override
    public Object getItem(int position) {

        // Every row returns a null item and an id of 0.
        return null;

    }

    // get row id of a given position
    @Override
    public long getItemId(int position) {

        return 0;

    }


    // build the row view for a given position
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // layout
        View vt;

        if (position < headsigns.length) {

            vt = inflater.inflate(R.layout.trip_list, null);

            // get route image
            ImageView imageView2 = vt.findViewById(R.id.imageView);
            imageView2.setImageResource(tripImages[position]);

            TextView textView1 = vt.findViewById(R.id.textView1);
            textView1.setText(headsigns[position]);
            textView1.setTextSize(14);


            TextView textView2 = vt.findViewById(R.id.textView2);
            textView2.setText(deps[position]);
            textView2.setTextSize(16);


            TextView textView3 = vt.findViewById(R.id.textView3);
            textView3.setText(arrs[position]);
            textView3.setTextSize(16);

            TextView textView4 = vt.findViewById(R.id.textView4);
            textView4.setText(delayText[position]);
            textView4.setTextSize(16);


            // Codes 2 and 3 give white text on the route colour for all four texts and the image;
            // other codes give route-coloured text on a transparent background.
            if (veh[position] == 2 || veh[position] == 3) {


                textView1.setTextColor(Color.parseColor("#ffffff"));

                textView2.setTextColor(Color.parseColor("#ffffff"));

                textView3.setTextColor(Color.parseColor("#ffffff"));

                textView4.setTextColor(Color.parseColor("#ffffff"));

                // Example: routes[position] = 1, routeColours[1] = 4 and colours[4] = "336699"
                // give #336699.
                textView1.setBackgroundColor(Color.parseColor("#" + colours[routeColours[routes[position]]]));

                textView2.setBackgroundColor(Color.parseColor("#" + colours[routeColours[routes[position]]]));

                textView3.setBackgroundColor(Color.parseColor("#" + colours[routeColours[routes[position]]]));

                textView4.setBackgroundColor(Color.parseColor("#" + colours[routeColours[routes[position]]]));

                imageView2.setBackgroundColor(Color.parseColor("#" + colours[routeColours[routes[position]]]));


            }

            else {

                textView1.setTextColor(Color.parseColor("#" + colours[routeColours[routes[position]]]));

                textView2.setTextColor(Color.parseColor("#" + colours[routeColours[routes[position]]]));

                textView3.setTextColor(Color.parseColor("#" + colours[routeColours[routes[position]]]));

                textView4.setTextColor(Color.parseColor("#" + colours[routeColours[routes[position]]]));

                textView1.setBackgroundColor(Color.parseColor("#00ffffff"));

                textView2.setBackgroundColor(Color.parseColor("#00ffffff"));

                textView3.setBackgroundColor(Color.parseColor("#00ffffff"));

                textView4.setBackgroundColor(Color.parseColor("#00ffffff"));

                imageView2.setBackgroundColor(Color.parseColor("#00ffffff"));

            }




        }

        else {

            vt = inflater.inflate(R.layout.trip_list_empty, null);

            // Only matches when there are no trips; with trips, row headsigns.length gets no text
            // set.
            if (headsigns.length == 0 && position == 0) {

                TextView textView1 = vt.findViewById(R.id.textView1);
                textView1.setText("No trips found for selected date");
                textView1.setTextSize(16);
                textView1.setTextColor(Color.parseColor("#ff0000"));

            }

            else if (position == headsigns.length + 1) {

                TextView textView1 = vt.findViewById(R.id.textView1);
                textView1.setText("Notes:");
                textView1.setTextSize(16);

            }

            else if (position == headsigns.length + 2) {

                TextView textView1 = vt.findViewById(R.id.textView1);
                textView1.setText("\"D\" indicates bus stops for drop offs only");
                textView1.setTextSize(14);

            }

        }

        return vt;

    }


}
