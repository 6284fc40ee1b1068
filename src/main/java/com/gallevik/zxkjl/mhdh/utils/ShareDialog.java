package com.gallevik.zxkjl.mhdh.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The bottom share sheet of a product: a grid of share targets under the commission earned, and a
 * 取消 button. It shows itself when built. Each grid item is a HashMap whose "ItemText" is the
 * target's label, which callers match.
 */
public class ShareDialog extends Dialog {

    private static final String[] ITEMS = {"微信好友", "朋友圈", "QQ好友", "QQ空间", "短信", "复制链接", "查看二维码", "下载商品图"};

    private final GridView gridView;
    private final TextView cancelButton;

    /** commission: the bare amount, shown as 赚佣金:¥amount. */
    public ShareDialog(Context context, String commission) {
        this(context, "赚佣金:¥" + commission, ITEMS);
    }

    /** label: the text above the grid, or null for none; items: the labels of the targets. */
    ShareDialog(Context context, String label, String[] items) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.share_background)));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView labelView = (TextView) findViewById(R.id.tv_share_label);
        if (label == null) {
            labelView.setVisibility(View.GONE);
        } else {
            labelView.setText(label);
        }
        ArrayList<HashMap<String, Object>> data = new ArrayList<>();
        for (String item : items) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("ItemImage", R.drawable.share_item_icon);
            map.put("ItemText", item);
            data.add(map);
        }
        gridView = (GridView) findViewById(R.id.gv_share);
        gridView.setAdapter(new SimpleAdapter(context, data, R.layout.item_share,
                new String[]{"ItemImage", "ItemText"}, new int[]{R.id.iv_share_item, R.id.tv_share_item}));
        cancelButton = (TextView) findViewById(R.id.tv_share_cancel);
        show();
    }

    public void setCancelButtonOnClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        gridView.setOnItemClickListener(listener);
    }
}
