/*
 * Binds attachments in a draggable list, showing name, size and a loading bar. A row gets an image
 * thumbnail when the name's extension is jpg, gif, png, jpeg or bmp, and a default file icon
 * otherwise.
 */
package ralvelor.com.unicdesign.mail.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Locale;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.mail.entity.Attach;

public class MailWriteAttachAdapter extends BaseItemDraggableAdapter<Attach,BaseViewHolder> {


    public MailWriteAttachAdapter() {
        // Passes null as the initial data, so items are supplied later.
        super(R.layout.item_mail_attach,null);
    }


    @Override
    protected void convert(BaseViewHolder helper, Attach item) {

        helper.setText(R.id.tv_name, item.name)
                .setText(R.id.tv_size, item.size);

        if (item.isLoading){
            helper.setVisible(R.id.pb_download,true);

        }else {

            helper.setVisible(R.id.pb_download,false);

        }

        String imgUrl = item.getName();

        // Takes the text after the last dot and lowercases it, so "Photo.JPG" gives "jpg". With no
        // dot, lastIndexOf returns -1, so the whole name is used.
        imgUrl = imgUrl.substring(imgUrl.lastIndexOf(".") + 1, imgUrl.length())
                .toLowerCase(Locale.ROOT);

        // 图片附件显示缩略图
        if (imgUrl.equals("jpg") || imgUrl.equals("gif") || imgUrl.equals("png")
            || imgUrl.equals("jpeg") || imgUrl.equals("bmp")){

            Glide.with(helper.itemView)
                    .load(item.path)
                    .into((ImageView) helper.getView(R.id.iv_icon));


        } else {
            // Clearing cancels any image load still pending for a reused row before the default
            // icon is set, so a late thumbnail cannot replace it.
            Glide.with(helper.itemView).clear((ImageView) helper.getView(R.id.iv_icon));
            helper.setImageResource(R.id.iv_icon, R.mipmap.attach_file_icon_default);
        }
    }

}
