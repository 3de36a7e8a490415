/*
 * Attendance record placed on a Baidu map as a clustered marker. The clustering code reads its
 * position and marker icon through the two overridden methods, and the other fields carry the
 * record's attendance details.
 */
package ralvelor.com.unicdesign.net.response;

import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;

import ralvelor.com.unicdesign.R;

public class UserLatAndLngResponse implements ClusterItem {

    public String userId;           //用户id
    public String efficaciousTime;  //有效考勤时间
    /**
     * getPosition returns this field as it is, so it has to be set on its own, and the longitude
     * string does not fill it.
     */
    public LatLng position;        //坐标
    public String abnormalTime;    //异常考勤时长
    public String extra;           //备注
    public String longitude;       //经度
    public String arUuid;          //记录id
    /**
     * The type is a string here but an int in the attendance records reply.
     */
    public String abnormalType;    //进行定位的考勤类型 1-迟到 2-早退 3-夜班 4-休假 5-出差 6-曠工
    public String workTime;        //实际工作时长
    public String regulationsTime; //规定上班时间
    public String address;         //所在地址
    public String attendanceTime;  //考勤日期
    public String endTime;         //考勤结束时间
    public String phoneSequence;   //手机流水号

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public BitmapDescriptor getBitmapDescriptor() {
        //返回Marker图标的描述
        return BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding);//设置Marker的样式默认定位样式

    }
}
