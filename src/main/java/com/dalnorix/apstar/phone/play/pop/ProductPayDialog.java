/*
 * Shows a bottom sheet with two payment choices and hands each tap to the caller's listener, which
 * tells them apart by the view id, before closing the sheet.
 */
package com.dalnorix.apstar.phone.play.pop;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

import com.dalnorix.apstar.phone.R;

/**
 * 选择支付方式：微信 (pop_pay_wechat) 或支付宝 (pop_pay_alipay)。点击交给调用方的监听，然后关闭。
 */
public class ProductPayDialog implements View.OnClickListener {
    private BottomSheetDialog dialog;
    private View.OnClickListener onClickListener;

    public ProductPayDialog(Context context, View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        dialog = new BottomSheetDialog(context);
        dialog.setContentView(R.layout.dialog_product_pay);
        dialog.findViewById(R.id.pop_pay_wechat).setOnClickListener(this);
        dialog.findViewById(R.id.pop_pay_alipay).setOnClickListener(this);
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // The listener may be null, in which case a tap only closes the sheet; it runs before
        // dismiss, while the sheet is still showing.
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
        dialog.dismiss();
    }
}
