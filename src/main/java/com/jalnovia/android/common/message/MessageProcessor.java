package com.jalnovia.android.common.message;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.jalnovia.android.util.Logger;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 基于“消息”驱动的处理器：消息在独立的处理线程中由状态机分发给已注册的消息处理者。<br>
 * 
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public abstract class MessageProcessor {

    private static MessageFilter               directHandler = new DirectStateAction();
    private static MessageFilter               mapHandler    = new MapStateAction();

    private ProcessorThread                  processorThread;

    public MessageProcessor(String tag, Context context) {
        this.tag = tag;
        this.context = context;
    }

    Handler                                  handler;
    
    // 处理线程就绪前暂存的未发送消息
    private ConcurrentLinkedQueue pendingMessages = new ConcurrentLinkedQueue();

    private HandlerRegistry                  registry      = new HandlerRegistry();
    
    // 全局状态机，按消息类型查找对应的状态机
    StateMachine                             stateMachine  = new StateMachine(mapHandler);
    SparseArray                              stateMachines = new SparseArray();

    private Context                          context;

    String                                   tag;

    private Map                              extras        = new HashMap();

    final void dispatchMessage(Message msg) {
        List handlers = registry.getHandlers(msg.what);

        if (handlers.isEmpty()) {
        	Logger.warn(tag, "Message handler not found, " + "(what=%d)", msg.what); 
        } else {
            for (Object object : handlers) {
                MessageHandler handler = (MessageHandler) object;
                try {
                    handler.handle(this, msg);
                } catch (Throwable throwable) {
                	Logger.error(tag, throwable, "Message handler exception, (what=%d)", msg.what);
                }
            }
        }
    }

    /**
     * 启动状态机
     */
    public void start() {
        if (processorThread == null || !processorThread.isAlive()) {
            handler = null;
            processorThread = new ProcessorThread(this);
            processorThread.start();
        }
    }

    /**
     * Sends an empty message.
     * 
     * @param what the message what parameter.
     */
    public void sendEmptyMessage(int what) {
        sendMessageWithPayload(what, null, null);
    }

    /**
     * Posts an empty message; same as sendEmptyMessage.
     */
    public void post(int what) {
        sendEmptyMessage(what);
    }

    public void execute(int what) {
        sendEmptyMessage(what);
    }

    public void execute(int what, Bundle data) {
        sendMessage(what, data);
    }

    /**
     * Sends a message with data.
     * 
     * @param what the message what parameter.
     * @param data the message data.
     */
    public void sendMessage(int what, Bundle data) {
        sendMessageWithPayload(what, null, data);
    }

    /**
     * Sends a message with a user payload.
     * 
     * @param what the message what parameter.
     * @param obj the message object.
     * @param data the message data.
     */
    public void sendMessageWithPayload(int what, Object obj, Bundle data) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        msg.setData(data);
        enqueue(msg);
    }

    /**
     * Enqueues a message and sends it to this message handler.
     * 
     * @param msg the message enqueue.
     */
    public void enqueue(Message msg) {
        synchronized (this) {

            if (processorThread == null) {
                throw new IllegalMonitorStateException("Processor Idle");
            }

            if (!processorThread.isAlive()) {
                this.start();
            }

            if (handler == null) {
                if (msg != null) pendingMessages.add(msg);
            } else {
                if (!pendingMessages.isEmpty()) {
                    while (!pendingMessages.isEmpty()) {
                        Message message = (Message) pendingMessages.poll();
                        handler.sendMessage(message);
                    }
                }

                if (msg != null) handler.sendMessage(msg);
            }
        }
    }

    /**
     * Adds a message pattern state handler. Multiple state handlers for a single message pattern are
     * executed in the order they are added.
     * 
     * @param handler the state handler to add.
     */
    public void addFilter(MessageFilter handler, Integer... what) {
        for (Integer item : what) {
            StateMachine machine = (StateMachine) stateMachines.get(item.intValue());
            if (machine == null) {
                machine = new StateMachine(directHandler);
                stateMachines.put(item, machine);
            }
            machine.addState(handler);
        }
        // 如果没有指定消息服务，服务将被加入到 全局服务里面！
        if (what.length == 0) stateMachine.addState(handler);
    }

    /**
     * 注册服务的消息服务事件。 如果没有传递消息种类，默认写入全局事件注册表！
     * 
     * @param what 消息类型
     */
    public void addHandler(MessageHandler messageHandler, Integer... what) {
        for (Integer item : what)
            registry.addHandlerForWhat(item.intValue(), messageHandler);
        if (what.length == 0) registry.addGlobalHandler(messageHandler);
    }

    public void stop() {
        if (processorThread != null && processorThread.isAlive()) {
            Looper looper = handler.getLooper();
            try {
                Method method = looper.getClass().getMethod("quitSafely");
                method.invoke(looper);
            } catch (Throwable thr) {
                // 不支持 quitSafely 时直接退出
                handler.getLooper().quit();
            }
        }
        processorThread = null;
    }

    public Context getContext() {
        return context;
    }
}
