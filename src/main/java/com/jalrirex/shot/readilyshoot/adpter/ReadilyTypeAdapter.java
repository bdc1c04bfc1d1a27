/*
 * Shows shoot categories as tappable tiles in a RecyclerView. Each tile is sized in its holder
 * from the screen width and item count. In bindHolder it gets its name, a count line, and a
 * background drawn from an image or a colour. Tapping a tile opens the content list or category
 * list screen for that type, passing its channel id and the bean itself.
 */
package com.jalrirex.shot.readilyshoot.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.shot.R;
import com.jalrirex.shot.model.ReadilyShootTypeBean;
import com.jalrirex.shot.readilyshoot.ReadilyshootCategoryListAct;
import com.jalrirex.shot.readilyshoot.ReadilyshootConListAct;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReadilyTypeAdapter extends RecyclerView.Adapter {
	private List<ReadilyShootTypeBean> types = new ArrayList<ReadilyShootTypeBean>();
	private Context context;
	
	 @Override
	    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		 bindHolder((TypeHolder)holder,position);
	    }

	    @Override
	    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	        return createHolder(parent, viewType);
	    }
	
	public ReadilyTypeAdapter(Context context,List<ReadilyShootTypeBean> list){
		this.context = context;
		// The entries are copied into the adapter's own list, so later changes to the argument do
		// not show here.
		if(types != null)
		types.addAll(list);
	}

	/**
	 * The second argument is the view type, and it is ignored because all tiles share one layout.
	 */
	public TypeHolder createHolder(ViewGroup viewGroup, int position) {
		View certView = LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.item_readliy_type, viewGroup, false);
		return new TypeHolder(certView);
	}
	
	
	public void bindHolder(TypeHolder holder, final int position){
		holder.nameView.setText(types.get(position).getName());
		// A background is set only when the type has a colour string. A background image is
		// preferred; without one, the colour fills a rounded rectangle of radius dp4 with stroke
		// width 0. Color.parseColor throws on strings it cannot parse.
		if(CheckUtil.isValidString(types.get(position).getColor())){
			if(CheckUtil.isValidString(types.get(position).getBg_img())){
				ImageLoader2.getInstance().loadViewBackground(context, holder.layoutView, types.get(position).getBg_img());
			}else{
				String color = "#333333";
				if(CheckUtil.isValidString(types.get(position).getColor()))
					color = types.get(position).getColor();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					holder.layoutView.setBackground(createBackground(Color.parseColor(color),
							Color.parseColor(color), 0,
						context.getResources().getDimension(R.dimen.dp4)));
			} else {
					holder.layoutView.setBackgroundDrawable(createBackground(Color.parseColor(color),
						Color.parseColor(color), 0,
						context.getResources().getDimension(R.dimen.dp4)));
			}
			}
		}
		// The count line is the quantity plus a suffix chosen by switchType. Other switch types
		// leave the recycled view's text as it was.
		if("contentList".equals(types.get(position).getSwitchType())){
			holder.countView.setText(types.get(position).getQuantity()+"个话题");
		}else if("categoryList".equals(types.get(position).getSwitchType())){
			holder.countView.setText(types.get(position).getQuantity()+"个主题");
		}
		
		holder.layoutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both screens receive the channel id as "id" and the bean as "typeBean", so the
				// bean must be Serializable. Other switch types do nothing on tap.
				if("contentList".equals(types.get(position).getSwitchType())){
					Intent intent = new Intent(context,ReadilyshootConListAct.class);
					intent.putExtra("id", types.get(position).getChannel_id());
					intent.putExtra("typeBean", (Serializable)types.get(position));
					context.startActivity(intent);
				}else if("categoryList".equals(types.get(position).getSwitchType())){
					Intent intent = new Intent(context,ReadilyshootCategoryListAct.class);
					intent.putExtra("id", types.get(position).getChannel_id());
					intent.putExtra("typeBean", (Serializable)types.get(position));
					context.startActivity(intent);
				}
			}
		});
		
	}

	protected class TypeHolder extends RecyclerView.ViewHolder {
		private TextView nameView;
		private TextView countView;
		private View layoutView;

		public TypeHolder(View itemView) {
			super(itemView);
			this.nameView = ((TextView) itemView.findViewById(R.id.tv_name));
			this.countView = ((TextView) itemView.findViewById(R.id.tv_count));
			this.layoutView = itemView.findViewById(R.id.layout);
			int width = DeviceUtil.getScreenWidth(context);
			int height = (int)context.getResources().getDimension(R.dimen.dp72);
			// One dp8 gap per item plus three more, with the dp8 value truncated to int before
			// multiplying.
			int contentWidth = (int) context.getResources().getDimension(R.dimen.dp8)*(getItemCount()+3);
			// up to three items share the screen width, more get a fixed width
			if(getItemCount() <=3){
				// Example: a 1080 px screen with dp8 = 24 px and 3 items gives contentWidth 24×6 =
				// 144 and a tile width of (1080−144)/3 = 312. The count is read when the holder is
				// created.
				int w = (width-contentWidth)/getItemCount();
				layoutView.setLayoutParams(new LinearLayout.LayoutParams(w,height));;
			}else{
				int w = (int) context.getResources().getDimension(R.dimen.dp110);
				layoutView.setLayoutParams(new LinearLayout.LayoutParams(w,height));
			}
		}
	}

	@Override
	public int getItemCount() {
		return types.size();
	}
	
	
	/**
	 * Builds a solid fill in color with a border strokeWidth pixels wide in strokeColor, and
	 * corners rounded by crondor pixels.
	 */
	public static GradientDrawable createBackground(int color, int strokeColor,
			int strokeWidth, float crondor) {
		GradientDrawable shape = new GradientDrawable();//创建drawable
		shape.setColor(color);
		shape.setStroke(strokeWidth, strokeColor);
		shape.setCornerRadius(crondor);// 设置圆角
		return shape;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
