/*
 * Feeds a RecyclerView with PointRankBean entries, one row per entry, using the same point-rank
 * layout as the other rank adapter. Integer ranks 1, 2 and 3 show a gold, silver or bronze medal
 * image instead of the rank number; every other rank shows the number as text. The award text is
 * the weekly total followed by an optional unit. The nickname and avatar come from the entry's
 * user, and rows keep working when the entry has no user. Rows are attached to the click listener
 * only when one is set at bind time.
 */
package com.jalrirex.action.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrirex.action.R;
import com.jalrirex.action.model.PointRankBean;
import com.jalrirex.app.base.image.ImageLoader2;
import com.evnoto.util.CheckUtil;

import java.util.List;

public class PointRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private List<PointRankBean> rankList;
    private PointRankClickListener clickListener;

    public PointRankAdapter(Context context,List<PointRankBean> rankList) {
        this.context = context;
        this.rankList = rankList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_point_rank, parent, false);
        return new PointRankViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        PointRankViewHolder holder = (PointRankViewHolder) viewHolder;
        PointRankBean entitype = rankList.get(position);
        // The rank is an int here, so the medal check is a numeric comparison; 0 or negative ranks
        // fall through to the text branch.
        if (1==entitype.getWeek_rank()|| 2==entitype.getWeek_rank()||3==entitype.getWeek_rank()) {
            // Both visibilities are set every time because a recycled holder may still show the
            // opposite state.
            holder.rankText.setVisibility(View.GONE);
            holder.medalImage.setVisibility(View.VISIBLE);
            if (1==entitype.getWeek_rank()) {
                holder.medalImage.setImageResource(R.drawable.icon_gold_medal);
            }
            if (2==entitype.getWeek_rank()) {
                holder.medalImage.setImageResource(R.drawable.icon_silver_medal);
            }
            if (3==entitype.getWeek_rank()) {
                holder.medalImage.setImageResource(R.drawable.icon_bronze_medal);
            }
        }else{
            holder.rankText.setVisibility(View.VISIBLE);
            holder.medalImage.setVisibility(View.GONE);
            // Appending "" converts the int rank to a string, e.g. 12 shows as "12".
            holder.rankText.setText(entitype.getWeek_rank()+"");
        }
        // The unit stays empty unless CheckUtil accepts the entry's unit, so a total of 120 with
        // the unit "pts" shows "120pts", and with no valid unit shows "120".
        String unit = "";
        if(CheckUtil.isValidString(entitype.getUnit())) {
            unit = entitype.getUnit();
        }
        holder.awardText.setText(entitype.getWeek_total()+unit);
        // The nickname and avatar are set from the user when the entry has one, and cleared otherwise.
        if(CheckUtil.isNotNull(entitype.getUser())) {
            holder.nicknameText.setText(entitype.getUser().getUsername());
            ImageLoader2.getInstance().loadRounded(context, holder.avatarImage, entitype.getUser().getAvatar(), R.drawable.app_config_placeholder_img_user_136x136);

        } else {
            holder.nicknameText.setText("");
            // Resetting to the placeholder stops a recycled row from keeping the previous entry's
            // avatar.
            holder.avatarImage.setImageResource(R.drawable.app_config_placeholder_img_user_136x136);
        }
        if(CheckUtil.isNotNull(clickListener)){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured when this row was bound.
                    clickListener.onItemClick(v,position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return rankList.size();
    }
    /**
     * Caches the row's five views once per holder so binding only sets their contents.
     */
    class PointRankViewHolder extends RecyclerView.ViewHolder{
        private TextView rankText;
        private ImageView medalImage;
        private ImageView avatarImage;
        private TextView nicknameText;
        private TextView awardText;

        public PointRankViewHolder(View itemView) {
            super(itemView);
            rankText=(TextView) itemView.findViewById(R.id.rank_txt);
            medalImage=(ImageView) itemView.findViewById(R.id.rank_img);
            avatarImage=(ImageView) itemView.findViewById(R.id.user_thumb_img);
            nicknameText=(TextView) itemView.findViewById(R.id.user_nikename_txt);
            awardText=(TextView) itemView.findViewById(R.id.award_txt);
        }
    }
    //添加点击事件的回调接口
    public interface PointRankClickListener {
        void onItemClick(View view, int position);
    }

}
