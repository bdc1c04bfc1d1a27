/*
 * Binds a TipsterDetail to a list row. The number of files in the item picks a one-, two- or
 * three-slot image layout. Each slot is sized from the screen width, and its thumbnail is loaded
 * through ImageLoader2 with a URL that carries that size. After the images come the title, a
 * status and time line, and a read count. When listType is "99", the support count is shown either
 * on the single image or at the end of the read line. The read line checks supportNumText's
 * visibility, so it relies on the image section having run first in the same bind.
 */
package com.jalrirex.main.tipster.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.tipster.model.TipsterDetail;
import com.jalrirex.app.common.util.DateUtil;
import com.jalrirex.main.R;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;

public class TipsterDetailViewHolder extends RecyclerView.ViewHolder {

    private Context context;

    private RelativeLayout imageContainer;
    private RelativeLayout firstImageLayout;
    private ImageView firstImage;
    private ImageView firstPlayIcon;
    private RelativeLayout secondImageLayout;
    private ImageView secondImage;
    private ImageView secondPlayIcon;
    private RelativeLayout thirdImageLayout;
    private ImageView thirdImage;
    private ImageView thirdPlayIcon;
    /**
     * Centred play icon and dimming overlay, which are visible only in the single-image layout for
     * a video file. Every multi-image bind hides them.
     */
    private ImageView videoPlayIcon;
    private View shadowView;

    private TextView supportNumText;// 顶的人数
    private TextView titleText;
    private TextView statusTimeText;
    private TextView readNumText;// 阅读数

    /** 列表类型：为 "99" 时显示【顶】的人数*/
    String listType = "";

    public TipsterDetailViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();

        imageContainer = (RelativeLayout) itemView.findViewById(R.id.item_tipster_img_layout);
        firstImageLayout = (RelativeLayout) itemView.findViewById(R.id.item_tipster_img_layout0);
        firstImage = (ImageView) itemView.findViewById(R.id.item_tipster_img0);
        firstPlayIcon = (ImageView) itemView.findViewById(R.id.item_tipster_video_play_img0);
        secondImageLayout = (RelativeLayout) itemView.findViewById(R.id.item_tipster_img_layout1);
        secondImage = (ImageView) itemView.findViewById(R.id.item_tipster_img1);
        secondPlayIcon = (ImageView) itemView.findViewById(R.id.item_tipster_video_play_img1);
        thirdImageLayout = (RelativeLayout) itemView.findViewById(R.id.item_tipster_img_layout2);
        thirdImage = (ImageView) itemView.findViewById(R.id.item_tipster_img2);
        thirdPlayIcon = (ImageView) itemView.findViewById(R.id.item_tipster_video_play_img2);
        videoPlayIcon = (ImageView) itemView.findViewById(R.id.item_tipster_video_play_img);

        supportNumText = (TextView) itemView.findViewById(R.id.item_tipster_support_num_tv);
        titleText = (TextView) itemView.findViewById(R.id.item_tipster_title_tv);
        statusTimeText = (TextView) itemView.findViewById(R.id.item_tipster_status_time_tv);
        readNumText = (TextView) itemView.findViewById(R.id.item_tipster_read_num_tv);

