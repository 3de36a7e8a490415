package ralvelor.com.unicdesign.bean;

import java.util.List;

/**
 * One open task of a process (appTodoList): its process definition, the task (data) and the
 * process's form values (taskFormData).
 */
public class ToDoBean {
    private String processDefinitionId;
    private DataBean data;
    private TaskFormDataBean taskFormData;

    public String getProcessDefinitionId() {
        return processDefinitionId;
    }

    public DataBean getData() {
        return data;
    }

    public TaskFormDataBean getTaskFormData() {
        return taskFormData;
    }

    /** The task: id, name, its step key and its process instance. */
    public static class DataBean {
        private String id;
        private String name;
        private String key;
        private String processId;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getKey() {
            return key;
        }

        public String getProcessId() {
            return processId;
        }
    }

    public static class TaskFormDataBean {
        private List<FormPropertiesBean> formProperties;

        public List<FormPropertiesBean> getFormProperties() {
            return formProperties;
        }

        public static class FormPropertiesBean {
            private String id;
            private String value;

            public String getId() {
                return id;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
