/*
 * Base fragment with helpers for user feedback: a system notification that opens HomeActivity when
 * tapped, a short toast, and a spinner progress dialog that is created once and reused. Each
 * helper takes getActivity() as its context, so it only works while the fragment is attached.
 */
package ralvelor.com.unicdesign.fragment;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.activity.HomeActivity;

public class BaseFragment extends Fragment {

    public void showNotifictionIcon(String tiltle,String content)
    {
        Context context = getActivity();
        NotificationCompat.Builder builder=new NotificationCompat.Builder(context);
        Intent intent=new Intent(context,HomeActivity.class);
        // Auto-cancel removes the notification once the user taps it.
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.mipmap.app_icon);
        builder.setDefaults(Notification.DEFAULT_SOUND);
        builder.setTicker(tiltle);
        builder.setContentTitle(tiltle);
        builder.setContentText(content);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.setContentIntent(pendingIntent);
        NotificationManager manager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification ID is always 0, so each call replaces the previous notification from
        // this helper instead of adding another.
        manager.notify(0,builder.build());
    }
    public void showToast(String msg){
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * Created on the first show and then reused; later calls only change the message and show it
     * again.
     */
    private ProgressDialog progressDialog;
    public void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    public void showProgressDialog() {
        showProgressDialog("加载中...");
    }
    public void cancelProgressDialog(){
        // Guarded so that cancelling before any dialog exists, or after it has closed, does
        // nothing.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
}
