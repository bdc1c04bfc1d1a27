/*
 * Feeds a RecyclerView with LastPointRankBean entries, one row per entry, each inflated from the
 * same point-rank layout. On bind, ranks "1", "2" and "3" show a gold, silver or bronze medal
 * image in place of the rank text; any other rank shows the text. The row also shows the user's
 * name, the award title and a rounded avatar. A click listener registered through
 * setOnItemClickListener is attached to rows only when they are bound, so it must be set before
 * binding to reach rows already shown.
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
import com.jalrirex.action.model.LastPointRankBean;
import com.jalrirex.app.base.image.ImageLoader2;
import com.evnoto.util.CheckUtil;

import java.util.List;

public class LastPointRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    private List<LastPointRankBean> rankList;
    private OnItemClickListener clickListener;

    public LastPointRankAdapter(Context context, List<LastPointRankBean> rankList) {
        this.context = context;
        this.rankList = rankList;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_point_rank, parent, false);
        return new RankViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        RankViewHolder holder = (RankViewHolder) viewHolder;
        LastPointRankBean entity = rankList.get(position);
        // The rank is compared as a string, so only the exact strings "1", "2" and "3" get a
        // medal; "01" or " 1" fall to the text branch.
        if ("1".equals(entity.getWeek_rank_number())|| "2".equals(entity.getWeek_rank_number())
                ||"3".equals(entity.getWeek_rank_number())) {
            // Both views' visibility is set on every bind because holders are recycled and may
            // still show the other state from a previous entry.
            holder.rankText.setVisibility(View.GONE);
            holder.medalImage.setVisibility(View.VISIBLE);
            if ("1".equals(entity.getWeek_rank_number())) {
                holder.medalImage.setImageResource(R.drawable.icon_gold_medal);
            }
            if ("2".equals(entity.getWeek_rank_number())) {
                holder.medalImage.setImageResource(R.drawable.icon_silver_medal);
            }
            if ("3".equals(entity.getWeek_rank_number())) {
                holder.medalImage.setImageResource(R.drawable.icon_bronze_medal);
            }
        }else{
            holder.rankText.setVisibility(View.VISIBLE);
            holder.medalImage.setVisibility(View.GONE);
            // Appending "" turns the rank value into a string for setText.
            holder.rankText.setText(entity.getWeek_rank_number()+"");
        }
        // Each entry must carry a user here; a null user makes this line throw.
        holder.nicknameText.setText(entity.getUser().getUsername());
        holder.awardText.setText(entity.getFa_title()+"");
        ImageLoader2.getInstance().loadRounded(context,holder.avatarImage, entity.getUser().getAvatar(), R.drawable.app_config_placeholder_img_user_136x136);
        // When no listener is set, the row keeps whatever click listener it had before, since
        // nothing is cleared.
        if(CheckUtil.isNotNull(clickListener)){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position passed on is the one captured when this row was bound.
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
     * Holds the five row views found once in the constructor so onBindViewHolder can fill them
     * without lookups.
     */
    class RankViewHolder extends RecyclerView.ViewHolder{
        private TextView rankText;
        private ImageView medalImage;
        private ImageView avatarImage;
        private TextView nicknameText;
        private TextView awardText;

        public RankViewHolder(View itemView) {
            super(itemView);
            rankText=(TextView) itemView.findViewById(R.id.rank_txt);
            medalImage=(ImageView) itemView.findViewById(R.id.rank_img);
            avatarImage=(ImageView) itemView.findViewById(R.id.user_thumb_img);
            nicknameText=(TextView) itemView.findViewById(R.id.user_nikename_txt);
            awardText=(TextView) itemView.findViewById(R.id.award_txt);
        }
    }

    //添加点击事件的回调接口
    //定义一个点击回调接口
    public interface  OnItemClickListener{
        void onItemClick(View view, int position);
    }
}
