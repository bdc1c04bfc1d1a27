/*
 * Binds one AticleBean to a feed row and handles the row's taps. bindData fills the text, avatar,
 * optional channel tag, like box, address, status and an ImageGridAdapter-backed image grid, and
 * installs the click handlers. A tap on the row or on any grid image opens ShotDetailActivity with
 * the same three extras and stores the article in ReadilyShootState.currentArticle. Liking goes
 * through likeArticle, which calls ArticleApi and, on success, updates the bean and rebinds the
 * row if the holder still shows that bean. Share and comment taps go to an OnArticleActionListener
 * set through setListener, along with the position and article from the last bind.
 */
package com.jalrirex.shot.readilyshoot.adpter.feed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.base.ui.view.NoScrollGridView;
import com.jalrirex.app.common.adapter.holder.BaseViewHolder;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.util.DateUtil;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.points.tip.PointsTips;
import com.jalrirex.protollib.util.PhoneTool;
import com.jalrirex.shot.R;
import com.jalrirex.shot.article.ArticleApi;
import com.jalrirex.shot.model.AticleBean;
import com.jalrirex.shot.readilyshoot.ReadilyShootState;
import com.jalrirex.shot.readilyshoot.ReadilyshootConListAct;
import com.jalrirex.shot.readilyshoot.detail.ShotDetailActivity;
import com.jalrirex.shot.view.CustomTextView;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import okhttp3.Call;

/**
 * @description：随手拍列表的订制界面
 **/
