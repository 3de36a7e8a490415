/*
 * Classifies to-do tasks from the server by a marker substring in their process definition id and
 * turns each kind into a flat entity by copying form properties by their ids. The three is…Event
 * predicates return false for a null bean or a null id. Each get…EntityList method filters with
 * one predicate, skips tasks without form data, and runs through the form properties with a switch
 * on the property id. It then copies ids from the task's data. Unknown property ids are ignored,
 * so a missing property leaves that entity field unset. getCurrentUserId reads the stored user id.
 */
package ralvelor.com.unicdesign.todo;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.unicdesign.bean.ToDoBean;
import ralvelor.com.unicdesign.sharepreferences.SharePreferencesHelper;
import ralvelor.com.unicdesign.todo.entity.ToDoAssetEntity;
import ralvelor.com.unicdesign.todo.entity.ToDoLeaveEntity;
import ralvelor.com.unicdesign.todo.entity.ToDoReClockEntity;

/**
 * 待办事项工具类
 */

public class ToDoUtils {

    //判断是否是请假的事件
    public static boolean isLeaveEvent(ToDoBean todoBean) {
        // This is a case-sensitive substring match, so any id containing "leaveMode" anywhere
        // counts.
        boolean isLeave = false;
        if (todoBean == null) {
            return isLeave;
        }
        if (todoBean.getProcessDefinitionId() == null) {
            return isLeave;
        } else {
            return todoBean.getProcessDefinitionId().contains("leaveMode");
        }
    }

    //判断是否是补卡的事件
    public static boolean isReClockEvent(ToDoBean todoBean) {
        // This uses the same substring rule with "reissueCardMode"; an id containing several
        // markers would pass more than one predicate.
        boolean isReClock = false;
        if (todoBean == null) {
            return isReClock;
        }
        if (todoBean.getProcessDefinitionId() == null) {
            return isReClock;
        } else {
            return todoBean.getProcessDefinitionId().contains("reissueCardMode");
        }
    }

    //判断是否是资产的事件
    public static boolean isAssetEvent(ToDoBean todoBean) {
        // This uses the same substring rule with "assetTransfersMode".
        boolean isAsset = false;
        if (todoBean == null) {
            return isAsset;
        }
        if (todoBean.getProcessDefinitionId() == null) {
            return isAsset;
        } else {
            return todoBean.getProcessDefinitionId().contains("assetTransfersMode");
        }
    }

