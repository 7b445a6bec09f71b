/*
 * Turns a list of RevisionBean items into rows with the element details, a labelled next-revision
 * date and an orange button. The date is colored by whether it is today or later. The button
 * stores the element id in its content description and opens ElementDetailsActivity with it. The
 * row layout depends on the configured language and is fixed when a row is first inflated.
 */
package ma.devquality.hifdtracker.ListView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import ma.devquality.hifdtracker.R;
import ma.devquality.hifdtracker.activity.ElementDetailsActivity;
import ma.devquality.hifdtracker.activity.RevisionTableActivity;
import ma.devquality.hifdtracker.constants.DefaultValuesConstants;
import ma.devquality.hifdtracker.db.bean.RevisionBean;
import ma.devquality.hifdtracker.utils.Tools;

public class ViewRevision extends ArrayAdapter<RevisionBean> {
    private final Activity context;
    private final List list;

    public ViewRevision(Activity context,
                        List list) {
        super(context, R.layout.row_revision_table, list);
        this.context = context;
        this.list = list;
    }

    static class ViewHolder {
        protected TextView details;
        protected TextView date;
        protected Button reviseAction;
        protected LinearLayout lineDate;
    }

    /**
     * Null language or "ar" keeps the default layout; any other language gets the reversed one,
     * for the row's lifetime.
     */
    private int getLayout() {
        String language = Tools.getLanguage(context);
        if (language != null && !language.equalsIgnoreCase("ar")) {
            return R.layout.row_revision_table_reverse;
        }
        return R.layout.row_revision_table;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(getLayout(), null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.details = (TextView) rowView.findViewById(R.id.details);
            viewHolder.date = (TextView) rowView.findViewById(R.id.date);
            viewHolder.reviseAction = (Button) rowView.findViewById(R.id.reviseAction);
            // The button color is set only at inflation. Every row receives it, so recycled rows
            // need no reset.
            viewHolder.reviseAction.setBackgroundColor(getContext().getResources().getColor(R.color.orangeLight));
            viewHolder.lineDate = (LinearLayout) rowView.findViewById(R.id.lineDate);
            rowView.setTag(viewHolder);
        }
        RevisionBean revisionBean = (RevisionBean) list.get(position);
        String revisionDate = revisionBean.getRevisionDate();
        // The string comparison matches date order only if DF's pattern sorts in date order. Today
        // or later gets the memorized color, and earlier dates get the forgotten color.
        String todayDate = DefaultValuesConstants.DF.format(new Date());
        // Applied as text color. It stays 0 only when the date is null, and such a date is hidden.
        int BgColor = 0;
        if (revisionDate != null) {
            if (revisionDate.compareTo(todayDate) >= 0)
                BgColor = Tools.getMemorizedColor(context);
            else
                BgColor = Tools.getForgottenColor(context);
        }
        ViewHolder holder = (ViewHolder) rowView.getTag();
        if (revisionDate != null && !revisionDate.isEmpty()) {
            // With label "L" and date "d" the text reads "L : d".
            String text = context.getResources().getString(R.string.next_revision) + " : " + revisionDate;
            holder.date.setText(text);
            holder.date.setVisibility(View.VISIBLE);
            holder.date.setTextColor(BgColor);
        } else {
            holder.date.setText("");
            holder.date.setVisibility(View.GONE);
        }
        holder.details.setText(revisionBean.getDetailsElement());
        // The element id rides in the content description so the click handler reads it from the
        // clicked button.
        holder.reviseAction.setContentDescription(revisionBean.getElementId());
        holder.reviseAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showElement(context, v.getContentDescription().toString());
            }
        });
        // The date line is always translucent white, with no per-row alternation.
        holder.lineDate.setBackgroundColor(Color.WHITE);
        holder.lineDate.getBackground().setAlpha(90);
        return rowView;
    }

    /**
     * Starts ElementDetailsActivity with the element id under RevisionTableActivity.EXTRA_MESSAGE.
     */
    protected void showElement(Context context, String value) {
        Intent intent = new Intent(context, ElementDetailsActivity.class);
        intent.putExtra(RevisionTableActivity.EXTRA_MESSAGE, value);
        context.startActivity(intent);
    }

}