public class ArticleViewHolder extends BaseViewHolder<AticleBean> implements View.OnClickListener,
        AdapterView.OnItemClickListener{

    TextView address,commentCount;
    public TextView time, status;
    CheckBox likeBox;
    LinearLayout commentLayout;
    public TextView content;
    private TextView shareButton;
    public TextView username;
    private ImageView avatar;
    CustomTextView typeTag;
    private NoScrollGridView imageGrid;
    //用来显示到图片列表的数据适配器
    private ImageGridAdapter imageAdapter;
    private List<String> strings = new ArrayList<>();
    public View itemLayout;
    private View divider;
    private LinearLayout shareLayout;

    /**
     * May be null; share and comment taps are then ignored by onClick.
     */
    private OnArticleActionListener listener;
    /**
     * One dialog, created lazily by showProgress and reused for every like request from this
     * holder.
     */
    private ProgressDialog progressDialog;
    /**
     * The article from the last bindData; the like callback compares against it by reference
     * before rebinding.
     */
    private AticleBean article;

    //区分页面，首页和其它页面
    private boolean fromHome = false;

    public ArticleViewHolder(Context context, ViewGroup parent, boolean fromHome) {
        super(context,R.layout.aticle_item,parent);
        this.holderContext = context;
        this.fromHome = fromHome;
    }

    @Override
    public void initViews() {
        content = (TextView)itemView.findViewById(R.id.tv_title);
        time = (TextView)itemView.findViewById(R.id.tv_time);
        typeTag = (CustomTextView)itemView.findViewById(R.id.tv_type);
        username = (TextView)itemView.findViewById(R.id.tv_name);

        likeBox = (CheckBox)itemView.findViewById(R.id.tv_zancount);
        shareButton = (TextView) itemView.findViewById(R.id.iv_share);
        shareButton.setOnClickListener(this);

        commentLayout = (LinearLayout)itemView.findViewById(R.id.comment_layout);
        commentCount = (TextView)itemView.findViewById(R.id.tv_commentcount);
        commentCount.setOnClickListener(this);

        address = (TextView)itemView.findViewById(R.id.tv_address);
        imageGrid = (NoScrollGridView)itemView.findViewById(R.id.grid_view);
        status = (TextView)itemView.findViewById(R.id.tv_status);

        itemLayout = itemView.findViewById(R.id.layout);
        avatar = (ImageView)itemView.findViewById(R.id.img_head);

        divider = itemView.findViewById(R.id.line_view);
        shareLayout = (LinearLayout) itemView.findViewById(R.id.share_layout);
        shareLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Stays -1 until the first bindData; share and comment callbacks receive this value.
     */
    private int position = -1;
    private Context holderContext;

    @Override
    public void bindData(final int i, final AticleBean article) {

        position = i;
        this.article = article;
        username.setText(article.getUsername()==null ? "" : article.getUsername());
        content.setText(article.getArticle_content() == null ? "" : article.getArticle_content());
        // article_addtime holds seconds as a numeric string, so appending "000" turns it into
        // milliseconds before formatting, e.g. "1500000000" becomes 1500000000000.
        time.setText(DateUtil.formatRelativeTime(Long.valueOf((Long.parseLong(article.getArticle_addtime() + "000")))));

        // The channel tag is shown only for articles flagged as coming from the home screen;
        // otherwise it is GONE.
        if (article.isFromHomeAct()) {
            typeTag.setVisibility(View.VISIBLE);
            String name = article.getChannel_name() == null ? "" : article.getChannel_name();
            // The tag width is the channel name measured at the 12-size text dimension, plus the
            // tag's left and right padding, raised to the R.dimen.dp45 size if smaller, e.g. 30 px
            // of text plus 16 px of padding gives 46, which becomes 90 when the minimum is 90.
            Paint paint =new Paint();
            paint.setTextSize(holderContext.getResources().getDimensionPixelSize(R.dimen.text_size_12));
            int width = (int)paint.measureText(name);
            width += typeTag.getPaddingLeft()+typeTag.getPaddingRight();
            int minWidth = holderContext.getResources().getDimensionPixelSize(R.dimen.dp45);
            if(width<minWidth){
                width = minWidth;
            }
            ViewGroup.LayoutParams params = typeTag.getLayoutParams();
            params.width = width;
            typeTag.setLayoutParams(params);
            typeTag.setText(name);
            // Tapping the tag opens that channel's content list, passing the channel id and
            // channel object.
            typeTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ReadilyshootConListAct.class);
                    intent.putExtra("id", article.getChannel_id());
                    intent.putExtra("typeBean", article.getChannel());
                    context.startActivity(intent);
                }
            });

            // A background image takes priority; the color string is used only when there is no
            // image, and it sets both the fill and an R.dimen.dp1-wide stroke.
            if(CheckUtil.isValidString(article.getBg_img())){
                ImageLoader2.getInstance().loadViewBackgroundRounded(holderContext,typeTag,article.getBg_img(),
                        new RoundedCornersTransformation(holderContext,
                                (int)holderContext.getResources().getDimension(R.dimen.dp12), 0,
                                RoundedCornersTransformation.CornerType.ALL));
            }else if(CheckUtil.isValidString(article.getColor())){
                String color = "#333333";
                if(CheckUtil.isValidString(article.getColor())){
                    color = article.getColor();
                }
                typeTag.setSolidColor(Color.parseColor(color));
                typeTag.setStrokeColorAndWidth(context.getResources().getDimensionPixelOffset(R.dimen.dp1), Color.parseColor(color));
            }
        } else {
            typeTag.setVisibility(View.GONE);
        }


        // The comment area appears only when allow_comment is exactly the string "1".
        if("1".equals(article.getAllow_comment())){
            commentLayout.setVisibility(View.VISIBLE);
        }else{
            commentLayout.setVisibility(View.GONE);
        }

        commentCount.setText("评论");
        // A count of 0 shows the 点赞 label; any other count shows the number itself.
        likeBox.setText(article.getZan_num() == 0 ? "点赞" : "" + article.getZan_num());
        if (article.isLike()) {// 点赞
            likeBox.setChecked(true);
        } else {
            likeBox.setChecked(false);
        }
        likeBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A CheckBox toggles itself on tap, so this resets it to the model's like state.
                // The box changes only after the server confirms and bindData runs again.
                likeBox.setChecked(article.isLike());
                likeArticle(i, article);
            }
        });

        // The address line is shown only when the position string is valid.
        if(CheckUtil.isValidString(article.getPosition())){
            address.setText(article.getPosition());
            address.setVisibility(View.VISIBLE);
        }else {
            address.setVisibility(View.GONE);
        }
        ImageLoader2.getInstance().loadRounded(context, avatar, article.getAvatar(), R.drawable.app_config_placeholder_img_user_136x136);

        if(CheckUtil.isValidList(article.getFileList())){

            // The column count is the image count capped at 3, e.g. 2 images give 2 columns and 5
            // give 3. A new adapter is built on every bind.
            if(article.getFileList().size()<3){
                imageGrid.setNumColumns(article.getFileList().size());
            }else{
                imageGrid.setNumColumns(3);
            }

            imageAdapter = new ImageGridAdapter(holderContext, article.getFileList());
            imageGrid.setAdapter(imageAdapter);
            // onItemClick reads the article back from this tag.
            imageGrid.setTag(article);
            imageGrid.setOnItemClickListener(this);
            imageGrid.setVisibility(View.VISIBLE);

        }else{
            imageGrid.setVisibility(View.GONE);
        }

        // The status line needs both a statusNew object and a valid title; otherwise it is GONE.
        if (CheckUtil.isNotNull(article.getStatusNew()) && CheckUtil.isValidString(article.getStatusNew().getTitle())) {
            status.setVisibility(View.VISIBLE);
            status.setText(article.getStatusNew().getTitle());
        } else {
            status.setVisibility(View.GONE);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ShotDetailActivity.class);
                intent.putExtra("articleId", article.getArticle_id());
                intent.putExtra("channelId",article.getChannel_id());
                intent.putExtra("fromHomeAct",article.isFromHomeAct());
                // NEW_TASK lets the start succeed even when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // The tapped article is left in the shared static
                // ReadilyShootState.currentArticle.
                ReadilyShootState.currentArticle = article;
            }
        });

    }

    /**
     * Sends a like only when the article is not yet liked; otherwise it shows a toast and makes no
     * request. The progress dialog is shown before the call and dismissed first in both callbacks.
     */
    private void likeArticle(final int position,final AticleBean article) {
        boolean isLike = article.isLike();
        if (!isLike) {
            //给文章点赞
            showProgress("点赞..");
            ArticleApi.getInstance().likeArticle(article.getArticle_id(), UserManager.getAuthToken(), PhoneTool.getDeviceId(context), new JsonResultCallback<SingleResult<String>>() {
                @Override
                public void onError(Call call, Exception e) {
                    dismissProgress();
                    AppUtil.showShortToast(context, "网络连接异常");
                }

                @Override
                public void onResponse(SingleResult<String> response) {
                    dismissProgress();
                    // A null response only logs; the count, like state and points notices stay
                    // untouched.
                    if (response == null) {
                        Logger.error("--------->response==null");
                        return;
                    }
                    // Code 0 means success. The count goes up by one and the bean is marked liked,
                    // e.g. 4 becomes 5, and the box shows "5" after the rebind.
                    if (response.getCode() == 0) {
                        article.setZan_num(article.getZan_num()+1);
                        article.setLike(true);
                        // The holder may have been rebound to another article while the request
                        // was in flight. Rebinding only when it still holds this same object keeps
                        // the result off the wrong row.
                        if (ArticleViewHolder.this.article == article) {
                            bindData(position,article);
                        }
                    }
                    // The points notice is shown for every non-null response, whatever its code.
                    PointsTips.showNotice(holderContext, "float_type_action");
                    // A message carrying the #CREDIT# marker is shown as a points tip with the
                    // marker removed.
                    if (CheckUtil.isValidString(response.getMessage()) && response.getMessage().contains("#CREDIT#")) {

                        PointsTips.showTip(holderContext, response.getMessage().replace("#CREDIT#", ""));
                    }
                }
            });
        } else {
            AppUtil.showLongToast(holderContext.getApplicationContext(), "您已经点过赞了");
        }
    }

    protected void showProgress(String message) {
        if(progressDialog==null)
            progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    protected void dismissProgress() {
        // Guards against dismissing a dialog that was never created or is already closed.
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // The article comes from the grid's tag set in bindData. The tapped image index plays no
        // part, so every image opens the same detail screen as a tap on the row.
        final AticleBean bean = (AticleBean)adapterView.getTag();
        //图片条目
        Intent intent = new Intent(context, ShotDetailActivity.class);
        intent.putExtra("articleId", bean.getArticle_id());
        intent.putExtra("channelId",bean.getChannel_id());
        intent.putExtra("fromHomeAct",bean.isFromHomeAct());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        ReadilyShootState.currentArticle = bean;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. Share and comment both need a listener, and any other id does
        // nothing.
        int id = view.getId();
        if (id == R.id.iv_share) {
            if(CheckUtil.isNotNull(listener)){
                listener.onShareClick(position,article);
            }
        } else if (id == R.id.tv_commentcount && CheckUtil.isNotNull(listener)) {
            listener.onCommentClick(position,article);
        }
    }

    public void setListener(OnArticleActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks receive the position and article from the holder's last bindData.
     */
    public interface OnArticleActionListener{
        public void onShareClick(int postion,AticleBean data);
        public void onCommentClick(int postion,AticleBean data);
    }
}
