/*
 * Builds a dialog that lists recommended content. Tapping an entry opens it through JumpHelper and
 * closes the dialog, and the close icon also dismisses it. Builder.build creates the dialog,
 * inflates its layout and wires the views and list. It then copies the given items into a list the
 * adapter already holds and refreshes the adapter. The Builder keeps the dialog and item list as
 * fields that the click listeners read later, so one Builder backs one dialog at a time.
 */
package com.jalrirex.share.recommend;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.share.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendDialog extends Dialog {
    public RecommendDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder implements View.OnClickListener {
        private Context context;
        private RecommendDialog dialog;
        private ViewGroup container;
        private ImageView closeButton;
        private ListView listView;
        private RecommendAdapter adapter;
        private List<ContentStruct> items;

        public Builder(Context context) {
            this.context = context;
        }

        public RecommendDialog build(boolean cancel, List<ContentStruct> items) {
            dialog = new RecommendDialog(context, R.style.translucence_dialog_style);
            // The layout is inflated with a null parent and then added with MATCH_PARENT width and
            // WRAP_CONTENT height, so these layout params decide its size in the dialog.
            container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_recommend_layout, null);
            dialog.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setCanceledOnTouchOutside(cancel);

            // This must run before the items are copied, because setupList creates the items list
            // and the adapter; this.items is null until then.
            initViews();

            // Clearing and refilling the same list object, rather than replacing it, keeps the
            // adapter's reference valid for notifyDataSetChanged.
            this.items.clear();
            this.items.addAll(items);
            refreshAdapter();

            return dialog;
        }

        private void initViews() {
            bindViews();
            placeholder();
            setupList();
        }

        private void bindViews() {
            closeButton = (ImageView) container.findViewById(R.id.close_dialog_img);
            closeButton.setOnClickListener(this);

            listView = (ListView) container.findViewById(R.id.recommend_list_view);
        }

        private void placeholder() {

        }

        private void setupList() {
            items = new ArrayList<>();
            adapter = new RecommendAdapter(context, items);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i indexes the same list the adapter shows, so row i maps to
                    // items.get(i).
                    ContentStruct contentStruct = items.get(i);
                    JumpHelper.jumpFromContent(context, contentStruct, "", "");
                    dialog.dismiss();
                }
            });
        }

        private void refreshAdapter() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.close_dialog_img) {
                dialog.dismiss();
            }
        }
    }
}
