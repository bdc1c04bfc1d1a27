/*
 * Shows the user's Vest entries in a list, each with a rounded avatar, name, a marker for the
 * entry in use and a label for whether it is the main account. A row click reports the Vest
 * through VestClickListener.onItemClick, and the delete icon reports it through onDelete. The main
 * account's delete icon is hidden. Rows are recycled through a holder kept as the view tag, and
 * the listener is set after construction with setListener.
 */
package com.jalrirex.app.user.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.user.R;
import com.jalrirex.app.user.model.Vest;

import java.util.ArrayList;
import java.util.List;

/**
 * 马甲管理列表适配器
 */
public class VestAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The empty list is replaced by the constructor argument, which is held by reference.
     */
    private List<Vest> vests = new ArrayList<>();

    public interface VestClickListener{
        public void onItemClick(Vest vest);
        public void onDelete(Vest vest);
    }
    /**
     * Null until setListener is called; the click handlers read it when clicked, so setting it
     * after rows are bound still takes effect.
     */
    private VestClickListener listener;
    public VestAdapter(Context context, List<Vest> vests) {
        this.vests = vests;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return vests.size();
    }

    @Override
    public Object getItem(int position) {
        return vests.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       final Vest vest = (Vest) getItem(position);
        VestViewHolder holder = null;
        // The five child views are looked up once per inflated row and kept in the holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.vest_manege_item, parent,false);
            holder = new VestViewHolder();
            holder.imageView = (ImageView)convertView.findViewById(R.id.image_view);
            holder.nameView = (TextView)convertView.findViewById(R.id.name);
            holder.descView = (TextView)convertView.findViewById(R.id.desic);
            holder.usedIcon = (ImageView)convertView.findViewById(R.id.usered);
            holder.deleteIcon = (ImageView)convertView.findViewById(R.id.delete);
            convertView.setTag(holder);
        } else {
            holder = (VestViewHolder) convertView.getTag();
        }
        holder.nameView.setText(vest.getUsername());
        // Only the exact string "1" shows the in-use marker; any other value hides it, so a
        // recycled row never keeps the previous state.
        if (vest.getIs_using().equals("1")) {
            holder.usedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.usedIcon.setVisibility(View.GONE);
        }
        // For the main account ("1"), the delete icon is hidden and the label reads "注册账号". Every
        // other entry shows the icon and "马甲", so only non-main entries can trigger onDelete.
        if (vest.getIs_main().equals("1")) {

            holder.deleteIcon.setVisibility(View.GONE);
            holder.descView.setText("注册账号");
        } else {
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.descView.setText("马甲");
        }
        // Loads the avatar into the row and shows the placeholder drawable until the image arrives
        // or when it is missing.
        ImageLoader2.getInstance().loadRounded(context, holder.imageView, vest.getAvatar(), R.drawable.app_config_placeholder_img_user_136x136);
        // Handlers are recreated on each bind around the final vest, so a recycled row reports its
        // current entry, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onItemClick(vest);
                }
            }
        });

        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onDelete(vest);
                }
            }
        });
        return convertView;
    }

    class VestViewHolder {
        ImageView imageView,usedIcon,deleteIcon;
        TextView nameView,descView;
    }

    /**
     * Can be called at any time; bound rows pick up the new listener on their next click.
     */
    public void setListener(VestClickListener listener) {
        this.listener = listener;
    }
}
