/*
 * Shows tag names as selectable text rows and tracks the picked ones in one comma-joined string.
 * setTagNames builds unselected TagInfo items, each bind attaches the shared tagClickListener, and
 * a click both edits selectedTags and flips the item's selected flag before redrawing all rows, so
 * the string and the flags change together.
 */
package com.landedor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.R;
import com.landedor.ui.model.TagInfo;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {

    private Context context;
    private List<TagInfo> tags;
    // 已选标签，以逗号分隔
    private String selectedTags = "";

    public TagAdapter(Context context) {

        this.context = context;
    }

    public String getSelectedTags(){
        return selectedTags;
    }

    private void setTags(List<TagInfo> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TagViewHolder holder = new TagViewHolder(LayoutInflater.from(context).inflate(R.layout.item_publish_type_layout,parent,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        holder.bind(tags.get(position));
    }

    @Override
    public int getItemCount() {
        return tags==null?0:tags.size();
    }

    public void setTagNames(String[] names){
        this.tags = new ArrayList<TagInfo>();
        for(String item:names){
            TagInfo info = new TagInfo(item, false);
            tags.add(info);
        }
        setTags(tags);
    }

    private View.OnClickListener tagClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getTag()==null) return;


            TagInfo tag= (TagInfo) v.getTag();
            // Each name is stored with a trailing comma, e.g. "a,b,". Prefixing a comma lets ",a,"
            // match only a whole name: removing "a" turns ",a,b," into ",b,", and substring(1)
            // leaves "b,".
            if (("," + selectedTags).contains("," + tag.getName() + ",")) {
                selectedTags = ("," + selectedTags).replace("," + tag.getName() + ",", ",").substring(1);
            } else {
                // split drops the trailing empty part, so "a,b,c," has length 3 and a fourth pick
                // is refused with a toast; the empty string splits to one element, so the first
                // pick passes.
                if (selectedTags.split(",").length >= 3) {
                    Toast.makeText(context,
                            context.getString(R.string.max_choose_tag_val),
                            Toast.LENGTH_SHORT).
                            show();
                    return;
                }
                selectedTags = selectedTags + tag.getName() + ",";
            }
            // Reached only when the string changed, so the flag keeps matching whether the name is
            // in selectedTags.
            tag.setIsSelected(!tag.isSelected());
            notifyDataSetChanged();


        }
    } ;

    class TagViewHolder extends RecyclerView.ViewHolder{

        private TextView textView;


        public TagViewHolder(View itemView) {
            super(itemView);
            textView= (TextView) itemView.findViewById(R.id.item_textview);
        }

        public void bind(TagInfo tag){

            textView.setText(tag.getName());
            textView.setSelected(tag.isSelected());
            textView.setTag(tag);
            textView.setOnClickListener(tagClickListener);
        }


    }
}
