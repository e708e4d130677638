package com.lormevio.accounting.data;

/**
 * 话题回复列表（/api/topic/getReplys）的返回数据，T 为回复条目；调用方还没有读取它的字段。
 */
public class TopicReplyAllData<T> {
}
