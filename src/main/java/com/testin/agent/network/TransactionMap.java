/*
 * Tracks open transactions by name in a synchronized HashMap, keyed by "0" plus the name, and
 * reports each state change to the server on a background thread. Starting a transaction stores
 * and sends a status-0 record. Cancel, success and fail remove the entry and send a new record
 * with the same id and status 1, 2 or 3. A finish call for a name that is not open sends nothing.
 */
package com.testin.agent.network;

import android.text.TextUtils;

import com.testin.agent.model.Transaction;
import com.testin.agent.upload.sender.NamedThreadFactory;
import com.testin.agent.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TransactionMap extends HashMap {

    /**
     * Returns ids of entries whose start time is earlier than cutoffTime without removing them;
     * the lock keeps concurrent start or finish calls from changing the map mid-iteration.
     */
    public synchronized List collectExpired(long cutoffTime) {
        List list = new ArrayList();
        for (Object item : entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            if (((Transaction) entry.getValue()).getStartTime() < cutoffTime) {
                list.add(((Transaction) entry.getValue()).getId());
            }
        }
        return list;
    }

    public synchronized void succeedTransaction(String transactionName, String ops) {
        finishTransaction(transactionName, ops, 2);
    }

    public synchronized boolean startTransaction(String transactionName) {
        boolean result = false;
        // A duplicate start is rejected with a warning and false, and the first transaction is
        // left untouched.
        if (containsKey("0" + transactionName)) {
            Logger.warn("You had set the Transaction with the same name of " + transactionName);
        } else {
            Transaction transaction = new Transaction(transactionName, 0);
            put("0" + transactionName, transaction);
            sendTransaction(transaction);
            result = true;
        }
        return result;
    }

    public synchronized void cancelTransaction(String transactionName) {
        finishTransaction(transactionName,"",1);
    }

    public synchronized void failTransaction(String transactionName, String ops) {
        finishTransaction(transactionName,ops,3);
    }

    private void sendTransaction(Transaction transaction) {
        Thread task = new NamedThreadFactory().newThread(new TransactionTask(this, transaction));
        // A new single-thread executor is created for each send; shutdown lets the submitted task
        // finish and then ends the worker, so no pool lingers.
        ExecutorService exec = Executors.newFixedThreadPool(1);
        exec.execute(task);
        exec.shutdown();
    }

    private void finishTransaction(String transactionName, String ops, int status) {
        Transaction transaction = takeTransaction(transactionName);
        if (transaction != null) {
            transaction = new Transaction(transactionName, transaction.getId(), status);
            transaction.setOps(ops);
            sendTransaction(transaction);
        }
    }

    /**
     * Empty or null names return null without touching the map.
     */
    private Transaction takeTransaction(String transactionName) {
        Transaction temp = null;
        if (!TextUtils.isEmpty(transactionName) && this.containsKey("0" + transactionName)) {
            temp = (Transaction) this.get("0" + transactionName);
            this.remove("0" + transactionName);
        }
        return temp;
    }

}
