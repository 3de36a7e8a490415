/*
 * List item for a multi-type adapter: a header with text, a member row wrapping a StaffBean, or a
 * "more" row. getItemType returns the type so the adapter picks the layout. equals and hashCode
 * depend on the type: headers compare by text, members by employee number, and more rows are all
 * alike.
 */
package com.syvanix.oa.api.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class ProcessMemberEntity implements MultiItemEntity, Serializable {

    public final static int TYPE_HEAD = 1;
    /**
     * TYPE_CONTENT is 2 and TYPE_MORE is 3.
     */
    public final static int TYPE_CONTENT = TYPE_HEAD + 1;
    public final static int TYPE_MORE = TYPE_HEAD + 2;
    private String head;
    private StaffBean bean;
    private int type;//可能类型1、头部 2、内容 3、更多
    private boolean isLauncher;//是否为流程发起人
    private boolean isSelect;//是否被选中


    /**
     * Any int is accepted; a type other than 1, 2 or 3 falls back to identity equality and hash.
     */
    public ProcessMemberEntity(int type) {
        this.type = type;
    }

    public ProcessMemberEntity(String head) {
        this.head = head;
        type = TYPE_HEAD;
    }

    /**
     * A null bean leaves no employee number, so this item then only equals itself.
     */
    public ProcessMemberEntity(StaffBean bean, boolean isLauncher) {
        this.isLauncher = isLauncher;
        this.bean = bean;
        type = TYPE_CONTENT;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public StaffBean getBean() {
        return bean;
    }

    public void setBean(StaffBean bean) {
        this.bean = bean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isLauncher() {
        return isLauncher;
    }

    public void setLauncher(boolean launcher) {
        isLauncher = launcher;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public int getItemType() {
        return type;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ProcessMemberEntity) {
            ProcessMemberEntity other = (ProcessMemberEntity) obj;
            if (other.type != this.type) {
                return false;
            }
            if (this.type == TYPE_HEAD) {
                if (other.head != null) {
                    return other.head.equals(this.head);
                } else {
                    return this.head == null;
                }
            } else if (this.type == TYPE_CONTENT) {
                // 按工号比较成员
                Object mine = employeeNo(this);
                return mine != null ? mine.equals(employeeNo(other)) : this == other;
            } else if (this.type == TYPE_MORE) {
                return true;
            }
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Hash follows equals: a header "A" gives 31 * 1 + 65 = 96, and every more row gives 31 *
        // 3 = 93. Changing type, head or bean while the item sits in a hash set or map moves its
        // hash.
        if (this.type == TYPE_HEAD) {
            return 31 * type + (head == null ? 0 : head.hashCode());
        } else if (this.type == TYPE_CONTENT) {
            Object no = employeeNo(this);
            return no != null ? 31 * type + no.hashCode() : super.hashCode();
        } else if (this.type == TYPE_MORE) {
            return 31 * type;
        }
        return super.hashCode();
    }

    private static Object employeeNo(ProcessMemberEntity entity) {
        // Returned as Object so equals and hashCode work whatever type getEmployeeNo returns.
        return entity.bean == null ? null : entity.bean.getEmployeeNo();
    }
}
