/*
 * Shows species as radio-button cells in a GridView owned by the experts activity, and tracks one
 * selected cell in selectedItem, where -1 means none. A cell is clickable only when its expert
 * number passes the check in getView; otherwise it gets the disabled background and text colour. A
 * click unticks the previously selected cell, ticks the clicked one, records its position and
 * calls the activity's submitTypeTitle. setData and clearSelectedItem both drop the selection and
 * invalidate the grid.
 */
package com.cloud.grow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RadioButton;

import com.cloud.app.vo.SpeciesVO;
import com.cloud.grow.activity.ExpertsActivity;
import com.quatabex.grow.R;

import java.util.ArrayList;

import leaf.mo.utils.ViewTool;

public class PlantAnimalAdapter extends BaseAdapter {

    private ExpertsActivity context;

    private LayoutInflater inflater;

    private ArrayList<SpeciesVO> data;

    private int textColor;
    /**
     * Applied only by selectedItem. A later getView rebind sets the text back to textColor even on
     * the selected cell.
     */
    private int textColorChecked;
    private int textColorVain;
    /**
     * color and colorVain hold drawable resource ids for the enabled and disabled backgrounds, not
     * colour values.
     */
    private int color;
    private int colorVain;
    private int selectedItem = -1;
    private GridView gv;

    public PlantAnimalAdapter(ExpertsActivity context,GridView gv1) {
        this.context = context;
        init(context);
        gv = gv1;
    }

    public PlantAnimalAdapter(ExpertsActivity context, ArrayList<SpeciesVO> data,GridView gv1){
        this.context = context;
        init(context);
        this.data = data;
        gv = gv1;
    }

    private void init(ExpertsActivity context){
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        color = R.drawable.put_question_text_back_click;
        colorVain = R.drawable.corner_frame_put_question_nopress;
        textColor = context.getResources().getColor(R.color.put_question_type_text_color);
        textColorChecked = context.getResources().getColor(com.grow.app.R.color.white);
        textColorVain = context.getResources().getColor(R.color.message_read);
    }

    public void setData(ArrayList<SpeciesVO> data){
        this.data = data;
        clearSelectedItem();
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return (data != null) ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewCache {
        RadioButton rbType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewCache temp = null;
        if (convertView == null) {
            temp = new ViewCache();
            convertView = inflater.inflate(R.layout.item_species_type,null);
            temp.rbType = (RadioButton) convertView.findViewById(R.id.rb_species_type);
            convertView.setTag(temp);
        } else {
            temp = (ViewCache) convertView.getTag();
        }

        SpeciesVO vo = data.get(position);
        temp.rbType.setText(vo.getName());

        // The check state is restored from selectedItem, because a recycled cell may still be
        // ticked from another position.
        if(position == selectedItem){
            temp.rbType.setChecked(true);
        }else{
            temp.rbType.setChecked(false);
        }


        // Captured so the click handler can reach this cell's view holder through its tag.
        final View view = convertView;
        // The test uses expertNum raised by one without storing it. A stored -1 becomes 0 and
        // stays disabled on every bind.
        int expertNum = vo.getExpertNum()+1;
        // For example, getExpertNum() of 0 gives 1 here and the cell is enabled.
        if(expertNum>0){
            temp.rbType.setFocusable(true);
            temp.rbType.setClickable(true);
            temp.rbType.setBackgroundResource(color);
            temp.rbType.setTextColor(textColor);

            temp.rbType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedItem(position,view);
                }
            });
        }else{
            temp.rbType.setFocusable(false);
            temp.rbType.setClickable(false);
            temp.rbType.setBackgroundResource(colorVain);
            temp.rbType.setTextColor(textColorVain);
        }

        return convertView;
    }

    private void selectedItem(int positon, View view){
        // Clicking the cell that is already selected does nothing, so submitTypeTitle is not
        // called again.
        if(selectedItem != positon){
            // The bounds check skips the untick when nothing is selected or the old position is
            // past the current count.
            if(selectedItem>-1 && selectedItem<getCount()){
                View temp = ViewTool.listViewGetItemViewByPosition(selectedItem, gv);
                PlantAnimalAdapter.ViewCache vCache = (PlantAnimalAdapter.ViewCache) temp.getTag();
                vCache.rbType.setChecked(false);
                vCache.rbType.setTextColor(textColor);
            }

            PlantAnimalAdapter.ViewCache vCache = (PlantAnimalAdapter.ViewCache) view.getTag();
            vCache.rbType.setChecked(true);
            vCache.rbType.setTextColor(textColorChecked);
            selectedItem = positon;
            // Runs after selectedItem is updated, so getSelectedItem already returns the new
            // position during this call.
            context.submitTypeTitle();
        }
    }

    public int getSelectedItem(){
        return selectedItem;
    }

    public void clearSelectedItem(){
        selectedItem = -1;
        notifyDataSetInvalidated();
    }
}
