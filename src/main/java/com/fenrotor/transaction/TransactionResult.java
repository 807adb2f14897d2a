package com.fenrotor.transaction;

/**
 * Outcome of a DAO operation: whether it succeeded and the entity or list it read.
 */
public class TransactionResult {
    public boolean isSuccess;

    public Object values;
}
