package com.lormevio.accounting.busEvents;

/**
 * 消息读过（反馈列表读到、一条提醒标为已读）后发出，未读数随之刷新。
 */
public class ReadSuccessEvent {
}
