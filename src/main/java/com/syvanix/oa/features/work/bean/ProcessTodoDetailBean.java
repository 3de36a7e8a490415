package com.syvanix.oa.features.work.bean;

import com.syvanix.oa.api.entity.ProcessDetailEntity;

/**
 * 待办列表的一行：流程列表项（ProcessDetailEntity）的字段。
 */
public class ProcessTodoDetailBean extends ProcessDetailEntity {
}
