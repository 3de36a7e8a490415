/*
 * Binds a list of attachments to grid cells. The cell at the last position shows the
 * add-attachment layout instead of its entry's data. Every other cell shows either an image
 * thumbnail with its size or a file name with its size. Each cell's delete icon removes the entry
 * at that cell's position and refreshes the adapter. It also hides the grid passed to the
 * constructor once fewer than two entries remain.
 */
package ralvelor.com.unicdesign.mail.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.mail.entity.Attach;
import ralvelor.com.unicdesign.mail.utils.MediaFile;
import ralvelor.com.unicdesign.view.MyGridView;

public class AttachAdapter extends MyBaseAdapter<Attach> {

    /**
     * Grid fed by this adapter; its visibility is changed only after a deletion.
     */
    MyGridView myGridView;

    public AttachAdapter(Activity context, List<Attach> datas, MyGridView myGridView) {
        super(context, datas);
        this.myGridView = myGridView;
    }


    @Override
    protected int setLayoutRes() {
        return R.layout.item_attach;
    }

    @Override
    protected View getView(final int position, View convertView, ViewGroup parent, ViewHolder viewHolder) {
        RelativeLayout rl_file_attach = (RelativeLayout) viewHolder.obtainView(convertView, R.id.rl_file_attach);
        TextView tv_file_name = (TextView) viewHolder.obtainView(convertView, R.id.tv_file_name);
        TextView tv_file_size = (TextView) viewHolder.obtainView(convertView, R.id.tv_file_size);

        RelativeLayout rl_pic_attach = (RelativeLayout) viewHolder.obtainView(convertView, R.id.rl_pic_attach);
        ImageView iv_pic_attach = (ImageView) viewHolder.obtainView(convertView, R.id.iv_pic_attach);
        TextView tv_pic_size = (TextView) viewHolder.obtainView(convertView, R.id.tv_pic_size);
        ImageView iv_delet_attach = (ImageView) viewHolder.obtainView(convertView, R.id.iv_delete_attach);

        RelativeLayout rl_add_attach = (RelativeLayout) viewHolder.obtainView(convertView, R.id.rl_add_attach);

        // The last list entry is never drawn as an attachment: with three entries, positions 0 and
        // 1 show attachments and position 2 shows the add cell. INVISIBLE rather than GONE keeps
        // each hidden layout's space, so every cell keeps one size.
        if(position == list.size()-1) {
            rl_file_attach.setVisibility(View.INVISIBLE);
            rl_pic_attach.setVisibility(View.INVISIBLE);
            rl_add_attach.setVisibility(View.VISIBLE);

        }else {
            rl_add_attach.setVisibility(View.INVISIBLE);
            Attach mattach =  list.get(position);

            // Picks the layout by the path's file type and sets both layouts' visibility in each
            // branch, because a reused cell may still hold the other state.
            if(MediaFile.isImageFile(mattach.path)) {
                rl_file_attach.setVisibility(View.INVISIBLE);
                rl_pic_attach.setVisibility(View.VISIBLE);

                Glide.with(context)
                        .load(mattach.path)
                        .into(iv_pic_attach);

                tv_pic_size.setText(mattach.size);
            }else {
                rl_file_attach.setVisibility(View.VISIBLE);
                rl_pic_attach.setVisibility(View.INVISIBLE);
                tv_file_name.setText(mattach.name);
                tv_file_size.setText(mattach.size);
            }
        }

       // The listener captures the position given at bind time and removes whatever entry sits at
       // that index when clicked.
       iv_delet_attach.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               list.remove(position);
               AttachAdapter.this.notifyDataSetChanged();

               int size = list.size();
               // With one entry left, only the add cell would be drawn, so the grid is hidden; for
               // example, deleting from two entries leaves one and hides it.
               if(size < 2) {
                   myGridView.setVisibility(View.GONE);
               }else {
                   myGridView.setVisibility(View.VISIBLE);
               }

           }
       });

        return convertView;
    }
}
