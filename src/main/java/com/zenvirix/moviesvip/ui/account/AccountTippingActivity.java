/*
 * Shows tipping options fetched from the server, lets the user pick one and places an order before
 * handing payment to AccountRechargeActivity. onPageLoad starts a worker thread that fills list
 * and posts GET_DATA, whose response code sets the load state, and initValues builds one
 * selectable TextView per option into the FlexboxLayout. Tapping an option records its index in
 * selectPosi, and the confirm button uses that index in recharge(), whose RECHARGE message opens
 * the payment screen. list, model and selectPosi are shared by the worker threads, the handler and
 * the click listeners.
 */
package com.zenvirix.moviesvip.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.huahan.hhbaseutils.HHDensityUtils;
import com.huahan.hhbaseutils.HHModelUtils;
import com.huahan.hhbaseutils.HHScreenUtils;
import com.huahan.hhbaseutils.HHTipUtils;
import com.huahan.hhbaseutils.model.HHLoadState;
import com.huahan.hhbaseutils.ui.HHBaseDataActivity;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.data.AccountDataManager;
import com.zenvirix.moviesvip.data.JsonParse;
import com.zenvirix.moviesvip.model.account.TippingModel;
import com.zenvirix.moviesvip.model.account.TippingmResultModel;
import com.zenvirix.moviesvip.utils.HandlerUtils;
import com.zenvirix.moviesvip.utils.UserInfoUtils;

import java.util.List;

/**
 * 打赏Activity
 */
public class AccountTippingActivity extends HHBaseDataActivity implements View.OnClickListener {


    /**
     * Handler message what values: GET_DATA carries the list response code in arg1, and RECHARGE
     * is posted when the order call returns code 100.
     */
    private static final int GET_DATA = 10;
    private static final int RECHARGE = 1;

    private TextView sureTextView;
    private FlexboxLayout layout;
    private List<TippingModel> list;
    private TippingmResultModel model;
    /**
     * Index into list of the chosen option; -1 means nothing is chosen yet, which onClick rejects
     * with a toast.
     */
    private int selectPosi = -1;

    /**
     * Request codes for screens started for a result; onActivityResult acts on them only when the
     * result is RESULT_OK.
     */
    private final int START_TO_RECHARGE = 11;
    private final int START_TO_SET_PSW = 12;

    @Override
    public void onPageLoad() {
        getTippingList();
    }

