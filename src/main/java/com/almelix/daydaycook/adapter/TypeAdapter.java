/*
 * Lists category rows with a name and an English name. Even rows get a grey background and odd
 * rows white, and the row at index defualtSel overrides this with red and shows a pointer image.
 * setDefualtSel changes that index and redraws every row.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.TypeModel;

import java.util.ArrayList;
import java.util.List;

public class TypeAdapter extends BaseAdapter {
    /**
     * Callers fill this public list directly; getCount and getView read it on every call, so
     * changes appear only after the adapter is notified.
     */
    public List<TypeModel> typeModels = new ArrayList<>();
    LayoutInflater inflater;
    Context context;
    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted before any
     * selection is made.
     */
    int defualtSel = 0;

    public TypeAdapter(Context ctx) {
        inflater = LayoutInflater.from(ctx);
        this.context = ctx;
    }

    public int getCount() {
        return typeModels.size();
    }

    public Object getItem(int i) {
        return typeModels.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup parent) {
        if (view == null) {
            // Recycled views are reused, so every property changed below is set on both branches
            // to avoid leftovers from another row.
            view = inflater.inflate(R.layout.list_type, null);
        }
        if (i % 2 == 0) {
            view.findViewById(R.id.rel_content).setBackgroundColor(this.context.getResources().getColor(R.color.activity_gray));
        } else {
            view.findViewById(R.id.rel_content).setBackgroundColor(this.context.getResources().getColor(R.color.white));
        }
        // This check runs after the striping so that red wins on the selected row. For example,
        // with defualtSel 2, rows 0 and 2 are striped grey but row 2 ends up red with its pointer
        // shown, while rows 1 and 3 stay white.
        if (i == this.defualtSel) {
            view.findViewById(R.id.img_pointer).setVisibility(View.VISIBLE);
            view.findViewById(R.id.rel_content).setBackgroundColor(this.context.getResources().getColor(R.color.activity_red));
        } else {
            view.findViewById(R.id.img_pointer).setVisibility(View.INVISIBLE);
        }
        TypeModel typeModel = typeModels.get(i);
        TextView txt_content = (TextView) view.findViewById(R.id.txt_content);
        txt_content.setText(typeModel.typeName);
        TextView txt_ename = (TextView) view.findViewById(R.id.txt_ename);
        txt_ename.setText(typeModel.eName);
        return view;
    }

    /**
     * Triggers a full redraw so that the old row loses its highlight and pointer and the new one
     * gains them.
     */
    public void setDefualtSel(int defualtSel) {
        this.defualtSel = defualtSel;
        notifyDataSetChanged();
    }
}
