package com.galvonex.jdbc;

/**
 * 异步消息处理接口，接收服务器在命令执行中发来的消息
 */
public interface MessageHandler {

	void handleMessage(String message);
}
