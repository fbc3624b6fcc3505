package com.qq.reader.liveshow.model.im.message;

/**
 * A room message that knows its sender.
 */
public interface IMessageEntity {

    SenderProfile obtainSenderProfile();
}
