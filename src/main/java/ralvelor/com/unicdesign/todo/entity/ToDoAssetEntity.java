package ralvelor.com.unicdesign.todo.entity;

import java.io.Serializable;

/**
 * An asset-transfer to-do, read from the task's form values by ToDoUtils.
 */
public class ToDoAssetEntity implements Serializable {
    /**
     * Shown after 事由： on the row's content line; by string concatenation a null value prints as
     * the text null.
     */
    private String assetReason;
    private String assetNum;
    private String smallClassification;
    private String largeCategory;
    /**
     * The row shows the asset name followed by assetNum in full-width brackets.
     */
    private String assetName;
    private String assetBrand;
    private String serialNum;
    private String user;
    private String location;
    private String userId;
    private String deptName;
    /**
     * Destination, asset manager and the source and destination department leaders each keep an id
     * and a display name in separate fields. Setting one leaves its partner unchanged, so the pair
     * matches only if whoever fills the entity sets both.
     */
    private String dst;
    private String dstId;
    private String assetManagementId;
    private String assetManagementName;
    private String srcDeptLeaderId;
    private String srcDeptLeaderName;
    private String dstDeptLeaderId;
    private String dstDeptLeaderName;
    private String refuseReason;
    private String key;
    private String processId;
    private String requestId;
    /**
     * Shown after the applicant's name in the row title, separated by two spaces.
     */
    private String name;

    public String getAssetReason() {
        return assetReason;
    }

    public void setAssetReason(String assetReason) {
        this.assetReason = assetReason;
    }

    public String getAssetNum() {
        return assetNum;
    }

    public void setAssetNum(String assetNum) {
        this.assetNum = assetNum;
    }

    public String getSmallClassification() {
        return smallClassification;
    }

    public void setSmallClassification(String smallClassification) {
        this.smallClassification = smallClassification;
    }

    public String getLargeCategory() {
        return largeCategory;
    }

    public void setLargeCategory(String largeCategory) {
        this.largeCategory = largeCategory;
    }

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public String getAssetBrand() {
        return assetBrand;
    }

    public void setAssetBrand(String assetBrand) {
        this.assetBrand = assetBrand;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDst() {
        return dst;
    }

    public void setDst(String dst) {
        this.dst = dst;
    }

    public String getDstId() {
        return dstId;
    }

    public void setDstId(String dstId) {
        this.dstId = dstId;
    }

    public String getAssetManagementId() {
        return assetManagementId;
    }

    public void setAssetManagementId(String assetManagementId) {
        this.assetManagementId = assetManagementId;
    }

    public String getAssetManagementName() {
        return assetManagementName;
    }

    public void setAssetManagementName(String assetManagementName) {
        this.assetManagementName = assetManagementName;
    }

    public String getSrcDeptLeaderId() {
        return srcDeptLeaderId;
    }

    public void setSrcDeptLeaderId(String srcDeptLeaderId) {
        this.srcDeptLeaderId = srcDeptLeaderId;
    }

    public String getSrcDeptLeaderName() {
        return srcDeptLeaderName;
    }

    public void setSrcDeptLeaderName(String srcDeptLeaderName) {
        this.srcDeptLeaderName = srcDeptLeaderName;
    }

    public String getDstDeptLeaderId() {
        return dstDeptLeaderId;
    }

    public void setDstDeptLeaderId(String dstDeptLeaderId) {
        this.dstDeptLeaderId = dstDeptLeaderId;
    }

    public String getDstDeptLeaderName() {
        return dstDeptLeaderName;
    }

    public void setDstDeptLeaderName(String dstDeptLeaderName) {
        this.dstDeptLeaderName = dstDeptLeaderName;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