    //根据返回的data信息，得到请假的事件的相关信息
    public static List<ToDoLeaveEntity> getLeaveEntityList(List<ToDoBean> list) {
        // The list itself must be non-null, because the for-each loop throws NullPointerException
        // on null; an empty list yields an empty result.
        List<ToDoLeaveEntity> resultList = new ArrayList<>();
        for (ToDoBean info : list) {
            if (!isLeaveEvent(info)) {
                continue;
            }
            if (info == null)
                continue;
            // A task without form data or form properties is dropped entirely rather than turned
            // into an empty entity.
            if (info.getTaskFormData() == null)
                continue;
            if (info.getTaskFormData().getFormProperties() == null)
                continue;
            ToDoLeaveEntity entity = new ToDoLeaveEntity();
            // If a property id appears twice, the later value overwrites the earlier one.
            for (ToDoBean.TaskFormDataBean.FormPropertiesBean bean : info.getTaskFormData().getFormProperties()) {
                String value = bean.getValue();
                // Each property id must be non-null, since a switch on a null String throws
                // NullPointerException.
                switch (bean.getId()) {
                    case "leaveStartTime":
                        entity.setStartTime(value);
                        break;
                    case "leaveEndTime":
                        entity.setEndTime(value);
                        break;
                    case "leaveDayNum":
                        entity.setDays(value);
                        break;
                    case "leaveType":
                        entity.setType(value);
                        // The raw string is always kept, but typeId is set only when the value
                        // parses as an int: "3" gives 3, while a non-numeric or null value leaves
                        // typeId unchanged and only prints the stack trace.
                        try {
                            int typeId = Integer.parseInt(value);
                            entity.setTypeId(typeId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "leaveReason":
                        entity.setReason(value);
                        break;
                    case "startUserId":
                        entity.setUserId(value);
                        break;
                    case "refuseReason":
                        entity.setRefuseReason(value);
                        break;
                    default:
                        break;
                }
            }
            // getData() must be non-null; it is read without a check after the form properties are
            // copied.
            entity.setKey(info.getData().getKey());
            entity.setProcessId(info.getData().getProcessId());
            entity.setRequestId(info.getData().getId());
            resultList.add(entity);
        }

        return resultList;
    }

    //根据返回的data信息，得到补卡的事件的相关信息
    public static List<ToDoReClockEntity> getReClockEntityList(List<ToDoBean> list) {
        List<ToDoReClockEntity> resultList = new ArrayList<>();
        for (ToDoBean info : list) {
            if (!isReClockEvent(info)) {
                continue;
            }
            if (info == null)
                continue;
            if (info.getTaskFormData() == null)
                continue;
            if (info.getTaskFormData().getFormProperties() == null)
                continue;
            ToDoReClockEntity entity = new ToDoReClockEntity();
            for (ToDoBean.TaskFormDataBean.FormPropertiesBean bean : info.getTaskFormData().getFormProperties()) {
                String value = bean.getValue();
                switch (bean.getId()) {
                    case "reissueCardDay":
                        // Keeps the first 11 characters; a value shorter than 11 throws
                        // StringIndexOutOfBoundsException, which is not caught here, and a null
                        // value throws NullPointerException.
                        String time = value.substring(0, 11);
                        entity.setReClockTime(time);
                        break;
                    case "startUserId":
                        entity.setUserId(value);
                        break;
                    case "reissueCardReason":
                        entity.setReason(value);
                        break;
                    case "reissueCardType":
                        // Codes "0", "1" and "2" map to the whole-day, morning and afternoon
                        // labels; any other code leaves the type unset.
                        switch (value) {
                            case "0":
                                entity.setType("全天补卡");
                                break;
                            case "1":
                                entity.setType("上午补卡");
                                break;
                            case "2":
                                entity.setType("下午补卡");
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
            // Only the process id and the request id are copied for re-clock tasks; no key is set,
            // unlike leave and asset tasks.
            entity.setProcessId(info.getData().getProcessId());
            // This request id is what the detail screen sends to commitToDoEvent.
            entity.setRequestId(info.getData().getId());
            resultList.add(entity);
        }
        return resultList;
    }

    //根据返回的data信息，得到资产的事件的相关信息
    public static List<ToDoAssetEntity> getAssetEntityList(List<ToDoBean> list) {
        List<ToDoAssetEntity> resultList = new ArrayList<>();
        for (ToDoBean info : list) {
            if (!isAssetEvent(info)) {
                continue;
            }
            if (info == null)
                continue;
            if (info.getTaskFormData() == null)
                continue;
            if (info.getTaskFormData().getFormProperties() == null)
                continue;
            ToDoAssetEntity entity = new ToDoAssetEntity();
            for (ToDoBean.TaskFormDataBean.FormPropertiesBean bean : info.getTaskFormData().getFormProperties()) {
                String value = bean.getValue();
                // Several ids are renamed on the way: "position" goes to location,
                // "recipientName"/"recipientId" go to dst/dstId, "deptLeader" fields go to the
                // source department leader, and "otherDeptLeader" fields go to the destination
                // department leader.
                switch (bean.getId()) {
                    case "assetReason":
                        entity.setAssetReason(value);
                        break;
                    case "assetNum":
                        entity.setAssetNum(value);
                        break;
                    case "smallClassification":
                        entity.setSmallClassification(value);
                        break;
                    case "largeCategory":
                        entity.setLargeCategory(value);
                        break;
                    case "assetName":
                        entity.setAssetName(value);
                        break;
                    case "assetBrand":
                        entity.setAssetBrand(value);
                        break;
                    case "serialNum":
                        entity.setSerialNum(value);
                        break;
                    case "user":
                        entity.setUser(value);
                        break;
                    case "position":
                        entity.setLocation(value);
                        break;
                    case "userId":
                        entity.setUserId(value);
                        break;
                    case "deptName":
                        entity.setDeptName(value);
                        break;
                    case "recipientName":
                        entity.setDst(value);
                        break;
                    case "recipientId":
                        entity.setDstId(value);
                        break;
                    case "assetManagementId"://资产管理员id
                        entity.setAssetManagementId(value);
                        break;
                    case "assetManagementName":
                        entity.setAssetManagementName(value);
                        break;
                    case "deptLeader":
                        entity.setSrcDeptLeaderId(value);
                        break;
                    case "deptLeaderName":
                        entity.setSrcDeptLeaderName(value);
                        break;
                    case "otherDeptLeader":
                        entity.setDstDeptLeaderId(value);
                        break;
                    case "otherDeptLeaderName":
                        entity.setDstDeptLeaderName(value);
                        break;
                    case "refuseReason":
                        entity.setRefuseReason(value);
                        break;
                    default:
                        break;
                }
            }
            entity.setKey(info.getData().getKey());
            entity.setProcessId(info.getData().getProcessId());
            entity.setRequestId(info.getData().getId());
            // Asset entities also take the task name from the task data, which the other two kinds
            // do not.
            entity.setName(info.getData().getName());
            resultList.add(entity);
        }
        return resultList;
    }
    /**
     * Reads the stored id through SharePreferencesHelper; the re-clock detail screen sends it as
     * the approving user.
     */
    public static String getCurrentUserId(){
        return SharePreferencesHelper.getUserID();
    }
}
