/*
 * Keeps message handlers for each what code plus a global list. A handler is added only if the
 * list does not already contain it, and nothing can be removed. A handler registered both globally
 * and for a what code appears twice in getHandlers for that code.
 */
package com.jalnovia.android.common.message;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

class HandlerRegistry {
    /**
     * 按消息类型（what）保存的消息处理者列表。
     */
    private SparseArray               handlersByWhat   = new SparseArray();
    /**
     * 处理所有消息的全局消息处理者。
     */
    private List           globalHandlers   = new ArrayList();

    /**
     * 返回处理该消息的所有处理者：先是全局处理者，然后是该消息类型的处理者。
     */
    public List getHandlers(int what) {
        // A new list is built on every call, with the global handlers first, so iterating it is
        // unaffected by later registrations.
        List handlers = new ArrayList(globalHandlers);
        List whatHandlers = (List) handlersByWhat.get(what);
        if (whatHandlers != null) handlers.addAll(whatHandlers);
        return handlers;
    }

    public void addHandlerForWhat(int what, Object handler) {
        List handlers = (List) handlersByWhat.get(what);
        if (handlers == null) {
            handlers = new ArrayList();
            handlersByWhat.put(what, handlers);
        }
        // 注意：所有特殊消息处理者，只能被添加，不能被删除。
        if (!handlers.contains(handler)) handlers.add(handler);
    }

    public void addGlobalHandler(Object handler) {
        if (!globalHandlers.contains(handler)) globalHandlers.add(handler);
    }
}
