package com.ralvelor.im.event

/**
 * 会话的草稿有变化（conversationId 为会话 id）。
 */
data class MessageDraftChangeEvent(val conversationId: String)
