/*
 * Runnable that uploads one transaction record: it wraps the transaction's content in a payload
 * tagged "subapm" with the current time and hands it to HttpSender as a TRANSACTION upload.
 */
package com.testin.agent.network;

import com.testin.agent.model.PayloadBuilder;
import com.testin.agent.model.Transaction;
import com.testin.agent.upload.UploadType;
import com.testin.agent.upload.sender.HttpSender;

class TransactionTask implements Runnable {
    final TransactionMap owner;
    final Transaction transaction;

    TransactionTask(TransactionMap owner, Transaction transaction) {
        this.owner = owner;
        this.transaction = transaction;
    }

    @Override
    public void run() {
        PayloadBuilder builder = new PayloadBuilder("subapm", System.currentTimeMillis());
        builder.setContent(this.transaction.getContent());
        new HttpSender().send(UploadType.TRANSACTION, builder.build(), false);        
    }
}
