/*
 * Builds a dialog that shows an inflated image layout over a translucent theme and closes when the
 * image is tapped. The nested Builder holds the Context. Each build call creates a new dialog,
 * inflates a fresh layout, wires the tap-to-dismiss listener and applies the caller's
 * outside-touch setting.
 */
package com.jalrirex.news.view.image;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrirex.news.R;

public class ImageDialog extends Dialog {

    public ImageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private ImageView imageView;
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call replaces the stored imageView with the one from the new layout, so the field
         * refers to the most recently built dialog only.
         */
        public ImageDialog build(boolean canceledOnTouchOutside){
            final ImageDialog dialog = new ImageDialog(context, R.style.translucence_dialog_style);
            View layout = LayoutInflater.from(context).inflate(R.layout.image_dialog_layout,null);
            imageView = layout.findViewById(R.id.image_view);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.addContentView(layout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }

    }
}
