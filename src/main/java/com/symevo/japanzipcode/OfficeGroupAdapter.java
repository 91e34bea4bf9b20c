/*
 * Expandable list adapter for office results. Groups render as in ResidenceGroupAdapter, while
 * each child row shows a record's GROUP, CHILD, OFFICE_ADDR and ZIPCODE_KEY values in a four-field
 * layout. It reuses the parent's activity, groups and children fields.
 */
package com.symevo.japanzipcode;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class OfficeGroupAdapter extends ResidenceGroupAdapter {

    public OfficeGroupAdapter(Activity act, List<Map<String,String>> _groups,
                              List<List<Map<String, String>>> _children) {
        super( act, _groups, _children );
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // 指定したレイアウトリソースからViewを取得
            LayoutInflater inflater = activity.getLayoutInflater();
            // Inflating with a null parent means the row layout's root layout parameters are not
            // applied.
            convertView = inflater.inflate(R.layout.office_child_item_view, null);
            // The holder is stored as the tag, so reused rows skip the view lookups.
            OfficeViewHolder vHolder = new OfficeViewHolder();
        	vHolder.kanaText = convertView.findViewById(R.id.office_kana_txt);
            vHolder.kanjiText = convertView.findViewById(R.id.office_kanji_txt);
            vHolder.addressText = convertView.findViewById(R.id.offic_address);
            vHolder.zipCodeText = convertView.findViewById(R.id.child_zip_code);
            convertView.setTag(vHolder);
        }

        OfficeViewHolder vHolder = (OfficeViewHolder) convertView.getTag();

        // 対応する位置の子要素を取得
        Map<String, String> record = children.get(groupPosition).get(childPosition);

        // GROUP goes to the kana view here, the reverse of the residence child row, where GROUP is
        // the secondary line.
        vHolder.kanaText.setText(record.get("GROUP"));
        vHolder.kanjiText.setText(record.get("CHILD"));
        vHolder.addressText.setText(record.get("OFFICE_ADDR"));

        // ZIPCODE_KEY must have at least three characters; "1000001" shows as "100-0001".
        String zipcode = record.get("ZIPCODE_KEY");
        String zip1 = zipcode.substring(0,3);
        String zip2 = zipcode.substring(3);
        vHolder.zipCodeText.setText(zip1 + "-" + zip2);

        return convertView;
    }

    static class OfficeViewHolder {
        protected TextView kanaText;
        protected TextView kanjiText;
        protected TextView zipCodeText;
        protected TextView addressText;
    }
}
