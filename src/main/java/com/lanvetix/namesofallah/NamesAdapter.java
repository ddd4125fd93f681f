/*
 * Binds each name record to a rowlayout row showing its number, Arabic text, Tamil text, Tamil
 * meaning and English text. The first time a row view is inflated, a ViewHolder looks up its
 * TextViews and is stored as the view's tag. Recycled views take the holder back from that tag, so
 * the lookups happen once per view rather than on every bind.
 */
package com.lanvetix.namesofallah;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanvetix.namesofallah.dummy.DummyContent;

import java.util.ArrayList;

public class NamesAdapter extends ArrayAdapter<DummyContent.NamesList> {

    public interface ItemClicked {
        void onItemClicked(int index);
    }

    ItemClicked callingActivity;

    private final Context context;
    private final ArrayList<DummyContent.NamesList> values;

    public NamesAdapter(Context context, ArrayList<DummyContent.NamesList> values) {
        super(context, R.layout.rowlayout, values);
        // The context must implement ItemClicked; any other context throws ClassCastException
        // here.
        callingActivity = (ItemClicked)context;
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Records come from the list given to the constructor in the same order, so row position 0
        // shows the first record.
        final DummyContent.NamesList item = getItem(position);
        ViewHolder viewHolder = null; // view lookup cache stored in tag

        if (convertView == null) {
            // Check if an existing view is being reused, otherwise inflate the view
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.rowlayout, parent, false);

            viewHolder = new ViewHolder(convertView);
            viewHolder.mArabicView = convertView.findViewById(R.id.tvArabic);

            viewHolder.mTamilView = convertView.findViewById(R.id.tvTamil);
            viewHolder.mTamilMeaningView = convertView.findViewById(R.id.tvTamilMeaning);

            viewHolder.mEnglishView = convertView.findViewById(R.id.tvEnglish);

            // The tag lets the else branch below reuse the holder, so any convertView passed in
            // must have been inflated by this adapter.
            convertView.setTag(viewHolder);


        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every field is set on each bind, reused view or not, so a recycled row never keeps text
        // from the record it showed before.
        viewHolder.mIdView.setText(item.id);
        viewHolder.mArabicView.setText(item.arabic);

        viewHolder.mTamilView.setText(item.tamil);
        viewHolder.mTamilMeaningView.setText(item.tamilMeaning);

        viewHolder.mEnglishView.setText(item.english);
        return convertView;
    }

    // View lookup cache
    public class ViewHolder {

        /**
         * Row view plus its five text fields, each found once by id in the constructor.
         */
        View mView;
        TextView mIdView;
        TextView mArabicView;
        TextView mTamilView;
        TextView mTamilMeaningView;
        TextView mEnglishView;

        public ViewHolder(View view) {
            mView = view;
            mIdView = mView.findViewById(R.id.tvId);
            mArabicView = mView.findViewById(R.id.tvArabic);
            mTamilView = view.findViewById(R.id.tvTamil);
            mTamilMeaningView  = view.findViewById(R.id.tvTamilMeaning);

            mEnglishView  = view.findViewById(R.id.tvEnglish);

        }

        @Override
        public String toString() {
            // Debug text naming the holder and the Tamil text it currently shows.
            return super.toString() + " '" + mTamilView.getText() + "'";
        }

    }
}
