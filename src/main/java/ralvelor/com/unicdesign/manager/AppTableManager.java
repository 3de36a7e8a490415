/*
 * Builds the list of AppTable entries for an app grid. It pairs, index by index, a name array and
 * an ID array read from the application's resources with a fixed list of five icon resources. The
 * two loaders differ only in which pair of arrays they read and in the status value they give each
 * entry. Both ask isFixed for each position and derive the type from the ID through
 * AppTableConstant.
 */
package ralvelor.com.unicdesign.manager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.app.RalvelorSignApp;
import ralvelor.com.unicdesign.constant.AppTableConstant;
import ralvelor.com.unicdesign.model.AppTable;

public class AppTableManager {
    /**
     * Entry i gets name i, ID i, the type for that ID, i as its position, the fixed flag for i,
     * icon i and a status. The ID array must be at least as long as the name array. The name array
     * can hold at most five entries, since imageID.get(i) needs an icon for every index.
     */
    public static List<AppTable> loadNewsChannelsMore() {
        //应用名称
        List<String> allAppName = Arrays.asList(RalvelorSignApp.getInstance().getResources().getStringArray(R.array.all_app_name));
        //应用ID
        List<String> allAppId = Arrays.asList(RalvelorSignApp.getInstance().getResources().getStringArray(R.array.all_app_id));
        //图标
        List<Integer> imageID = new ArrayList<>();
        imageID.add(R.mipmap.leave_process);//请假
        imageID.add(R.mipmap.travel_on_business);//出差
        imageID.add(R.mipmap.work_monthly);//月考勤
        imageID.add(R.mipmap.work_abnormal);//异常打卡
        imageID.add(R.mipmap.check_persion);//个人考勤

        List<AppTable> appTables = new ArrayList<>();
        AppTable appTable;
        for (int i = 0; i < allAppName.size(); i++) {
            // 前6个应用状态为0，其余为1
            appTable = new AppTable(allAppName.get(i), allAppId.get(i), AppTableConstant.getType(allAppId.get(i)), i, isFixed(i), imageID.get(i), i < 6 ? 0 : 1);
            appTables.add(appTable);
        }

        return appTables;
    }

    public static List<AppTable> loadNewsChannelsStatic() {
        //应用名称
        List<String> allAppName = Arrays.asList(RalvelorSignApp.getInstance().getResources().getStringArray(R.array.all_app_name_s));
        System.out.println(allAppName);
        //应用ID
        List<String> allAppId = Arrays.asList(RalvelorSignApp.getInstance().getResources().getStringArray(R.array.all_app_id_s));
        //图标
        List<Integer> imageID = new ArrayList<>();
        imageID.add(R.mipmap.leave_process);//请假
        imageID.add(R.mipmap.travel_on_business);//出差
        imageID.add(R.mipmap.work_monthly);//月考勤
        imageID.add(R.mipmap.work_abnormal);//异常打卡
        imageID.add(R.mipmap.check_persion);//个人考勤

        List<AppTable> appTables = new ArrayList<>();
        AppTable appTable;
        for (int i = 0; i < allAppName.size(); i++) {
            // Every entry built from these arrays gets status 0.
            appTable = new AppTable(allAppName.get(i), allAppId.get(i), AppTableConstant.getType(allAppId.get(i)), i, isFixed(i), imageID.get(i), 0);
            appTables.add(appTable);
        }

        return appTables;
    }

    private static int fixed[] = {0, 1};

    //判断是否为固定应用
    public static boolean isFixed(int position) {
        // Only fixed[0] is compared, so with {0, 1} isFixed(0) is true, while isFixed(1) and every
        // other position are false.
        if (fixed.length > 0) {
            if (position == fixed[0]) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
}
