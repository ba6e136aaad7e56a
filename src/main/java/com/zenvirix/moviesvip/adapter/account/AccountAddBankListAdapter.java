/*
 * Shows each bank entry's name as a single text row. Each bind clears the row's container and adds
 * a newly built TextView, styled in code, holding the bank name. The container is cached in a
 * ViewHolder on the row's tag.
 */
package com.zenvirix.moviesvip.adapter.account;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huahan.hhbaseutils.HHDensityUtils;
import com.huahan.hhbaseutils.HHViewHelper;
import com.huahan.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.model.account.AccountManagerBankListModel;

import java.util.List;

public class AccountAddBankListAdapter extends HHBaseAdapter<AccountManagerBankListModel> {
    /**
     * The list is raw-typed, so the element type is checked only by the cast inside getList().get
     * in getView.
     */
    public AccountAddBankListAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.item_account_add_bank_list, null);
            viewHolder.linearLayout = (LinearLayout) HHViewHelper.getViewByID(view, R.id.ll_itv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        AccountManagerBankListModel accountManagerBankListModel = getList().get(position);
        // Needed on recycling: without it each rebind would append another TextView and a row
        // would stack several bank names.
        viewHolder.linearLayout.removeAllViews();
        TextView textView = new TextView(getContext());
        // Converts 10 dp to pixels for the current screen; at density 2.0 this gives 20 px of
        // padding on all four sides.
        int px = HHDensityUtils.dip2px(getContext(), 10f);
        textView.setPadding(px, px, px, px);
        textView.setText(accountManagerBankListModel.getBank_name());
        // The single-argument setTextSize takes scaled pixels, so this is 14 sp.
        textView.setTextSize(14f);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_text));
        viewHolder.linearLayout.addView(textView);
        return view;
    }

    private class ViewHolder {
        private LinearLayout linearLayout;
    }
}
