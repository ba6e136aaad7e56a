/*
 * Binds a list of MyShareModel records to rows of the shared message-item layout. Each row shows a
 * circular head image, the nick name as title, the bind time and the login name. Rows are recycled
 * through a ViewHolder kept in the view tag, so child views are looked up only when a row is first
 * inflated. Unlike the hidden-icon variant, the image stays visible here and is loaded on every
 * bind.
 */
package com.zenvirix.moviesvip.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huahan.hhbaseutils.HHViewHelper;
import com.huahan.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.model.MyShareModel;
import com.zenvirix.moviesvip.utils.glide.GlideImageUtils;

import java.util.List;

public class ShareMineAdapter extends HHBaseAdapter<MyShareModel>{


    public ShareMineAdapter(Context context,   List<MyShareModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if (convertView == null){
            holder = new ViewHolder();
            // Reuses the message-item layout and its ids, so the title, time and description slots
            // hold nick name, bind time and login name.
            convertView = View.inflate(getContext(), R.layout.item_mian_msg,null);
            holder.imageView = (ImageView) HHViewHelper.getViewByID(convertView,R.id.img_msg);
            holder.titleTextView = (TextView) HHViewHelper.getViewByID(convertView,R.id.tv_msg_title);
            holder.timeTextView = (TextView) HHViewHelper.getViewByID(convertView,R.id.tv_main_msg_time);
            holder.dscTextView = (TextView) HHViewHelper.getViewByID(convertView,R.id.tv_main_msg_dsc);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyShareModel model = getList().get(position);
        // The image is requested again on each bind, with default_head passed as the default
        // resource. A recycled row gets the current record's avatar instead of the previous one.
        GlideImageUtils.getInstance().loadCircleImage(getContext(),R.drawable.default_head,model.getHead_img(),holder.imageView);
        holder.titleTextView.setText(model.getNick_name());
        holder.timeTextView.setText(model.getBind_time());
        holder.dscTextView.setText(model.getLogin_name());
        return convertView;
    }


    private  class ViewHolder{
        //图标
        ImageView imageView;
        //标题
        TextView titleTextView;
        //时间
        TextView timeTextView;
        //内容
        TextView dscTextView;
    }
}
