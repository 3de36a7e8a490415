/*
 * Holds one draft per conversation id, in memory only. Both methods synchronize on the object, so
 * reads and saves from different threads don't interleave.
 */
package com.ralvelor.im.utils

/**
 * 聊天输入框中未发送的草稿，按会话 id 保存（应用运行期间有效）。
 */
object MessageDraftUtils {

    data class Draft(val conversationId: String, val content: String)

    private val drafts = HashMap<String, Draft>()

    @Synchronized
    fun getDraft(conversationId: String): Draft? = drafts[conversationId]

    /**
     * 空内容删除草稿
     */
    @Synchronized
    fun saveDraft(conversationId: String, content: String) {
        // Whitespace-only text such as "  " also removes the draft.
        if (content.isBlank()) {
            drafts.remove(conversationId)
        } else {
            drafts[conversationId] = Draft(conversationId, content)
        }
    }
}
