/*
 * Binds a list of SystemMsgModel records to rows of the shared message-item layout. Each row shows
 * a circular type image, the title, the add time and the content. Rows are recycled through a
 * ViewHolder held in the view tag, so the four child lookups run only when a row is first
 * inflated. Every bind rewrites the image and all three texts.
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
import com.zenvirix.moviesvip.model.SystemMsgModel;
import com.zenvirix.moviesvip.utils.glide.GlideImageUtils;

import java.util.List;

public class SystemMsgAdapter extends HHBaseAdapter<SystemMsgModel>{

    public SystemMsgAdapter(Context context, List<SystemMsgModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder ;

        if (convertView == null){
            holder = new ViewHolder();
            // Same layout and ids as the share adapters; only the model getters mapped onto them
            // differ.
            convertView = View.inflate(getContext(), R.layout.item_mian_msg,null);
            holder.imageView = (ImageView) HHViewHelper.getViewByID(convertView,R.id.img_msg);
            holder.titleTextView = (TextView) HHViewHelper.getViewByID(convertView,R.id.tv_msg_title);
            holder.timeTextView = (TextView) HHViewHelper.getViewByID(convertView,R.id.tv_main_msg_time);
            holder.dscTextView = (TextView) HHViewHelper.getViewByID(convertView,R.id.tv_main_msg_dsc);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        SystemMsgModel model = getList().get(position);
        // default_img is passed as the default resource. The type image is reloaded on every bind,
        // so a reused row does not keep the last record's icon.
        GlideImageUtils.getInstance().loadCircleImage(getContext(),R.drawable.default_img,model.getType_img(),holder.imageView);
        holder.titleTextView.setText(model.getTitle());
        holder.timeTextView.setText(model.getAdd_time());
        holder.dscTextView.setText(model.getContent());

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
