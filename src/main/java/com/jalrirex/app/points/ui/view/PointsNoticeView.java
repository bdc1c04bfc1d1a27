/*
 * Renders an HTML-like span notice as styled text in one TextView. setData parses the string with
 * Jsoup, then buildSpan walks the first span recursively. Each text piece gets a colour span and
 * an absolute-size span taken from the style attribute of the span that directly holds it.
 * parseStyle, parseColor and parseTextSize turn that attribute into a key map, an RGB colour and a
 * pixel size.
 */
package com.jalrirex.app.points.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalrirex.app.points.R;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

/**
 * 积分通知view
 */
public class PointsNoticeView extends FrameLayout {

    private Context context;
    private ViewGroup root;

    private TextView noticeText;

    public PointsNoticeView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PointsNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PointsNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.points_view_point_notice_layout, this);

        findViews();
        setupDefaults();
    }

    private void findViews() {
        noticeText = (TextView) root.findViewById(R.id.notice_txt);
    }

    private void setupDefaults() {

    }

    public void setData(String notice) {
        // An empty builder, from a parse failure or markup with no span, leaves the text blank.
        noticeText.setText(parseNotice(notice));
    }

    private SpannableStringBuilder parseNotice(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        try {
            // Only the first span in document order, the outermost, is used; other top-level spans
            // are ignored.
            Elements elements = Jsoup.parse(text).select("span");
            if (elements.size() > 0) {
                builder = buildSpan(elements.get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return builder;
    }


    private SpannableStringBuilder buildSpan(Element element) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        if (!CheckUtil.isNotNull(element)) return builder;

        // Child nodes are visited in order, so nested span text is appended in place, carrying its
        // own spans.
        if (element.childNodeSize() > 0) {
            String style = element.attr("style");

            Map<String, String> styleMap = parseStyle(style);


            for (Node node : element.childNodes()) {
                if (node instanceof Element) {
                    builder.append(buildSpan((Element) node));
                } else if (node instanceof TextNode) {
                    String content = ((TextNode) node).text();

                    SpannableStringBuilder temp = new SpannableStringBuilder();
                    // Only the current span's style counts: a nested span without a colour falls
                    // back to the TextView's colour, not its parent's.
                    int color = styleMap.containsKey("color") ? parseColor(styleMap.get("color")) : noticeText.getCurrentTextColor();
                    int textSize = parseTextSize(styleMap.get("font-size"));


                    temp.append(content);
                    // Both spans cover the whole text piece, from 0 to its length.
                    temp.setSpan(new ForegroundColorSpan(color), 0, content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    temp.setSpan(new AbsoluteSizeSpan(textSize), 0, content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                    builder.append(temp);
                }
            }
        }

        return builder;
    }

    private Map<String, String> parseStyle(String style) {
        // Example: "font-size: 15px; color: rgba(102,102,102,1)" gives font-size → 15px and color
        // → rgba(102,102,102,1). A part that does not split into exactly two pieces around ':' is
        // dropped.
        String[] attrs = style.split(";");

        Map<String, String> styleMap = new HashMap<>();

        if (attrs != null) {
            for (String attrTmp : attrs) {
                String[] str = attrTmp.split(":");
                if (str != null && str.length == 2)
                    styleMap.put(str[0].trim(), str[1].trim());
            }
        }

        return styleMap;
    }

    private int parseColor(String color) {
        int rgb = 0;

        // Example: "rgba(255,126,0,1)" becomes "255,126,0", and the first three numbers go to
        // Color.rgb, which makes an opaque colour. A value not starting with "rgba" returns 0.
        if (color.startsWith("rgba")) {
            color = color.replace("rgba(", "");
            color = color.replace(",1)", "");
            String[] str = color.split(",");
            if (str.length >= 3) {
                rgb = Color.rgb(Integer.parseInt(str[0]), Integer.parseInt(str[1]), Integer.parseInt(str[2]));
            }
        }

        return rgb;
    }

    /**
     * Example: "20px" becomes "20". A missing size, or one without "px", stays at "15". The size
     * is then looked up as dimen text_size_20.
     */
    private int parseTextSize(String textSize) {
        String defaultTextSize = "15";

        if (CheckUtil.isValidString(textSize) && textSize.endsWith("px"))
            defaultTextSize = textSize.replace("px", "");

        // getDimenId returns 0 when no dimen has that name; the number is then taken as dp and
        // converted to pixels.
        if (getDimenId("text_size_" + defaultTextSize) == 0) {
            return DeviceUtil.dpToPx(context, Integer.valueOf(defaultTextSize));
        }

        return context.getResources().getDimensionPixelOffset(getDimenId("text_size_" + defaultTextSize));
    }

    /**
     * Looks the name up among dimen resources of the app's own package and returns 0 when none
     * matches.
     */
    public int getDimenId(String dimen) {
        Context ctx = getContext();

        return getResources().getIdentifier(dimen, "dimen", ctx.getPackageName());
    }
}
