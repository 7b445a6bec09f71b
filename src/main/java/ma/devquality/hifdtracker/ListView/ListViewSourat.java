/*
 * Shows a list of SouratBean items as rows reading "id. name". Touching a row turns its text bold
 * and blue; releasing opens ElementDetailsActivity with the surat's group id. The group id travels
 * in the row's content description. A touch listener handles the press feedback and the navigation
 * instead of a click listener.
 */
package ma.devquality.hifdtracker.ListView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import ma.devquality.hifdtracker.R;
import ma.devquality.hifdtracker.activity.ElementDetailsActivity;
import ma.devquality.hifdtracker.activity.SouratListActivity;
import ma.devquality.hifdtracker.db.bean.SouratBean;

public class ListViewSourat extends ArrayAdapter<SouratBean> {
    private final Activity context;
    /**
     * Raw list read by position and cast to SouratBean.
     */
    private final List list;

    public ListViewSourat(Activity context,
                          List list) {
        super(context, R.layout.row_sourat_list, list);
        this.context = context;
        this.list = list;
    }

    static class ViewHolder {
        protected TextView text;

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.row_sourat_list, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.text = (TextView) rowView.findViewById(R.id.souratNameTV);
            rowView.setTag(viewHolder);
        }
        ViewHolder holder = (ViewHolder) rowView.getTag();
        SouratBean sourat = (SouratBean) list.get(position);
        // For example, id 2 and name "N" give "2. N".
        holder.text.setText(sourat.getSouratId() + ". " + sourat.getSouratName());
        // The group id is stored as text so the touch listener can read it back when the finger is
        // released.
        holder.text.setContentDescription("" + sourat.getGroupId());
        // Returning true consumes ACTION_DOWN, which is what lets this view receive the later UP
        // or CANCEL of the same gesture. The listener is replaced on every bind.
        holder.text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        TextView t = (TextView) v;
                        // The background always exists here, because getView sets one on every
                        // bind before any touch can arrive.
                        t.getBackground().setAlpha(200);

                        t.setTypeface(null, Typeface.NORMAL);
                        t.setTextColor(Color.BLACK);
                        t.invalidate();
                        showElement(context, t.getContentDescription().toString());
                        break;
                    // A cancelled gesture only restores the normal style and opens nothing.
                    case MotionEvent.ACTION_CANCEL:
                        TextView t2=(TextView) v;
                        t2.setTypeface(null, Typeface.NORMAL);
                        t2.setTextColor(Color.BLACK);
                        t2.invalidate();
                        break;
                    case MotionEvent.ACTION_DOWN:
                        TextView t1=(TextView) v;
                        t1.setTypeface(null, Typeface.BOLD);
                        t1.setTextColor(Color.BLUE);
                        t1.invalidate();
                        break;
                }
                return true;
            }
        });
        // Set alternate colors

        if (position % 2 == 0) {
            // Even rows are white at alpha 90 of 255. Odd rows are reset to transparent, so a
            // recycled view loses an even-row background.
            holder.text.setBackgroundColor(Color.WHITE);
            holder.text.getBackground().setAlpha(90);
        } else {
            holder.text.setBackgroundColor(Color.TRANSPARENT);
        }
        return rowView;
    }

    /**
     * Starts ElementDetailsActivity with the group id under SouratListActivity.EXTRA_MESSAGE.
     */
    protected void showElement(Context context, String value) {
        Intent intent = new Intent(context, ElementDetailsActivity.class);
        intent.putExtra(SouratListActivity.EXTRA_MESSAGE, value);
        context.startActivity(intent);
    }

}
