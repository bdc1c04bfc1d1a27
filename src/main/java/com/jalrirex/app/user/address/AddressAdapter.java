/*
 * Binds a list of UserAddress objects to rows of a ListView-style widget. Each row shows the name,
 * phone, joined address and a selected state for the default address. Three tappable areas on the
 * row forward the row's address to an AddressListener, which decides what setting the default,
 * editing or deleting means. Rows are recycled through a holder stored as the view tag, and click
 * handlers are replaced on every bind.
 */
package com.jalrirex.app.user.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrirex.app.common.model.user.UserAddress;
import com.jalrirex.app.user.R;
import com.evnoto.util.CheckUtil;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
    /**
     * Used only to obtain the LayoutInflater when a new row is inflated.
     */
    private Context context;
    /**
     * Held by reference, not copied; the owner changes this list and then notifies the adapter,
     * and getCount and getItem read it directly.
     */
    private List<UserAddress> addresses;
    /**
     * May be null; every click handler checks it before calling it.
     */
    private AddressListener listener;

    public AddressAdapter(Context context,List<UserAddress> addresses,AddressListener listener){
        this.addresses = addresses;
        this.context = context;
        this.listener = listener;
    }
    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final UserAddress address = (UserAddress)getItem(position);
        AddressViewHolder holder = null;
        // A new row is inflated only when there is no view to recycle; the holder is created once
        // and kept as the tag.
        if(null == convertView){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_user_address,parent,false);
            holder = new AddressViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (AddressViewHolder)convertView.getTag();
            // A recycled row still carries handlers bound to the address it showed before. They
            // are cleared here and replaced below, so taps act only on the current address.
            holder.defaultLayout.setOnClickListener(null);
            holder.editLayout.setOnClickListener(null);
            holder.deleteLayout.setOnClickListener(null);
        }
        // The selected state drives the default marker: true when this address is the default one.
        holder.defaultIcon.setSelected(address.isIs_default());
        // The two parts are joined with no separator: "CityA" + "Road 1" shows "CityARoad 1".
        holder.addressView.setText(address.getAddress_base()+address.getAddress());
        holder.phoneView.setText(address.getMobile());
        holder.nameView.setText(address.getName());
        holder.defaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address is captured as final per bind, so the handler always reports the
                // row's current item.
                if(CheckUtil.isNotNull(listener)){
                    listener.onSetDefault(address);
                }
            }
        });
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(CheckUtil.isNotNull(listener)){
                    listener.onDelete(address);
                }
            }
        });

        holder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(CheckUtil.isNotNull(listener)){
                    listener.onEdit(address);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the seven child views found once at inflation, so rebinding a recycled row does no
     * findViewById lookups.
     */
    class AddressViewHolder{
        TextView addressView;
        TextView phoneView;
        TextView nameView;
        ImageView defaultIcon;
        LinearLayout defaultLayout;
        LinearLayout deleteLayout;
        LinearLayout editLayout;
        public AddressViewHolder(View view){
            addressView = (TextView)view.findViewById(R.id.user_address);
            phoneView = (TextView)view.findViewById(R.id.user_phone);
            nameView = (TextView)view.findViewById(R.id.user_name);
            defaultIcon = (ImageView)view.findViewById(R.id.default_icon);
            defaultLayout = (LinearLayout)view.findViewById(R.id.default_layout);
            deleteLayout = (LinearLayout)view.findViewById(R.id.delete_layout);
            editLayout = (LinearLayout)view.findViewById(R.id.edit_layout);
        }
    }

    /**
     * Implemented by the screen that owns the list; the adapter only reports which address was
     * tapped.
     */
    public interface AddressListener{
        public void onSetDefault(UserAddress address);
        public void onDelete(UserAddress address);
        public void onEdit(UserAddress address);
    }
}
