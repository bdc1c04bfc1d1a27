/*
 * Fills one news-style list row from a ContentStruct, showing either a three-picture gallery or a
 * text row with a thumbnail, badge icons and a source and time line. The constructor looks up the
 * child views once. bindContent then picks the mode, works out a target type string from the
 * item's switch type or content type, and sets texts, visibilities and image loads. Views are
 * shown or hidden on every bind because holders are reused for different items.
 */
package com.jalrirex.app.common.ui.view.contentlistview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.R;
import com.jalrirex.app.common.model.ContentStruct;
import com.evnoto.util.CheckUtil;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class NewsViewHolder extends RecyclerView.ViewHolder {
    //时间
    private TextView updateTimeImgText;
    /**
     * Three badge icons in the text row; which of them are visible depends on the target type and
     * on which picture, audio and video URLs the item has.
     */
    private ImageView typeIcon1;
    private ImageView typeIcon2;
    private ImageView typeIcon3;
    private TextView topicText;
    private ImageView topicIcon;
    private TextView sourceText;
    private TextView sourceImageText;
    private TextView imageTitleText;
    /**
     * The picture-mode container; only this or textLayout is visible after a bind.
     */
    private LinearLayout imageLayout;
    private RelativeLayout textLayout;
    private TextView videoLengthText;
    private TextView viewCountText;
    private TextView titleText, summaryText;
    private ImageView thumbImage;
    private TextView updateTimeText;
    private LinearLayout videoLengthLayout;
    private View divider;
    private TextView graphicLiveText;
    private TextView signUpText;
    /**
     * The three gallery slots used in picture mode, filled in the order of the item's picture
     * list.
     */
    private ImageView firstPicture, secondPicture, thirdPicture;
    private LinearLayout picSizeLayout;
    private TextView picSizeText;
    private RelativeLayout thumbLayout;

    /**
     * Every view is looked up once here so binding needs no lookups. If the inflated layout lacks
     * one of these ids, that field stays null and bindContent throws when it touches it.
     */
    public NewsViewHolder(View view){
        super(view);
        titleText = view.findViewById(R.id.title_tv);
        summaryText = view.findViewById(R.id.summary_tv);
        updateTimeImgText = view.findViewById(R.id.updatetime_tv_img);
        updateTimeText = view.findViewById(R.id.updatetime_tv);
        typeIcon1 = view.findViewById(R.id.type1);
        typeIcon2 = view.findViewById(R.id.type2);
        typeIcon3 = view.findViewById(R.id.type3);
        topicText = view.findViewById(R.id.type_topic);
        topicIcon = view.findViewById(R.id.type_topic_img);
        thumbImage = view.findViewById(R.id.thumb_iv);
        sourceText = view.findViewById(R.id.tv_source);
        sourceImageText = view.findViewById(R.id.tv_source_img);
        firstPicture = view.findViewById(R.id.imageView0);
        secondPicture =view.findViewById(R.id.imageView1);
        thirdPicture =view.findViewById(R.id.imageView2);
        imageTitleText = view.findViewById(R.id.image_title_tv);
        imageLayout = view.findViewById(R.id.image_linearLayout);
        textLayout = view.findViewById(R.id.text_relativeLyout);
        videoLengthText = view.findViewById(R.id.video_long);
        videoLengthLayout = view.findViewById(R.id.video_long_layout);
        viewCountText = view.findViewById(R.id.scan_count);
        divider = view.findViewById(R.id.line);
        graphicLiveText = view.findViewById(R.id.is_graphic_live);
        signUpText = view.findViewById(R.id.is_sign_up);
        picSizeLayout = view.findViewById(R.id.pic_size_layout);
        picSizeText = view.findViewById(R.id.pic_size_tv);
        thumbLayout = view.findViewById(R.id.thumb_layout);
    }

    public void bindContent(ContentStruct item){
        boolean showImage = false;
        String targetType = "";

        // Picture mode needs content type "3" and at least one picture URL; a type-"3" item
        // without pictures falls back to the text row.
        if(CheckUtil.isValidString(item.getContenttype()) && "3".equals(item.getContenttype()) && CheckUtil.isValidList(item.getPictureurls()) && item.getPictureurls().size() > 0){
            showImage =true;
        }
        // Target type precedence is the item's own switch type, then the jump's switch type, then
        // a mapping from content type. For example, content type "2" with neither switch type set
        // gives "new"; an unmapped content type leaves it empty, and that hides all three badges.
        if(CheckUtil.isValidString(item.getSwitch_type())){
            targetType = item.getSwitchType();
        } else if(CheckUtil.isNotNull(item.getJump()) && CheckUtil.isValidString(item.getJump().getSwitch_type())){
            targetType = item.getJump().getSwitch_type();
        } else {
            if(CheckUtil.isValidString(item.getContenttype())){
                switch (item.getContenttype()){
                    case "1":
                        targetType = "vod";
                        break;
                    case "2":
                        targetType = "new";
                        break;
                    case "4":
                        targetType = "audio";
                        break;
                    case "3":
                        targetType = "images";
                        break;
                }
            }
        }

        // The two modes are exclusive: each branch hides the other layout, so a reused row never
        // shows both.
        if(showImage){
            textLayout.setVisibility(View.GONE);
            imageLayout.setVisibility(View.VISIBLE);

            imageTitleText.setText(item.getTitle());
            if (CheckUtil.isValidString(item.getCopyfrom())){
                sourceImageText.setVisibility(View.VISIBLE);
            }else{
                sourceImageText.setVisibility(View.GONE);
            }
            // The time is shown only when the item's show-time flag is exactly "1"; any other
            // value, or null, hides it.
            if(("1").equals(item.getIs_show_time())){
                updateTimeImgText.setVisibility(View.VISIBLE);
                updateTimeImgText.setText(item.getUpdateTime());
            }else{
                updateTimeImgText.setVisibility(View.GONE);
            }
            sourceImageText.setText(item.getCopyfrom());
            if (CheckUtil.isValidList(item.getPictureurls())){
                // The count label appears only from three pictures up; for example, five pictures
                // give "5图".
                if(item.getPictureurls().size() >= 3){
                    picSizeLayout.setVisibility(View.VISIBLE);
                    picSizeText.setText(item.getPictureurls().size() + "图");
                } else {
                    picSizeLayout.setVisibility(View.GONE);
                }
                // Only the first three pictures are shown. With fewer, the unused slots still get
                // a load call with an empty address and the same placeholder, so all three slots
                // are set on every bind.
                if(item.getPictureurls().size() >= 3){
                    // Corners are rounded with radius 12 and no margin on all four corners,
                    // matching the thumbnail in text mode.
                    ImageLoader2.getInstance().loadWithRoundedCorners(firstPicture.getContext(), firstPicture, item.getPictureurls().get(0).url, R.drawable.app_config_placeholder_img_330x240, new RoundedCornersTransformation(firstPicture.getContext(), 12, 0, RoundedCornersTransformation.CornerType.ALL));
                    ImageLoader2.getInstance().loadWithRoundedCorners(secondPicture.getContext(), secondPicture, item.getPictureurls().get(1).url, R.drawable.app_config_placeholder_img_330x240, new RoundedCornersTransformation(secondPicture.getContext(), 12, 0, RoundedCornersTransformation.CornerType.ALL));
                    ImageLoader2.getInstance().loadWithRoundedCorners(thirdPicture.getContext(), thirdPicture, item.getPictureurls().get(2).url, R.drawable.app_config_placeholder_img_330x240, new RoundedCornersTransformation(thirdPicture.getContext(), 12, 0, RoundedCornersTransformation.CornerType.ALL));
                } else if(item.getPictureurls().size() == 2) {
                    ImageLoader2.getInstance().loadWithRoundedCorners(firstPicture.getContext(), firstPicture, item.getPictureurls().get(0).url, R.drawable.app_config_placeholder_img_330x240, new RoundedCornersTransformation(firstPicture.getContext(), 12, 0, RoundedCornersTransformation.CornerType.ALL));
                    ImageLoader2.getInstance().loadWithRoundedCorners(secondPicture.getContext(), secondPicture, item.getPictureurls().get(1).url, R.drawable.app_config_placeholder_img_330x240, new RoundedCornersTransformation(secondPicture.getContext(), 12, 0, RoundedCornersTransformation.CornerType.ALL));
                    ImageLoader2.getInstance().loadWithRoundedCorners(thirdPicture.getContext(), thirdPicture, "", R.drawable.app_config_placeholder_img_330x240, new RoundedCornersTransformation(thirdPicture.getContext(), 12, 0, RoundedCornersTransformation.CornerType.ALL));
                }else if(item.getPictureurls().size() == 1){
                    ImageLoader2.getInstance().loadWithRoundedCorners(firstPicture.getContext(), firstPicture, item.getPictureurls().get(0).url, R.drawable.app_config_placeholder_img_330x240, new RoundedCornersTransformation(firstPicture.getContext(), 12, 0, RoundedCornersTransformation.CornerType.ALL));
                    ImageLoader2.getInstance().loadWithRoundedCorners(secondPicture.getContext(), secondPicture, "", R.drawable.app_config_placeholder_img_330x240, new RoundedCornersTransformation(secondPicture.getContext(), 12, 0, RoundedCornersTransformation.CornerType.ALL));
                    ImageLoader2.getInstance().loadWithRoundedCorners(thirdPicture.getContext(), thirdPicture, "", R.drawable.app_config_placeholder_img_330x240, new RoundedCornersTransformation(thirdPicture.getContext(), 12, 0, RoundedCornersTransformation.CornerType.ALL));
                }
            }
        } else {
            textLayout.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.GONE);

            titleText.setText(item.getTitle());

            // The play-count label appends a fixed suffix to the raw views string; for example,
            // "1200" becomes "1200次播放".
            if(CheckUtil.isValidString(item.getViews())){
                viewCountText.setText(item.getViews() + "次播放");
                viewCountText.setVisibility(View.VISIBLE);
            } else {
                viewCountText.setVisibility(View.GONE);
            }
            boolean showDescription = false;
            // Topic labels take precedence in this order: award topic, then a big or small
            // category switch type, then a plain topic. Any of them shows the topic icon, hides
            // the source text and leaves the description line empty.
            if(("1").equals(item.getIs_award())){
                //带奖话题
                sourceText.setVisibility(View.GONE);
                topicIcon.setVisibility(View.VISIBLE);
                topicText.setText("有奖话题");
            }else if("cat_big".equals(item.getSwitch_type()) || "cat_small".equals(item.getSwitch_type())){
                //专题
                sourceText.setVisibility(View.GONE);
                topicIcon.setVisibility(View.VISIBLE);
                topicText.setText("专题");
            } else if("1".equals(item.getIsTopic())){
                //普通话题
                sourceText.setVisibility(View.GONE);
                topicIcon.setVisibility(View.VISIBLE);
                topicText.setText("话题");
            } else {
                topicIcon.setVisibility(View.GONE);
                showDescription = true;
            }

            // The description joins source and update time with " | ". For example, source "Source
            // A" and time "10:30" give "Source A | 10:30". With no source it is just the time, and
            // with neither it is empty, which also clears text left by a previous item.
            String description = "";
            if(showDescription){
                if (CheckUtil.isValidString(item.getCopyfrom())) {
                    description = item.getCopyfrom();
                }

                if(("1").equals(item.getIs_show_time()) && CheckUtil.isValidString(item.getIs_show_time())){
                    if (CheckUtil.isValidString(description)) {
                        description += " | " + item.getUpdateTime();
                    } else {
                        description = item.getUpdateTime();
                    }
                }
            }
            summaryText.setText(description);

            // The duration badge is shown only when the item has a length text; the whole layout
            // is hidden otherwise.
            if(CheckUtil.isValidString(item.getVideo_length_txt())){
                videoLengthText.setText(item.getVideo_length_txt());
                videoLengthLayout.setVisibility(View.VISIBLE);
            } else {
                videoLengthLayout.setVisibility(View.GONE);
            }

            // Badges are decided only when the content type is set; without it all three are
            // hidden, even if a switch type gave a target type.
            if(CheckUtil.isValidString(item.getContenttype())){
                if("vod".equals(targetType)){
                    typeIcon1.setVisibility(View.GONE);
                    typeIcon2.setVisibility(View.GONE);
                    // For video targets only the third badge can show. It shows when the item has
                    // a video URL, when its switch type is "vod" or "live", or when it has no
                    // switch type at all.
                    if(CheckUtil.isValidString(item.getVideourl()) || "vod".equals(item.getSwitch_type()) || "live".equals(item.getSwitch_type()) || !CheckUtil.isValidString(item.getSwitch_type())){
                        typeIcon3.setVisibility(View.VISIBLE);
                    } else {
                        typeIcon3.setVisibility(View.GONE);
                    }
                }else if("new".equals(targetType)){
                    // News targets show one badge for each kind of media the item carries:
                    // pictures, audio and video, each checked on its own.
                    if(CheckUtil.isValidList(item.getPictureurls())){
                        typeIcon1.setVisibility(View.VISIBLE);
                    } else {
                        typeIcon1.setVisibility(View.GONE);
                    }
                    if(CheckUtil.isValidString(item.getAudiourl())){
                        typeIcon2.setVisibility(View.VISIBLE);
                    } else {
                        typeIcon2.setVisibility(View.GONE);
                    }
                    if(CheckUtil.isValidString(item.getVideourl())){
                        typeIcon3.setVisibility(View.VISIBLE);
                    } else {
                        typeIcon3.setVisibility(View.GONE);
                    }
                } else if("audio".equals(targetType)){
                    typeIcon1.setVisibility(View.GONE);
                    typeIcon2.setVisibility(View.VISIBLE);
                    typeIcon3.setVisibility(View.GONE);
                } else {
                    typeIcon1.setVisibility(View.GONE);
                    typeIcon2.setVisibility(View.GONE);
                    typeIcon3.setVisibility(View.GONE);
                }
            } else {
                typeIcon1.setVisibility(View.GONE);
                typeIcon2.setVisibility(View.GONE);
                typeIcon3.setVisibility(View.GONE);
            }

            // The thumbnail and its container are shown or hidden together, so a text row without
            // a thumbnail takes no space for it.
            if(CheckUtil.isValidString(item.getThumb())){
                thumbImage.setVisibility(View.VISIBLE);
                thumbLayout.setVisibility(View.VISIBLE);
                ImageLoader2.getInstance().loadWithRoundedCorners(thumbImage.getContext(), thumbImage, item.getThumb(), R.drawable.app_config_placeholder_img_330x240, new RoundedCornersTransformation(thumbImage.getContext(), 12, 0, RoundedCornersTransformation.CornerType.ALL));
            } else {
                thumbImage.setVisibility(View.GONE);
                thumbLayout.setVisibility(View.GONE);
            }
        }
    }
}
