/*
 * Backs the message list: each row shows a category icon and label, a relative send time, a
 * templated body with highlighted field values, an unread dot, a jump arrow, an optional
 * image/tips block and an expand/collapse toggle. onBindViewHolder looks up the bean by position,
 * has MsgViewHolder.bind fill the row, and then wires four handlers. Row taps and long presses go
 * to the base adapter's listener. Taps on the content block go to itemClickListener. Every touch
 * on a row also records its screen coordinates in touchPoint. The expand state is stored on the
 * bean's body, so a row rebound later shows the same state.
 */
package com.jalrirex.app.message.msgs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.adapter.BaseRecyclerAdapter;
import com.jalrirex.app.common.util.DateUtil;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.message.R;
import com.jalrirex.app.message.msgs.model.bean.MsgBean;
import com.jalrirex.app.message.widget.ContentView;
import com.evnoto.util.CheckUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 消息列表的适配器
 */
public class MsgAdapter extends BaseRecyclerAdapter {

    /**
     * Held by reference and read by position in onBindViewHolder and getItemCount, so changes the
     * caller makes to this list show up when rows are next bound.
     */
    private List<MsgBean> messages;
    private Context context;
    /**
     * Receives taps on a row's content block, with the bean itself; null until setListener is
     * called, in which case such taps do nothing.
     */
    private ItemClickListener itemClickListener;
    /**
     * Raw screen X and Y of the most recent touch on any row, overwritten on every touch event;
     * one array shared by all rows.
     */
    private int[] touchPoint = new int[2];

