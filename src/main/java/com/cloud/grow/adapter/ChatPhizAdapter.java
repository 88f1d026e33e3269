/*
 * Shows one image per entry of a list of drawable resource ids, reusing rows through a ViewCache
 * stored as the row's tag; the list passed to the constructor is used as is.
 */
package com.cloud.grow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quatabex.grow.R;

import java.util.ArrayList;

import leaf.mo.utils.ERR;

/**
 * 聊天界面的表情adapter
 *
 */
public class ChatPhizAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private ArrayList<Integer> data;

    /**
     * Holds the row's ImageView so a recycled row can skip findViewById; it is stored as the row's
     * tag.
     */
    private class ViewCache {

        ImageView iv;

    }

    public ChatPhizAdapter(Context atyContext, ArrayList<Integer> data) {
        inflater = (LayoutInflater) atyContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewCache cache = null;

        if (convertView == null) {

            cache = new ViewCache();

            // With a null parent, the layout parameters on the XML root are not applied to the
            // row.
            convertView = inflater.inflate(R.layout.item_chat_phiz_iv, null);

            cache.iv = (ImageView) convertView
                    .findViewById(R.id.iv_item_chat_phiz);

            convertView.setTag(cache);
        } else {
            cache = (ViewCache) convertView.getTag();
        }

        // If setting the image throws, the error is logged and the row is still returned, so one
        // bad id does not stop the list from drawing.
        try {
            cache.iv.setImageResource(data.get(position));
        } catch (Exception e) {
            ERR.printStackTrace(e);
        }
        return convertView;
    }

}