    @Override
    public boolean initOnCreate() {
        setPageTitle(R.string.tipping);
        return false;
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_tipping, null);
        layout = getViewByID(view, R.id.flx_tipping);
        sureTextView = getViewByID(view, R.id.tv_tipping_just);
        return view;
    }

    @Override
    public void initValues() {
        // A null or empty list adds no option views, so there is nothing to select.
        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                layout.addView(getTextView(i));
            }
        }
    }

    @Override
    public void initListeners() {
        sureTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (selectPosi < 0) {
            HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_register_vip);
            return;
        }
        recharge();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case START_TO_RECHARGE:
                    // A completed payment is passed on as RESULT_OK to the screen that started
                    // this one, and this screen closes; the wallet screen reloads its balance on
                    // that result.
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                case START_TO_SET_PSW:
                    // Relaunches payment with the record number from the last order and the price
                    // of the selected list entry, so model must already be set by recharge() and
                    // selectPosi must still index list.
                    Intent intent = new Intent();
                    intent.setClass(getPageContext(), AccountRechargeActivity.class);
                    intent.putExtra("reward_record_sn", model.getReward_record_sn());
                    intent.putExtra("money", list.get(selectPosi).getSelling_price());
                    startActivityForResult(intent, START_TO_RECHARGE);
                    break;
            }
        }

    }

    /**
     * Click handler for one option view; posi is the index it was built with and matches the
     * view's tag.
     */
    private class OnSingleClickListener implements View.OnClickListener {
        private int posi;

        public OnSingleClickListener() {
        }

        public OnSingleClickListener(int posi) {
            this.posi = posi;
        }

        @Override
        public void onClick(View v) {
            int tag = (int) v.getTag();
            // Tapping the current choice again does nothing; otherwise every child is restyled,
            // only the view at posi gets the selected background, and selectPosi moves to posi.
            if (selectPosi != tag)
                for (int i = 0; i < layout.getChildCount(); i++) {
                    if (i == posi) {
                        layout.getChildAt(i).setBackgroundResource(R.drawable.shape_tipping_rb_select_bg);
                        selectPosi = posi;
                    } else {
                        layout.getChildAt(i).setBackgroundResource(R.drawable.shape_tipping_rb_bg);
                    }
                }
        }
    }

    private TextView getTextView(int posi) {
        // Sizes each option from the screen width minus 90dp: on a 1080px screen at density 3,
        // width is 1080-270=810, so each view is 405x202px with 45px side margins and 22px top and
        // bottom.
        int width = HHScreenUtils.getScreenWidth(getPageContext()) - HHDensityUtils.dip2px(getPageContext(), 90);
        int margin = HHDensityUtils.dip2px(getPageContext(), 15);
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(width / 2, width / 4);
        TextView textView = new TextView(getPageContext());
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.black_text));
        textView.setBackgroundResource(R.drawable.shape_tipping_rb_bg);
        params.setMargins(margin, margin / 2, margin, margin / 2);
        textView.setLayoutParams(params);
        textView.setText(list.get(posi).getReward_desc());
        // The tag holds the list index, which the click listener compares with selectPosi.
        textView.setTag(posi);
        OnSingleClickListener listener = new OnSingleClickListener(posi);
        textView.setOnClickListener(listener);
        return textView;
    }

    private void getTippingList() {
        new Thread(() -> {
            String result = AccountDataManager.getTippingList();
            // list is assigned on this worker thread before the message is sent, so it is in place
            // when the handler reacts to GET_DATA.
            list = HHModelUtils.getModelList("code", "result", TippingModel.class, result, true);
            int code = JsonParse.getResponceCode(result);
            Message msg = getHandler().obtainMessage();
            msg.arg1 = code;
            msg.what = GET_DATA;
            sendHandlerMessage(msg);
        }).start();
    }

    private void recharge() {
        // The dialog opened here is closed at the top of processHandlerMsg, whichever message
        // arrives.
        HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);
        new Thread(() -> {
            String userId = UserInfoUtils.getUserId(getPageContext());
            // Reads selectPosi on the worker thread; onClick only calls recharge() once it is at
            // least 0.
            String reward_setting_id = list.get(selectPosi).getReward_setting_id();
            String result = AccountDataManager.rechargeAccount(userId, reward_setting_id);
            int code = JsonParse.getResponceCode(result);
            model = HHModelUtils.getModel("code", "result", TippingmResultModel.class, result, true);
            String msg = JsonParse.getParamInfo(result, "msg");
            // Only code 100 leads on to payment; any other code goes to the error helper with the
            // server's msg text.
            if (code == 100) {
                HandlerUtils.sendHandlerMessage(getHandler(), RECHARGE, code, msg);
            } else {
                HandlerUtils.sendHandlerErrorMsg(getHandler(), code, msg);
            }
        }).start();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        HHTipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case GET_DATA:
                // arg1 -1 shows the failed state and 100 the loaded state; any other code is shown
                // as having no data.
                switch (msg.arg1) {
                    case -1:
                        changeLoadState(HHLoadState.FAILED);
                        break;
                    case 100:
                        changeLoadState(HHLoadState.SUCCESS);
                        break;
                    default:
                        changeLoadState(HHLoadState.NODATA);
                        break;
                }
                break;
            case RECHARGE:
                Intent intent = new Intent(getPageContext(), AccountRechargeActivity.class);
                intent.putExtra("reward_record_sn", model.getReward_record_sn());
                // Here the amount is the order result's reward price, not the list entry's selling
                // price used in the set-password path.
                intent.putExtra("money", model.getReward_price());
                startActivityForResult(intent, START_TO_RECHARGE);
                break;
            // A what value of 100 shows a network-error toast when arg1 is -1, and otherwise the
            // text carried in obj.
            case 100:
                switch (msg.arg1) {
                    case -1:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
                        break;
                    default:
                        HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                        break;
                }
                break;
        }
    }
}