    public MsgAdapter(List<MsgBean> messages, Context context) {
        this.messages = messages;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false takes layout params from the parent but leaves adding
        // the view to RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(R.layout.message_list_item_msg, parent, false);
        return new MsgViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MsgViewHolder msgViewHolder = (MsgViewHolder) holder;
        final MsgBean bean = messages.get(position);
        msgViewHolder.bind(bean, position);
        msgViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CheckUtil.isNotNull(listener)) {
                    listener.onItemClick(v, position);
                }
            }
        });
        // Only records coordinates, so whoever reads getTouchPoint during the later click or
        // long-click sees where that press happened.
        msgViewHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchPoint[0] = (int) event.getRawX();
                touchPoint[1] = (int) event.getRawY();
                // Returning false leaves the event unconsumed, so the click and long-click
                // listeners set here still fire.
                return false;
            }
        });
        msgViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(CheckUtil.isNotNull(listener)) {
                    listener.onItemLongClick(v, position);
                    // Returning true consumes the long press so no click follows it; with no
                    // listener, false lets normal click handling go on.
                    return true;
                }
                return false;
            }
        });

        // Taps here go to itemClickListener, set through setListener, which receives the bean rather than
        // the view.
        msgViewHolder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CheckUtil.isNotNull(bean) && CheckUtil.isNotNull(itemClickListener)) {
                    itemClickListener.onItemClick(bean, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A list that isValidList rejects counts as zero rows instead of being sized.
        if(CheckUtil.isValidList(messages)) {
            return messages.size();
        } else {
            return 0;
        }
    }

    /**
     * 消息item ViewHolder
     */
    public class MsgViewHolder extends RecyclerView.ViewHolder {
        ImageView typeIcon; //消息分类图标
        TextView typeText; //消息分类文字
        TextView publishTimeText; //发布时间
        View statusView; //已读、未读状态
        RelativeLayout contentLayout; //内容布局
        TextView contentText; //内容文字
        ImageView goIcon;  //有无跳转的图标
        ContentView contentView; //内容布局
        TextView expandButton; //展开收缩按钮

        /**
         * Views are looked up once per holder, so bind only sets their contents when the holder is
         * reused.
         */
        public MsgViewHolder(View itemView) {
            super(itemView);
            this.typeIcon = (ImageView) itemView.findViewById(R.id.item_msg_type_img);
            this.typeText = (TextView) itemView.findViewById(R.id.item_msg_type_txt);
            this.publishTimeText = (TextView) itemView.findViewById(R.id.item_msg_publish_time_txt);
            this.statusView = itemView.findViewById(R.id.item_msg_status_view);
            this.contentLayout = (RelativeLayout) itemView.findViewById(R.id.item_msg_content_layout);
            this.contentText = (TextView) itemView.findViewById(R.id.item_msg_content_txt);
            this.goIcon = (ImageView) itemView.findViewById(R.id.go_btn_img);
            this.contentView = (ContentView)itemView.findViewById(R.id.item_content_view);
            this.expandButton = (TextView)itemView.findViewById(R.id.expand_collapse_btn_txt);
        }

        public void bind(final MsgBean bean, final int position) {

            // A null bean returns before any view is touched, so the row keeps whatever the
            // previous bind left in it.
            if(!CheckUtil.isNotNull(bean)) {
                return;
            }

            // Any systype other than the three named constants falls to the default icon and
            // label.
            switch (bean.getSystype()) {
                case MsgBean.MSG_TYPE_SYS:
                    ImageLoader2.getInstance().loadResourceImageSimple(context, typeIcon, R.drawable.message_icon_msg_type_sys, R.drawable.app_config_placeholder_img_320x320);
                    typeText.setText("系统消息");
                    break;
                case MsgBean.MSG_TYPE_INTERACTION:
                    ImageLoader2.getInstance().loadResourceImageSimple(context, typeIcon, R.drawable.message_icon_msg_type_interaction, R.drawable.app_config_placeholder_img_320x320);
                    typeText.setText("互动消息");
                    break;
                case MsgBean.MSG_TYPE_ACTION:
                    ImageLoader2.getInstance().loadResourceImageSimple(context, typeIcon, R.drawable.message_icon_msg_type_action, R.drawable.app_config_placeholder_img_320x320);
                    typeText.setText("活动消息");
                    break;
                default:
                    ImageLoader2.getInstance().loadResourceImageSimple(context, typeIcon, R.drawable.message_icon_msg_type_other, R.drawable.app_config_placeholder_img_320x320);
                    typeText.setText("其他消息");
                    break;
            }

            // send_time must match the yyyy-MM-dd HH:mm:ss pattern given here before it is turned
            // into relative text.
            publishTimeText.setText(DateUtil.formatRelativeTime(DateUtil.parseDate(bean.getSend_time(), "yyyy-MM-dd HH:mm:ss")));
            contentText.setText(buildContent(bean));

            //处理是否已读
            if(UserManager.isLoggedIn()) {
                // The unread dot is shown only for a logged-in user whose message has the unread
                // status; logged-out users never see it.
                if(bean.getIfreaded() == MsgBean.MSG_STATUS_UNREAD) {
                    statusView.setVisibility(View.VISIBLE);
                } else {
                    statusView.setVisibility(View.GONE);
                }
            } else {
                statusView.setVisibility(View.GONE);
            }

            // Only these two jump types change the arrow's visibility: the no-jump type hides it
            // and the comment type shows it.
            if(bean.getUitype() == MsgBean.MSG_JUMP_TYPE_CAN_NOT_JUMP) {
                goIcon.setVisibility(View.GONE);
            } else if(MsgBean.MSG_JUMP_TYPE_COMMENT == bean.getUitype()) {
                goIcon.setVisibility(View.VISIBLE);
            }
            // Only the first image of the body is shown; it stays an empty string when the body
            // has no valid image list.
            String imageUrl = "";
            if(CheckUtil.isValidList(bean.getBody().getImg())) {
                imageUrl = bean.getBody().getImg().get(0);
            }

            //处理消息的展示状态
            if("collapse".equals(bean.getBody().getMsgExpandStatus())) {
                // Any status other than exactly "collapse", including null, is treated as
                // expanded.
                contentText.setMaxLines(3);
                expandButton.setText(context.getResources().getString(R.string.message_expand));
            } else {
                contentText.setMaxLines(Integer.MAX_VALUE);
                expandButton.setText(context.getResources().getString(R.string.message_collapse));
            }

            // The text has no Layout until it is measured, so this runnable runs after layout to
            // decide whether the toggle button is needed at all.
            contentText.post(new Runnable() {
                @Override
                public void run() {
                    Layout layout = contentText.getLayout();
                    if(CheckUtil.isNotNull(layout)) {
                        int lines = layout.getLineCount();
                        // More than three lines always earns the button; from one to three lines
                        // it appears only when the last line was cut off with an ellipsis; no
                        // layout or zero lines hides it.
                        if (lines > 3) {
                            expandButton.setVisibility(View.VISIBLE);
                        } else {
                            if(lines <= 0) {
                                expandButton.setVisibility(View.GONE);
                            } else {
                                //有没有出现省略号
                                int ellipsisCount = layout.getEllipsisCount(lines - 1);
                                if(ellipsisCount <= 0) {
                                    expandButton.setVisibility(View.GONE);
                                } else {
                                    expandButton.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        expandButton.setVisibility(View.GONE);
                    }
                }
            });

            expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current line count picks the direction: a text that shows more than
                    // three lines is collapsed to three, and anything else is expanded.
                    if(contentText.getLineCount() > 3) {
                        contentText.setMaxLines(3);
                        expandButton.setText(context.getResources().getString(R.string.message_expand));
                        // Writing the state onto the body is what lets the next bind of this bean
                        // restore it from getMsgExpandStatus.
                        bean.getBody().setMsgExpandStatus("collapse");
                    } else {
                        contentText.setMaxLines(Integer.MAX_VALUE);
                        expandButton.setText(context.getResources().getString(R.string.message_collapse));
                        bean.getBody().setMsgExpandStatus("expand");
                    }
                }
            });

            // Shown only when there is a first image or non-empty tips text. Otherwise it is
            // hidden, so a recycled row drops the old item's data.
            if(CheckUtil.isValidString(imageUrl) || CheckUtil.isValidString(bean.getBody().getTips())) {

                contentView.setVisibility(View.VISIBLE);
                contentView.setData(imageUrl, bean.getBody().getTips());

            } else {
                contentView.setVisibility(View.GONE);
            }

        }

        /**
         * 根据模板构建消息内容，<{字段名}>替换为对应的值并高亮
         */
        private SpannableStringBuilder buildContent(MsgBean bean) {
            // Builds styled text from the body message, where each <{name}> placeholder is
            // replaced by that field's value in the highlight color and all other text is copied
            // unchanged.
            String msgContent = ((MsgBean)bean).getBody().getMessage();

            SpannableStringBuilder builder = new SpannableStringBuilder();

            // Without any "<{" the message is appended as it is and no lookup happens.
            if(msgContent.contains("<{")) {

                // Splitting on both "<{" and "}>" makes field names fall at odd indices: "Hi
                // <{nick}>, see <{title}>" gives ["Hi ", "nick", ", see ", "title"], so indices 1
                // and 3 are resolved. A leading placeholder still lands at index 1, because index
                // 0 is then an empty string.
                String[] array = msgContent.split("<\\{|\\}>");

                for (int i = 0; i < array.length; i++) {
                    if(isOddIndex(i)) {
                        String value = resolveField(bean, array[i]);
                        builder.append(value);
                        // The span covers only the value just appended: with builder length 3
                        // before appending a 4-character value, it runs from 3 to 7.
                        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.app_config_assist_color)), builder.length() - value.length(), builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        builder.append(array[i]);
                    }
                }
            } else {
                builder.append(msgContent);
            }

            return builder;
        }

        /**
         * 通过反射调用getter取字段值，MsgBean上取不到时再从body中取
         */
        private String resolveField(Object o, String fieldName) {

            // Null input or an empty field name yields an empty string without any reflection.
            if(CheckUtil.isNotNull(o) && CheckUtil.isValidString(fieldName)) {

                String value = "";

                try {
                    // Upper-cases the first character and prefixes "get", so "nick" becomes
                    // "getNick".
                    String methodName = "get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
                    // getDeclaredMethod finds only methods declared on the object's own class, not
                    // inherited ones, and only no-argument getters match.
                    Method method = o.getClass().getDeclaredMethod(methodName);
                    value = "" + method.invoke(o);

                    // An empty value on the bean is looked up again on its body; the body is not a
                    // MsgBean, so the recursion stops after that one step.
                    if(!CheckUtil.isValidString(value)) {
                        if(o instanceof MsgBean) {
                            value = resolveField(((MsgBean)o).getBody(), fieldName);
                        } else {
                            value = "";
                        }
                    }


                } catch (NoSuchMethodException e) {
                    e.printStackTrace();

                    // A bean without such a getter also falls back to its body, so a placeholder
                    // can name a field on either object.
                    if(o instanceof MsgBean) {
                        value = resolveField(((MsgBean)o).getBody(), fieldName);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Any other reflection failure is logged and leaves the value as the empty string,
                // so the placeholder simply disappears from the text.
                return value;

            } else {
                return "";
            }

        }

        /**
         * Tests the lowest bit: index 3 gives 3 & 1 = 1, which is odd, and index 2 gives 0.
         */
        private boolean isOddIndex(int index) {
            return (index  & 1) != 0;
        }

    }


    /**
     * Callback for taps on a row's content block; it receives the bound bean and the position it
     * had when it was bound.
     */
    public interface ItemClickListener {
        void onItemClick(MsgBean bean, int position);
    }

    /**
     * Returns the live array rather than a copy, so its values change with every later touch.
     */
    public int[] getTouchPoint() {
        return this.touchPoint;
    }

    /**
     * Stored as itemClickListener, separate from the base adapter's row listener.
     */
    public void setListener(ItemClickListener listener) {
        // Replaces any earlier listener; passing null turns off content-block taps.
        this.itemClickListener = listener;
    }

}
