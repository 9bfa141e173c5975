/*
 * Carries the status, amounts, dates and decline details of one transaction as public serializable
 * fields, with no logic of its own.
 */
package com.tordaria.ingosdk.android.http.json.model;

import java.io.Serializable;

public final class TransactionData implements Serializable {
    private static final long serialVersionUID = -9053921640896392504L;
    
    public String transactionId;
    public String cardNickname;
    /**
     * Timestamps here and below are kept as plain strings; nothing in this class parses them.
     */
    public String createdOn;
    /**
     * The four amount fields are separate longs, so the entered, OCR-read and loaded amounts can
     * each hold a different value.
     */
    public long amount;
    public long userEnteredAmount;
    public long loadAmount;
    public long ocrAmount;
    public int mobileTransactionTypeId;
    public int statusCode;
    public String statusMessage;
    public int state;
    public int classificationStatus;
    public int loadStatus;
    public long fee;
    public String expectedLoadDate; 
    public String actualLoadDate;
    public int processingStatus;
    public String finishedApprovalOn;
    public String finishedClassificationOn;
    public String submittedForApprovalOn;
    public String submittedForClassificationOn;
    public String lastFourDigitsOfCard;
    public int pickupLocationId;
    public int declineReasonCode;
    public String declineReasonMessage;
}
