/*
 * Builds a full-screen popup that shows a scanned text result over a dimmed backdrop, with a
 * notice that the content comes from outside the app. The constructor does all the work: it
 * inflates the layout, fills in the text, wires the close icon and cancel button to dismiss, and
 * makes a long press on the text copy it to the clipboard. No setup is needed after construction;
 * callers only show the popup.
 */
package com.jalrirex.qrcode.ui.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrirex.qrcode.R;
import com.evnoto.util.AppUtil;

/**
 * 扫描结果弹窗
 */
public class QrCodePopup extends PopupWindow implements
    View.OnClickListener {

  private View contentView = null;
  private Context context;
  private LayoutInflater inflater = null;
  private ImageView closeButton;
  private TextView contentText;
  private TextView noticeText;

  public QrCodePopup(final Context context
          , final String content) {
    super();
    this.context = context;
    inflater = (LayoutInflater) this.context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    contentView = inflater.inflate(R.layout.pop_windows_qr_code, null);
    contentText = (TextView) contentView.findViewById(R.id.content);
    contentText.setText(content);
    // The long press copies the trimmed content rather than the displayed text, as plain text with
    // no label. Returning false leaves the event unconsumed, so other long-click handling can
    // still run.
    contentText.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        ClipboardManager systemService = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        systemService.setPrimaryClip(ClipData.newPlainText(null, content.trim()));
        AppUtil.showShortToast(context,"已复制到剪贴板");
        return false;
      }
    });

    closeButton = (ImageView) contentView.findViewById(R.id.close);
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    // The cancel button is handled by this class's onClick, while the close icon has its own
    // listener; both end in dismiss.
    contentView.findViewById(R.id.button_cancle).setOnClickListener(this);

    noticeText = (TextView)contentView.findViewById(R.id.qr_notice_tv);
    noticeText.setText("扫描所得内容并非"+this.context.getString(R.string.app_config_name)+"提供，请谨慎使用\n" +
            "如需使用，可通过长按复制获取内容");

    this.setContentView(contentView);
    this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    // Being focusable lets the popup take key input, so the back key dismisses it.
    this.setFocusable(true);
    this.setAnimationStyle(R.style.common_style_anim_bottom);
    ColorDrawable dw = new ColorDrawable(0xb0000000);
    this.setBackgroundDrawable(dw);
  }

  @Override
  public void onClick(View v) {
    int i = v.getId();
    if (i == R.id.button_cancle) {
      dismiss();
    }
  }


}
