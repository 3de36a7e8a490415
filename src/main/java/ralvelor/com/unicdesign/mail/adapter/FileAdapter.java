/*
 * Shows a directory listing row by row. Each row has the File's name and an icon chosen by whether
 * it is a folder, an image or another file. Files also get a line with their formatted length and
 * last-modified time.
 */
package ralvelor.com.unicdesign.mail.adapter;

import android.app.Activity;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.mail.utils.MediaFile;
import ralvelor.com.unicdesign.mail.utils.TimeManager;

public class FileAdapter extends MyBaseAdapter<File> {

    public FileAdapter(Activity context, List<File> datas){
        super(context,datas);
    }


    @Override
    protected int setLayoutRes() {
        return R.layout.item_file;
    }

    @Override
    protected View getView(int position, View convertView, ViewGroup parent, ViewHolder viewHolder) {
        TextView name = (TextView) viewHolder.obtainView(convertView, R.id.name_item_file);
        TextView size = (TextView) viewHolder.obtainView(convertView, R.id.size_item_file);
        ImageView file_icon = (ImageView) viewHolder.obtainView(convertView, R.id.iv_file);
        File data = list.get(position);
        name.setText(data.getName());
        // Both branches below assign a drawable, so the starting 0 is never passed to
        // setImageResource.
        int resId = 0;
        if(data.isDirectory()) {
            resId = R.mipmap.file_icon_folder;
            // Hidden for folders and made visible again for files, since a reused row view may
            // keep the previous row's visibility.
            size.setVisibility(View.GONE);
        }else {
            String filesize = Formatter.formatFileSize(context, data.length());
            String filetime = TimeManager.getTime(data.lastModified());
            // Joins the human-readable size and the formatted time with a comma, as
            // "<size>,<time>".
            size.setText(filesize +","+filetime );
            size.setVisibility(View.VISIBLE);

            // 根据文件类型设置图标
            String absolutePath = data.getAbsolutePath();
            // Image detection goes by the absolute path; everything else that is not a folder gets
            // the default icon.
            if(MediaFile.isImageFile(absolutePath)) {
                resId = R.mipmap.attach_file_icon_image;
            }else {
                resId = R.mipmap.attach_file_icon_default;
            }
        }
        file_icon.setImageResource(resId);

        return convertView;
    }



}
