/*
 * Binds a list of ShareGetModel records to rows of the shared message-item layout, showing each
 * record's title, add time and description. A row is inflated only when ListView passes no
 * recycled view. Its child views are then found once and kept in a ViewHolder stored as the row's
 * tag. Later binds read the holder back from the tag and just overwrite the texts.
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
import com.zenvirix.moviesvip.model.ShareGetModel;

import java.util.List;

public class ShareGetAdapter extends HHBaseAdapter<ShareGetModel>{


    public ShareGetAdapter(Context context,  List<ShareGetModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_mian_msg,null);
            holder.imageView = (ImageView) HHViewHelper.getViewByID(convertView,R.id.img_msg);
            holder.titleTextView = (TextView) HHViewHelper.getViewByID(convertView,R.id.tv_msg_title);
            holder.timeTextView = (TextView) HHViewHelper.getViewByID(convertView,R.id.tv_main_msg_time);
            holder.dscTextView = (TextView) HHViewHelper.getViewByID(convertView,R.id.tv_main_msg_dsc);
            // The icon is hidden once at inflation and nothing re-shows it, so every recycled row
            // from this adapter keeps it hidden.
            holder.imageView.setVisibility(View.GONE);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // All three texts are rewritten on every bind, so a recycled row shows none of the text of
        // the record it held before.
        ShareGetModel model = getList().get(position);
        holder.titleTextView.setText(model.getRecord_title());
        holder.timeTextView.setText(model.getAdd_time());
        holder.dscTextView.setText(model.getRecord_desc());
        return convertView;
    }


    /**
     * Caches the four child views, so recycling avoids repeated view lookups.
     */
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