        shadowView = itemView.findViewById(R.id.shadow_view);
    }

    /**
     * Stores listType before binding. A plain bind() call reuses whatever value the last
     * bindWithType left on this recycled holder, which starts as "".
     */
    public void bindWithType(BaseBean item, String listType) {
        this.listType = listType;
        bind(item);
    }

    /**
     * Order matters. The image section decides supportNumText's visibility, and the read-count
     * section reads that visibility at the end.
     */
    public void bind(BaseBean item) {
        if (!CheckUtil.isNotNull(item)) {
            return;
        }

        if (item instanceof TipsterDetail) {
            TipsterDetail 	mTemp = (TipsterDetail) item;

            // 图片区域
            if (!CheckUtil.isValidString(mTemp.getFile_path())) {
                // With no image the support count cannot sit on the picture. Hiding it here lets
                // the "99" read line append it instead.
                imageContainer.setVisibility(View.GONE);
                supportNumText.setVisibility(View.GONE);
            } else {
                imageContainer.setVisibility(View.VISIBLE);

                // The layout is chosen from the list size, not from file_path. With an empty list,
                // none of the branches runs, and the slot views keep the state of the previous
                // bind.
                int size = mTemp.getFileList().size();
                if (1 == size) {// 单张显示，且为视频类型，则中间显示播放按钮！
                    // 单张时图片区域无外边距
                    LinearLayout.LayoutParams containerLayoutParams = (LinearLayout.LayoutParams) imageContainer.getLayoutParams();
                    // Margins are set explicitly in every branch because a recycled holder may
                    // still carry the dp16 margins of a multi-image layout.
                    containerLayoutParams.leftMargin = 0;
                    containerLayoutParams.rightMargin = 0;
                    containerLayoutParams.topMargin = 0;
                    imageContainer.setLayoutParams(containerLayoutParams);

                    firstImageLayout.setVisibility(View.VISIBLE);
                    firstPlayIcon.setVisibility(View.GONE);
                    secondImageLayout.setVisibility(View.GONE);
                    thirdImageLayout.setVisibility(View.GONE);

                    LinearLayout.LayoutParams firstImageLayoutParams = (LinearLayout.LayoutParams) firstImageLayout.getLayoutParams();
                    firstImageLayoutParams.width = DeviceUtil.getScreenWidth(context);
                    // 0.56266665 equals 633/1125, the proportion in the placeholder drawable's
                    // name. On a 1080 px wide screen the slot is 1080 × 607, since 607.68 is
                    // truncated.
                    firstImageLayoutParams.height = (int) (firstImageLayoutParams.width * 0.56266665f);
                    firstImageLayout.setLayoutParams(firstImageLayoutParams);

                    // 加载图片
                    String imagePath = buildSizedUrl(mTemp.getFileList().get(0).getFilePath(), firstImageLayoutParams.width, firstImageLayoutParams.height);
                    // The first slot's own play icon stays hidden in this layout. A video is
                    // marked by the centred icon and shadow instead.
                    ImageLoader2.getInstance().loadVideoThumbnail(context, firstImage, imagePath, R.drawable.app_config_placeholder_img_1125x633);

                    // File type 1 marks a video and turns on the centred play icon and the
                    // overlay. Any other value hides both.
                    if (1 == mTemp.getFileList().get(0).getFileType()) {
                        videoPlayIcon.setVisibility(View.VISIBLE);
                        shadowView.setVisibility(View.VISIBLE);
                    } else {
                        shadowView.setVisibility(View.GONE);
                        videoPlayIcon.setVisibility(View.GONE);
                    }

                    // The support count appears on the image only for list type "99" with a
                    // non-empty zan_num. Otherwise it is hidden, and the read-count section may
                    // append it instead.
                    if (!CheckUtil.isValidString(listType) || !"99".equals(listType)) {
                        supportNumText.setVisibility(View.GONE);
                    } else if (CheckUtil.isValidString(mTemp.getZan_num())) {
                        //【顶】的人数（列表类型为 99 时才有）
                        supportNumText.setVisibility(View.VISIBLE);
                        //【顶】字为粗体
                        SpannableString ss = new SpannableString(mTemp.getZan_num() + "人顶");
                        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                        // Only the final character "顶" is bold. For zan_num "12" the text is
                        // "12人顶" and the span covers index 3 to 4.
                        ss.setSpan(boldSpan, ss.length() - 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        supportNumText.setText(ss);
                    } else {
                        supportNumText.setVisibility(View.GONE);
                    }
                } else if (2 == size) {
                    // Multi-image layouts never use the centred icon or overlay. Each slot has its
                    // own play icon instead.
                    shadowView.setVisibility(View.GONE);
                    videoPlayIcon.setVisibility(View.GONE);

                    // 多张图时不单独显示【顶】的人数
                    supportNumText.setVisibility(View.GONE);

                    LinearLayout.LayoutParams containerLayoutParams = (LinearLayout.LayoutParams) imageContainer.getLayoutParams();
                    // The same dp16 value is used for the left, right and top container margins.
                    containerLayoutParams.leftMargin = (int)context.getResources().getDimension(R.dimen.dp16);
                    containerLayoutParams.rightMargin = containerLayoutParams.leftMargin;
                    containerLayoutParams.topMargin = containerLayoutParams.leftMargin;
                    imageContainer.setLayoutParams(containerLayoutParams);

                    firstImageLayout.setVisibility(View.VISIBLE);
                    firstPlayIcon.setVisibility(View.GONE);
                    secondImageLayout.setVisibility(View.VISIBLE);
                    secondPlayIcon.setVisibility(View.GONE);
                    thirdImageLayout.setVisibility(View.GONE);

                    LinearLayout.LayoutParams firstImageLayoutParams = (LinearLayout.LayoutParams) firstImageLayout.getLayoutParams();
                    // The width subtracts the two dp16 container margins and the dp8 gap between
                    // slots, which together make dp40. If dp40 resolves to 120 px on a 1080 px
                    // screen, each slot is (1080−120)/2 = 480 wide and 480×0.75 = 360 high,
                    // matching the 4:3 placeholder.
                    firstImageLayoutParams.width = (int)((DeviceUtil.getScreenWidth(context) - context.getResources().getDimension(R.dimen.dp40)) / 2);
                    firstImageLayoutParams.height = (int)(firstImageLayoutParams.width *0.75f);
                    firstImageLayout.setLayoutParams(firstImageLayoutParams);
                    LinearLayout.LayoutParams secondImageLayoutParams = (LinearLayout.LayoutParams) secondImageLayout.getLayoutParams();
                    secondImageLayoutParams.width = firstImageLayoutParams.width;
                    secondImageLayoutParams.height = firstImageLayoutParams.height;
                    // The second slot copies the first slot's size and takes a dp8 left gap, which
                    // is part of the dp40 subtracted above.
                    secondImageLayoutParams.leftMargin = (int)context.getResources().getDimension(R.dimen.dp8);
                    secondImageLayout.setLayoutParams(secondImageLayoutParams);

                    // 加载图片
                    String imagePath = buildSizedUrl(mTemp.getFileList().get(0).getFilePath(), firstImageLayoutParams.width, firstImageLayoutParams.height);
                    ImageLoader2.getInstance().loadVideoThumbnail(context, firstImage, imagePath, R.drawable.app_config_placeholder_img_320x240);
                    if (1 == mTemp.getFileList().get(0).getFileType()) {
                        firstPlayIcon.setVisibility(View.VISIBLE);
                    } else {
                        firstPlayIcon.setVisibility(View.GONE);
                    }
                    imagePath = buildSizedUrl(mTemp.getFileList().get(1).getFilePath(), secondImageLayoutParams.width, secondImageLayoutParams.height);
                    ImageLoader2.getInstance().loadVideoThumbnail(context, secondImage, imagePath, R.drawable.app_config_placeholder_img_320x240);
                    if (1 == mTemp.getFileList().get(1).getFileType()) {
                        secondPlayIcon.setVisibility(View.VISIBLE);
                    } else {
                        secondPlayIcon.setVisibility(View.GONE);
                    }
                } else if (size >= 3) {
                    // With three or more files, only the first three are shown and the rest of the
                    // list is ignored.
                    shadowView.setVisibility(View.GONE);
                    videoPlayIcon.setVisibility(View.GONE);

                    // 多张图时不单独显示【顶】的人数
                    supportNumText.setVisibility(View.GONE);

                    LinearLayout.LayoutParams containerLayoutParams = (LinearLayout.LayoutParams) imageContainer.getLayoutParams();
                    containerLayoutParams.leftMargin = (int)context.getResources().getDimension(R.dimen.dp16);
                    containerLayoutParams.rightMargin = containerLayoutParams.leftMargin;
                    containerLayoutParams.topMargin = containerLayoutParams.leftMargin;
                    imageContainer.setLayoutParams(containerLayoutParams);

                    firstImageLayout.setVisibility(View.VISIBLE);
                    firstPlayIcon.setVisibility(View.GONE);
                    secondImageLayout.setVisibility(View.VISIBLE);
                    secondPlayIcon.setVisibility(View.GONE);
                    thirdImageLayout.setVisibility(View.VISIBLE);
                    thirdPlayIcon.setVisibility(View.GONE);

                    LinearLayout.LayoutParams firstImageLayoutParams = (LinearLayout.LayoutParams) firstImageLayout.getLayoutParams();
                    // dp48 covers the two dp16 container margins plus two dp8 gaps. If it resolves
                    // to 144 px on a 1080 px screen, each slot is (1080−144)/3 = 312 wide and 234
                    // high.
                    firstImageLayoutParams.width = (int)((DeviceUtil.getScreenWidth(context) - context.getResources().getDimension(R.dimen.dp48)) / 3);
                    firstImageLayoutParams.height = (int)(firstImageLayoutParams.width *0.75f);
                    firstImageLayout.setLayoutParams(firstImageLayoutParams);
                    LinearLayout.LayoutParams secondImageLayoutParams = (LinearLayout.LayoutParams) secondImageLayout.getLayoutParams();
                    secondImageLayoutParams.width = firstImageLayoutParams.width;
                    secondImageLayoutParams.height = firstImageLayoutParams.height;
                    secondImageLayoutParams.leftMargin = (int)context.getResources().getDimension(R.dimen.dp8);
                    secondImageLayout.setLayoutParams(secondImageLayoutParams);
                    LinearLayout.LayoutParams thirdImageLayoutParams = (LinearLayout.LayoutParams) thirdImageLayout.getLayoutParams();
                    thirdImageLayoutParams.width = firstImageLayoutParams.width;
                    thirdImageLayoutParams.height = firstImageLayoutParams.height;
                    thirdImageLayoutParams.leftMargin = (int)context.getResources().getDimension(R.dimen.dp8);
                    thirdImageLayout.setLayoutParams(thirdImageLayoutParams);

                    // 加载图片
                    String imagePath = buildSizedUrl(mTemp.getFileList().get(0).getFilePath(), firstImageLayoutParams.width, firstImageLayoutParams.height);
                    // Each slot loads its own file and shows its own play icon only when that
                    // file's type is 1.
                    ImageLoader2.getInstance().loadVideoThumbnail(context, firstImage, imagePath, R.drawable.app_config_placeholder_img_320x240);
                    if (1 == mTemp.getFileList().get(0).getFileType()) {
                        firstPlayIcon.setVisibility(View.VISIBLE);
                    } else {
                        firstPlayIcon.setVisibility(View.GONE);
                    }
                    imagePath = buildSizedUrl(mTemp.getFileList().get(1).getFilePath(), secondImageLayoutParams.width, secondImageLayoutParams.height);
                    ImageLoader2.getInstance().loadVideoThumbnail(context, secondImage, imagePath, R.drawable.app_config_placeholder_img_320x240);
                    if (1 == mTemp.getFileList().get(1).getFileType()) {
                        secondPlayIcon.setVisibility(View.VISIBLE);
                    } else {
                        secondPlayIcon.setVisibility(View.GONE);
                    }
                    imagePath = buildSizedUrl(mTemp.getFileList().get(2).getFilePath(), thirdImageLayoutParams.width, thirdImageLayoutParams.height);
                    ImageLoader2.getInstance().loadVideoThumbnail(context, thirdImage, imagePath, R.drawable.app_config_placeholder_img_320x240);
                    if (1 == mTemp.getFileList().get(2).getFileType()) {
                        thirdPlayIcon.setVisibility(View.VISIBLE);
                    } else {
                        thirdPlayIcon.setVisibility(View.GONE);
                    }
                }
            }

            // 标题
            titleText.setText(mTemp.getTitle());

            // 状态和时间[状态 | yyyy-MM-dd HH:mm] 状态须做颜色区分
            String status = "";
            // The coloured range covers only the status name, from 0 to its length. It stays at -1
            // when the name is empty, and then the text is set without a span.
            int statusIndex = -1;
            int statusEndIndex = -1;
            if (CheckUtil.isValidString(mTemp.getEvent_status_name())){
                status = mTemp.getEvent_status_name();
                statusIndex = 0;
                statusEndIndex = status.length();
            }
            try {
                if (CheckUtil.isValidString(mTemp.getReport_time())) {
                    if (CheckUtil.isValidString(status)) {
                        // report_time holds seconds, and appending "000" turns it into
                        // milliseconds before formatting. The result is "status | yyyy-MM-dd
                        // HH:mm", or just the date when there is no status name.
                        status += " | " + DateUtil.formatWithPattern(Long.parseLong(mTemp.getReport_time()+"000"), "yyyy-MM-dd HH:mm");
                    } else {
                        status = DateUtil.formatWithPattern(Long.parseLong(mTemp.getReport_time()+"000"), "yyyy-MM-dd HH:mm");
                    }
                }
            } catch (Exception e) {
                // A report_time that cannot be parsed as a number throws before status is
                // reassigned. The line then shows only the status name, or stays empty.
                e.printStackTrace();
            }
            // With neither a status name nor a valid time, the view gets an empty string.
            if (-1 == statusIndex) {
                statusTimeText.setText(status);
            } else {
                SpannableString ss = new SpannableString(status);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.app_config_assist_color));
                ss.setSpan(colorSpan, statusIndex, statusEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                statusTimeText.setText(ss);
            }

            // 阅读次数与【顶】人数
            if (!CheckUtil.isValidString(listType) || !"99".equals(listType)) {
                // Outside list type "99" only the read count is shown, and the view is hidden when
                // review_num is empty.
                if (CheckUtil.isValidString(mTemp.getReview_num())) {
                    readNumText.setVisibility(View.VISIBLE);
                    readNumText.setText("阅读 " + mTemp.getReview_num());
                } else {
                    readNumText.setVisibility(View.GONE);
                }
            } else {
                // For list type "99" the line joins the read count and the support count. If
                // review_num is empty but zan_num is set, the text starts with the separator, as
                // in " | 12人顶".
                String reviewTemp = "";
                if (CheckUtil.isValidString(mTemp.getReview_num())) {
                    reviewTemp = "阅读 " + mTemp.getReview_num();
                }
                // The support count is appended only when the image section hid supportNumText, so
                // the count never appears twice in one row.
                if (CheckUtil.isValidString(mTemp.getZan_num()) && supportNumText.getVisibility() == View.GONE) {
                    reviewTemp += " | " + mTemp.getZan_num() + "人顶";
                }
                if (CheckUtil.isValidString(reviewTemp)) {
                    readNumText.setVisibility(View.VISIBLE);
                    if (CheckUtil.isValidString(mTemp.getZan_num()) && supportNumText.getVisibility() == View.GONE) {
                        //【顶】的人数用主题色
                        SpannableString ss = new SpannableString(reviewTemp);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.app_config_theme_color));
                        // The span covers the last (zan_num + "人顶").length() characters. For "阅读
                        // 50 | 12人顶" that is the final four, "12人顶".
                        ss.setSpan(colorSpan, ss.length() - (mTemp.getZan_num() + "人顶").length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        readNumText.setText(ss);
                    } else {
                        readNumText.setText(reviewTemp);
                    }
                } else {
                    readNumText.setVisibility(View.GONE);
                }
            }
        }
    }



    /**
     * Adds a size query of width x height to the image URL, using "&" if the URL already contains
     * "?". For example, "a.jpg" at 480×360 becomes "a.jpg?size=480x360", and "a.jpg?v=2" becomes
     * "a.jpg?v=2&size=480x360". An empty or invalid URL returns "".
     */
    private String buildSizedUrl(String actualUrl, int width, int height) {
        if (!CheckUtil.isValidString(actualUrl)) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(actualUrl);
        if (actualUrl.contains("?")) {
            stringBuilder.append("&");
        } else {
            stringBuilder.append("?");
        }
        stringBuilder.append("size=");
        stringBuilder.append(width + "");
        stringBuilder.append("x");
        stringBuilder.append(height + "");
        return stringBuilder.toString();
    }
}
