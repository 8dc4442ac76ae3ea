/*
 * Wraps a bottom-sheet dialog that lays out share targets in a horizontal row, each with an icon
 * and a label taken from resource ids. The caller supplies the targets, attaches an item-click
 * listener through setOnShareClickListener and then calls show. The cancel button is the only
 * click this class handles itself. Item clicks reach the caller's listener alone, so this class
 * never dismisses the dialog on them.
 */
package com.dalnorix.apstar.phone.play.pop;

import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.play.tool.ShareController;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * 分享的Dialog
 */
public class ShareDialog implements View.OnClickListener {

    private Dialog dialog;
    private CommonAdapter<ShareController.ShareContent> shareContentCommonAdapter;
    private Context context;
    private RecyclerView recyclerView;
    /**
     * The adapter is built over this list, so the targets shown are the ones copied in by the
     * constructor.
     */
    private List<ShareController.ShareContent> shareContentList = new ArrayList<>();

    /**
     * The elements are copied into the field's own list, so later changes to the caller's list
     * don't alter the adapter's data.
     */
    public ShareDialog(Context context, List<ShareController.ShareContent> shareContentList) {
        this.context = context;
        this.shareContentList.clear();
        this.shareContentList.addAll(shareContentList);

        dialog = new BottomSheetDialog(context);
        dialog.setContentView(R.layout.dialog_share);
        // Forces the sheet fully expanded as soon as it is shown instead of leaving it at its peek
        // height. The lambda's dialog parameter shadows the field.
        dialog.setOnShowListener(dialog -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog;
            FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        recyclerView = dialog.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false));

        shareContentCommonAdapter = new CommonAdapter<ShareController.ShareContent>(context,
                R.layout.umeng_socialize_shareboard_item,
                this.shareContentList) {
            @Override
            protected void convert(ViewHolder holder, ShareController.ShareContent shareContent,
                                   int position) {
                ImageView imageView = holder.getView(R.id.umeng_socialize_shareboard_image);
                TextView textView = holder.getView(R.id
                        .umeng_socialize_shareboard_pltform_name);
                // Both the icon and the label are resource ids held by ShareContent, and the label
                // is resolved through the dialog's context.
                imageView.setImageResource(shareContent.imgResId);
                textView.setText(context.getString(shareContent.strResId));
            }
        };
        recyclerView.setAdapter(shareContentCommonAdapter);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    /**
     * Views the array as a fixed-size list, which the main constructor then copies.
     */
    public ShareDialog(Context context, ShareController.ShareContent[] shareContentList) {
        this(context, Arrays.asList(shareContentList));
    }

    /**
     * The listener goes to the adapter, so it receives the clicked position in shareContentList.
     * It must be set before the user taps for anything to happen.
     */
    public void setOnShareClickListener(MultiItemTypeAdapter.OnItemClickListener onItemClickListener) {
        shareContentCommonAdapter.setOnItemClickListener(onItemClickListener);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }
}
